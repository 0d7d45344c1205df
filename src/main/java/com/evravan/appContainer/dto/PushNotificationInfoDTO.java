package com.evravan.appContainer.dto;

/**
 * One action button of a push notification category, as sent in the additional info response.
 * Stored as JSON with Gson.
 */
public class PushNotificationInfoDTO
{
    private String categoryName;
    private String title;
    private String identifier;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
