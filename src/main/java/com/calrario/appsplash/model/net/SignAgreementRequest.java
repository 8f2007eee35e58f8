package com.calrario.appsplash.model.net;

/**
 * Uploads a signed document photo.
 */
public class SignAgreementRequest extends BaseRequest {
    private String encodedBinary;
    /**
     * Stored as given, with or without a leading dot; nothing here normalizes it.
     */
    private String encodedBinaryExtension;
    /**
     * Holds the signature details; it may be null, since nothing here checks it.
     */
    private AgreementSignature signature;

    /**
     * Uploads a signed document photo.
     *
     * @param sessionID                32 bit integer
     * @param appItemID                64 bit long
     * @param encodedBinary            encoded image of the document
     * @param encodedBinaryExtension   Basically the extension of the document
     * @param signature                an AgreementSignature object
     */
    public SignAgreementRequest(Integer sessionID, Long appItemID, String encodedBinary,
                                String encodedBinaryExtension, AgreementSignature signature) {
        super(sessionID, appItemID);

        // Image data must arrive already encoded as a string; the extension is kept apart from it,
        // and nothing here checks that they match.
        this.encodedBinary = encodedBinary;
        this.encodedBinaryExtension = encodedBinaryExtension;
        // The signature object is held by reference, so later setter calls on it change this
        // request too.
        this.signature = signature;
    }

    /**
     * Gets encoded image of the document scan / picture.
     *
     * @return encoded image of the document scan / picture
     */
    public String getEncodedBinary() {
        return encodedBinary;
    }

    /**
     * Sets encoded image of the document scan / picture.
     *
     * @param encodedBinary encoded image of the document scan / picture
     */
    public void setEncodedBinary(String encodedBinary) {
        this.encodedBinary = encodedBinary;
    }

    /**
     * Gets extension of the scan.
     *
     * @return extension of the scan
     */
    public String getEncodedBinaryExtension() {
        return encodedBinaryExtension;
    }

    /**
     * Sets extension of the scan.
     *
     * @param encodedBinaryExtension extension of the scan
     */
    public void setEncodedBinaryExtension(String encodedBinaryExtension) {
        this.encodedBinaryExtension = encodedBinaryExtension;
    }

    /**
     * Gets AgreementSignature object.
     *
     * @return AgreementSignature object
     */
    public AgreementSignature getSignature() {
        return signature;
    }

    /**
     * Sets AgreementSignature object.
     *
     * @param signature the AgreementSignature object
     */
    public void setSignature(AgreementSignature signature) {
        this.signature = signature;
    }

    /**
     * Static nested class, so it can be built without a SignAgreementRequest, as new
     * SignAgreementRequest.AgreementSignature(...). It has no no-argument constructor, so every
     * instance is made with all six values.
     */
    public static class AgreementSignature {
        /**
         * The three IDs are primitive long and can never be null; each must be supplied to the
         * only constructor.
         */
        private long agreementID;
        private long staffMemberID;
        /**
         * targetItemID is separate from the request's appItemID; they are set independently and
         * need not match.
         */
        private long targetItemID;
        /**
         * listingID and brokerID are held as strings, not numbers, and may be null.
         */
        private String listingID;
        private String brokerID;
        private String description;

        /**
         * Constructs and object which defines the signature of an
         * agreement.
         *
         * @param agreementID    the id of the agreement
         * @param staffMemberID  the staff member id
         * @param targetItemID   item id according with the item which
         *                       the agreement refers to
         * @param listingID      the listing id
         * @param brokerID       the broker id
         * @param description    description
         */
        public AgreementSignature(long agreementID, long staffMemberID, long targetItemID,
                                  String listingID, String brokerID, String description) {
            // Values are stored as given, with no check that the IDs are positive or that the
            // strings are non-empty.
            this.agreementID = agreementID;
            this.staffMemberID = staffMemberID;
            this.targetItemID = targetItemID;
            this.listingID = listingID;
            this.brokerID = brokerID;
            this.description = description;
        }

        /**
         * Gets agreement id.
         *
         * @return the agreement id
         */
        public long getAgreementID() {
            return agreementID;
        }

        /**
         * Sets the agreement id.
         *
         * @param agreementID the agreement id
         */
        public void setAgreementID(long agreementID) {
            this.agreementID = agreementID;
        }

        /**
         * Gets the staff member id.
         *
         * @return the staff member id
         */
        public long getStaffMemberID() {
            return staffMemberID;
        }

        /**
         * Sets the staff member id.
         *
         * @param staffMemberID the staff member id
         */
        public void setStaffMemberID(long staffMemberID) {
            this.staffMemberID = staffMemberID;
        }

        /**
         * Gets target item id according with the item which the
         * agreement refers to
         *
         * @return target item id according with the item which the
         *         agreement refers to
         */
        public long getTargetItemID() {
            return targetItemID;
        }

        /**
         * Sets target item id according with the item which the
         * agreement refers to
         *
         * @param targetItemID   target item id according with the item which the
         *                       agreement refers to
         */
        public void setTargetItemID(long targetItemID) {
            this.targetItemID = targetItemID;
        }

        /**
         * Gets listing id.
         *
         * @return listing id
         */
        public String getListingID() {
            return listingID;
        }

        /**
         * Sets listing id.
         *
         * @param listingID listing id
         */
        public void setListingID(String listingID) {
            this.listingID = listingID;
        }

        /**
         * Gets broker id.
         *
         * @return broker id
         */
        public String getBrokerID() {
            return brokerID;
        }

        /**
         * Sets broker id.
         *
         * @param brokerID broker id.
         */
        public void setBrokerID(String brokerID) {
            this.brokerID = brokerID;
        }

        /**
         * Gets description of an agreement.
         *
         * @return description of an agreement
         */
        public String getDescription() {
            return description;
        }

        /**
         * Sets description.
         *
         * @param description  description of an agreement
         */
        public void setDescription(String description) {
            this.description = description;
        }
    }
}
