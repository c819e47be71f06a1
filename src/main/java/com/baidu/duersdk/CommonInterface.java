package com.baidu.duersdk;

/**
 * 所有插件接口的基础接口
 */
public interface CommonInterface {

    /**
     * 释放资源
     */
    void destory();

    /**
     * 是否为可用的实现
     */
    boolean isAvailable();
}
