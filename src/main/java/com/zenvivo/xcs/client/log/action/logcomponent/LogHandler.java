/*
 * Target that a LogAction drives; each int result becomes the LogStatus code that LogDispatcher
 * reports.
 */
package com.zenvivo.xcs.client.log.action.logcomponent;

public interface LogHandler {
    int getType();

    int writeCache(LogEntry entry);

    int flush();
}
