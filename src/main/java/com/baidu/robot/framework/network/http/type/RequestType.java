/*
 * Requesters return one of these from setRequestType, for example BODY for raw-byte uploads.
 */
package com.baidu.robot.framework.network.http.type;

/**
 * Which request class NewAbstractRequester builds.
 */
public enum RequestType {
    STRING, JSON, FORM, BODY, WEBHTTPREQUEST
}
