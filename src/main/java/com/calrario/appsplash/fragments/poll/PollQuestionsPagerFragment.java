/*
 * Shows one poll with its title, description and location, and pages through its questions in a
 * ViewPager driven by previous and next buttons. The feature and the poll arrive as serializable
 * arguments from newInstance and are read in onCreate. onCreateView then builds the pager adapter
 * from them. Replies gathered through addReply stay in this fragment, one list per instance, and
 * getReplies reads them back.
 */
package com.calrario.appsplash.fragments.poll;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.adapters.PollQuestionsPagerAdapter;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.model.descriptions.Poll;
import com.calrario.appsplash.model.features.Polls;
import com.calrario.appsplash.utility.Colors;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PollQuestionsPagerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PollQuestionsPagerFragment extends GarraroContactFragment {
    /**
     * Argument keys that newInstance and onCreate must share exactly.
     */
    private static final String ARG_POLLS_FEATURE = "ARG_POLLS_FEATURE";
    private static final String ARG_POLL = "ARG_POLL";

    private Polls pollsFeature;
    private Poll poll;

    /**
     * Answers gathered through addReply; if an answer to the same question is added again, the
     * stored answer ID is updated instead of a second reply being added.
     */
    private List<Poll.Reply> replies = new ArrayList<>();

    @BindView(R.id.questionsViewPager)
    ViewPager questionsViewPager;
    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.descriptionTextView)
    TextView descriptionTextView;
    @BindView(R.id.locationTextView)
    TextView locationTextView;
    @BindView(R.id.prevLayout)
    LinearLayout prevLayout;
    @BindView(R.id.previousTextView)
    TextView previousTextView;
    @BindView(R.id.nextLayout)
    LinearLayout nextLayout;
    @BindView(R.id.nextTextView)
    TextView nextTextView;

    /**
     * Pager adapter built from the child fragment manager, so the question pages are nested inside
     * this fragment.
     */
    private PollQuestionsPagerAdapter adapter;

    public PollQuestionsPagerFragment() {
        // Required empty public constructor
    }

    /**
     * Both objects must be serializable, because they travel in the arguments bundle.
     */
    public static PollQuestionsPagerFragment newInstance(Polls pollsFeature, Poll poll) {
        PollQuestionsPagerFragment fragment = new PollQuestionsPagerFragment();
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
        View view = inflater.inflate(R.layout.fragment_poll_questions_pager, container, false);
        ButterKnife.bind(this, view);
        // onCreate must have read the poll before this point, since every line here reads from it.
        titleTextView.setText(poll.getTitle());
        descriptionTextView.setText(poll.getDescription());
        // City comes before county, so city "c1" in county "K1" shows as "c1, K1".
        String location = poll.getAreaCity() + ", " + poll.getAreaCounty();
        locationTextView.setText(location);
        adapter = new PollQuestionsPagerAdapter(getChildFragmentManager(), pollsFeature, poll);
        questionsViewPager.setAdapter(adapter);
        // Setting the limit one above the question count means no page within that many positions
        // of the current one is destroyed. With 5 questions the limit is 6, so each question page
        // keeps its state while the user moves between pages.
        questionsViewPager.setOffscreenPageLimit(poll.getQuestions().size() + 1);
        previousTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard stops the Previous button from asking for a negative page when the
                // first page is shown.
                int prevPage = questionsViewPager.getCurrentItem() - 1;
                if (prevPage >= 0) {
                    questionsViewPager.setCurrentItem(prevPage, true);
                }
            }
        });
        nextTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves one page forward with animation from the current page.
                int nextPage = questionsViewPager.getCurrentItem() + 1;
                if (nextPage >= 0) {
                    questionsViewPager.setCurrentItem(nextPage, true);
                }
            }
        });
        applyTheme();
        return view;
    }

    /**
     * Buttons are themed through their surrounding layouts, which take the link colour while the
     * text takes the button text colour.
     */
    private void applyTheme() {
        titleTextView.setTextColor(Colors.titlesColor);
        descriptionTextView.setTextColor(Colors.mainTextsColor);
        locationTextView.setTextColor(Colors.mainTextsColor);
        previousTextView.setTextColor(Colors.buttonsTextColor);
        prevLayout.setBackgroundColor(Colors.buttonsLinksColor);
        nextTextView.setTextColor(Colors.buttonsTextColor);
        nextLayout.setBackgroundColor(Colors.buttonsLinksColor);
    }

    /**
     * Returns the field itself, so any change the caller makes also changes this fragment's
     * replies.
     */
    public List<Poll.Reply> getReplies() {
        return replies;
    }

    /**
     * Uses Poll.Reply's equality to decide whether to update or add. When contains finds a match,
     * every stored reply with the same question ID takes the new answer ID; for example, (q3,a1)
     * becomes (q3,a2). Otherwise the new reply is added to the end.
     */
    public void addReply(Poll.Reply newReply) {
        if (replies.contains(newReply)) {
            for (Poll.Reply reply : replies) {
                if (reply.getQuestionID() == newReply.getQuestionID()) {
                    reply.setAnswerID(newReply.getAnswerID());
                }
            }
        } else {
            replies.add(newReply);
        }
    }
}
