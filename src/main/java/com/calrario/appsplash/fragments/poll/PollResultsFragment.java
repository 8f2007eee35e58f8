/*
 * Builds one results page in code. onCreate reads the statistics list and the page title from the
 * arguments. onCreateView then adds a bold heading for each question, and a text line and a
 * horizontal bar for each answer, into the results layout. After the view is created,
 * onViewCreated posts a call back to the parent pager fragment. The page holds no state beyond the
 * two arguments, so every new view rebuilds the whole list from them.
 */
package com.calrario.appsplash.fragments.poll;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.model.net.GetPollResultsResponse;
import com.calrario.appsplash.utility.Colors;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One page of the poll results pager (local, regional or national): for each question, every
 * answer with its votes and a bar showing its share.
 */
public class PollResultsFragment extends Fragment {

    /**
     * Keys under which newInstance stores the list and title and onCreate reads them back.
     */
    private static final String ARG_RESULTS = "ARG_RESULTS", ARG_TITLE = "ARG_TITLE";

    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.resultsLayout)
    LinearLayout resultsLayout;

    private ArrayList<GetPollResultsResponse.PollStatistics> results;
    private String title;

    public PollResultsFragment() {
        // Required empty public constructor
    }

    public static PollResultsFragment newInstance(ArrayList<GetPollResultsResponse.PollStatistics> results, String title) {
        PollResultsFragment fragment = new PollResultsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_RESULTS, results);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The cast is unchecked; it holds because newInstance stores an ArrayList of
            // PollStatistics under this key.
            results = (ArrayList<GetPollResultsResponse.PollStatistics>) getArguments().getSerializable(ARG_RESULTS);
            title = getArguments().getString(ARG_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poll_results, container, false);
        ButterKnife.bind(this, view);
        titleTextView.setText(title);
        titleTextView.setTextColor(Colors.titlesColor);
        // A level without results (e.g. no national votes yet) shows only its title.
        if (results != null) {
            for (GetPollResultsResponse.PollStatistics statistics : results) {
                TextView questionTextView = new TextView(getContext());
                questionTextView.setText(statistics.getQuestion());
                questionTextView.setTypeface(null, Typeface.BOLD);
                questionTextView.setTextColor(Colors.titlesColor);
                // Only top padding is set, with the dimension truncated to whole pixels, so each
                // question heading stands apart from the bars of the question before it.
                questionTextView.setPadding(0, (int) getResources().getDimension(R.dimen.spacing_normal), 0, 0);
                resultsLayout.addView(questionTextView);
                // A question with no answer statistics keeps its heading but gets no answer rows.
                if (statistics.getPollQuestionResults() == null) {
                    continue;
                }
                for (GetPollResultsResponse.PollAnswerStatistics answer : statistics.getPollQuestionResults()) {
                    // VotesPercentage is a percentage (0 to 100), e.g. 2 of 8 votes give 25.
                    TextView answerTextView = new TextView(getContext());
                    // %.0f rounds the percentage for display, e.g. 2 of 3 votes give 66.67, shown
                    // as 67%.
                    answerTextView.setText(String.format(Locale.getDefault(), "%s: %d / %d (%.0f%%)", answer.getAnswer(),
                            answer.getVotesCount(), answer.getVotesTotal(), answer.getVotesPercentage()));
                    answerTextView.setTextColor(Colors.mainTextsColor);
                    resultsLayout.addView(answerTextView);
                    ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
                    // With a maximum of 100 the percentage maps straight onto the bar; Math.round
                    // gives the nearest whole step, so 66.67 fills 67 of 100.
                    bar.setMax(100);
                    bar.setProgress(Math.round(answer.getVotesPercentage()));
                    // SRC_IN tints the bar's drawable with the theme's button colour.
                    bar.getProgressDrawable().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_IN);
                    resultsLayout.addView(bar);
                }
            }
        }
        view.setBackgroundColor(Colors.contentBackgroundsColor);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Once the results are drawn the parent can take its screenshot for the blurred share
        // overlay; it does so only once, and only when sharing was requested.
        view.post(new Runnable() {
            @Override
            public void run() {
                // The posted call can run after the page is paused or detached, so it checks both
                // the parent's type and the resumed state before calling the parent.
                if (getParentFragment() instanceof PollResultsPagerFragment && isResumed()) {
                    ((PollResultsPagerFragment) getParentFragment()).applyShadowLayout();
                }
            }
        });
    }
}
