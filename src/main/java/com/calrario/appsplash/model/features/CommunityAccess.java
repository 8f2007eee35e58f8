/*
 * Holds the settings of a community access feature: a beacon switch, a community code, the access
 * code type, and which visitor categories (guest, permanent, contractor) can see the feature. For
 * each visitor detail (identity card, car make, plate number, car colour, relationship, notes) it
 * keeps two flags, one "Required" and one "Mandatory". Every flag is stored on its own with a
 * plain getter and setter, so a detail can be marked mandatory without being required. Any meaning
 * that joins the two flags comes from the code that reads them, not from this class.
 */
package com.calrario.appsplash.model.features;

@SuppressWarnings("unused")
public class CommunityAccess extends Feature {
    /**
     * Has a single constant, so getAccessCodeType returns either QR_CODE or null. The field has no
     * initializer, so it stays null until setAccessCodeType is called.
     */
    public enum AccessCodeType {
        QR_CODE
    }

    /**
     * This is the only flag that starts as true; all the other boolean fields default to false.
     * The accessors are named isBeaconEnabled and setBeaconEnabled, so bean-style tools see the
     * property as "beaconEnabled".
     */
    private boolean isBeaconEnabled = true;
    private String communityCode;
    private
    AccessCodeType accessCodeType;
    /**
     * Each of the three visibility flags covers one visitor category and is independent of the
     * other two. All three false means no category is marked visible.
     */
    private
    boolean guestVisible;
    private
    boolean permanentVisible;
    private
    boolean contractorVisible;

    /**
     * Each flag in this group has a matching flag for the same detail in the Mandatory group
     * below. The identity pair is named identityCardRequired and identityMandatory, and the car
     * make pair uses "careMake", so match the pairs by the detail they cover, not by exact name.
     */
    private boolean identityCardRequired;
    private boolean careMakeRequired;
    private boolean carPlateNoRequired;
    private boolean carColorRequired;
    private boolean relationshipRequired;
    private boolean notesRequired;

    /**
     * Kept as a separate set from the Required flags above. Setting one of these never changes its
     * Required partner.
     */
    private boolean identityMandatory;
    private boolean careMakeMandatory;
    private boolean carPlateNoMandatory;
    private boolean carColorMandatory;
    private boolean relationshipMandatory;
    private boolean notesMandatory;

    public boolean isBeaconEnabled() {
        return isBeaconEnabled;
    }

    public void setBeaconEnabled(boolean beaconEnabled) {
        isBeaconEnabled = beaconEnabled;
    }

    public String getCommunityCode() {
        return communityCode;
    }

    public void setCommunityCode(String communityCode) {
        this.communityCode = communityCode;
    }

    public boolean isCareMakeRequired() {
        return careMakeRequired;
    }

    public void setCareMakeRequired(boolean careMakeRequired) {
        this.careMakeRequired = careMakeRequired;
    }

    public boolean isCarPlateNoRequired() {
        return carPlateNoRequired;
    }

    public void setCarPlateNoRequired(boolean carPlateNoRequired) {
        this.carPlateNoRequired = carPlateNoRequired;
    }

    public boolean isCarColorRequired() {
        return carColorRequired;
    }

    public void setCarColorRequired(boolean carColorRequired) {
        this.carColorRequired = carColorRequired;
    }

    public boolean isIdentityCardRequired() {
        return identityCardRequired;
    }

    public void setIdentityCardRequired(boolean identityCardRequired) {
        this.identityCardRequired = identityCardRequired;
    }

    public boolean isRelationshipRequired() {
        return relationshipRequired;
    }

    public void setRelationshipRequired(boolean relationshipRequired) {
        this.relationshipRequired = relationshipRequired;
    }

    public boolean isNotesRequired() {
        return notesRequired;
    }

    public void setNotesRequired(boolean notesRequired) {
        this.notesRequired = notesRequired;
    }

    public AccessCodeType getAccessCodeType() {
        return accessCodeType;
    }

    public void setAccessCodeType(AccessCodeType accessCodeType) {
        this.accessCodeType = accessCodeType;
    }

    public boolean isGuestVisible() {
        return guestVisible;
    }

    public void setGuestVisible(boolean guestVisible) {
        this.guestVisible = guestVisible;
    }

    public boolean isPermanentVisible() {
        return permanentVisible;
    }

    public void setPermanentVisible(boolean permanentVisible) {
        this.permanentVisible = permanentVisible;
    }

    public boolean isContractorVisible() {
        return contractorVisible;
    }

    public void setContractorVisible(boolean contractorVisible) {
        this.contractorVisible = contractorVisible;
    }

    public boolean isCareMakeMandatory() {
        return careMakeMandatory;
    }

    public void setCareMakeMandatory(boolean careMakeMandatory) {
        this.careMakeMandatory = careMakeMandatory;
    }

    public boolean isCarPlateNoMandatory() {
        return carPlateNoMandatory;
    }

    public void setCarPlateNoMandatory(boolean carPlateNoMandatory) {
        this.carPlateNoMandatory = carPlateNoMandatory;
    }

    public boolean isCarColorMandatory() {
        return carColorMandatory;
    }

    public void setCarColorMandatory(boolean carColorMandatory) {
        this.carColorMandatory = carColorMandatory;
    }

    public boolean isIdentityMandatory() {
        return identityMandatory;
    }

    public void setIdentityMandatory(boolean identityMandatory) {
        this.identityMandatory = identityMandatory;
    }

    public boolean isRelationshipMandatory() {
        return relationshipMandatory;
    }

    public void setRelationshipMandatory(boolean relationshipMandatory) {
        this.relationshipMandatory = relationshipMandatory;
    }

    public boolean isNotesMandatory() {
        return notesMandatory;
    }

    public void setNotesMandatory(boolean notesMandatory) {
        this.notesMandatory = notesMandatory;
    }
}
