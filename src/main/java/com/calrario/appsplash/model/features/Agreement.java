/*
 * Holds the settings of an agreement feature on top of the inherited Feature fields: a description
 * and content text, staff and target app item IDs, its own ID, a web URL parameter and a reference
 * to the target Feature object. Each value is kept and returned as given. No method links the
 * target ID to the target object, so a caller that sets one must set the other itself.
 */
package com.calrario.appsplash.model.features;

@SuppressWarnings("unused")
public class Agreement extends Feature {
    private String description;
    private String content;

    private Long staffAppItemID;
    private Long targetAppItemID;
    /**
     * Kept apart from the inherited appItemID; getID and setID read and write only this field.
     */
    private Long ID;

    private String webUrlParameter;

    /**
     * Typed as Feature, so it can hold any subclass. Because Feature is Serializable, serializing
     * an agreement also takes in this object.
     */
    private Feature targetAppItem;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getStaffAppItemID() {
        return staffAppItemID;
    }

    public void setStaffAppItemID(Long staffAppItemID) {
        this.staffAppItemID = staffAppItemID;
    }

    public Long getTargetAppItemID() {
        return targetAppItemID;
    }

    public void setTargetAppItemID(Long targetAppItemID) {
        this.targetAppItemID = targetAppItemID;
    }

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getWebUrlParameter() {
        return webUrlParameter;
    }

    public void setWebUrlParameter(String webUrlParamater) {
        this.webUrlParameter = webUrlParamater;
    }

    public void setTargetAppItem(Feature targetAppItem) {
        this.targetAppItem = targetAppItem;
    }

    public Feature getTargetAppItem() {
        return this.targetAppItem;
    }
}
