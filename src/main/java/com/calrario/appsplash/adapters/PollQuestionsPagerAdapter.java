/*
 * Pages through a poll with one page per question, followed by a single last page that submits the
 * poll. getCount adds one to the question count for that page, and getItem returns the submit
 * fragment for any position past the last question.
 */
package com.calrario.appsplash.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calrario.appsplash.fragments.poll.PollQuestionFragment;
import com.calrario.appsplash.fragments.poll.PollSubmitFragment;
import com.calrario.appsplash.model.descriptions.Poll;
import com.calrario.appsplash.model.features.Polls;

public class PollQuestionsPagerAdapter extends FragmentPagerAdapter {

    Poll poll;

    Polls pollFeature;


    public PollQuestionsPagerAdapter(FragmentManager fm, Polls pollFeature, Poll poll) {
        super(fm);
        this.pollFeature = pollFeature;
        this.poll = poll;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Example: with three questions, positions 0 to 2 are question pages and position 3 is the
        // submit page.
        if (position < poll.getQuestions().size()) {
            fragment = PollQuestionFragment.newInstance(poll.getQuestions().get(position));
        } else {
            fragment = PollSubmitFragment.newInstance(pollFeature, poll);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return poll.getQuestions().size() + 1;
    }
}
