/*
 * Shows one message in an AlertDialog whose OK button only closes it; newInstance puts the message
 * in the arguments so that it survives the dialog being recreated, and onCreate reads it back
 * before onCreateDialog builds the dialog.
 */
package com.calrario.appsplash.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.garraro.R;

/**
 * A dialog that shows one message and an OK button that closes it.
 */
public class MessageDialogFragment extends DialogFragment {

    private static final String ARG_MESSAGE = "message";

    private String message;

    public MessageDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Use this instead of the bare constructor, which leaves the message null and the dialog
     * empty.
     */
    public static MessageDialogFragment newInstance(String message) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            message = getArguments().getString(ARG_MESSAGE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK button only closes the dialog.
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
