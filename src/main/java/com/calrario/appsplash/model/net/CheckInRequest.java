package com.calrario.appsplash.model.net;

/**
 * Checks the user in. customValues holds the check-in form as JSON text.
 */
public class CheckInRequest extends BaseRequest {
    private String notes;
    private String photoEncodedBinary;
    private String customValues;

    public CheckInRequest(Integer sessionID, Long appItemID, String notes,
                          String photoEncodedBinary, String customValues) {
        super(sessionID, appItemID);

        this.notes = notes;
        this.photoEncodedBinary = photoEncodedBinary;
        this.customValues = customValues;
    }
}
