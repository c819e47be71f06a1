package com.baidu.duersdk.voice.statistics.http.response;

/**
 * Marks a successful statistics upload; the reply carries nothing else.
 */
public class StatisticsResponse {
}
