/*
 * Returns null from createParser, parseBody and parseFakeBody, so whatever the server sends back,
 * nothing parsed from the reply is produced.
 */
package com.baidu.robot.http.impl.parser;

import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;

/**
 * The reply to an app-open callback is ignored, so no body is kept.
 */
public class AppOpenCallBackParser extends ResponseParser {

    @Override
    protected AbstractParser createParser() {
        return null;
    }

    @Override
    protected Object parseBody(String body) {
        return null;
    }

    @Override
    protected Object parseFakeBody(String body) {
        return null;
    }
}
