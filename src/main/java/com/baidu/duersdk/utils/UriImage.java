/*
 * Reads an image's pixel size from a content or file Uri without decoding its pixels, and resolves
 * a file path for it. The constructor does all the work: it resolves the path by scheme, then
 * reads the bounds through the ContentResolver, so the getters only return stored results. Width
 * and height stay 0 when the stream cannot be opened, and orientation is left at 0 for any path.
 */
package com.baidu.duersdk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UriImage {

    private static final String TAG = "UriImage";
    
    private static final boolean DEBUG = false;
    
	private Context mContext = null;
	private Uri mUri = null;
	private String mPath = null;
	private int mOrientatoin = 0;
	private int mWidth;
	private int mHeight;

	/**
	 * Throws IllegalArgumentException if either argument is null. A scheme other than content or
	 * file leaves mPath null, but the bounds are still read from the Uri.
	 */
	public UriImage(Context context, Uri uri) {
		if (null == context || null == uri) {
			throw new IllegalArgumentException();
		}

		mContext = context;
		mUri = uri;

		String scheme = mUri.getScheme();
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			initFromContentUri(mContext, mUri);
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			initFromFile(mContext, mUri);
		}

		decodeBoundsInfo();
		decodeImageDegree(mPath);
	}

	private void decodeImageDegree(final String path) {
		if (null == path) {
			mOrientatoin = 0;
			return;
		}

		mOrientatoin = 0;
	}

	private void decodeBoundsInfo() {
		InputStream input = null;

		try {
			input = mContext.getContentResolver().openInputStream(mUri);

			BitmapFactory.Options bitmapOpts = new BitmapFactory.Options();
			// With inJustDecodeBounds set, decodeStream fills outWidth and outHeight without
			// allocating a bitmap. For data it cannot decode, both come back as -1 and are stored
			// as -1.
			bitmapOpts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(input, null, bitmapOpts);

			mWidth = bitmapOpts.outWidth;
			mHeight = bitmapOpts.outHeight;
		} catch (FileNotFoundException ex) {
		} finally {
			if (null != input) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void initFromFile(Context context, Uri uri) {
		mPath = uri.getPath();
	}

	private void initFromContentUri(Context context, Uri uri) {
		Cursor c = context.getContentResolver().query(uri, null, null, null,
				null);
		if (null == c) {
			mPath = null;
			return;
		}

		try {
			// Only a query with exactly one row gives a path. Zero rows or several rows leave
			// mPath null.
			if (1 != c.getCount() || !c.moveToFirst()) {
				mPath = null;
				return;
			}

			// getColumnIndexOrThrow throws IllegalArgumentException when the provider has no DATA
			// column, and the catch turns that into a null path. The finally closes the cursor on
			// every branch after the query.
			mPath = c.getString(c
					.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
		} catch (IllegalArgumentException e) {
			mPath = null;
		} finally {
			c.close();
		}
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public int getOrientation() {
		return mOrientatoin;
	}

	public Uri getUri() {
		return mUri;
	}
}
