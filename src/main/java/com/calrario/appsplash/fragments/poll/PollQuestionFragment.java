/*
 * Shows one poll question and lets the user pick one of its answers. newInstance puts the question
 * into the argument bundle, and onCreate reads it back before any view exists. onCreateView then
 * fills the question text and the answer list from it and wires the tap handler. The tap handler
 * updates the adapter's check and hands a reply to the hosting pager fragment.
 */
package com.calrario.appsplash.fragments.poll;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.adapters.PollAnswerAdapter;
import com.calrario.appsplash.model.descriptions.Poll;
import com.calrario.appsplash.utility.Colors;

/**
 * Page of the poll questions pager for one question. Tapping an answer checks it and records it
 * in the parent PollQuestionsPagerFragment, replacing an earlier answer to the same question.
 */
public class PollQuestionFragment extends Fragment {

    /**
     * Bundle key for the serialized question; newInstance and onCreate must use the same key.
     */
    private static final String ARG_QUESTION = "ARG_QUESTION";

    @BindView(R.id.questionTextView)
    TextView questionTextView;
    @BindView(R.id.answersListView)
    ListView answersListView;

    private Poll.Question question;
    private PollAnswerAdapter adapter;

    public PollQuestionFragment() {
        // Required empty public constructor
    }

    /**
     * Pages should be built here, because onCreateView reads question and the empty constructor
     * leaves it unset.
     */
    public static PollQuestionFragment newInstance(Poll.Question question) {
        PollQuestionFragment fragment = new PollQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_QUESTION, question);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            question = (Poll.Question) getArguments().getSerializable(ARG_QUESTION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poll_question, container, false);
        ButterKnife.bind(this, view);
        questionTextView.setText(question.getQuestion());
        // The question's answers feed the adapter directly, so row order matches the question's
        // answer list and the tapped position indexes into it.
        adapter = new PollAnswerAdapter(getContext(), R.layout.item_poll_answer, question.getAnswers());
        answersListView.setAdapter(adapter);
        answersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter records the tapped row as checked, and notifyDataSetChanged redraws
                // the rows so the mark moves to it.
                adapter.setCheckedItemPosition(position);
                adapter.notifyDataSetChanged();
                // This page must be hosted as a child of PollQuestionsPagerFragment, which
                // collects the replies that PollSubmitFragment sends.
                ((PollQuestionsPagerFragment) getParentFragment())
                        .addReply(new Poll.Reply(question, adapter.getItem(position)));
            }
        });
        view.setBackgroundColor(Colors.contentBackgroundsColor);
        questionTextView.setTextColor(Colors.titlesColor);
        return view;
    }
}
