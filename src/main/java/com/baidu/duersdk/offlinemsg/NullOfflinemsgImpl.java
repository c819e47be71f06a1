/*
 * Stands in for the offline component: it reports itself unavailable, ignores the reload methods
 * and destory, and keeps no state, not even the Context.
 */
package com.baidu.duersdk.offlinemsg;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * 空实现，当类路径中没有OfflinemsgImpl时返回默认
 * 
 *
 */
public class NullOfflinemsgImpl implements OfflinemsgInterface {

	public NullOfflinemsgImpl(Context context) {
	}

	@Override
	public String parseQueryResult(Context context, String query, HashMap<String, String> extra) {
		// Every query gets the same JSON error with status -1, so a caller can parse the failure
		// like a real result.
		return "{\"status\":-1,\"msg\":\"duer offine engine is missing\"}";
	}

	@Override
	public void reloadContactNamePattenDic(Context context, String fullplaylist) {

	}

	@Override
	public void reloadSongsSingerPattenDic(Context context, String fullplaylist) {

	}

	@Override
	public void reloadAppsPattenDic(Context context, String fullplaylist) {

	}

	@Override
	public void reloadPlayListDic(Context context, String fullplaylist) {

	}

	@Override
	public void destory() {

	}

	@Override
	public boolean isAvailable() {
		return false;
	}

	@Override
	public JSONArray getOfflineContactJsonArray(Context context) {
		// Each getter builds a new empty JSONArray rather than returning null, so results can be
		// iterated directly.
		return new JSONArray();
	}

	@Override
	public JSONArray getOfflineSongJsonArray(Context context) {
		return new JSONArray();
	}

	@Override
	public JSONArray getOfflineSingerJsonArray(Context context) {
		return new JSONArray();
	}

	@Override
	public JSONArray getOfflinePlayJsonArray(Context context) {
		return new JSONArray();
	}

	@Override
	public JSONArray getOfflineAppJsonArray(Context context) {
		return new JSONArray();
	}
}
