/*
 * Carries the measurements of one web service call as plain fields with getters and setters.
 * Nothing here computes or checks a value, so keeping the start time, end time and duration
 * consistent is up to the code that fills it.
 */
package com.evravan.appContainer.dto;

/**
 * One web service call as logged in net_usage_tbl: url, bytes sent and received, method, start and
 * end time (yyyy-MM-dd HH:mm:ss), duration in milliseconds and network type.
 */
public class NetUsageDTO
{
    /**
     * Numeric start time, held in addition to the formatted executionStartTime string.
     */
    private long startTimeInMilliseconds;
    private String serviceUrl;
    /**
     * Byte counts are ints, so a single call can record at most 2,147,483,647 bytes in each
     * direction.
     */
    private int sendByte;
    private int receiveByte;
    private String executionStartTime;
    private String executionEndTime;
    /**
     * A long in milliseconds. For example, a call that starts at 10:00:00 and ends at 10:00:02
     * would be 2000.
     */
    private long executionTime;
    private String requestMethod;
    /**
     * Held as free text. No check limits it to a fixed set of values.
     */
    private String netWorkType;

    public long getStartTimeInMilliseconds() {
        return startTimeInMilliseconds;
    }

    public void setStartTimeInMilliseconds(long startTimeInMilliseconds) {
        this.startTimeInMilliseconds = startTimeInMilliseconds;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public int getSendByte() {
        return sendByte;
    }

    public void setSendByte(int sendByte) {
        this.sendByte = sendByte;
    }

    public int getReceiveByte() {
        return receiveByte;
    }

    public void setReceiveByte(int receiveByte) {
        this.receiveByte = receiveByte;
    }

    public String getExecutionStartTime() {
        return executionStartTime;
    }

    public void setExecutionStartTime(String executionStartTime) {
        this.executionStartTime = executionStartTime;
    }

    public String getExecutionEndTime() {
        return executionEndTime;
    }

    public void setExecutionEndTime(String executionEndTime) {
        this.executionEndTime = executionEndTime;
    }

    public long getExecutionTime() {
        return executionTime;
    }

    public void setExecutionTime(long executionTime) {
        this.executionTime = executionTime;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getNetWorkType() {
        return netWorkType;
    }

    public void setNetWorkType(String netWorkType) {
        this.netWorkType = netWorkType;
    }
}
