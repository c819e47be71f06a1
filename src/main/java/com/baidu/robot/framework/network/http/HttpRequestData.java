/*
 * Base description of an HTTP request: URL, body bytes, text encoding, GET or POST, and flags for
 * gzip, app URL and keep-alive, each with plain accessors. Defaults are GET with "utf-8", and
 * every flag is false except appUrl.
 */
package com.baidu.robot.framework.network.http;

public class HttpRequestData {
	protected String url = "www.baidu.com";
	protected byte[] data;
	protected String encode = "utf-8";
	protected boolean get = true;
	/**
	 * Both fields are static, so setCookie on any instance changes the value that every instance
	 * returns from getCookie.
	 */
	public static String cookie;
	public static String userAgent;
	
	protected boolean gzip = false;
	
	public boolean isGzip() {
		return gzip;
	}

	public void setGzip(boolean gzip) {
		this.gzip = gzip;
	}

	protected boolean appUrl = true;
	
	public boolean isAppUrl() {
		return appUrl;
	}

	public void setAppUrl(boolean appUrl) {
		this.appUrl = appUrl;
	}

	private boolean isKeep = false;
	
	public void setKeepLive(boolean keepLive){
		isKeep = keepLive;
	}
	
	public boolean getKeepLive(){
		return isKeep;
	}
	
	public String getEncode() {
		return encode;
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public boolean isGet() {
		return get;
	}

	public void setGet(boolean get) {
		this.get = get;
	}
	
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
	
	public String getCookie() {
		return cookie;
	}
	
	/**
	 * Returns "" whatever the argument.
	 */
	public String toString(boolean post){
		return "";
	}
}
