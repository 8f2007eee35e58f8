/*
 * Serializable holder that ties an action to a target app item and a target item, each stored by
 * ID and by name. It also carries an int minor and a UID string.
 */
package com.calrario.appsplash.model;

import java.io.Serializable;

public class BeaconAction implements Serializable {
    /**
     * The enum has only one constant, so a stored action is either OPEN_PAGE or null.
     */
    public enum Action {
        OPEN_PAGE
    }

    private Long ID;
    private Action action;
    private Long targetAppItemID;
    private String targetAppItemName;
    private Long targetItemID;
    private String targetItemName;
    /**
     * Stored as a primitive int while its accessors use Integer. A new object reports 0, and
     * setMinor(null) throws NullPointerException when the value is unboxed.
     */
    private int minor;
    private String UID;

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public Long getTargetAppItemID() {
        return targetAppItemID;
    }

    public void setTargetAppItemID(Long targetAppItemID) {
        this.targetAppItemID = targetAppItemID;
    }

    public String getTargetAppItemName() {
        return targetAppItemName;
    }

    public void setTargetAppItemName(String targetAppItemName) {
        this.targetAppItemName = targetAppItemName;
    }

    public Long getTargetItemID() {
        return targetItemID;
    }

    public void setTargetItemID(Long targetItemID) {
        this.targetItemID = targetItemID;
    }

    public String getTargetItemName() {
        return targetItemName;
    }

    public void setTargetItemName(String targetItemName) {
        this.targetItemName = targetItemName;
    }

    public Integer getMinor() {
        return minor;
    }

    public void setMinor(Integer minor) {
        this.minor = minor;
    }

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }
}
