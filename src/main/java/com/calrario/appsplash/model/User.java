/*
 * Holds one user's account, contact, address and company details as plain mutable fields with
 * getters and setters, with no logic between them. Most fields can be read and written, but the
 * image name, level, account rep staff ID and delivery address list have getters only, so code
 * outside the class changes them only by writing the fields directly or, for the list, by editing
 * the list it returns. As a Serializable class, an instance is written out together with its
 * delivery addresses, so DeliveryAddress objects must be serializable too for that to succeed.
 */
package com.calrario.appsplash.model;

import com.calrario.appsplash.model.ecommerce.DeliveryAddress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The app user, as registered and as the server returns it (AppUser). Level 3 marks a sales
 * user. The birthday is MM/dd/yyyy, or MM/dd when the year is not asked.
 */
public class User implements Serializable {
    /**
     * Boxed, so it stays null until an ID is set; code comparing two users' IDs must handle null
     * and use equals rather than ==.
     */
    private Long ID;
    private String username;
    /**
     * Stored exactly as given, with no processing in this class.
     */
    private String password;
    /**
     * Stored apart from first and last name; nothing here builds one from the others, so each must
     * be set on its own.
     */
    private String fullName;
    private String firstName;
    private String lastName;
    private String email;
    private String homePhone;
    private String workPhone;
    private String cellPhone;
    private String address1;
    private String country;
    private String state;
    private String city;
    private String street;
    private String streetNumber;
    private String ZIP;
    /**
     * Kept as text, not a date, so nothing here checks which of the two formats it is in.
     */
    private String birthday;
    private String validationCode;
    private String customerCode;
    private String customerCodeType;
    private String userTitle;
    private String companyName;
    private String companyAddress;
    private String companyCity;
    private String companyState;
    private String companyPhone;
    private String companyEmail;
    private String companyVatNumber;
    private String companyRegistrationNumber;
    private String imageName;
    /**
     * Starts at 0 rather than null, so a user built here reads as level 0; being an Integer, it
     * should be compared with the sales level 3 by equals or by unboxing, and unboxing throws
     * NullPointerException if null is ever written into the field.
     */
    private Integer level = 0;
    /**
     * Primitive, so a user without an account rep reads as 0, not null.
     */
    private long accountRepStaffID;
    /**
     * Starts empty, so a new instance never returns null here; getDeliveryAddresses hands out this
     * same list, so adding to or removing from it changes the user directly.
     */
    private List<DeliveryAddress> deliveryAddresses = new ArrayList<>();

    public Long getID() {
        return ID;
    }

    public void setID(Long ID) {
        this.ID = ID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getZIP() {
        return ZIP;
    }

    public void setZIP(String ZIP) {
        this.ZIP = ZIP;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getValidationCode() {
        return validationCode;
    }

    public void setValidationCode(String validationCode) {
        this.validationCode = validationCode;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getCustomerCodeType() {
        return customerCodeType;
    }

    public void setCustomerCodeType(String customerCodeType) {
        this.customerCodeType = customerCodeType;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCompanyCity() {
        return companyCity;
    }

    public void setCompanyCity(String companyCity) {
        this.companyCity = companyCity;
    }

    public String getCompanyState() {
        return companyState;
    }

    public void setCompanyState(String companyState) {
        this.companyState = companyState;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public String getCompanyEmail() {
        return companyEmail;
    }

    public void setCompanyEmail(String companyEmail) {
        this.companyEmail = companyEmail;
    }

    public String getCompanyVatNumber() {
        return companyVatNumber;
    }

    public void setCompanyVatNumber(String companyVatNumber) {
        this.companyVatNumber = companyVatNumber;
    }

    public String getCompanyRegistrationNumber() {
        return companyRegistrationNumber;
    }

    public void setCompanyRegistrationNumber(String companyRegistrationNumber) {
        this.companyRegistrationNumber = companyRegistrationNumber;
    }

    public String getImageName() {
        return imageName;
    }

    public Integer getLevel() {
        return level;
    }

    public long getAccountRepStaffID() {
        return accountRepStaffID;
    }

    public List<DeliveryAddress> getDeliveryAddresses() {
        return deliveryAddresses;
    }
}
