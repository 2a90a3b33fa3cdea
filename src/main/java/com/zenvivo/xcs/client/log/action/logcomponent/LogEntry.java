/*
 * Mutable record of one log line with its thread, priority, main-thread flag, type, time and
 * platform level. Only rawContent and priority have getters; the other fields are set through
 * setters and appear in toString.
 */
package com.zenvivo.xcs.client.log.action.logcomponent;

import android.os.Build;

public class LogEntry {
    private String rawContent;
    private String threadName;
    /**
     * New entries start at priority 10 unless setPriority changes it.
     */
    private int priority = 10;
    private boolean isMain;
    private int type;
    private long date;
    /**
     * Filled from the running device's Build.VERSION.SDK_INT when the entry is created, and
     * carried over unchanged by the copy constructor.
     */
    private int sdkVersion = Build.VERSION.SDK_INT;

    public LogEntry(){

    }

    /**
     * Copies all seven fields, so LogAction.copy can hand interceptors an entry whose later
     * changes don't reach the source.
     */
    public LogEntry(LogEntry logEntry) {
        this.rawContent = logEntry.rawContent;
        this.threadName = logEntry.threadName;
        this.priority = logEntry.priority;
        this.isMain = logEntry.isMain;
        this.type = logEntry.type;
        this.date = logEntry.date;
        this.sdkVersion = logEntry.sdkVersion;
    }

    public String getRawContent() {
        return rawContent;
    }

    public void setRawContent(String rawContent) {
        this.rawContent = rawContent;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public void setMain(boolean main) {
        isMain = main;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        return "LogEntry{" +
                "rawContent='" + rawContent + '\'' +
                ", threadName='" + threadName + '\'' +
                ", priority=" + priority +
                ", isMain=" + isMain +
                ", type=" + type +
                ", date=" + date +
                ", sdkVersion=" + sdkVersion +
                '}';
    }
}
