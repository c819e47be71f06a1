/*
 * Default resource provider that hands every request straight to the Context passed into each
 * call: its Resources, assets and LayoutInflater. The constructor ignores its Context and no state
 * is kept, so one instance serves any Context.
 */
package com.baidu.duersdk.resource;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 获取Resource默认实现类
 */
public class NullGetResImpl implements UIResourceInterface {

    public NullGetResImpl(Context context) {
    }

    @Override
    public void destory() {

    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public AssetManager getAssets(Context context) {
        return context.getResources().getAssets();
    }

    @Override
    public Resources getResources(Context context) {
        return context.getResources();
    }

    @Override
    public String getString(Context context, int id) {
        return getResources(context).getString(id);
    }

    @Override
    public Drawable getDrawable(Context context, int id) {
        Drawable dra = null;

        // The themed overload exists only from API 21; below that the one-argument form is the
        // only one available, so theme attributes in the drawable are not resolved there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // API level 21
            dra = context.getResources().getDrawable(id, context.getTheme());
        } else { // API level < 21
            dra = context.getResources().getDrawable(id);
        }

        return dra;
    }

    @Override
    public LayoutInflater getInflater(Context context) {
        return LayoutInflater.from(context);
    }

    @Override
    public View inflate(Context context, int resource, ViewGroup root) {
        // With a non-null root this two-argument form also attaches the inflated view to root, as
        // LayoutInflater does.
        return LayoutInflater.from(context).inflate(resource, root);
    }

    @Override
    public View inflate(Context context, int resource, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(context).inflate(resource, root, attachToRoot);
    }

    @Override
    public Drawable getBaseDrawable(Context context, String bgName) {
        // No named background drawables are provided here; callers always get null and must handle
        // it.
        return null;
    }

}
