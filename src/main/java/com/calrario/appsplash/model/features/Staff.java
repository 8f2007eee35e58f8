/*
 * Adds a staff member list to the tag tree inherited from TaggedFeature. The list starts empty and
 * is filled through getStaffMembers.
 */
package com.calrario.appsplash.model.features;

import com.calrario.appsplash.model.descriptions.StaffMember;

import java.util.ArrayList;
import java.util.List;

/**
 * The staff members.
 */
public class Staff extends TaggedFeature {
    private List<StaffMember> staffMembers = new ArrayList<>();

    public List<StaffMember> getStaffMembers() {
        return staffMembers;
    }
}
