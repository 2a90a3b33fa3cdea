/*
 * Turns a batch of log entries into the single string that gets uploaded.
 */
package com.zenvivo.xcs.client.log.action.cbas.converter;

import com.zenvivo.xcs.client.log.action.logcomponent.LogEntry;

import java.util.List;

/**
 * 数据转换
 *
 */
public interface LogConverter{

    String convert(List<LogEntry> logEntries);
}
