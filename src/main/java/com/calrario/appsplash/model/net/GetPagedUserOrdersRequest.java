package com.calrario.appsplash.model.net;

/**
 * Gets the paged user orders.
 */
public class GetPagedUserOrdersRequest extends BaseRequest {
    private Long userID;
    /**
     * Boxed, so null can be passed; this class gives null no special meaning and stores it as
     * given.
     */
    private Long lastOrderID;
    private Integer pageSize;

    /**
     * Gets the paged user orders.
     *
     * @param sessionID   32 bit integer
     * @param appItemID   64 bit long
     * @param userID      unique identifier of a user
     * @param lastOrderID unique identifier of a order of a certain user
     */
    public GetPagedUserOrdersRequest(Integer sessionID,
                                     Long appItemID,
                                     Long userID,
                                     Long lastOrderID) {
        super(sessionID, appItemID);

        this.userID = userID;
        this.lastOrderID = lastOrderID;
        // Every instance starts with a page size of 10; only setPageSize changes it, and that
        // setter also accepts null.
        this.pageSize = 10;
    }

    /**
     * Gets unique identifier of a user.
     *
     * @return unique identifier of a user
     */
    public Long getUserID() {
        return userID;
    }

    /**
     * Sets unique identifier of a user.
     *
     * @param userID unique identifier of a user
     */
    public void setUserID(Long userID) {
        this.userID = userID;
    }

    /**
     * Gets unique identifier of a order of a certain user.
     *
     * @return unique identifier of a order of a certain user
     */
    public Long getLastOrderID() {
        return lastOrderID;
    }

    /**
     * Sets unique identifier of a order of a certain user.
     *
     * @param lastOrderID unique identifier of a order of a certain user
     */
    public void setLastOrderID(Long lastOrderID) {
        this.lastOrderID = lastOrderID;
    }

    /**
     * Gets the pagination size.
     *
     * @return the pagination size
     */
    public Integer getPageSize() {
        return pageSize;
    }

    /**
     * Default pagination size is 10.
     *
     * @param pageSize the pagination size
     */
    public void setPageSize(Integer pageSize) {
        // No range check: zero, negative or null sizes are stored as given.
        this.pageSize = pageSize;
    }
}
