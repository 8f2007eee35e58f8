package com.calrario.appsplash.model.net;

/**
 * Sets the user's photo.
 */
public class SetUserPhotoRequest extends BaseRequest {
    private String previousPhotoName;
    private String encodedBinary;

    /**
     * Carries the name of the photo being replaced along with the new encoded data; neither value
     * is checked or changed here.
     */
    public SetUserPhotoRequest(Integer sessionID, Long appItemID, String previousPhotoName, String encodedBinary) {
        super(sessionID, appItemID);

        this.previousPhotoName = previousPhotoName;
        // Data must already be encoded as a string; this class does no encoding.
        this.encodedBinary = encodedBinary;
    }

    /**
     * Gets the current profile picture filename.
     *
     * @return current profile picture filename
     */
    public String getPreviousPhotoName() {
        return previousPhotoName;
    }

    /**
     * Sets the current profile picture filename.
     *
     * @param previousPhotoName the current profile picture filename
     */
    public void setPreviousPhotoName(String previousPhotoName) {
        this.previousPhotoName = previousPhotoName;
    }

    /**
     * Gets the encoded photo data.
     *
     * @return encoded photo data
     */
    public String getEncodedBinary() {
        return encodedBinary;
    }

    /**
     * Sets the encoded photo data.
     *
     * @param encodedBinary encoded photo data
     */
    public void setEncodedBinary(String encodedBinary) {
        this.encodedBinary = encodedBinary;
    }
}
