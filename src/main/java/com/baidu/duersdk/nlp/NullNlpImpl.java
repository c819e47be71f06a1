/*
 * Stands in for the segmenter: it reports itself unavailable and returns false from wordSegment
 * without calling the listener. The Context is only stored.
 */
package com.baidu.duersdk.nlp;

import android.content.Context;

/**
 * 空实现，当类路径中没有实现类时返回默认
 * 
 *
 */
public class NullNlpImpl implements NlpInterface {

	private Context mContext = null;

	public NullNlpImpl(Context context) {
		this.mContext = context;
	}

	@Override
	public void destory() {

	}

	@Override
	public boolean isAvailable() {
		return false;
	}

	@Override
	public boolean wordSegment(final String toSegSentence, ISegResultListener segreListener) {
         return false;
	}
}
