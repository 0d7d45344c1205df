/*
 * Checked exception that carries an int error code and a detail text, both of which can be changed
 * through setters. The constructor does not pass a message to Exception, so getMessage returns
 * null.
 */
package com.evravan.chainsyscalendar.utility;

public class CustomException extends Exception {

    private int errorCode;
    private String detailedLog;

    public CustomException(int errorCode, String detailedLog) {
        this.errorCode = errorCode;
        this.detailedLog = detailedLog;

    }

    public String getDetailedLog() {
        return detailedLog;
    }

    public void setDetailedLog(String detailedLog) {
        this.detailedLog = detailedLog;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
