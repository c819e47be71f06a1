package com.baidu.robot.framework.network.http;

/**
 * Held by NewAbstractRequester; nothing reports progress through it.
 */
public interface IResponseProgressListener {
}
