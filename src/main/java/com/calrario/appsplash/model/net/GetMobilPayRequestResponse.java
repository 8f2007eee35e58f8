package com.calrario.appsplash.model.net;

/**
 * The encrypted payload and envelope key that are posted to MobilPay as they are.
 */
public class GetMobilPayRequestResponse extends BaseResponse {
    private String data;
    private String envKey;

    public String getData() {
        return data;
    }

    public String getEnvKey() {
        return envKey;
    }
}
