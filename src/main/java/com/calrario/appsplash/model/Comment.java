package com.calrario.appsplash.model;

import java.io.Serializable;

/**
 * A user's comment on one item of a feature. Status 0 is approved, 1 waits for moderation. The ID
 * and date are given by the server.
 */
public class Comment implements Serializable {
    private Long ID;
    private Long appUserID;
    private long itemID;
    private Long appItemID;
    private String userName;
    private String text;
    private Integer status;
    private String date;

    public Comment(Long appUserID, long itemID, Long appItemID, String userName, String text, Integer status) {
        this.appUserID = appUserID;
        this.itemID = itemID;
        this.appItemID = appItemID;
        this.userName = userName;
        this.text = text;
        this.status = status;
    }

    public String getUserName() {
        return userName;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }
}
