package com.calrario.appsplash.model.net;

/**
 * Add a photo of a lead.
 */
public class AddLeadPhotoRequest extends BaseRequest {
    /**
     * Primitive long, so both the constructor and the setter require a value and the lead ID is
     * never null.
     */
    private long leadID;
    private String photoEncodedBinary;

    /**
     * Adds photos to the lead specified by this ID. The actual
     * binary data of the photo is encoded as a string.
     *
     * @param sessionID            32 bit integer
     * @param appItemID            64 bit long
     * @param leadID               id for a certain lead
     * @param photoEncodedBinary   encoded picture data
     */
    public AddLeadPhotoRequest(Integer sessionID, Long appItemID,
                               long leadID, String photoEncodedBinary) {
        super(sessionID, appItemID);

        this.leadID = leadID;
        // No encoding happens here; the caller passes photo data already encoded as a string, and
        // it is kept unchanged.
        this.photoEncodedBinary = photoEncodedBinary;
    }

    /**
     * Gets lead id.
     *
     * @return lead id
     */
    public long getLeadID() {
        return leadID;
    }

    /**
     * Sets lead id.
     *
     * @param leadID id for a certain lead
     */
    public void setLeadID(long leadID) {
        this.leadID = leadID;
    }

    /**
     * Gets binary data of the photo encoded as string.
     *
     * @return binary data of the photo encoded as string
     */
    public String getPhotoEncodedBinary() {
        return photoEncodedBinary;
    }

    /**
     * Sets binary data of the photo encoded as string.
     *
     * @param photoEncodedBinary binary data photo encoded as string
     */
    public void setPhotoEncodedBinary(String photoEncodedBinary) {
        this.photoEncodedBinary = photoEncodedBinary;
    }
}
