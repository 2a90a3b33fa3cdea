/*
 * Immutable result of one dispatched action. It holds the code returned by the LogHandler call, or
 * -10000 for an unknown action code, plus the start and finish times and a message.
 */
package com.zenvivo.xcs.client.log.action.logcomponent;

public class LogStatus {
    private final int statusCode;
    private final long startTime;
    private final long finishTime;
    private final String message;
    /**
     * The message defaults to an empty string.
     */
    public LogStatus(int statusCode,long startTime,long finishTime){
        this(statusCode,startTime,finishTime,"");
    }
    public LogStatus(int statusCode,long startTime,long finishTime,String message){
        this.statusCode = statusCode;
        this.startTime = startTime;
        this.finishTime = finishTime;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Status{" +
                "statusCode=" + statusCode +
                ", startTime=" + startTime +
                ", finishTime=" + finishTime +
                ", message='" + message + '\'' +
                '}';
    }
}
