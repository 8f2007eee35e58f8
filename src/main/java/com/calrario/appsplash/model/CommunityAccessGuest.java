/*
 * Holds one community guest. It is either built in the app with the full constructor to send an
 * invitation, or filled from a server answer through the private no-argument constructor. The
 * invitation kind is kept twice: as the enum invitationType and as its number in type, and only
 * the constructor sets both from the same value. Identity, access status, photos and access codes
 * have no setters here, so a guest built in the app carries just their defaults.
 */
package com.calrario.appsplash.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A guest invited to a community. The server sends the invitation type as the number in type
 * (0 temporary, 1 permanent, 2 contractor); setInvitationType(int) turns it into the enum.
 */
public class CommunityAccessGuest implements Serializable {
    /**
     * Declaration order sets the numbers in type through ordinal(), so reordering these constants
     * changes the number each kind maps to, both in the constructor and in setInvitationType.
     */
    public enum InvitationType {Temporary, Permanent, Contractor}

    private Integer ID;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String carMake;
    private String carColor;
    private String carPlateNo;
    private String relationship;
    private String notes;
    private String identityCard;
    private String accessStartDate;
    private String accessEndDate;
    private InvitationType invitationType;
    private int type;
    private Integer accessCount;
    private String company;
    private Long appItemID;
    private int accessStatus;
    private List<String> photos = new ArrayList<>();
    private List<CommunityAccessCode> accessCodes = new ArrayList<>();

    private CommunityAccessGuest() {
        // for Gson, so the lists start empty
    }

    public CommunityAccessGuest(String firstName, String lastName, String email, String phone, String carMake,
                                String carColor, String carPlateNo, String relationship, String notes,
                                String identityCard, String accessStartDate, String accessEndDate,
                                InvitationType invitationType, Integer accessCount, String company, Long appItemID) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
        this.carMake = carMake;
        this.carColor = carColor;
        this.carPlateNo = carPlateNo;
        this.relationship = relationship;
        this.notes = notes;
        this.identityCard = identityCard;
        this.accessStartDate = accessStartDate;
        this.accessEndDate = accessEndDate;
        this.invitationType = invitationType;
        // A null kind stores 0, the same number as Temporary; Contractor stores 2.
        this.type = invitationType != null ? invitationType.ordinal() : 0;
        this.accessCount = accessCount;
        this.company = company;
        this.appItemID = appItemID;
    }

    public Integer getID() {
        return ID;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getCarMake() {
        return carMake;
    }

    public String getCarColor() {
        return carColor;
    }

    public String getCarPlateNo() {
        return carPlateNo;
    }

    public String getRelationship() {
        return relationship;
    }

    public String getAccessStartDate() {
        return accessStartDate;
    }

    public String getAccessEndDate() {
        return accessEndDate;
    }

    public InvitationType getInvitationType() {
        return invitationType;
    }

    public void setInvitationType(int type) {
        // Numbers outside 0 to 2, e.g. 3 or -1, give null; type itself is left as it was.
        this.invitationType = type >= 0 && type < InvitationType.values().length ? InvitationType.values()[type] : null;
    }

    public int getType() {
        return type;
    }

    public Integer getAccessCount() {
        return accessCount;
    }

    public int getAccessStatus() {
        return accessStatus;
    }

    /**
     * Both list getters hand back the field itself, so changes made by the caller change this
     * guest.
     */
    public List<String> getPhotos() {
        return photos;
    }

    public List<CommunityAccessCode> getAccessCodes() {
        return accessCodes;
    }
}
