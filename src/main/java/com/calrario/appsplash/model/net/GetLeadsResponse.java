/*
 * Reply listing leads; the list is returned as received, or null when absent.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.Lead;

import java.util.List;

public class GetLeadsResponse extends BaseResponse {
    private List<Lead> leads;

    public List<Lead> getLeads() {
        return leads;
    }
}
