package com.evravan.chainsyscalendar.dto;

import java.io.Serializable;

/**
 * One row of application_info_table. Both strings start empty because the DAO binds them.
 */
public class ApplicationInfoDTO implements Serializable {
    private String appId;
    private String appVersion;

    public ApplicationInfoDTO() {
        appId = "";
        appVersion = "";
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
