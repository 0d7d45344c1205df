package com.evravan.appContainer.dto;

/**
 * A runtime permission the app asks for: the Manifest permission name and the name shown to the user.
 */
public class DangerousPermissionDTO
{
    private String permissionName;
    private String displayName;

    public String getPermissionName() {
        return permissionName;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
