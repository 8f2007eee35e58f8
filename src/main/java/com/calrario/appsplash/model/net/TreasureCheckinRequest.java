/*
 * Carries a treasure code string along with the session and app item IDs, which the constructor
 * forwards to BaseRequest before storing the code.
 */
package com.calrario.appsplash.model.net;

public class TreasureCheckinRequest extends BaseRequest {
    private String treasureCode;

    public TreasureCheckinRequest(Integer sessionID, Long appItemID, String treasureCode) {
        super(sessionID, appItemID);

        this.treasureCode = treasureCode;
    }

    public String getTreasureCode() {
        return treasureCode;
    }

    public void setTreasureCode(String treasureCode) {
        this.treasureCode = treasureCode;
    }
}
