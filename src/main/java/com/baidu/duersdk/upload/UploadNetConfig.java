/*
 * UPLOAD_CONTACTS holds only a path, while UPLOAD_SONGS already includes HTTPS_HOST.
 */
package com.baidu.duersdk.upload;

/**
 * 上传相关的接口地址
 */

public class UploadNetConfig {

    public static final String HTTPS_HOST = "https://xiaodu.example/saiya";


    //1.   客户端上传通讯录接口
    public static final String UPLOAD_CONTACTS = "/phone/upload";

    public static final String UPLOAD_SONGS = HTTPS_HOST + "/music/upload";
}
