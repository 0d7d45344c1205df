/*
 * Holds one instance's connection and login details as plain fields with getters and setters, and
 * does no checking of its own. Because it is Serializable, the list screen and the QR scanner can
 * put it into an Intent as an extra for the login and entry screens.
 */
package com.evravan.appContainer.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable record of one instance, as stored in instance_login_tbl and passed between the
 * instance screens. The password and the instance name list are not stored in the table.
 */
public class InstanceLoginDTO implements Serializable
{
    /**
     * Database row key. The list screen passes it to deleteInstanceRecord when a row is deleted.
     */
    private int rowId;
    private String instanceName;
    private String hostname;
    /**
     * The QR scanner sets this to 0 when the code gives no port.
     */
    private int port;
    private String userName;
    /**
     * The login request sends "" in place of a null password.
     */
    private String password;
    private String hrmsType;
    /**
     * Kept as an int flag. The QR scanner sets 1 (SSL on) when the code does not say.
     */
    private int sslStatus;
    private String ssoURL;
    /**
     * Passed to the login screen as its own login-mode extra. The QR scanner falls back to
     * PLATFORM_QR_LOGIN.
     */
    private String loginMode;
    /**
     * A scanned instance starts at 0.
     */
    private int connectionStatus;
    /**
     * Held as a string. A scanned instance without one gets "0".
     */
    private String instanceId;
    /**
     * Stays null when the QR code has no "instanceNameArray".
     */
    private List<String> instanceNameArray;

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHrmsType() {
        return hrmsType;
    }

    public void setHrmsType(String hrmsType) {
        this.hrmsType = hrmsType;
    }

    public int getSslStatus() {
        return sslStatus;
    }

    public void setSslStatus(int sslStatus) {
        this.sslStatus = sslStatus;
    }

    public String getSsoURL() {
        return ssoURL;
    }

    public void setSsoURL(String ssoURL) {
        this.ssoURL = ssoURL;
    }

    public String getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(String loginMode) {
        this.loginMode = loginMode;
    }

    public int getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(int connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public List<String> getInstanceNameArray() {
        return instanceNameArray;
    }

    public void setInstanceNameArray(List<String> instanceNameArray) {
        this.instanceNameArray = instanceNameArray;
    }
}
