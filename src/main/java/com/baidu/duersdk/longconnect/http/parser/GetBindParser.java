/*
 * Response parser for the bind call whose three hooks all return null, so a bind reply body is
 * discarded and no nested parser is supplied.
 */
package com.baidu.duersdk.longconnect.http.parser;

import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;

public class GetBindParser extends ResponseParser {
    @Override
    protected Object parseFakeBody(String body) {
        return null;
    }

    @Override
    protected Object parseBody(String body) {
        return null;
    }

    @Override
    protected AbstractParser createParser() {
        return null;
    }
}
