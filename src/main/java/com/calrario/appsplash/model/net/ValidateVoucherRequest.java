/*
 * Validates a voucher by its ID and code and sends the position as latitude and longitude strings;
 * all four are stored as passed beside the session and item IDs.
 */
package com.calrario.appsplash.model.net;

public class ValidateVoucherRequest extends BaseRequest {
    private Long voucherID;
    private String code;
    private String latitude;
    private String longitude;

    public ValidateVoucherRequest(Integer sessionID, Long appItemID, Long voucherID, String code,
                                  String latitude, String longitude) {
        super(sessionID, appItemID);

        this.voucherID = voucherID;
        this.code = code;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
