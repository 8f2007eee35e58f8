/*
 * Bundles a list of photo strings with the visit ID and community guest ID they belong to. The
 * session and app item IDs are forwarded to BaseRequest before these fields are set.
 */
package com.calrario.appsplash.model.net;

import java.util.List;

public class AddCommunityGuestPhotosRequest extends BaseRequest {
    private String visitID;
    private Integer communityGuestID;
    private List<String> photos;

    public AddCommunityGuestPhotosRequest(Integer sessionID, Long appItemID, String visitID,
                                          Integer communityGuestID, List<String> photos) {
        super(sessionID, appItemID);

        this.visitID = visitID;
        this.communityGuestID = communityGuestID;
        // The caller's list reference is stored as given, so later changes to that list also
        // appear through getPhotos.
        this.photos = photos;
    }

    public String getVisitID() {
        return visitID;
    }

    public void setVisitID(String visitID) {
        this.visitID = visitID;
    }

    public Integer getCommunityGuestID() {
        return communityGuestID;
    }

    public void setCommunityGuestID(Integer communityGuestID) {
        this.communityGuestID = communityGuestID;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }
}
