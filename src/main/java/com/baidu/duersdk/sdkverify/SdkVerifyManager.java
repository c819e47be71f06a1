/*
 * Holds the app id and app key in a process-wide singleton, keeping a copy in memory and a copy
 * persisted through PreferenceUtil. startVerifySdk writes both copies. The getters fall back to
 * the persisted copy whenever the memory copy is empty, so reSetMemAppkeyAppid forces a reload on
 * the next read.
 */
package com.baidu.duersdk.sdkverify;

import android.text.TextUtils;

import com.baidu.duersdk.DuerSDKImpl;
import com.baidu.duersdk.utils.PreferenceUtil;

public class SdkVerifyManager {
	/**
	 * The key is Class.toString() plus a suffix, e.g. "class
	 * com.baidu.duersdk.sdkverify.SdkVerifyManager_APPID". Renaming or moving the class changes
	 * the key, and values saved earlier are no longer found.
	 */
	public static final String SAVE_APPID = SdkVerifyManager.class.toString() + "_APPID";
	public static final String SAVE_APPKEY = SdkVerifyManager.class.toString() + "_APPKEY";
	public interface VerifyCallBack {
		void onSucess();

		void onFailure(int code, String errorstr);
	}

	String verifyAppId = "";
	String verifyAppKey = "";

	private final int CODE_VERIFY_PASS = 1300; // 验证通过

	// 单例实现
	static final Object mLock = new Object();
	static SdkVerifyManager instance = null;

	/**
	 * Creates the instance lazily under mLock, so concurrent first calls share one object.
	 */
	public static SdkVerifyManager getInstance() {
		synchronized (mLock) {
			if (instance == null) {
				instance = new SdkVerifyManager();
			}
			return instance;
		}
	}

	/**
	 * Stores nothing unless both arguments are non-empty. A null or "" in either one leaves memory
	 * and storage unchanged.
	 */
	public void startVerifySdk(String apppId, String appKey, VerifyCallBack callBack) {
		if (!TextUtils.isEmpty(apppId) && !TextUtils.isEmpty(appKey)) {
			verifyAppId = apppId;
			verifyAppKey = appKey;
			PreferenceUtil.saveStringEncrypt(DuerSDKImpl.getInstance().getmContext(),SAVE_APPID,verifyAppId);
			PreferenceUtil.saveStringEncrypt(DuerSDKImpl.getInstance().getmContext(),SAVE_APPKEY,verifyAppKey);
		}
	}

	private void requestServer(final VerifyCallBack callback) {
	}

	public String getAppId() {
		// An empty memory value triggers a read from storage, which gives "" if nothing was ever
		// saved.
		if(TextUtils.isEmpty(verifyAppId)){
			verifyAppId = PreferenceUtil.getStringEncrypt(DuerSDKImpl.getInstance().getmContext(),SAVE_APPID,"");
		}
		return verifyAppId;
	}

	public String getAppKey() {
		if(TextUtils.isEmpty(verifyAppKey)){
			verifyAppKey = PreferenceUtil.getStringEncrypt(DuerSDKImpl.getInstance().getmContext(),SAVE_APPKEY,"");
		}
		return verifyAppKey;
	}

	/**
	 * Changes only the memory copy. Setting "" makes the next getAppId reload the persisted value.
	 */
	public void setAppId(String appid){
		verifyAppId = appid;
	}

	public void setAppKey(String appKey){
		verifyAppKey = appKey;
	}

	public void reSetMemAppkeyAppid(){
		verifyAppKey = "";
		verifyAppId = "";
	}
}
