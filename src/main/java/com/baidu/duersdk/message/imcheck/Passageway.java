/*
 * Value holder for one channel: its host, its transport type (im, https or http as set by
 * CheckPassageway), its query and detection paths, and the raw detection interval string. clone is
 * overridden so that code in this package can call it. Because the class implements Cloneable,
 * Object.clone makes a shallow copy and does not throw.
 */
package com.baidu.duersdk.message.imcheck;

public class Passageway implements  Cloneable{

    private String host;

    private String type;

    private String queryPath;

    private String detectPath;

    private String detectInterval;

    public String getDetectPath() {
        return detectPath;
    }


    public void setDetectPath(String detectPath) {
        this.detectPath = detectPath;
    }

    public String getQueryPath() {
        return queryPath;
    }

    public void setQueryPath(String queryPath) {
        this.queryPath = queryPath;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getDetectInterval() {
        return detectInterval;
    }

    public void setDetectInterval(String detectInterval) {
        this.detectInterval = detectInterval;
    }


    @Override
    protected Object clone() throws CloneNotSupportedException {

        return super.clone();
    }
}
