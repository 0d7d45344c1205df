/*
 * Checked exception carrying an IErrorConstant code plus a free-text log, the code suiting
 * Alert.getErrorMessageFromErrorCode.
 */
package com.evravan.appContainer.util;

public class CustomException extends Exception {

    private String detailedLog;
    private int errorCode;

    /**
     * No message reaches Exception, so getMessage() returns null; read the code and log instead.
     */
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
