/*
 * Shows one events feature as a list of either upcoming events or events that ended within the
 * last 60 days, filtered by free text, by a date range picked in a dialog, and by tags taken from
 * the events. onCreate reads the feature, grouping and starting tag from the arguments.
 * onCreateView then has loadDataSet and refreshLayout fill usedDataSet, the list the adapter
 * shows, and copies it into originalDataSet, which text and tag searches filter again from
 * scratch. Applied tags live in appliedTags; every change rebuilds usedDataSet and then the header
 * strip of available tags and the footer strip of applied tags, which slide in and out as the list
 * scrolls. Switching between upcoming and past, or to another category of a grouping, replaces
 * this fragment with a new instance instead of changing this one.
 */
package com.calrario.appsplash.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.EventsListAdapter;
import com.calrario.appsplash.adapters.recyclerviews.AbstractListAdapter;
import com.calrario.appsplash.adapters.recyclerviews.GroupingCategoriesAdapter;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.TagNode;
import com.calrario.appsplash.model.descriptions.Event;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.model.features.Events;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Grouping;
import com.calrario.appsplash.model.features.TaggedFeature;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.CustomTypefaceSpan;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.views.FlowLayout;
import com.calrario.appsplash.views.QuickReturnListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements the adapter's SearchListener so the list adapter can call searchByText with the
 * user's query.
 */
public class EventsFragment extends GarraroContactFragment implements EventsListAdapter.SearchListener
{
    /**
     * Argument key for the tag applied once in onActivityCreated; may map to null.
     */
    private static final String TAG = "tag";

    /**
     * Values for state, the scroll-driven header and footer animation: fully shown, scrolled out
     * of view, or sliding back in after an upward scroll.
     */
    private static final int STATE_ONSCREEN = 0;
    private static final int STATE_OFFSCREEN = 1;
    private static final int STATE_RETURNING = 2;

    /**
     * Tags the user has applied, in the order applied; an event stays in usedDataSet only if it
     * carries every one of them, as searchUsingAppliedTags checks.
     */
    List<Tag> appliedTags = new LinkedList<>();
    /**
     * Tag from the arguments, applied after the activity is created.
     */
    protected Tag tag;
    @BindView(R.id.availableTagsLayout) LinearLayout headerAvailableTagsLayout;
    @BindView(R.id.footerAppliedTagsLayout) LinearLayout footerAppliedTagsLayout;
    @BindView(R.id.infoIconTextView) TextView infoIconTextView;
    @BindView(R.id.noItemsTextView) TextView noItemsTextView;
    @BindView(R.id.noItemsLayout) View noItemsLayout;

    /**
     * A list view that can report a computed scroll offset, which the quick-return scroll listener
     * reads.
     */
    @BindView(R.id.listView) QuickReturnListView itemsListView;
    @BindView(R.id.headerLayout) RelativeLayout quickReturnHeaderLayout;
    @BindView(R.id.footerLayout) RelativeLayout quickReturnFooterLayout;
    @BindView(R.id.expandFooterTextView) TextView expandFooterTextView;

    private Action viewAction;
    protected AdapterView.OnItemClickListener itemCLickListener;
    /**
     * Built over the usedDataSet list that exists when the adapter is created; later filters clear
     * and refill that same list and call notifyDataSetChanged so the rows update.
     */
    protected ArrayAdapter<TaggedDescription> baseDescriptionAdapter;
	/**
	 * Read from the arguments in onCreate; loadDataSet also stores the same object in events.
	 */
	protected Events feature;
	private Events events;
	/**
	 * Both lists are filled by loadDataSet and sorted by start date in refreshLayout when their
	 * type is shown.
	 */
	private ArrayList<TaggedDescription> upcomingEvents;
	private ArrayList<TaggedDescription> pastEvents;
	/**
	 * Range chosen in the date dialog; a null start means no date filter, and a set start needs a
	 * set end.
	 */
	private Date selectedStartDate;
	private Date selectedEndDate;
	private View listFooterView;
	private View listHeaderView;
	private Grouping grouping;
	/**
	 * Highest tag count found by the last getAvailableTagsFrequency call; getTextViewForFlowLayout
	 * scales text sizes against it.
	 */
	private int maxTagFrequency = 1;
	/**
	 * Rows the adapter shows right now.
	 */
	protected ArrayList<TaggedDescription> usedDataSet = new ArrayList<>();
	/**
	 * Copy of the rows after the first load, kept in insertion order; text and tag searches
	 * rebuild usedDataSet from it.
	 */
	protected HashSet<TaggedDescription> originalDataSet = new LinkedHashSet<>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);

        // Without arguments the fields stay null, and onCreateView then fails on feature, so
        // instances are expected to come from newInstance.
        if(getArguments() != null) {
            feature = (Events) getArguments().getSerializable(FEATURE);
            grouping = (Grouping) getArguments().getSerializable(GROUPING);
            tag = (Tag) getArguments().getSerializable(TAG);
        }
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The list header and footer rows are inflated before the data is loaded because
		// refreshLayout changes their visibility.
		final View view = inflater.inflate(R.layout.events, container, false);

        // screenName is a field of the superclass.
        screenName = feature.getTitle();
		getActivity().setTitle(feature.getTitle());

        setHasOptionsMenu(true);

        view.setBackgroundColor(Colors.contentBackgroundsColor);

        ButterKnife.bind(this, view);
        listFooterView = inflater.inflate(R.layout.events_header_view, null, false);
        listHeaderView = inflater.inflate(R.layout.events_header_view, null, false);

        // Initialize data set if it doesn't exist
        if (usedDataSet.isEmpty()) {
            loadDataSet();

            // Taken after refreshLayout has picked upcoming or past, so later text and tag
            // searches only filter events of the type on screen.
            originalDataSet.addAll(usedDataSet);
        } else {
            // Rows are already present when the view is built again for the same fragment
            // instance; only refreshLayout runs again, rebuilding usedDataSet from the stored
            // lists.
            refreshLayout();
        }

        baseDescriptionAdapter = new EventsListAdapter(getActivity(), R.layout.event_row, usedDataSet, this);
        // searchByText stores the last query under this key, so rebuilding the view runs the same
        // text filter again.
        String searchTerm = getArguments().getString("SEARCH_TERM");
        if (searchTerm != null) {
            searchByText(searchTerm);
        }
        // Opens the tapped event on the back stack, hands over the API client for indexing and
        // logs the choice; the cast assumes every row is an Event.
        itemCLickListener = new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                Event event = (Event) adapterView.getItemAtPosition(position);
                EventFragment eventFragment = EventFragment.newInstance(feature, event);
                eventFragment.setApiClient(apiClient);

                FragmentManager fm = getFragmentManager();
                fm.beginTransaction()
                                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                .replace(R.id.content_frame, eventFragment).addToBackStack(null).commit();

                AnalyticsManager.getInstance().addAnalyticsActions(events, event, "Events_EventSSelected");
            }
        };

        itemsListView.setAdapter(baseDescriptionAdapter);
        itemsListView.setOnItemClickListener(itemCLickListener);

        // Replaces this fragment, without a back stack entry, by a new one for the same feature
        // showing the other event type; a null tag is passed, so applied tags are not carried
        // over.
        View.OnClickListener switchContextClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventsFragment eventsFragment = EventsFragment.newInstance(R.layout.events, feature, null, grouping);
                eventsFragment.setHasContactMenu(hasContactMenu);
                eventsFragment.setApiClient(apiClient);
                eventsFragment.setEventType(eventType == EventType.Upcoming ? EventType.Past : EventType.Upcoming);
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, eventsFragment).commit();
            }
        };
        listHeaderView.setOnClickListener(switchContextClickListener);
        listFooterView.setOnClickListener(switchContextClickListener);


        infoIconTextView.setTextColor(Colors.iconsColor);
        infoIconTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));

        noItemsTextView.setTextColor(Colors.mainTextsColor);

        // eventType may already be Past here because refreshLayout switches to it when there are
        // no upcoming events. The upcoming list gets a non-selectable "past events" header row
        // only if past events exist, and the past list gets an "upcoming events" footer row only
        // if upcoming events exist; both rows run the switching listener.
        switch(eventType) {
            case Upcoming:
                if(!pastEvents.isEmpty()) {
                    listHeaderView.findViewById(R.id.dividerTop).setBackgroundColor(Colors.bordersColor);
                    listHeaderView.findViewById(R.id.dividerBottom).setBackgroundColor(Colors.bordersColor);
                    TextView textView = (TextView)listHeaderView.findViewById(R.id.textView);
                    TextView iconTextView = (TextView)listHeaderView.findViewById(R.id.iconTextView);

                    textView.setText(getString(R.string.pastEvents));
                    textView.setTextColor(Colors.mainTextsColor);
                    iconTextView.setTextColor(Colors.bordersColor);
                    itemsListView.addHeaderView(listHeaderView, null, false);
                }
                break;
            case Past:
                if(!upcomingEvents.isEmpty()) {
                    listFooterView.findViewById(R.id.dividerTop).setBackgroundColor(Colors.bordersColor);
                    listFooterView.findViewById(R.id.dividerBottom).setBackgroundColor(Colors.bordersColor);
                    TextView ftextView = (TextView)listFooterView.findViewById(R.id.textView);
                    TextView ficonTextView = (TextView)listFooterView.findViewById(R.id.iconTextView);

                    ftextView.setText(getString(R.string.upcoming_events));
                    ftextView.setTextColor(Colors.mainTextsColor);
                    ficonTextView.setTextColor(Colors.bordersColor);
                    itemsListView.addFooterView(listFooterView, null, false);
                }
                break;
        }

        // Builds a horizontal strip of the grouping's categories in the order of the grouping's
        // IDs; a feature is added once for every ID it matches.
        if(grouping != null) {
            final List<Feature> categories = new ArrayList<>();
            for (Long id : grouping.getItems()) {
                for (Feature feature : Main.application.getFeatures()) {
                    if (id.equals(feature.getAppItemID())) {
                        categories.add(feature);
                    }
                }
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // Position of this feature in the strip, or -1 if it is not part of it.
            final int i = categories.indexOf(feature);
            AbstractListAdapter.OnItemClickListener<Feature> onItemClickListener = new AbstractListAdapter.OnItemClickListener<Feature>() {
                @Override
                public void onItemClick(Feature item) {
                    int j = categories.indexOf(item);
                    if (j != i) {
                        // The cast assumes every feature in the grouping is an Events feature.
                        // Picking a category to the right slides the new screen in from the right,
                        // and one to the left slides it in from the left.
                        EventsFragment eventsFragment = EventsFragment.newInstance(R.layout.events, (Events) item, null, grouping);
                        eventsFragment.setApiClient(apiClient);
                        eventsFragment.setHasContactMenu(hasContactMenu);

                        if (i < j) {
                            getFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                                    .replace(R.id.content_frame, eventsFragment).commit();
                        } else {
                            getFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
                                    .replace(R.id.content_frame, eventsFragment).commit();
                        }
                    }
                }
            };
            GroupingCategoriesAdapter categoriesAdapter = new GroupingCategoriesAdapter(getContext(), R.layout.item_grouping_category, categories, onItemClickListener, categories.indexOf(feature));
            categoriesRecyclerView.setAdapter(categoriesAdapter);
            categoriesRecyclerView.setNestedScrollingEnabled(false);
            categoriesRecyclerView.setLayoutManager(layoutManager);
            categoriesRecyclerView.setBackgroundColor(Colors.contentBackgroundsColor);

            // Scrolls so the category before the current one also shows; for example i = 3 scrolls
            // to 2, and i = 0 stays at 0.
            if(i - 1 >= 0) {
                layoutManager.scrollToPosition(i - 1);
            } else {
                layoutManager.scrollToPosition(i);
            }
        } else {
            // Without a grouping the category strip takes no space.
            categoriesRecyclerView.setVisibility(View.GONE);
        }

		return view;
	}

    @BindView(R.id.categoriesRecyclerView)
    RecyclerView categoriesRecyclerView;

    private void loadDataSet() {
        // Split the events into upcoming ones and those that ended within the last 60 days
        upcomingEvents = new ArrayList<>();
        // Dates are compared against the time at which the calendar is created for each event.
        pastEvents = new ArrayList<>();
        events = feature;
        for (Event event : events.getEvents()) {
            Calendar c = Calendar.getInstance();
            // An event whose end is not before now, including one in progress, is upcoming; an
            // ended one is kept as past only if it ended after now minus 60 days. For example, one
            // that ended 10 days ago is past, and one that ended 90 days ago is dropped.
            if(event.getEndDate().before(c.getTime())) {
                c.add(Calendar.DAY_OF_YEAR, -60);
                if(event.getEndDate().after(c.getTime())) {
                    pastEvents.add(event);
                }
            } else {
                upcomingEvents.add(event);
            }
        }
        // Picks which list fills usedDataSet and sets the empty-state views.
        refreshLayout();
    }

    /**
     * Rebuilds both tag strips; call it after appliedTags or usedDataSet changes so the counts
     * match the filtered rows.
     */
    protected void refreshTagLayouts() {
        refreshAppliedTagsLayout();
        refreshAvailableTagsLayout();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The tag strips are set up only when the feature has a tag tree; without one both are
        // hidden.
        if (feature.getTreeRoot() != null) {
            setUpQuickReturnHeaderAndFooter();
        } else {
            hideQuickReturnViews();
        }

        // The contains check keeps the argument tag from being added a second time if it is
        // already applied.
        if (tag != null && !appliedTags.contains(tag)) {
            applyTag(tag);
        }
    }

    private void hideQuickReturnViews() {
        quickReturnHeaderLayout.setVisibility(View.GONE);
        quickReturnFooterLayout.setVisibility(View.GONE);
        // Removes the padding that would otherwise leave room for the hidden strips.
        itemsListView.setPadding(0, 0, 0, 0);
    }

    private void setUpQuickReturnHeaderAndFooter() {
        quickReturnHeaderLayout.setBackgroundColor(Colors.headerColor);
        quickReturnHeaderLayout.setAlpha(0.8f);

        // The footer height is updated on each layout pass of the footer, so the scroll handling
        // sees its laid-out size.
        quickReturnFooterHeight = quickReturnFooterLayout.getHeight();
        quickReturnFooterLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                quickReturnFooterHeight = bottom - top;
            }
        });

        // Both tag dialogs are sized to the screen minus the normal spacing in width and the large
        // spacing in height.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        final int dialogWidth = size.x - (int) getResources().getDimension(R.dimen.spacing_normal);
        final int dialogHeight = size.y - (int) getResources().getDimension(R.dimen.spacing_large);

        // Opens a dialog listing every available tag, with text sized by how often it occurs;
        // tapping one applies it, relabels the cancel button and redraws the dialog with the tags
        // left in the narrower set.
        TextView expandHeaderTextView = (TextView) quickReturnHeaderLayout.findViewById(R.id.expandHeaderTextView);
        expandHeaderTextView.setTextColor(Colors.headerTextColor);
        expandHeaderTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));
        expandHeaderTextView.setOnClickListener(new View.OnClickListener() {

            // Set on each click to the new dialog's layout, so refreshFlowLayout draws into the
            // dialog that is open.
            private FlowLayout tagsLayout;

            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_tags);

                RelativeLayout containerLayout = (RelativeLayout) dialog.findViewById(R.id.containerLayout);
                containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);

                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                titleTextView.setTextColor(Colors.titlesColor);
                titleTextView.setText(getText(R.string.tags_available));

                tagsLayout = (FlowLayout) dialog.findViewById(R.id.tagsLayout);

                refreshFlowLayout();

                // Kept in a field so tag taps inside refreshFlowLayout can change its label.
                cancelTextView = (TextView) dialog.findViewById(R.id.cancelTextView);
                cancelTextView.setTextColor(Colors.buttonsLinksColor);
                cancelTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                // A copy of the window's current attributes is used, so only width and height
                // differ when the copy is set after show().
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = dialogWidth;
                lp.height = dialogHeight;
                dialog.show();
                dialog.getWindow().setAttributes(lp);
            }

            void refreshFlowLayout() {
                tagsLayout.removeAllViews();
                // This call and the sorted list below both recount tags over usedDataSet and
                // update maxTagFrequency, which sizes each tag's text.
                final Map<Tag, Integer> frequencyMap = getAvailableTagsFrequency();
                for (final Tag tag : getAvailableTagsSortedByFrequency()) {
                    SpannableStringBuilder ssb = getTagSpannable(tag, getString(R.string.fa_plus), Colors.iconsColor);


                    // The map comes from the same usedDataSet as the sorted list, so each listed
                    // tag has a count to unbox.
                    TextView textView = getTextViewForFlowLayout(ssb, R.dimen.spacing_tiny, frequencyMap.get(tag));
                    tagsLayout.addView(textView);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cancelTextView.setText(getString(R.string.show));
                            applyTag(tag);
                            refreshFlowLayout();
                        }
                    });
                }
            }

            private TextView cancelTextView;
        });

        // Points the bound field at the strip inside the quick-return header before it is filled.
        headerAvailableTagsLayout = (LinearLayout) quickReturnHeaderLayout.findViewById(R.id.availableTagsLayout);
        refreshAvailableTagsLayout();

        quickReturnFooterLayout.setBackgroundColor(Colors.headerColor);
        quickReturnFooterLayout.setAlpha(0.8f);

        expandFooterTextView.setTextColor(Colors.headerTextColor);
        expandFooterTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));
        // Opens a dialog listing the applied tags with close icons; tapping one removes it,
        // filters the rows again and redraws the strips and the dialog. Count 0 gives every entry
        // the smallest text size.
        expandFooterTextView.setOnClickListener(new View.OnClickListener() {

            private FlowLayout tagsLayout;

            @Override
            public void onClick(View v) {

                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_tags);

                RelativeLayout containerLayout = (RelativeLayout) dialog.findViewById(R.id.containerLayout);
                containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);

                TextView titleTextView = (TextView) dialog.findViewById(R.id.titleTextView);
                titleTextView.setTextColor(Colors.titlesColor);

                tagsLayout = (FlowLayout) dialog.findViewById(R.id.tagsLayout);

                refreshFlowLayout();

                TextView cancelTextView = (TextView) dialog.findViewById(R.id.cancelTextView);
                cancelTextView.setTextColor(Colors.buttonsLinksColor);
                cancelTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = dialogWidth;
                lp.height = dialogHeight;
                dialog.show();
                dialog.getWindow().setAttributes(lp);
            }

            void refreshFlowLayout() {
                tagsLayout.removeAllViews();
                for (final Tag tag : appliedTags) {
                    SpannableStringBuilder ssb = getTagSpannable(tag, getString(R.string.fa_close), Colors.iconsColor);


                    TextView textView = getTextViewForFlowLayout(ssb, R.dimen.spacing_tiny, 0);
                    tagsLayout.addView(textView);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Removes the first applied tag equal to this one.
                            appliedTags.remove(tag);
                            searchUsingAppliedTags();
                            refreshTagLayouts();
                            refreshFlowLayout();
                        }
                    });
                }
            }
        });

        refreshAppliedTagsLayout();

        // Moves the footer down and the header up by the same amount as the list scrolls. With a
        // footer height of 100, the views follow the scroll until rawY passes 100 and go
        // OFFSCREEN; minRawY then tracks the lowest point reached. Scrolling back up switches to
        // RETURNING: with minRawY 500 and rawY 450 the offset is 50, half shown. At rawY 380 the
        // offset would be -20, so it is clamped to 0 and minRawY becomes 480, and the next scroll
        // down pushes the views out again at once.
        itemsListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // get the current scrollY of the ListView
                scrollY = 0;
                int translationY = 0;

                if (itemsListView.scrollYIsComputed())
                {
                    scrollY = itemsListView.getComputedScrollY();
                }

                int rawY = scrollY;

                switch (state)
                {
                    case STATE_OFFSCREEN:
                        if (rawY >= minRawY)
                        {
                            minRawY = rawY;
                        }
                        else
                        {
                            state = STATE_RETURNING;
                        }
                        translationY = rawY;
                        break;

                    case STATE_ONSCREEN:
                        if (rawY > quickReturnFooterHeight)
                        {
                            state = STATE_OFFSCREEN;
                            minRawY = rawY;
                        }
                        translationY = rawY;
                        break;

                    case STATE_RETURNING:
                        translationY = (rawY - minRawY) + quickReturnFooterHeight;
                        System.out.println(translationY);
                        if (translationY < 0)
                        {
                            translationY = 0;
                            minRawY = rawY + quickReturnFooterHeight;
                        }

                        // Reaching the top of the list always shows both views fully.
                        if (rawY == 0)
                        {
                            state = STATE_ONSCREEN;
                            translationY = 0;
                        }

                        // For example, with minRawY 500 and rawY 620 the offset is 220, more than
                        // 100, so the views count as gone again and tracking restarts at 620.
                        if (translationY > quickReturnFooterHeight)
                        {
                            state = STATE_OFFSCREEN;
                            minRawY = rawY;
                        }
                        break;
                }

                quickReturnFooterLayout.setTranslationY(translationY);
                quickReturnHeaderLayout.setTranslationY(-translationY);
            }
        });
    }


    /**
     * Fills the header strip with one plus-chip per tag not yet applied, most frequent first; the
     * whole header is hidden when no such tag exists in the current rows.
     */
    private void refreshAvailableTagsLayout() {
        List<Tag> availableTags = getAvailableTagsSortedByFrequency();
        headerAvailableTagsLayout.removeAllViews();

        if (availableTags.isEmpty()) {
            quickReturnHeaderLayout.setVisibility(View.GONE);
        } else {
            quickReturnHeaderLayout.setVisibility(View.VISIBLE);
            for (final Tag tag : availableTags) {
                SpannableStringBuilder ssb = getTagSpannable(tag, getString(R.string.fa_plus), Colors.headerIconsColor);

                TextView tagView = getTextViewHeaderTag(ssb);
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyTag(tag);
                    }
                });
                headerAvailableTagsLayout.addView(tagView);
            }
        }
    }

    /**
     * The footer strip shows only while tags are applied, and its expand button only with two or
     * more. Chips are added from the last applied tag to the first, so the newest comes first.
     */
    private void refreshAppliedTagsLayout() {
        if (appliedTags.isEmpty()) {
            quickReturnFooterLayout.setVisibility(View.GONE);
        } else {
            quickReturnFooterLayout.setVisibility(View.VISIBLE);
        }

        if (appliedTags.size() < 2) {
            expandFooterTextView.setVisibility(View.GONE);
        } else {
            expandFooterTextView.setVisibility(View.VISIBLE);
        }

        footerAppliedTagsLayout.removeAllViews();
        for (int i = appliedTags.size() - 1; i >= 0; --i) {
            SpannableStringBuilder spannable;
            spannable = getTagSpannable(appliedTags.get(i), getString(R.string.fa_close), Colors.headerIconsColor);

            TextView textView = getTextViewHeaderTag(spannable);
            textView.setOnClickListener(new AppliedTagClickListener());
            footerAppliedTagsLayout.addView(textView);
        }
    }

    /**
     * Finds the tag from the chip's own text: substring(2) drops the one-character icon and the
     * space that getTagSpannable puts first, so a chip reading icon, space and "Music" yields
     * "Music". The name is then looked up in the feature's tag tree, which needs a tree root.
     */
    public class AppliedTagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            String text = ((TextView) view).getText().toString().substring(2);
            TagNode node = TagNode.findNodeByName(text, feature.getTreeRoot());
            appliedTags.remove(node.getTag());
            searchUsingAppliedTags();
            refreshTagLayouts();
        }
    }

    /**
     * Kept up to date by the footer's layout listener; the scroll logic uses it as the distance
     * both views travel.
     */
    private int quickReturnFooterHeight;
    private int minRawY = 0; // the minimum position of QuickReturn view, used to determine the QuickReturn view position
    /**
     * Current quick-return state, one of the STATE_ constants.
     */
    private int state = STATE_ONSCREEN;
    private int scrollY;

    /**
     * Upcoming by default; the caller may set it before the fragment is shown, and refreshLayout
     * switches to Past when there are no upcoming events.
     */
    private EventType eventType = EventType.Upcoming;

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    private static final String FEATURE = "FEATURE";
    private static final String GROUPING = "grouping";
    private static final String LAYOUT_ID = "LAYOUT_ID";

	/**
	 * Packs the feature, tag and grouping into the arguments that onCreate reads back; tag and
	 * grouping may be null, and onCreate casts the feature to Events, so it must be one.
	 */
	public static EventsFragment newInstance(int layoutID, TaggedFeature feature, Tag tag, Grouping grouping)
	{
        EventsFragment fragment = new EventsFragment();
        Bundle args = new Bundle();
        args.putSerializable(FEATURE, feature);
        args.putSerializable(TAG, tag);
        args.putSerializable(GROUPING, grouping);
        args.putInt(LAYOUT_ID, layoutID);
        fragment.setArguments(args);
        return fragment;
	}
	
	private void refreshLayout()
	{
        // With no upcoming events the screen falls back to past ones and both switch rows are
        // hidden; this check runs on every call.
        if(upcomingEvents.isEmpty()) {
            eventType = EventType.Past;

            Toast.makeText(getActivity(), R.string.no_upcoming_events, Toast.LENGTH_LONG).show();
            listFooterView.setVisibility(View.GONE);
            listHeaderView.setVisibility(View.GONE);
        }
        // With no past events there is nothing to switch to, so both switch rows are hidden.
        if(pastEvents.isEmpty()) {
            listFooterView.setVisibility(View.GONE);
            listHeaderView.setVisibility(View.GONE);
        }
        // The empty-state layout uses the feature's own text when it is set and otherwise keeps
        // the layout's default text.
        if(events.getEvents().isEmpty()) {
            if(!TextUtils.isEmpty(events.getNoItemsText())) {
                noItemsTextView.setText(events.getNoItemsText());
            }
            noItemsLayout.setVisibility(View.VISIBLE);
        }

        switch(eventType) {
            case Upcoming:
                // Sorted by start date before usedDataSet is filled, so the rows show earliest
                // first.
                Collections.sort(upcomingEvents, new DateComparator());

                if (selectedStartDate != null) {
                    // Seeded the search by the date calendar, i.e. the user has chosen a date range
                    // => refresh with the selected range
                    usedDataSet.clear();
                    for (TaggedDescription description : upcomingEvents) {
                        Event event = (Event) description;

                        if (isInsideSelectedInterval(event)) {
                            usedDataSet.add(description);
                        }
                    }
                } else {
                    // No date range selected: show all events
                    usedDataSet = new ArrayList<>(upcomingEvents);
                }

                // The footer row links to upcoming events, so it is hidden while they are shown;
                // the header row is hidden for past events for the same reason.
                listFooterView.setVisibility(View.GONE);
                break;
            case Past:
                Collections.sort(pastEvents, new DateComparator());

                if (selectedStartDate != null) {
                    // Seeded the search by the date calendar, i.e. the user has chosen a date range
                    // => refresh with the selected range
                    usedDataSet.clear();
                    for (TaggedDescription description : pastEvents) {
                        Event event = (Event) description;

                        if (isInsideSelectedInterval(event)) {
                            usedDataSet.add(description);
                        }
                    }
                } else {
                    // No date range selected: show all events
                    usedDataSet = new ArrayList<>(pastEvents);
                }

                listHeaderView.setVisibility(View.GONE);
                break;
        }

	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);

        // Opens a map of the rows shown right now, on the back stack.
        MenuItem mapMenuItem = menu.add(0, 0, 0, "Map");
        mapMenuItem.setIcon(R.drawable.actionbar_pin);
        mapMenuItem.getIcon().setColorFilter(Colors.headerIconsColor, PorterDuff.Mode.SRC_ATOP);
		mapMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		mapMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
		{
            @Override
            public boolean onMenuItemClick(MenuItem menuItem)
            {
                EventsMapViewFragment eventsFragment = EventsMapViewFragment.newInstance(usedDataSet);

                FragmentManager fm = getFragmentManager();
                fm.beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,
                                R.anim.exit_to_right).replace(R.id.content_frame, eventsFragment).addToBackStack(null).commit();

                return true;
            }
		});

		// Offers a date range bounded by the start dates of the first and last entries of
		// upcomingEvents, with the current choice preset; nothing happens when there are no
		// upcoming events.
		MenuItem dateMenuItem = menu.add(0, 0, 0, "Time Filter");
		dateMenuItem.setIcon(R.drawable.actionbar_clock);
        dateMenuItem.getIcon().setColorFilter(Colors.headerIconsColor, PorterDuff.Mode.SRC_ATOP);
		dateMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        final EventsFragment fragment = this;
        dateMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {

            @Override
            public boolean onMenuItemClick(MenuItem menuItem)
            {
                if (!upcomingEvents.isEmpty()) {
                    Date startDate = ((Event) upcomingEvents.get(0)).getStartDate();
                    Date endDate = ((Event) upcomingEvents.get(upcomingEvents.size() - 1)).getStartDate();
                    DateRangeDialogFragment dialog = DateRangeDialogFragment.newInstance(startDate, selectedStartDate, endDate,
                                    selectedEndDate);
                    // Setting the target fragment sends the chosen range back through
                    // onActivityResult under request code 99.
                    dialog.setTargetFragment(fragment, DATE_FILTER_REQUEST_CODE);

                    FragmentManager fm = getFragmentManager();
                    dialog.show(fm, null);
                    dialog.getView();
                }

                return true;
            }
        });
		
	}

	public static final int DATE_FILTER_REQUEST_CODE = 99;
	
	/**
	 * The result code is not checked, and data must carry startDate and endDate. usedDataSet is
	 * rebuilt from the full list of the shown type, not from originalDataSet, so a text search is
	 * not kept. For upcoming events with tags applied, one matching tag is enough; past events are
	 * filtered by date only.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == DATE_FILTER_REQUEST_CODE)
        {
        	usedDataSet.clear();
        	selectedStartDate = (Date) data.getSerializableExtra("startDate");
            selectedEndDate = (Date) data.getSerializableExtra("endDate");
            switch(eventType) {
                case Upcoming:
                    for (TaggedDescription description : upcomingEvents) {
                        Event event = (Event) description;

                        boolean isValid = false;
                        if (isInsideSelectedInterval(event)) {
                            if(!appliedTags.isEmpty()) {
                                for(Tag appliedTag : appliedTags) {
                                    if(event.getTags().contains(appliedTag)) {
                                        isValid = true;
                                        break;
                                    }
                                }
                            } else {
                                isValid = true;
                            }
                            if (isValid) {
                                usedDataSet.add(description);
                            }
                        }
                    }
                    break;
                case Past:
                    for (TaggedDescription description : pastEvents) {
                        Event event = (Event) description;

                        if (isInsideSelectedInterval(event)) {
                            usedDataSet.add(description);
                        }
                    }
                    break;
            }
        	baseDescriptionAdapter.notifyDataSetChanged();
        }
    }
	
	/**
	 * Compares start dates only, with both ends inclusive: for a range of 1000 to 2000 ms, an
	 * event starting at 2000 is inside and one at 2001 is not.
	 */
	private boolean isInsideSelectedInterval(Event event) {
		return selectedStartDate == null || (event.getStartDate().getTime() >= selectedStartDate.getTime() && 
				event.getStartDate().getTime() <= selectedEndDate.getTime());
	}
	
	/**
	 * Starts again from originalDataSet, so applied tags and the date range do not narrow the
	 * result. Matching is a case-sensitive substring test on title or promo, and an empty text
	 * keeps every row. The query is saved in the arguments so onCreateView runs it again when the
	 * view is rebuilt.
	 */
	@Override
	public void searchByText(String text) {
		usedDataSet.clear();
		usedDataSet.addAll(originalDataSet);

        for (Iterator<TaggedDescription> it = usedDataSet.iterator(); it.hasNext(); ) {
            Event next = (Event) it.next();
            if (!(next.getTitle().contains(text) || next.getPromo().contains(text))) {
                it.remove();
            }
        }

		Collections.sort(usedDataSet, new DateComparator());

		baseDescriptionAdapter.notifyDataSetChanged();
		getArguments().putString("SEARCH_TERM", text);
	}

	/**
	 * Builds a bordered chip for the header and footer strips, with a right margin equal to its
	 * padding so chips do not touch.
	 */
	private TextView getTextViewHeaderTag(Spannable text) {
		TextView textView = new TextView(getContext());
		int p = (int) getResources().getDimension(R.dimen.spacing_tiny);
		textView.setPadding(p, p, p, p);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, p, 0);
		textView.setLayoutParams(layoutParams);
		
		textView.setBackgroundResource(R.drawable.border_button);
        textView.getBackground().setColorFilter(Colors.headerTextColor, PorterDuff.Mode.SRC_ATOP);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_default));
        textView.setTextColor(Colors.headerTextColor);
		textView.setText(text);
		return textView;
	}

    /**
     * Builds the text "icon, space, tag name" with the icon font and icon color on the first
     * character only; AppliedTagClickListener relies on this layout to read the name back.
     */
    @NonNull
    private SpannableStringBuilder getTagSpannable(Tag tag, String icon, int iconColor) {
        Typeface typeface = Utils.getTypeface(getActivity(), Utils.IconFont.FONTAWESOME);

        SpannableStringBuilder ssb = new SpannableStringBuilder(icon + " " + tag.getName());
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(typeface);
        ssb.setSpan(typefaceSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ssb.setSpan(new ForegroundColorSpan(iconColor), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Requires every applied tag: with A and B applied, an event tagged only A is dropped. With no
     * tags, all of originalDataSet comes back in its original order.
     */
    protected void searchUsingAppliedTags() {
        usedDataSet.clear();
        if (appliedTags.isEmpty()) {
            usedDataSet.addAll(originalDataSet);
        } else {
            for (TaggedDescription description : originalDataSet) {
                boolean isResult = true;
                for (Tag tag : appliedTags) {
                    if (!description.getTags().contains(tag)) {
                        isResult = false;
                        break;
                    }
                }
                if (isResult) {
                    usedDataSet.add(description);
                }
            }
        }
        baseDescriptionAdapter.notifyDataSetChanged();
    }

	/**
	 * Filters again when the fragment comes back into view, so the list matches the applied tags.
	 */
	@Override
    public void onResume()
    {
		super.onResume();
    	if(!appliedTags.isEmpty()) {
    		searchUsingAppliedTags();
    	}
    }

	/**
	 * One occurrence gives the smallest size, because count is first lowered by one. If the
	 * minimum is 14 px, the maximum 30 px, 1 px per dp and maxTagFrequency 3, the test gives 12 +
	 * 14 = 26 ≤ 30, so a tag seen 3 times gets 8 + 14 = 22 px. With maxTagFrequency 10 the linear
	 * rule would pass 30, so sizes are scaled instead: count 10 gives 1.6 × 9 + 14 = 28.4 px.
	 */
	private TextView getTextViewForFlowLayout(CharSequence text, int paddingId, int count) {
		TextView textView = new TextView(getContext());
		
		int p = (int) getResources().getDimension(paddingId);
		textView.setPadding(p, p, p, p);
		textView.setBackgroundResource(R.drawable.border_button);
        textView.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        if (count > 0) count--;
        float minTextSize = getResources().getDimension(R.dimen.text_default);
        float maxTextSize = getResources().getDimension(R.dimen.text_huge);
        float finalTextSize;
        if(Utils.dpToPx(getResources(), maxTagFrequency * 4) + minTextSize <= maxTextSize) {
            finalTextSize = Utils.dpToPx(getResources(), count * 4) + minTextSize;
        } else {
            finalTextSize = (maxTextSize - minTextSize) / maxTagFrequency * count + minTextSize;
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, finalTextSize);
        textView.setTextColor(Colors.mainTextsColor);
		
		textView.setText(text);
		return textView;
	}

    /**
     * Filters before the strips are rebuilt because their tag counts are read from usedDataSet.
     */
    private void applyTag(Tag tag) {
        appliedTags.add(tag);
        searchUsingAppliedTags();
        refreshTagLayouts();
    }

    /**
     * Most frequent first; tags with equal counts keep the order the HashMap gives them. The call
     * also updates maxTagFrequency.
     */
    private List<Tag> getAvailableTagsSortedByFrequency() {
        final Map<Tag, Integer> frequencyMap = getAvailableTagsFrequency();
        List<Tag> tags = new ArrayList<>(frequencyMap.keySet());

        Collections.sort(tags, new Comparator<Tag>() {
            @Override
            public int compare(Tag lhs, Tag rhs) {
                return frequencyMap.get(rhs).compareTo(frequencyMap.get(lhs));
            }
        });

        return tags;
    }

    /**
     * Counts each occurrence of a not-yet-applied tag across the current rows, so tags are only
     * offered if they would leave at least one row. It also stores the highest count in
     * maxTagFrequency, which is 0 when no tag is found.
     */
    @NonNull
    private Map<Tag, Integer> getAvailableTagsFrequency() {
        Map<Tag, Integer> frequencyMap = new HashMap<>();
        for (TaggedDescription desc : usedDataSet) {
            for (Tag tag : desc.getTags()) {
                if (appliedTags.contains(tag)) {
                    continue;
                }
                if (frequencyMap.containsKey(tag)) {
                    frequencyMap.put(tag, frequencyMap.get(tag) + 1);
                } else {
                    frequencyMap.put(tag, 1);
                }
            }
        }
        int min = Integer.MAX_VALUE;
        int max = 0;
        for (int i : frequencyMap.values()) {
            if(i > max) {
                max = i;
            }
            if(i < min) {
                min = i;
            }
        }

        maxTagFrequency = max;

        return frequencyMap;
    }
	
	/**
	 * Orders events by start date, earliest first; both sides must be Event instances.
	 */
	private class DateComparator implements Comparator<TaggedDescription>
	{
		@Override
		public int compare(TaggedDescription event1, TaggedDescription event2)
		{
			return ((Event)event1).getStartDate().compareTo(((Event)event2).getStartDate());
		}
	}

    /**
     * Must be called before the fragment starts for onStart to register the indexing action.
     */
    public void setApiClient(GoogleApiClient apiClient) {
        this.apiClient = apiClient;
    }

    protected GoogleApiClient apiClient;

    @Override
    public void onStart() {
        super.onStart();

        if(apiClient != null) {
            // The title is encoded for the deep-link path and decoded again for the action name.
            String featureTitle = Uri.encode(feature.getTitle());
            String url = "android-app://" + getActivity().getPackageName() + "/" + getString(R.string.indexing_scheme) + "/" +
                    getString(R.string.indexing_host_name) + "/" + featureTitle;
            Uri appUri = Uri.parse(url);

            viewAction = Action.newAction(
                    Action.TYPE_VIEW,
                    Uri.decode(featureTitle),
                    null,
                    appUri);

            AppIndex.AppIndexApi.start(apiClient, viewAction);
        }
    }

    /**
     * Ends the same action that onStart began; both run only while an API client is set.
     */
    @Override
    public void onStop() {
        super.onStop();

        if(apiClient != null) {
            AppIndex.AppIndexApi.end(apiClient, viewAction);
        }
    }

    /**
     * Which of the two lists the screen shows.
     */
    private enum EventType {
        Upcoming,
        Past
    }
}
