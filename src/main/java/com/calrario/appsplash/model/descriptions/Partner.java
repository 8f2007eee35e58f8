package com.calrario.appsplash.model.descriptions;

/**
 * A partner of the business; the config gives it the same details as a staff member.
 */
public class Partner extends StaffMember {
}
