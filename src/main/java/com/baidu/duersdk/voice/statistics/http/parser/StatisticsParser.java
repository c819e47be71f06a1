/*
 * Response parser for statistics uploads. parseBody never reads the reply text and returns a new
 * StatisticsResponse each time, while createParser and parseFakeBody return null.
 */
package com.baidu.duersdk.voice.statistics.http.parser;

import com.baidu.duersdk.voice.statistics.http.response.StatisticsResponse;
import com.baidu.robot.framework.network.http.parser.AbstractParser;
import com.baidu.robot.framework.network.http.parser.ResponseParser;


public class StatisticsParser extends ResponseParser {

    @Override
    protected AbstractParser createParser() {
        return null;
    }

    @Override
    protected Object parseFakeBody(String body) {
        return null;
    }

    @Override
    protected Object parseBody(String body) {
        return new StatisticsResponse();
    }


}
