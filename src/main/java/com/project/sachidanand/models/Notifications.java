/*
 * Plain holder for one notification: an int id and six text fields, set through a no-argument
 * constructor and setters.
 */
package com.project.sachidanand.models;

/**
 * A push message as MyFirebaseMessagingService builds it from the message data.
 */
public class Notifications {
    private int id;
    private String nTitle;
    private String nMessage;
    private String nCrFk;
    /**
     * The read and active flags are held as strings, not booleans.
     */
    private String isRead;
    private String isActive;
    private String createdDate;

    /**
     * The empty constructor lets the builder fill fields one setter at a time.
     */
    public Notifications() {
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Only the title and message have getters; the other fields can be set but not read back
     * through this class.
     */
    public String getnTitle() {
        return nTitle;
    }

    public void setnTitle(String nTitle) {
        this.nTitle = nTitle;
    }

    public String getnMessage() {
        return nMessage;
    }

    public void setnMessage(String nMessage) {
        this.nMessage = nMessage;
    }

    public void setnCrFk(String nCrFk) {
        this.nCrFk = nCrFk;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
