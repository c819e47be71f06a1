/*
 * Fallback for ThirdStaticInterface in which every method does nothing. The constructor ignores
 * its context, isAvailable returns false, and the init, resume and pause calls are empty.
 */
package com.baidu.duersdk.thirdstatic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class NullThirdStaticImpl implements ThirdStaticInterface{
    public NullThirdStaticImpl(Context mContext) {
        super();
    }

    @Override
    public void destory() {
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

	@Override
	public void initCrab(Application app, String crabappid) {
	}

	@Override
	public void crabResume(Activity activity) {
	}

	@Override
	public void crabPause(Activity activity) {
	}

}
