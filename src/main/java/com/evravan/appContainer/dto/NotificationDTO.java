package com.evravan.appContainer.dto;

import java.io.Serializable;

/**
 * A local notification: title (the app name when empty), body, category and the id it is posted
 * under.
 */
public class NotificationDTO implements Serializable
{
    private String title;
    private String body;
    private String category;
    private int notificationId;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }
}
