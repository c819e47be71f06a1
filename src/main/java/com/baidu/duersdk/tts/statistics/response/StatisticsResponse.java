package com.baidu.duersdk.tts.statistics.response;

/**
 * Marks a successful statistics upload; the reply carries nothing else.
 */
public class StatisticsResponse {
}
