/*
 * Shows poll results on three fixed pages: local, regional and national. Each page is a
 * PollResultsFragment given one statistics list and a title read from string resources. The
 * context is kept only to resolve those titles when a page is created.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garraro.R;
import com.calrario.appsplash.fragments.poll.PollResultsFragment;
import com.calrario.appsplash.model.net.GetPollResultsResponse;

import java.util.ArrayList;

public class PollResultsPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private ArrayList<GetPollResultsResponse.PollStatistics> localResults;
    private ArrayList<GetPollResultsResponse.PollStatistics> regionalResults;
    private ArrayList<GetPollResultsResponse.PollStatistics> nationalResults;

    public PollResultsPagerAdapter(FragmentManager fm,
                                   ArrayList<GetPollResultsResponse.PollStatistics> localResults,
                                   ArrayList<GetPollResultsResponse.PollStatistics> regionalResults,
                                   ArrayList<GetPollResultsResponse.PollStatistics> nationalResults,
                                   Context context) {
        super(fm);
        this.localResults = localResults;
        this.regionalResults = regionalResults;
        this.nationalResults = nationalResults;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f;
        // Position 0 maps to local, 1 to regional and 2 to national. Any other position falls back
        // to the local page. Because getCount returns 3, the pager itself asks only for positions
        // 0 to 2.
        switch (position) {
            case 0:
                f = PollResultsFragment.newInstance(localResults, context.getString( R.string.results_local));
                break;
            case 1:
                f = PollResultsFragment.newInstance(regionalResults, context.getString(R.string.results_regional));
                break;
            case 2:
                f = PollResultsFragment.newInstance(nationalResults, context.getString(R.string.results_national));
                break;
            default:
                f = PollResultsFragment.newInstance(localResults, context.getString(R.string.results_local));
                break;
        }
        return f;
    }

    @Override
    public int getCount() {
        // Fixed at three. Adding a results scope means adding a case in getItem and raising this
        // count together.
        return 3;
    }
}
