/*
 * Serializable holder for one saved delivery address. The street, apartment, extra info and phone
 * are editable through setters, the ID is only read, and the valid flag changes through
 * setIsValid.
 */
package com.calrario.appsplash.model.ecommerce;

import java.io.Serializable;

/**
 * A delivery address of the user. It is valid once the server has found a place that delivers
 * to it.
 */
public class DeliveryAddress implements Serializable {
    private Long ID;
    private String street;
    private String apartment;
    private String info;
    private String phone;
    /**
     * Starts false on a new instance. setIsValid is its only writer and isValid its reader.
     */
    private boolean valid;

    public Long getId() {
        return ID;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getApartment() {
        return apartment;
    }

    public void setApartment(String apartment) {
        this.apartment = apartment;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isValid() {
        return valid;
    }

    public void setIsValid(boolean valid) {
        this.valid = valid;
    }
}
