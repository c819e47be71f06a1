/*
 * Holds the single count parsed from an upload reply; it stays 0 until set.
 */
package com.baidu.duersdk.upload.http.response;

/**
 * The count the server reports for an upload of contacts or songs.
 */
public class UploadContactsResponse {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
