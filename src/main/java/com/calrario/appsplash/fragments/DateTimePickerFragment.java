package com.calrario.appsplash.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date, and then a time when asked to, and hands the result to the listener together with
 * the id of the view that asked for it.
 */
public class DateTimePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String ARG_VIEW_ID = "viewId";
    private static final String ARG_SHOW_TIME = "showTime";
    private static final String ARG_IS_24_HOUR = "is24Hour";

    /**
     * Receives the picked date and the view id passed to getInstance.
     */
    public interface OnDateSelectedListener {
        void dateSelected(Date date, int viewId);
    }

    private OnDateSelectedListener listener;
    private int viewId;
    private boolean showTime;
    private boolean is24Hour;

    public DateTimePickerFragment() {
        // Required empty public constructor
    }

    /**
     * @param viewId   handed back to the listener with the date
     * @param showTime whether a time is picked after the date
     * @param is24Hour whether the time picker shows 24 hours instead of AM/PM
     */
    public static DateTimePickerFragment getInstance(int viewId, boolean showTime, boolean is24Hour) {
        DateTimePickerFragment fragment = new DateTimePickerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_VIEW_ID, viewId);
        args.putBoolean(ARG_SHOW_TIME, showTime);
        args.putBoolean(ARG_IS_24_HOUR, is24Hour);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            viewId = getArguments().getInt(ARG_VIEW_ID);
            showTime = getArguments().getBoolean(ARG_SHOW_TIME);
            is24Hour = getArguments().getBoolean(ARG_IS_24_HOUR);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The picker starts at today.
        Calendar calendar = Calendar.getInstance();
        return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        final Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        if (!showTime) {
            dateSelected(calendar.getTime());
            return;
        }
        // The time dialog outlives this fragment's own dialog, so it reports straight to the
        // listener.
        Calendar now = Calendar.getInstance();
        new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                dateSelected(calendar.getTime());
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), is24Hour).show();
    }

    private void dateSelected(Date date) {
        if (listener != null) {
            listener.dateSelected(date, viewId);
        }
    }
}
