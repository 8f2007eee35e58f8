package com.calrario.appsplash.adapters;

import android.content.Context;

import com.calrario.appsplash.model.descriptions.StaffMember;

import java.util.List;

/**
 * A spinner of staff members, each shown with photo and name like ImageSpinnerAdapter's items;
 * getItem returns the StaffMember.
 */
public class StaffImageSpinnerAdapter extends ImageSpinnerAdapter {

    public StaffImageSpinnerAdapter(Context context, int resource, List<StaffMember> objects) {
        super(context, resource, objects);
    }
}
