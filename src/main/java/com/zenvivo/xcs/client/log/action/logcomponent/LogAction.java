/*
 * Pairs a LogEntry with the LogHandler that processes it and an action code. LogDispatcher sends
 * that code as the message's what, which selects flush, write or type.
 */
package com.zenvivo.xcs.client.log.action.logcomponent;

public class LogAction {

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    LogHandler handler;
    LogEntry entry;
    int action;

    public LogAction(LogHandler handler, LogEntry entry, int action) {
        this.handler = handler;
        this.entry = entry;
        this.action = action;
    }
    /**
     * Shares the handler but copies the entry, so an interceptor's changes to the copy's entry
     * leave the original untouched.
     */
    public LogAction copy(){
        return new LogAction(handler,new LogEntry(entry),action);
    }
    @Override
    public String toString() {
        return "LogAction{" +
                "handler=" + handler +
                ", logEntry=" + entry +
                ", action=" + action +
                '}';
    }
}
