package com.baidu.duersdk.message;

/**
 * Values are strings, not ints, and are compared as strings; "5" is not assigned here.
 */
public class MessageQueryType {

	/**
	 * Returned by SendMessageData.getQueryType when the query type is null or empty.
	 */
	public static final String UNKNOW = "11"; // 未知 query type
	public static final String IM_STATUS = "-2";//获取IM长连接状态
	public static final String GETHISTORY = "-1"; // 获取历史的query type
	public static final String VOICE = "0"; // voice的query type
	public static final String KEYBOARD = "1"; // text的query type
	public static final String REEDIT = "2"; // EditText--click--->reedit--->send
	public static final String HINT = "3"; // 点击提示词的query type
	public static final String FAILRETRY = "4";
	public static final String NORMALENTER = "6";
	public static final String IMAGE = "7"; // 图片消息的query type
	public static final String ICON = "8";
	public static final String LINK = "9";
	public static final String AUTOAUTORESPONSE = "10";// 点击回复消息自带的词条的query type

}
