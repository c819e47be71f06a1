/*
 * Holds compile-time debug switches and resolves the IM debug flag from preferences, falling back
 * to "0" when none is stored.
 */
package com.baidu.duersdk.constant;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.duersdk.utils.PreferenceUtil;

public final class QAConfig {

	// 开关
	public static final boolean DEBUG = true;

	public  static final boolean DEBUG_UPDATE = false;
	
	//是否开启开放平台调试
	public static final boolean CANOPEN_DEGACT = true;
	
	private static final String IS_IMDEBUG = "0";
	
	public static String getIsImdebug(Context cxt){
		String imDebug = PreferenceUtil.getString(cxt, PreferencesKeys.prkey_imdebug, "");
		// TextUtils.isEmpty covers both a null and an empty stored value.
		if(TextUtils.isEmpty(imDebug)){
			return IS_IMDEBUG;
		}else{
			return imDebug;
		}
		
	}
}
