/*
 * Shows a feature's tagged descriptions in a list and lets the user narrow them by title text or
 * by tags. The full collection lives in originalDataSet and the shown subset in usedDataSet; every
 * filter rebuilds usedDataSet in place and then notifies baseDescriptionAdapter. Tags can be
 * applied from header chips, dialogs, a tag cloud, autocomplete, or a drawer that walks the
 * feature's tag tree, and each path edits appliedTags, re-filters with searchUsingAppliedTags,
 * then redraws the chips through refreshTagLayouts. A quick-return header of available tags and a
 * footer of applied tags slide away as the list scrolls down and come back as it scrolls up.
 * layoutId, feature and the arguments bundle must be set before onCreateView, the tag widgets are
 * built only when the feature has a tag tree root, and app indexing runs from onStart to onStop
 * when an api client was given.
 */
package com.calrario.appsplash.fragments;

import android.app.ActionBar;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import com.garraro.R;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.TagNavAdapter;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.TagNode;
import com.calrario.appsplash.model.descriptions.BaseDescription;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Feedback;
import com.calrario.appsplash.model.features.TaggedFeature;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.CustomTypefaceSpan;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.views.FlowLayout;
import com.calrario.appsplash.views.QuickReturnListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also serves as the TagNavAdapter callback, so the drawer rows can ask whether a tag is applied
 * and toggle it through the same filtering path as the other tag widgets.
 */
public class GenericDescriptionGridFragment extends GarraroContactFragment implements TagNavAdapter.TagNavCallback {
    /**
     * Argument key for a Tag to apply as soon as the views exist.
     */
    protected static final String TAG = "TAG";
    /**
     * Argument key for the text search term; searchByText writes it back, so onCreateView and
     * addSearchWidget can restore both the filter and the query shown in the search widget.
     */
    protected static final String SEARCH_TERM = "SEARCH_TERM";
    protected Tag tag;
    /**
     * Tags the user has chosen, in the order applied; an item is shown only if it carries all of
     * them. applyTag appends without checking, so callers that must avoid duplicates test contains
     * first.
     */
    List<Tag> appliedTags = new LinkedList<Tag>();
    private FlowLayout appliedTagsLayout;
    /**
     * Items currently displayed; searchUsingAppliedTags, searchByText and searchBySingleTag clear
     * and refill this same list instead of replacing it.
     */
    protected ArrayList<TaggedDescription> usedDataSet = new ArrayList<TaggedDescription>();
    /**
     * Every item the fragment can show; the linked set keeps insertion order, so filtered results
     * keep that order too.
     */
    protected HashSet<TaggedDescription> originalDataSet = new LinkedHashSet<TaggedDescription>();
    protected ArrayAdapter<TaggedDescription> baseDescriptionAdapter;
    protected ArrayAdapter searchByNameAdapter;
    protected AutoCompleteTextView textSearchEditText;
    private SearchView searchView;
    protected AdapterView.OnItemClickListener itemCLickListener;
    /**
     * Highest count found by the last getAvailableTagsFrequency call; getTextViewForFlowLayout
     * scales chip text sizes against it.
     */
    private int maxTagFrequency = 1;
    private FlowLayout tagCloudLayout;
    private ScrollView allTagsScrollView;
    private Button toastButton;
    protected TaggedFeature feature;
    protected int layoutId;
    protected ViewType viewType;
    QuickReturnListView itemsListView;
    GridView gridView;
    private View view;
    private GenericDescriptionGridFragment instance;
    private View listViewMarker;
    private View tagsViewMarker;
    private DrawerLayout drawerLayout;
    private ListView tagNavListView;
    private List<TagNode> tagNavDataSet;
    private TagNavAdapter tagNavAdapter;
    private View tagNavHeader;
    private View tagNavBackHeader;
    private TagNode currentRoot;
    private RelativeLayout quickReturnFooterLayout;
    private int quickReturnFooterHeight;
    private RelativeLayout quickReturnHeaderLayout;
    private LinearLayout headerAvailableTagsLayout;
    private LinearLayout footerAppliedTagsLayout;
    private TextView expandFooterTextView;
    private Action viewAction;
    protected GoogleApiClient apiClient;
    /**
     * The three quick-return states: bars in place and following the scroll, bars pushed fully
     * away, or bars sliding back in after the user scrolled up.
     */
    private static final int STATE_ONSCREEN = 0;
    private static final int STATE_OFFSCREEN = 1;
    private static final int STATE_RETURNING = 2;
    View searchHeaderView;
    Boolean hasGridView = true;
    View noResultsLayout;
    /**
     * Scroll offset read from itemsListView on the last scroll event, or 0 while that offset has
     * not been computed yet.
     */
    private int scrollY;
    private int state = STATE_ONSCREEN;
    /**
     * Scroll offset where the bars were last pushed fully away; the RETURNING state measures how
     * far the user has scrolled back from it.
     */
    private int minRawY = 0;

    /**
     * Only reads the initial tag here; applying it needs the views and data that exist only after
     * onActivityCreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tag = (Tag) getArguments().getSerializable(TAG);
        }
    }

    /**
     * Requires layoutId and feature to be set beforehand, since both are used without a check;
     * viewType falls back to List when the caller chose none.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (instance == null) {
            instance = this;
        }
        if (viewType == null) {
            viewType = ViewType.List;
        }
        view = inflater.inflate(layoutId, container, false);
        screenName = feature.getTitle();
        getActivity().setTitle(feature.getTitle());
        setHasOptionsMenu(true);
        applyTheme();
        tagCloudLayout = (FlowLayout) view.findViewById(R.id.allTagsLayout);
        allTagsScrollView = (ScrollView) view.findViewById(R.id.allTagsScrollView);
        itemsListView = (QuickReturnListView) view.findViewById(R.id.listView);
        gridView = (GridView) view.findViewById(R.id.genericGridView);
        // Unlike onCreate, this assumes the arguments bundle exists. A saved term re-runs the
        // title filter, so the list comes back narrowed the same way after the view is recreated.
        String searchTerm = getArguments().getString(SEARCH_TERM);
        if (searchTerm != null) {
            searchByText(searchTerm);
        }
        return view;
    }

    /**
     * Tag widgets are built only when the feature has a tag tree; without one the switch bar and
     * quick-return bars are hidden.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (feature.getTreeRoot() != null) {
            // The quick-return setup comes first because it wires itemsListView and the header and
            // footer that later refreshes depend on.
            setUpQuickReturnHeaderAndFooter();
            (view.findViewById(R.id.includedSwitchLayout)).setVisibility(View.GONE);
            setUpSwitchLayout();
            setUpTagNavDrawer();
            setUpNoResultsLayout();
        } else {
            (view.findViewById(R.id.includedSwitchLayout)).setVisibility(View.GONE);
            hideQuickReturnViews();
        }
        // appliedTags outlives the view, so when the view is rebuilt (for example on returning
        // from the back stack) the contains check keeps the initial tag from being added twice.
        if (tag != null && !appliedTags.contains(tag)) {
            applyTag(tag);
        }
    }

    private void hideQuickReturnViews() {
        quickReturnHeaderLayout = (RelativeLayout) view.findViewById(R.id.headerLayout);
        quickReturnFooterLayout = (RelativeLayout) view.findViewById(R.id.footerLayout);
        quickReturnHeaderLayout.setVisibility(View.GONE);
        quickReturnFooterLayout.setVisibility(View.GONE);
    }

    /**
     * Both bars are 80 percent opaque and themed with the header color. The header shows tags
     * still available and the footer shows applied tags; each has an expand button that opens a
     * near full-screen dialog listing the same tags as larger chips.
     */
    private void setUpQuickReturnHeaderAndFooter() {
        quickReturnHeaderLayout = (RelativeLayout) view.findViewById(R.id.headerLayout);
        quickReturnFooterLayout = (RelativeLayout) view.findViewById(R.id.footerLayout);
        quickReturnHeaderLayout.setBackgroundColor(Colors.headerColor);
        quickReturnHeaderLayout.setAlpha(0.8F);
        //dialog window sizes
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Dialog size is the screen size minus a margin. For example, a 1080 px wide screen with a
        // 48 px spacing_normal dimension gives a 1032 px wide dialog.
        final int dialogWidth = size.x - (int) getResources().getDimension(R.dimen.spacing_normal);
        // Height is derived the same way, using the spacing_large dimension as the margin.
        final int dialogHeight = size.y - (int) getResources().getDimension(R.dimen.spacing_large);
        TextView expandHeaderTextView = (TextView) quickReturnHeaderLayout.findViewById(R.id.expandHeaderTextView);
        expandHeaderTextView.setTextColor(Colors.headerTextColor);
        expandHeaderTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));
        // Header expand button: the dialog lists every available tag, most frequent first and with
        // text sized by count; tapping one applies it and rebuilds the dialog's list. tagsLayout
        // holds the layout of the dialog opened last, which refreshFlowLayout fills.
        expandHeaderTextView.setOnClickListener(new View.OnClickListener() {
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
                TextView cancelTextView = (TextView) dialog.findViewById(R.id.cancelTextView);
                cancelTextView.setTextColor(Colors.buttonsLinksColor);
                cancelTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                // Starts from the window's current attributes so only the width and height are
                // changed.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = dialogWidth;
                lp.height = dialogHeight;
                dialog.show();
                dialog.getWindow().setAttributes(lp);
            }
            // Rebuilt from usedDataSet on every call, so after a tag is applied the list shrinks
            // to tags still present on the remaining items, and the applied tag itself drops out
            // because applied tags are not counted.
            protected void refreshFlowLayout() {
                tagsLayout.removeAllViews();
                final Map<Tag, Integer> frequencyMap = getAvailableTagsFrequency();
                for (final Tag tag : getAvailableTagsSortedByFrequency()) {
                    final TextView textView = getTextViewForFlowLayout(getTagSpannable(tag, getString(R.string.fa_plus), Colors.iconsColor), R.dimen.spacing_tiny, frequencyMap.get(tag));
                    tagsLayout.addView(textView);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            applyTag(tag);
                            refreshFlowLayout();
                        }
                    });
                }
            }
        });
        headerAvailableTagsLayout = (LinearLayout) quickReturnHeaderLayout.findViewById(R.id.availableTagsLayout);
        refreshAvailableTagsLayout();
        quickReturnFooterLayout.setBackgroundColor(Colors.headerColor);
        quickReturnFooterLayout.setAlpha(0.8F);
        expandFooterTextView = (TextView) quickReturnFooterLayout.findViewById(R.id.expandFooterTextView);
        expandFooterTextView.setTextColor(Colors.headerTextColor);
        expandFooterTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));
        // Footer expand button: the dialog lists applied tags with a close icon; tapping one
        // removes it, re-filters, redraws the bars and the dialog, and notifies the drawer adapter
        // so its rows show the tag as no longer applied. Unlike the header dialog, this one sets
        // no title text.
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
            protected void refreshFlowLayout() {
                tagsLayout.removeAllViews();
                for (final Tag tag : appliedTags) {
                    // A count of 0 gives every applied-tag chip the base text size.
                    final TextView textView = getTextViewForFlowLayout(getTagSpannable(tag, getString(R.string.fa_close), Colors.iconsColor), R.dimen.spacing_tiny, 0);
                    tagsLayout.addView(textView);
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            appliedTags.remove(tag);
                            searchUsingAppliedTags();
                            refreshTagLayouts();
                            refreshFlowLayout();
                            tagNavAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        footerAppliedTagsLayout = (LinearLayout) quickReturnFooterLayout.findViewById(R.id.footerAppliedTagsLayout);
        refreshAppliedTagsLayout();
        // The scroll behavior is wired only if the fragment is in List mode at setup time.
        if (viewType == ViewType.List) {
            // Runs on each layout pass: records the footer's height, which the scroll logic uses
            // as the distance the bars must travel, and has itemsListView recompute the scroll
            // offset that onScroll reads once scrollYIsComputed reports it ready.
            itemsListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (viewType == ViewType.List) {
                        quickReturnFooterHeight = quickReturnFooterLayout.getHeight();
                        itemsListView.computeScrollY();
                    }
                }
            });
            itemsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    scrollY = 0;
                    int translationY = 0;
                    if (itemsListView.scrollYIsComputed()) {
                        scrollY = itemsListView.getComputedScrollY();
                    }
                    int rawY = scrollY;
                    switch (state) {
                        case STATE_OFFSCREEN:
                            // While still scrolling down, the minimum is moved along so the return
                            // is measured from the furthest point reached; any upward scroll
                            // starts the return.
                            if (rawY >= minRawY) {
                                minRawY = rawY;
                            } else {
                                state = STATE_RETURNING;
                            }
                            translationY = rawY;

                            break;

                        case STATE_ONSCREEN:
                            // Once the offset exceeds the footer height, the bars have moved their
                            // full height and are treated as gone.
                            if (rawY > quickReturnFooterHeight) {
                                state = STATE_OFFSCREEN;
                                minRawY = rawY;
                            }
                            translationY = rawY;
                            break;

                        case STATE_RETURNING:
                            translationY = (rawY - minRawY) + quickReturnFooterHeight;
                            System.out.println(translationY);
                            // Clamped at fully shown; minRawY is shifted so that scrolling down
                            // again starts hiding the bars from their current position instead of
                            // jumping.
                            if (translationY < 0) {
                                translationY = 0;
                                minRawY = rawY + quickReturnFooterHeight;
                            }

                            // Back at the top of the list, the bars snap into place and follow the
                            // scroll again.
                            if (rawY == 0) {
                                state = STATE_ONSCREEN;
                                translationY = 0;
                            }

                            // Scrolling down far enough while returning pushes the bars fully away
                            // again and restarts tracking from the current offset.
                            if (translationY > quickReturnFooterHeight) {
                                state = STATE_OFFSCREEN;
                                minRawY = rawY;
                            }
                            break;
                    }

                    // Positive translation moves the footer down and the header up, each out of
                    // view at its own edge.
                    quickReturnFooterLayout.setTranslationY(translationY);
                    quickReturnHeaderLayout.setTranslationY(-translationY);
                }
            });
        }
    }

    void refreshViewType() {

    }

    /**
     * Recomputes the available tags from the shown items. When no unapplied tag is left, for
     * example when nothing matches or every shown tag is applied, the header is hidden.
     */
    private void refreshAvailableTagsLayout() {
        List<Tag> availableTags = getAvailableTagsSortedByFrequency();
        headerAvailableTagsLayout.removeAllViews();
        if (availableTags.isEmpty()) {
            quickReturnHeaderLayout.setVisibility(View.GONE);
        } else {
            quickReturnHeaderLayout.setVisibility(View.VISIBLE);
            for (final Tag tag : availableTags) {
                TextView tagView = getTextViewHeaderTag(getTagSpannable(tag, getString(R.string.fa_plus), Colors.headerIconsColor));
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
     * The drawer opens from the end edge and lists the children of currentRoot. Tapping a node
     * that has children descends into it and shows the back row; a node without children is
     * ignored by this listener.
     */
    private void setUpTagNavDrawer() {
        drawerLayout = (DrawerLayout) view.findViewById(R.id.searchDrawer);
        tagNavListView = (ListView) view.findViewById(R.id.tagNavListView);
        tagNavListView.setBackgroundColor(Colors.contentBackgroundsColor);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.END);
        // Both header rows are added before setAdapter, which older platform versions require for
        // ListView header views.
        setUpTagNavHeader();
        setUpTagNavBackHeader();
        currentRoot = feature.getTreeRoot();
        // The adapter works on a copy of the children, so it can be cleared and refilled on each
        // navigation without changing the tree.
        tagNavDataSet = new ArrayList<TagNode>(currentRoot.getChildren());
        tagNavAdapter = new TagNavAdapter(getActivity(), R.layout.tag_nav_row, tagNavDataSet, this);
        tagNavListView.setAdapter(tagNavAdapter);
        tagNavListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                TagNode node = (TagNode) adapterView.getItemAtPosition(position);
                if (!node.getChildren().isEmpty()) {
                    tagNavDataSet.clear();
                    tagNavDataSet.addAll(node.getChildren());
                    currentRoot = node;
                    tagNavAdapter.notifyDataSetChanged();
                    tagNavBackHeader.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The back row is created once per fragment and re-added to the new list view whenever the
     * view is rebuilt. It moves one level up and hides itself on reaching the tree root; since it
     * is shown only below the root, the parent lookup always has a parent.
     */
    private void setUpTagNavBackHeader() {
        if (tagNavBackHeader == null) {
            tagNavBackHeader = getActivity().getLayoutInflater().inflate(R.layout.tag_nav_back_row, tagNavListView, false);
            TextView backArrow = (TextView) tagNavBackHeader.findViewById(R.id.arrowIconTextView);
            TextView tagNameTextView = (TextView) tagNavBackHeader.findViewById(R.id.tagNameTextView);
            tagNavBackHeader.findViewById(R.id.separator).setBackgroundColor(Colors.bordersColor);
            backArrow.setTextColor(Colors.bordersColor);
            tagNameTextView.setTextColor(Colors.mainTextsColor);
            backArrow.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));
            tagNavBackHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tagNavDataSet.clear();
                    currentRoot = currentRoot.getParent();
                    tagNavDataSet.addAll(currentRoot.getChildren());
                    tagNavAdapter.notifyDataSetChanged();
                    if (currentRoot.equals(feature.getTreeRoot())) {
                        tagNavBackHeader.setVisibility(View.GONE);
                    }
                }
            });
            tagNavBackHeader.setVisibility(View.GONE);
        }
        tagNavListView.addHeaderView(tagNavBackHeader);
    }

    /**
     * Creates the search header once, with an autocomplete over all tags in the feature; when the
     * view is rebuilt, only the existing header is re-added to the new list view.
     */
    private void setUpTagNavHeader() {
        if (tagNavHeader == null) {
            tagNavHeader = getActivity().getLayoutInflater().inflate(R.layout.tag_nav_header, tagNavListView, false);
            tagNavListView.addHeaderView(tagNavHeader);
            final AutoCompleteTextView tagNavSearchView = (AutoCompleteTextView) view.findViewById(R.id.tagNavSearchView);
            tagNavSearchView.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
            tagNavSearchView.setTextColor(Colors.mainTextsColor);
            TextView cancelSearchTextView = (TextView) view.findViewById(R.id.cancelTagSearchTextView);
            cancelSearchTextView.setTextColor(Colors.buttonsLinksColor);
            cancelSearchTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));
            cancelSearchTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.hideSoftInput(getContext(), tagNavSearchView);
                    tagNavSearchView.setText("");
                }
            });

            // Suggestions appear as soon as the user starts typing.
            tagNavSearchView.setThreshold(0);
            // Collecting into a set drops duplicate nodes from getAllTags before building the
            // suggestion array; the set does not keep the original order.
            Set<TagNode> tagNodeSet = new HashSet<TagNode>();
            tagNodeSet.addAll(feature.getAllTags());
            TagNode[] nodesArray = new TagNode[tagNodeSet.size()];
            nodesArray = tagNodeSet.toArray(nodesArray);
            final ArrayAdapter<TagNode> autocompleteAdapter = new ArrayAdapter<TagNode>(getActivity(), android.R.layout.simple_dropdown_item_1line, nodesArray);
            tagNavSearchView.setAdapter(autocompleteAdapter);
            // On the keyboard's search action, the typed text must match a tag name exactly to be
            // applied; in every case the field is cleared and the keyboard hidden. Other editor
            // actions are left unhandled by returning false.
            tagNavSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String tagName = textView.getText().toString();
                        TagNode node = TagNode.findNodeByName(tagName, feature.getTreeRoot());
                        if (node != null) {
                            if (!appliedTags.contains(node.getTag())) {
                                applyTag(node.getTag());
                                showListLayout();
                            }
                        }
                        textView.setText("");
                        Utils.hideSoftInput(getActivity(), textView);
                        handled = true;
                    }
                    return handled;
                }
            });

            // Choosing a suggestion applies its tag unless it is already applied, and always
            // returns to the list view with an empty field and the keyboard hidden.
            tagNavSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    TagNode node = autocompleteAdapter.getItem(position);
                    if (!appliedTags.contains(node.getTag())) {
                        applyTag(node.getTag());
                    }
                    showListLayout();
                    tagNavSearchView.setText("");
                    Utils.hideSoftInput(getActivity(), tagNavSearchView);
                }
            });

            appliedTagsLayout = (FlowLayout) view.findViewById(R.id.appliedTagsLayout);
            TextView tagsLabelTextView = (TextView) view.findViewById(R.id.tagsLabelTextView);
            tagsLabelTextView.setTextColor(Colors.mainTextsColor);
        } else {
            tagNavListView.addHeaderView(tagNavHeader);
        }

    }

    /**
     * The footer is visible only while at least one tag is applied, and its expand button only
     * from two tags on. Chips are added newest first, so applied [A, B, C] shows C, B, A.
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
        for (int i = appliedTags.size() - 1; i >= 0; i--) {
            SpannableStringBuilder spannable = getTagSpannable(appliedTags.get(i), getString(R.string.fa_close), Colors.headerIconsColor);
            TextView textView = getTextViewHeaderTag(spannable);
            textView.setOnClickListener(new AppliedTagClickListener());
            footerAppliedTagsLayout.addView(textView);
        }
    }

    /**
     * Builds a compact chip for the header or footer bars: tiny padding, a right margin of the
     * same size, and a border tinted with the header text color.
     */
    private TextView getTextViewHeaderTag(Spannable spannable) {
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
        textView.setText(spannable);
        return textView;
    }

    @NonNull
    private SpannableStringBuilder getTagSpannable(Tag tag, String s, int headerIconsColor) {
        Typeface typeface = Utils.getTypeface(getActivity(), Utils.IconFont.FONTAWESOME);
        SpannableStringBuilder spannable = new SpannableStringBuilder(s + " " + tag.getName());
        spannable.setSpan(new CustomTypefaceSpan(typeface), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(headerIconsColor), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    protected void refreshTagLayouts() {
        refreshAppliedTagsLayout();
        refreshAvailableTagsLayout();
    }

    /**
     * An item is kept only if it carries every applied tag. Example: with red and large applied,
     * an item tagged red, large and cheap stays, while one tagged only red is dropped. With no
     * tags applied all items are shown. The result replaces any text search.
     */
    protected void searchUsingAppliedTags() {
        usedDataSet.clear();
        if (appliedTags.isEmpty()) {
            usedDataSet.addAll(originalDataSet);
        } else {
            for (TaggedDescription di : originalDataSet) {
                boolean isResult = true;
                for (Tag tag : appliedTags) {
                    if (!di.getTags().contains(tag)) {
                        isResult = false;
                        break;
                    }
                }
                if (isResult) {
                    usedDataSet.add(di);
                }
            }
        }
        // noResultsLayout is null when the feature has no tag tree, so the empty-state view is
        // toggled only when it exists.
        if (usedDataSet.isEmpty()) {
            if (noResultsLayout != null) {
                noResultsLayout.setVisibility(View.VISIBLE);
            }
        } else if (noResultsLayout != null) {
            noResultsLayout.setVisibility(View.GONE);
        }
        baseDescriptionAdapter.notifyDataSetChanged();
    }

    /**
     * The empty-state button opens the first Feedback feature the application lists, replacing the
     * content frame and adding the transaction to the back stack so Back returns to this list.
     */
    private void setUpNoResultsLayout() {
        noResultsLayout = view.findViewById(R.id.noResultsLayout);
        noResultsLayout.setBackgroundColor(Colors.contentBackgroundsColor);
        TextView textView = (TextView) view.findViewById(R.id.noResultsTextView);
        textView.setTextColor(Colors.mainTextsColor);
        Button feedbackButton = (Button)view.findViewById(R.id.noResultsButton);
        feedbackButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        feedbackButton.setTextColor(Colors.buttonsTextColor);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Feedback feedback = null;
                for (Feature f : Main.application.getFeatures()) {
                    if (f instanceof Feedback) {
                        feedback = (Feedback)f;
                        break;
                    }
                }
                FeedbackFragment feedbackFragment = FeedbackFragment.newInstance(feedback, null, null);
                getFragmentManager().beginTransaction().replace(R.id.content_frame, feedbackFragment).addToBackStack(null).commit();
            }
        });
    }

    /**
     * Case-insensitive substring match on the title, always starting from the full set, so it
     * drops any tag filter; an empty string keeps every item. Needs baseDescriptionAdapter to be
     * set before the first call from onCreateView.
     */
    public void searchByText(String text) {
        usedDataSet.clear();
        usedDataSet.addAll(originalDataSet);
        Iterator<TaggedDescription> it = usedDataSet.iterator();
        while (it.hasNext()) {
            BaseDescription di = (BaseDescription) it.next();
            if (!di.getTitle().toLowerCase().contains(text.toLowerCase())) {
                it.remove();
            }
        }
        baseDescriptionAdapter.notifyDataSetChanged();
        // Stored in the arguments so onCreateView and addSearchWidget can restore the term when
        // the view is rebuilt.
        getArguments().putString(SEARCH_TERM, text);
    }

    /**
     * Themes the cloud and its result button, then fills the cloud; tagCloudLayout and
     * allTagsScrollView must already be looked up by onCreateView.
     */
    protected void setUpTagCloud() {
        allTagsScrollView.setBackgroundColor(Colors.contentBackgroundsColor);
        toastButton = (Button) view.findViewById(R.id.toastButton);
        toastButton.setTextColor(Colors.buttonsTextColor);
        toastButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        toastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListLayout();
            }
        });
        refreshTagCloud();
    }
    /**
     * Lists every tag available among the shown items, in map order, with text sized by how many
     * shown items carry it.
     */
    private void refreshTagCloud() {
        tagCloudLayout.removeAllViews();
        Map<Tag, Integer> tagsFrequency = getAvailableTagsFrequency();
        for (final Tag tag : tagsFrequency.keySet()) {
            SpannableStringBuilder spannable = getTagSpannable(tag, getString(R.string.fa_plus), Colors.iconsColor);
            TextView textView = getTextViewForFlowLayout(spannable, R.dimen.spacing_tiny, tagsFrequency.get(tag));
            textView.setOnClickListener(new TagOnClickListener());
            // Tapping applies the tag and shows the new result count on toastButton, hiding it
            // again after 5 seconds.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyTag(tag);
                    String text = usedDataSet.size() + " result(s)";
                    toastButton.setText(text);
                    toastButton.setVisibility(View.VISIBLE);
                    final Timer t = new Timer();
                    // The timer task runs on a background thread, so the hide is posted to the
                    // button's UI thread; cancelling the timer inside the task ends its thread
                    // after this single run.
                    t.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            t.cancel();
                            toastButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    toastButton.setVisibility(View.GONE);
                                }
                            });
                        }
                    }, 5000);
                }
            });
            tagCloudLayout.addView(textView);
        }
    }

    /**
     * Shows every item filed under the named node or any of its descendants, without changing
     * appliedTags. The name must match a node in the tree, since loadTreeItems reads from the node
     * it is given.
     */
    protected void searchBySingleTag(String tagText) {
        TagNode node = TagNode.findNodeByName(tagText, feature.getTreeRoot());
        usedDataSet.clear();
        usedDataSet.addAll(getTreeItems(node));
        baseDescriptionAdapter.notifyDataSetChanged();
        showListLayout();
    }

    /**
     * A set, so an item filed under several nodes of the branch appears once; it keeps no
     * particular order.
     */
    protected Set<TaggedDescription> getTreeItems(TagNode tagNode) {
        Set<TaggedDescription> result = new HashSet<TaggedDescription>();
        loadTreeItems(tagNode, result);
        return result;
    }

    /**
     * Depth-first walk that adds each node's own items and then recurses into its children.
     */
    private void loadTreeItems(TagNode root, Set<TaggedDescription> items) {
        items.addAll(root.getDirectItems());
        for (TagNode child : root.getChildren()) {
            loadTreeItems(child, items);
        }
    }

    /**
     * Builds the three-tab bar: list, tag cloud, and a drawer toggle. The markers under the list
     * and cloud tabs show which view is active; at first only the list marker is drawn in the icon
     * color, the others blend into the bar.
     */
    private void setUpSwitchLayout() {
        LinearLayout switchLayout = (LinearLayout) view.findViewById(R.id.switchLayout);
        LinearLayout listViewLayout = (LinearLayout) view.findViewById(R.id.listViewLayout);
        TextView listIconTextView = (TextView) view.findViewById(R.id.listIconTextView);
        TextView listTextView = (TextView) view.findViewById(R.id.listTextView);
        listTextView.setText(feature.getTitle());
        LinearLayout tagsLayout = (LinearLayout) view.findViewById(R.id.tagsLayout);
        TextView tagsIconTextView = (TextView) view.findViewById(R.id.tagsIconTextView);
        TextView tagsTextView = (TextView) view.findViewById(R.id.tagsTextView);
        LinearLayout tagNavigationLayout = (LinearLayout) view.findViewById(R.id.tagNavigationLayout);
        TextView tagNavigationIconTextView = (TextView) view.findViewById(R.id.tagNavigationIconTextView);
        listViewMarker = (View) view.findViewById(R.id.listViewMarker);
        tagsViewMarker = (View) view.findViewById(R.id.tagsViewMarker);
        View searchViewMarker = (View) view.findViewById(R.id.searchViewMarker);
        switchLayout.setBackgroundColor(Colors.headerColor);
        listIconTextView.setTextColor(Colors.headerIconsColor);
        listTextView.setTextColor(Colors.headerIconsColor);
        tagsIconTextView.setTextColor(Colors.headerIconsColor);
        tagsTextView.setTextColor(Colors.headerIconsColor);
        tagNavigationIconTextView.setTextColor(Colors.headerIconsColor);
        Typeface icons = Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME);
        listIconTextView.setTypeface(icons);
        tagsIconTextView.setTypeface(icons);
        tagNavigationIconTextView.setTypeface(icons);
        listViewMarker.setBackgroundColor(Colors.headerIconsColor);
        tagsViewMarker.setBackgroundColor(Colors.headerColor);
        searchViewMarker.setBackgroundColor(Colors.headerColor);
        listViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showListLayout();
            }
        });
        tagsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTagCloud();
            }
        });
        tagNavigationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerVisible(tagNavListView)) {
                    drawerLayout.closeDrawer(tagNavListView);
                } else {
                    drawerLayout.openDrawer(tagNavListView);
                }
            }
        });
    }

    /**
     * Re-runs the tag filter when the fragment comes back, so the list matches appliedTags; with
     * no tags applied, the shown set is left as it was.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!appliedTags.isEmpty()) {
            searchUsingAppliedTags();
        }
    }

    /**
     * drawerLayout exists only when the feature has a tag tree, hence the null check. The cloud
     * slides in to x = 0 over 200 ms and the markers swap colors.
     */
    private void showTagCloud() {
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerVisible(tagNavListView)) {
                drawerLayout.closeDrawer(tagNavListView);
            }
        }
        allTagsScrollView.setVisibility(View.VISIBLE);
        allTagsScrollView.animate().translationX(0).setDuration(200);
        Utils.animateColorChange(listViewMarker, Colors.headerTextColor, Colors.headerColor);
        Utils.animateColorChange(tagsViewMarker, Colors.headerColor, Colors.headerTextColor);
    }

    /**
     * Slides the cloud off by its own width to the right over 200 ms and swaps the markers back;
     * unlike showTagCloud, this expects drawerLayout to exist.
     */
    protected void showListLayout() {
        if (drawerLayout.isDrawerVisible(tagNavListView)) {
            drawerLayout.closeDrawer(tagNavListView);
        }
        allTagsScrollView.animate().translationX(allTagsScrollView.getWidth()).setDuration(200);
        Utils.animateColorChange(listViewMarker, Colors.headerColor, Colors.headerTextColor);
        Utils.animateColorChange(tagsViewMarker, Colors.headerTextColor, Colors.headerColor);
    }


    /**
     * Text size grows with the tag's count; count is lowered by one so a tag on a single item gets
     * the base size. If 4 dp per step fits for maxTagFrequency steps, each extra item adds 4 dp;
     * otherwise the range is split evenly. Example with bounds 42 and 84 px and maxTagFrequency 5:
     * count 5 becomes 4, giving 42 / 5 * 4 + 42 = 75.6 px.
     */
    private TextView getTextViewForFlowLayout(CharSequence text, int padding, int count) {
        TextView textView = new TextView(getContext());
        int p = (int) getResources().getDimension(padding);
        textView.setPadding(p, p, p, p);
        textView.setBackgroundResource(R.drawable.border_button);
        textView.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        if (count > 0) {
            count--;
        }
        float minTextSize = getResources().getDimension(R.dimen.text_default);
        float maxTextSize = getResources().getDimension(R.dimen.text_huge);
        float textSize;
        // When maxTagFrequency is 0 the first test holds as long as text_default is not above
        // text_huge, so the proportional branch, which divides by maxTagFrequency, is not reached.
        if ((minTextSize + (Utils.dpToPx(getResources(), maxTagFrequency * 4))) <= maxTextSize) {
            textSize = minTextSize + (Utils.dpToPx(getResources(), count * 4));
        } else {
            // The lowered count is at most maxTagFrequency - 1, so this branch always stays below
            // text_huge.
            textSize = (maxTextSize - minTextSize) / maxTagFrequency * count + minTextSize;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(Colors.mainTextsColor);
        textView.setText(text);
        return textView;
    }


    @Override
    public void applyTagNode(TagNode node, Boolean isNew) {
        if (isNew) {
            appliedTags.add(node.getTag());
        } else {
            appliedTags.remove(node.getTag());
        }
        searchUsingAppliedTags();
        refreshTagLayouts();
    }

    /**
     * Appends without a duplicate check, then re-filters and redraws both bars.
     */
    private void applyTag(Tag tag) {
        appliedTags.add(tag);
        searchUsingAppliedTags();
        refreshTagLayouts();
    }

    /**
     * Sorted by count, highest first; tags with equal counts keep the map's iteration order
     * because the sort is stable.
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

    @NonNull
    private Map<Tag, Integer> getAvailableTagsFrequency() {
        Map<Tag, Integer> frequencyMap = new HashMap<>();
        for (TaggedDescription desc : usedDataSet) {
            for (Tag tag : desc.getTags()) {
                if (!appliedTags.contains(tag)) {
                    if (frequencyMap.containsKey(tag)) {
                        frequencyMap.put(tag, frequencyMap.get(tag) + 1);
                    } else {
                        frequencyMap.put(tag, 1);
                    }
                }
            }
        }
        int max = 0, min = Integer.MAX_VALUE;
        for (int freq : frequencyMap.values()) {
            if (freq > max) {
                max = freq;
            }
            if (freq < min) {
                min = freq;
            }
        }
        maxTagFrequency = max;
        return frequencyMap;
    }

    public enum ViewType {
        Grid, List;
    }

    /**
     * When hasGridView is true, adds an always-visible toggle whose icon shows the mode it would
     * switch to; tapping it flips viewType and calls refreshViewType.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        addSearchWidget(menu, inflater);
        if (hasGridView) {
            MenuItem menuItem = menu.add(0, 0, 20, "List");
            if (viewType == ViewType.List) {
                menuItem.setIcon(R.drawable.actionbar_grid);
            } else {
                menuItem.setIcon(R.drawable.actionbar_list);
            }
            menuItem.getIcon().setColorFilter(Colors.headerIconsColor, PorterDuff.Mode.SRC_ATOP);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    if (viewType == ViewType.List) {
                        viewType = ViewType.Grid;
                    } else {
                        viewType = ViewType.List;
                    }
                    refreshViewType();
                    return true;
                }
            });
        }
    }

    /**
     * Inflates the search action and filters the list on every keystroke via searchByText;
     * returning false from both callbacks leaves the widget's own handling in place. A non-empty
     * saved term expands the widget and puts the term back without submitting it.
     */
    private void addSearchWidget(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_product, menu);
        MenuItem item = menu.findItem(R.id.searchProducts);
        searchView = (SearchView) item.getActionView();
        // The widget's own text field, in which a subclass may offer suggestions.
        textSearchEditText = (AutoCompleteTextView) searchView.findViewById(getResources().getIdentifier("android:id/search_src_text", null, null));
        searchView.setQueryHint(getString(R.string.search_by_name));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setLayoutParams(new ActionBar.LayoutParams(Gravity.RIGHT));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchByText(newText);
                return false;
            }
        });
        if (getArguments().getString(SEARCH_TERM) != null && !getArguments().getString(SEARCH_TERM).isEmpty()) {
            searchView.setIconified(false);
            searchView.setQuery(getArguments().getString(SEARCH_TERM), false);
        }
    }

    /**
     * Must be called before onStart for app indexing to start.
     */
    public void setApiClient(GoogleApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Builds an app deep link from the package name, the indexing scheme and host strings, and the
     * percent-encoded feature title, e.g. a title of Red Shoes ends the path with Red%20Shoes; the
     * action's visible title is the decoded form.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (apiClient != null) {
            String featureTitle = Uri.encode(feature.getTitle());
            Uri appUri = Uri.parse("android-app://" + getActivity().getPackageName() + "/" +
                    getString(R.string.indexing_scheme) + "/" + getString(R.string.indexing_host_name) + "/" + featureTitle);
            viewAction = Action.newAction("http://schema.org/ViewAction", Uri.decode(featureTitle),
                    null, appUri);

            AppIndex.AppIndexApi.start(apiClient, viewAction);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops focus from the search field so it is not left focused while the fragment is
        // stopped.
        if (searchView != null) {
            searchView.clearFocus();
        }
        // Ends the same action started in onStart.
        if (apiClient != null) {
            AppIndex.AppIndexApi.end(apiClient, viewAction);

        }
    }

    private void applyTheme() {
        view.setBackgroundColor(Colors.contentBackgroundsColor);
        if (viewType == ViewType.List) {
        }

    }

    @Override
    public boolean isTagApplied(TagNode node) {
        return appliedTags.contains(node.getTag());
    }

    /**
     * Removes the tag named on a footer chip. The name is the chip text after its icon and space,
     * as laid out by getTagSpannable, and it must match a node in the tag tree.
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
     * Passes the tapped view's whole text to searchBySingleTag as a tag name.
     */
    public class TagOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            String tagText = ((TextView) view).getText().toString();
            searchBySingleTag(tagText);
        }
    }

    /**
     * Takes effect when the options menu is next created, since only onCreateOptionsMenu reads it.
     */
    public void setHasGridView(Boolean hasGridView) {
        this.hasGridView = hasGridView;
    }
}
