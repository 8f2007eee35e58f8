/*
 * Shows the notification history kept in a private app file. readNews reads NEWS_FILE line by line
 * and turns each non-empty line into a Notification with Gson. Lines that fail to parse are
 * skipped, and the result is sorted in Notification's natural order. onCreateView calls it each
 * time the view is built: an empty result shows the empty-list text, otherwise an adapter fills
 * the list.
 */
package com.calrario.appsplash.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garraro.R;
import com.google.gson.Gson;
import com.calrario.appsplash.adapters.NotificationsAdapter;
import com.calrario.appsplash.model.Notification;
import com.calrario.appsplash.utility.Colors;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationsHistoryFragment extends GarraroContactFragment {

    public final static String REQUESTED_FEATURE = "REQUESTED_FEATURE";
    /**
     * One JSON Notification per line.
     */
    public final static String NEWS_FILE = "news.json";

    private List<Notification> notifications = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notifications_history, container, false);

        final ListView newsListView = (ListView) rootView.findViewById(R.id.newsListView);

        readNews();

        if(notifications.isEmpty()) {
            TextView emptyListTextView = (TextView) rootView.findViewById(R.id.emptyListTextView);
            emptyListTextView.setTextColor(Colors.mainTextsColor);
            emptyListTextView.setVisibility(View.VISIBLE);

        } else {
            NotificationsAdapter adapter = new NotificationsAdapter(getContext(), R.layout.item_notification, notifications);
            newsListView.setAdapter(adapter);
        }

        return rootView;
    }

    private void readNews() {
        // Clearing first keeps a rebuilt view from listing each entry twice.
        notifications.clear();
        try{
            FileInputStream fin = null;
            fin = (getActivity()).openFileInput(NEWS_FILE);
            BufferedReader br=new BufferedReader(new InputStreamReader(fin));
            String line;
            Notification notification;
            Gson gson = new Gson();

            while((line=br.readLine())!=null)
            {
                // The try wraps one line, so a bad line is logged and the rest still load; lines
                // A, blank and a broken B give a list of just A.
                try {
                    if(!"".equals(line)) {
                        notification = gson.fromJson(line, Notification.class);
                        notifications.add(notification);
                    }
                } catch (Exception e) {
                    Log.e("JSON", "Error deserializing: " + line, e);
                }
            }
            br.close();
            fin.close();

        }
        catch(IOException e){
            e.printStackTrace();
        }

        // Needs Notification to be Comparable; its compareTo decides the shown order.
        Collections.sort(notifications);
    }

}
