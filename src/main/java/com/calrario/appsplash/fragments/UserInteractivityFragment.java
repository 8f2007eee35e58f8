/*
 * Shows the active, approved topics of a user interactivity feature in a list and opens a detail
 * fragment for the tapped topic. newInstance puts the feature in the arguments, and onCreate reads
 * it back. onCreateView binds the list view, starts loadTopics only while the topics list is
 * empty, and wraps that same list in a TopicAdapter. The loadTopics callback adds topics to the
 * shared list and notifies the adapter, while a progress dialog blocks the screen until the call
 * ends. onDestroyView dismisses that dialog if the view goes first.
 */
package com.calrario.appsplash.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.TopicAdapter;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.descriptions.UserInteractivityItem;
import com.calrario.appsplash.model.features.TaggedFeature;
import com.calrario.appsplash.model.features.UserInteractivity;
import com.calrario.appsplash.model.net.GetUserInteractivityItemsRequest;
import com.calrario.appsplash.model.net.GetUserInteractivityItemsResponse;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Display a lists of Topics for the User Interactivity feature.
 */
public class UserInteractivityFragment extends GarraroContactFragment {

    private static final String TAG = UserInteractivityFragment.class.getSimpleName();
    private static final String FEATURE = "FEATURE";

    private ProgressDialog pDialog;
    private UserInteractivity feature;
    /**
     * Lives as long as the fragment instance, not the view, so a rebuilt view reuses loaded topics
     * without a second request. The adapter wraps this list directly, so additions show after
     * notifyDataSetChanged.
     */
    private List<UserInteractivityItem> topics = new ArrayList<UserInteractivityItem>();

    @BindView(R.id.listView)
    ListView listView;

    private TopicAdapter topicAdapter;

    /**
     * Creates a new instance of UserInteractivityFragment.
     *
     * @param feature The Feature to be displayed
     * @return A new instance of UserInteractivityFragment.
     */
    public static UserInteractivityFragment newInstance(TaggedFeature feature) {
        UserInteractivityFragment fragment = new UserInteractivityFragment();

        Bundle args = new Bundle();
        args.putSerializable(FEATURE, feature);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            feature = (UserInteractivity) getArguments().getSerializable(FEATURE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_user_interactivity, container, false);

        // Fills listView from rootView by ID; it must run before listView is used below.
        ButterKnife.bind(this, rootView);

        if (topics.isEmpty()) {
            // loadTopics returns before the response arrives. Its callback uses topicAdapter,
            // which is assigned by the next statement.
            loadTopics();
        }

        // feature comes from the arguments set in newInstance, so the fragment has to be created
        // through that method.
        topicAdapter = new TopicAdapter(getActivity(), R.layout.item_topic, topics, feature.getAppItemID());

        listView.setAdapter(topicAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, final int position, long id) {

                // The topic is read from the adapter view by position, not from topics, so it is
                // the item the list actually shows.
                final UserInteractivityItem selectedTopic = (UserInteractivityItem) adapterView.getItemAtPosition(position);
                UserInteractivityItemFragment userInteractivityItemFragment = UserInteractivityItemFragment.newInstance(feature, selectedTopic);

                AnalyticsManager.getInstance().addAnalyticsActions(feature, selectedTopic, "UserInteractivity_TopicOpened");

                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, userInteractivityItemFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps the dialog, which belongs to the activity window, from outliving
        // the view when the user leaves while the request is in flight.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroyView();
    }

    /**
     * Fetches topics for this feature and appends only active, approved ones to topics. A
     * non-cancelable progress dialog holds the screen until the callback dismisses it on every
     * path, or until the view goes.
     */
    private void loadTopics() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getString(R.string.retrieving_messages));
        pDialog.setCancelable(false);
        pDialog.show();

        // The request carries the current application's session ID and this feature's item ID. It
        // is serialized to JSON and sent as a typed body.
        GetUserInteractivityItemsRequest request = new GetUserInteractivityItemsRequest(Main.application.getSessionID(), feature.getAppItemID(), 0L);
        String json = Utils.getJsonRequest(request);

        Utils.getApiService().getUserInteractivityItems(new TypedJsonString(json),
                new Callback<GetUserInteractivityItemsResponse>() {
                    @Override
                    public void success(GetUserInteractivityItemsResponse userInteractivityItemsResponse, Response response) {
                        // Status 0 marks success. Any other status shows the server's message, but
                        // only while the fragment is attached, since getContext has no context
                        // otherwise.
                        if (userInteractivityItemsResponse.getStatus() == 0) {
                            // Filter the UserInteractivityItems to only show the active and approved posts.
                            for (UserInteractivityItem userInteractivity : userInteractivityItemsResponse.getUserInteractivityItems()) {
                                // Only items whose status equals STATUS_ACTIVE and whose approval
                                // flag equals IS_APPROVED are kept. Others are dropped silently,
                                // so an empty list can also mean that no topic qualified.
                                if (userInteractivity.getStatus() == UserInteractivityItem.STATUS_ACTIVE
                                        && userInteractivity.getIsApproved() == UserInteractivityItem.IS_APPROVED) {
                                    topics.add(userInteractivity);
                                }
                            }
                            topicAdapter.notifyDataSetChanged();
                            Log.d(TAG, "Success!");
                        } else if (getActivity() != null) {
                            Toast.makeText(getContext(),
                                    userInteractivityItemsResponse.getStatusMessage(),
                                    Toast.LENGTH_SHORT).show();
                            Log.e(TAG, userInteractivityItemsResponse.getStatusMessage());
                        }
                        // Runs after both branches of the status check, so a success response
                        // always closes the dialog.
                        pDialog.dismiss();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e(TAG, "Failure!", error);
                        pDialog.dismiss();
                        // The offline message appears only when the activity is attached and no
                        // connection is available; any other failure is only logged.
                        if (getActivity() != null && !Utils.isInternetAvailable(getActivity())) {
                            Toast.makeText(getActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
