/*
 * The last page of a poll's question pager: it lists the replies collected by the parent fragment
 * and submits them. The parent must be a PollQuestionsPagerFragment, and its getReplies supplies
 * both the list adapter and the request. A submit click sends the session ID, the app item ID, the
 * replies and the poll ID, and once the call succeeds the parent's place in content_frame is taken
 * by a PollResultsPagerFragment that asks for a share. setUserVisibleHint refreshes the list each
 * time the page comes into view.
 */
package com.calrario.appsplash.fragments.poll;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.PollVotesAdapter;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.model.descriptions.Poll;
import com.calrario.appsplash.model.features.Polls;
import com.calrario.appsplash.model.net.GetPollResultsResponse;
import com.calrario.appsplash.model.net.SubmitPollRequest;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.List;

import retrofit.client.Response;

public class PollSubmitFragment extends GarraroContactFragment {

    @BindView(R.id.submitButton)
    Button submitButton;
    @BindView(R.id.yourOptionsListView)
    ListView yourOptionsListView;

    private static final String ARG_POLLS_FEATURE = "ARG_POLLS_FEATURE", ARG_POLL = "ARG_POLL";
    private Polls pollsFeature;
    private Poll poll;
    private PollVotesAdapter adapter;

    public PollSubmitFragment() {
        // Required empty public constructor
    }

    public static PollSubmitFragment newInstance(Polls pollsFeature, Poll poll) {
        PollSubmitFragment fragment = new PollSubmitFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_POLLS_FEATURE, pollsFeature);
        args.putSerializable(ARG_POLL, poll);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pollsFeature = (Polls) getArguments().getSerializable(ARG_POLLS_FEATURE);
            poll = (Poll) getArguments().getSerializable(ARG_POLL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poll_submit, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if this fragment is hosted by any other parent.
        final PollQuestionsPagerFragment pager = ((PollQuestionsPagerFragment) getParentFragment());

        // The adapter is built on the parent's replies, and setUserVisibleHint asks it to redraw
        // whenever this page becomes visible.
        adapter = new PollVotesAdapter(getContext(), R.layout.item_poll_vote, pager.getReplies());
        yourOptionsListView.setAdapter(adapter);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The replies are read again at click time, so the request carries the answers as
                // they stand when the user taps submit.
                List<Poll.Reply> replies = pager.getReplies();
                SubmitPollRequest request = new SubmitPollRequest(Main.application.getSessionID(),
                        pollsFeature.getAppItemID(), replies, poll.getId());
                String jsonRequest = Utils.getJsonRequest(request);

                Utils.getApiService().submitPoll(new TypedJsonString(jsonRequest), 
                        new GarraRoCallback<GetPollResultsResponse>(getContext()) {
                    @Override
                    public void success(GetPollResultsResponse baseResponse, Response response) {
                        super.success(baseResponse, response);
                        // The fragment may have been detached before the reply arrived, and then
                        // it does not navigate.
                        if (getActivity() == null) {
                            return;
                        }
                        PollResultsPagerFragment fragment = PollResultsPagerFragment.newInstance(pollsFeature,
                                poll.getId(), true);

                        // The parent's manager is used so that the results replace the whole
                        // question pager in content_frame, not just this page.
                        getParentFragment().getFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                        R.anim.enter_from_left, R.anim.exit_to_right)
                                .replace(R.id.content_frame, fragment).commitAllowingStateLoss();
                    }
                });
            }
        });
        applyTheme();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before onActivityCreated has built the adapter, so a null
        // adapter is skipped.
        if (isVisibleToUser && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void applyTheme() {
        // getView is non-null here, because the method only runs from onActivityCreated, after
        // onCreateView has returned the layout.
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        submitButton.setTextColor(Colors.buttonsTextColor);
        submitButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
    }
}
