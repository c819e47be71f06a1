/*
 * Declares the parsing contract: turn a response string or stream into a BaseResponse, plus a
 * parser factory.
 */
package com.baidu.robot.framework.network.http.parser;

import com.baidu.robot.framework.network.http.BaseResponse;

import java.io.InputStream;

public abstract class AbstractParser {

    public abstract BaseResponse parser(String str);

    public abstract BaseResponse parse(InputStream inputStream);

    protected abstract AbstractParser createParser();
}
