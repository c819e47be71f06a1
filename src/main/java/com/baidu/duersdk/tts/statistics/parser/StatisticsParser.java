/*
 * Any reply body becomes a new empty StatisticsResponse, so its content is never read; the inner
 * parser and the fake-body path return null.
 */
package com.baidu.duersdk.tts.statistics.parser;

import com.baidu.duersdk.tts.statistics.response.StatisticsResponse;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;

public class StatisticsParser extends ResponseParser {
    @Override
    protected AbstractParser createParser() {
        return null;
    }

    @Override
    protected Object parseBody(String body) {
        return new StatisticsResponse();
    }

    @Override
    protected Object parseFakeBody(String body) {
        return null;
    }
}
