/*
 * Declares the offline query component. It parses a query plus extra parameters into a JSON result
 * string. It reloads four pattern dictionaries (contact names, songs and singers, apps, play list)
 * from a full list string. It returns five kinds of offline data as JSON arrays. CLASSIMPLNAME
 * names the real class, and CLASSDEFAULTNAME names the fallback that reports itself unavailable.
 */
package com.baidu.duersdk.offlinemsg;

import android.content.Context;

import com.baidu.duersdk.CommonInterface;

import java.util.HashMap;

import org.json.JSONArray;

public interface OfflinemsgInterface extends CommonInterface {

	public final static String CLASSIMPLNAME = "com.baidu.duersdk.offlinemsg.OfflinemsgImpl";
	public final static String CLASSDEFAULTNAME = "com.baidu.duersdk.offlinemsg.NullOfflinemsgImpl";

	/**
	 * 查询组件是否可用
	 */
	@Override
	public boolean isAvailable();

	/**
	 * <p>
	 * 解析离线查询，返回json结果字符串 </p>
	 */
	public String parseQueryResult(Context context, String jsonvalue, HashMap<String, String> extraParam);

	public void reloadContactNamePattenDic(Context context, String fullplaylist);

	public void reloadSongsSingerPattenDic(Context context, String fullplaylist);

	public void reloadAppsPattenDic(Context context, String fullplaylist);

	public void reloadPlayListDic(Context context, String fullplaylist);

	JSONArray getOfflineContactJsonArray(Context context);

	JSONArray getOfflineSongJsonArray(Context context);

	JSONArray getOfflineSingerJsonArray(Context context);

	JSONArray getOfflinePlayJsonArray(Context context);

	JSONArray getOfflineAppJsonArray(Context context);

}
