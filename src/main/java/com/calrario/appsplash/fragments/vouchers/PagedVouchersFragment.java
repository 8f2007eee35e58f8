/*
 * Shows a pageable, tag-filterable list of vouchers for the feature carried in its arguments,
 * acting as the view side of a presenter that calls back with results. onCreateView binds views,
 * builds the interactor and presenter, reads the last known network location if permission is
 * already granted, starts the first load, and sets up two horizontal tag strips and the voucher
 * list. Picking an available tag appends it to the applied strip and reloads page 0 with the
 * applied tags; tapping an applied tag removes it and reloads. Scrolling near the end requests the
 * next page while hasMoreItems holds, and each response resets that flag from its size.
 */
package com.calrario.appsplash.fragments.vouchers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calrario.appsplash.adapters.recyclerviews.AbstractListAdapter;
import com.calrario.appsplash.fragments.VoucherFragment;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.descriptions.Voucher;
import com.calrario.appsplash.model.features.Vouchers;
import com.calrario.appsplash.model.net.GetVouchersResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.EndlessScrollListener;

import java.util.ArrayList;

/**
 * Vouchers Fragment
 */
public class PagedVouchersFragment extends Fragment implements PagedVouchersView, AbstractListAdapter.OnItemClickListener<Voucher> {
    /**
     * Bundle key under which newInstance stores the Vouchers feature and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Request code checked in onRequestPermissionsResult to recognise the location request.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 99;
    /**
     * Page length shared with the interactor, which multiplies it by the page number. The show
     * methods also use it, treating any shorter page as the last.
     */
    public static final Integer PAGE_SIZE = 20;

    @BindView(R.id.rootLayout) RelativeLayout rootLayout;
    @BindView(R.id.vouchersRecyclerView) RecyclerView vouchersRecyclerView;
    @BindView(R.id.scrollView) NestedScrollView scrollView;
    @BindView(R.id.loadMoreProgressBar) ProgressBar loadMoreProgressBar;
    @BindView(R.id.progressLayout) RelativeLayout progressLayout;
    @BindView(R.id.availableTagsRecyclerView) RecyclerView availableTagsRecyclerView;
    @BindView(R.id.appliedTagsRecyclerView) RecyclerView appliedTagsRecyclerView;

    private PagedVouchersAdapter vouchersAdapter;
    private PagedVouchersPresenter presenter;
    private Vouchers vouchers;
    private AvailableTagsAdapter availableTagsAdadpter;
    private AppliedTagsAdapter appliedTagsAdapter;
    private GoogleApiClient apiClient;
    /**
     * Stays null unless location permission is granted and the network provider has a last known
     * fix; loads then send no coordinates.
     */
    private Location location;
    /**
     * Gates scroll-triggered loads; each response page sets it from its own size.
     */
    private boolean hasMoreItems = true;

    public static PagedVouchersFragment newInstance(Vouchers vouchers) {
        PagedVouchersFragment fragment = new PagedVouchersFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, vouchers);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // vouchers stays null if no arguments were set, and onCreateView dereferences it right
            // away, so the fragment is expected to be built through newInstance.
            vouchers = (Vouchers) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paged_vouchers, container, false);

        // Binding has to come before every use of the annotated view fields below, including
        // applyTheme.
        ButterKnife.bind(this, view);

        getActivity().setTitle(vouchers.getTitle());

        PagedVouchersInteractor interactor = new PagedVouchersInteractorImpl(getContext(), vouchers.getAppItemID());
        presenter = new PagedVouchersPresenterImpl(this, interactor);

        // Ask for the location permission if it is not granted yet
        if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            // The grant result arrives later in onRequestPermissionsResult; the first load below
            // still runs now, with location still null.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        }
        else {
            LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // getLastKnownLocation returns null when the provider has no cached fix, in which case
            // requests go out without coordinates.
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        // First page load with no tags and loadAll false; the presenter shows the full-screen
        // progress layout until the result arrives.
        presenter.loadVouchers(location, false, null);

        applyTheme();

        // Horizontal layout managers for the tag recycler views
        LinearLayoutManager appliedTagsLayoutManager = new LinearLayoutManager(getContext());
        appliedTagsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        appliedTagsRecyclerView.setLayoutManager(appliedTagsLayoutManager);

        LinearLayoutManager availableTagsLayoutManager = new LinearLayoutManager(getContext());
        availableTagsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        availableTagsRecyclerView.setLayoutManager(availableTagsLayoutManager);

        // Both tag adapters start empty; showVouchers refills the available strip from each
        // first-page response.
        availableTagsAdadpter = new AvailableTagsAdapter(getContext(), new ArrayList<Tag>(), new AbstractListAdapter.OnItemClickListener<Tag>() {
            @Override
            public void onItemClick(Tag item) {
                // Apply the selected tag
                appliedTagsAdapter.addEntity(appliedTagsAdapter.getItemCount(), item);
                // Reload Vouchers
                presenter.loadVouchers(location, false, appliedTagsAdapter.getItems());
            }
        });
        availableTagsRecyclerView.setAdapter(availableTagsAdadpter);

        appliedTagsAdapter = new AppliedTagsAdapter(getContext(), new ArrayList<Tag>(), new AbstractListAdapter.OnItemClickListener<Tag>() {
            @Override
            public void onItemClick(Tag item) {
                // Remove tag from applied list
                appliedTagsAdapter.deleteEntity(item);
                // Reload vouchers
                presenter.loadVouchers(location, false, appliedTagsAdapter.getItems());
            }
        });
        appliedTagsRecyclerView.setAdapter(appliedTagsAdapter);

        // Layout manager and adapter for the recycler view that holds the vouchers
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        vouchersRecyclerView.setLayoutManager(layoutManager);
        // The voucher adapter starts empty and is filled by showVouchers and showMore; this
        // fragment is its click listener.
        vouchersAdapter = new PagedVouchersAdapter(getContext(), new ArrayList<Voucher>(), this);
        vouchersRecyclerView.setAdapter(vouchersAdapter);


        // endless scroll
        scrollView.setOnScrollChangeListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The page index comes from the number of vouchers already shown, not from the
                // listener's own page count. With 40 rows, 40 / 20 gives page 2, which the
                // interactor turns into an offset of 40.
                if(hasMoreItems){
                    presenter.loadMore(location, vouchersAdapter.getItemCount()/PagedVouchersFragment.PAGE_SIZE, appliedTagsAdapter.getItems());
                }
            }
        });

        // The tag strips are tinted with the header color over their existing background drawable
        // and made partly transparent.
        availableTagsRecyclerView.getBackground().setColorFilter(Colors.headerColor, PorterDuff.Mode.SRC_ATOP);
        availableTagsRecyclerView.setAlpha(0.8f);

        appliedTagsRecyclerView.getBackground().setColorFilter(Colors.headerColor, PorterDuff.Mode.SRC_ATOP);
        appliedTagsRecyclerView.setAlpha(0.8f);

        progressLayout.setBackgroundColor(Colors.contentBackgroundsColor);

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == REQUEST_LOCATION_PERMISSION){
            // An empty results array means the request was interrupted. Only an explicit grant
            // reads the location, and later tag changes and page loads then send it.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            }
        }
    }

    private void applyTheme(){
        rootLayout.setBackgroundColor(Colors.contentBackgroundsColor);
        progressLayout.setBackgroundColor(Colors.contentBackgroundsColor);
    }

    @Override
    public void showProgress() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadMoreProgress() {
        loadMoreProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showLoadMoreProgress() {
        loadMoreProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMore(GetVouchersResponse vouchers) {
        // A page shorter than PAGE_SIZE ends paging: 12 vouchers set hasMoreItems to false, while
        // exactly 20 leave it true so one more request is allowed.
        if(vouchers.getVouchers().size() < PAGE_SIZE) {
            hasMoreItems = false;
        }
        else {
            hasMoreItems = true;
        }

        for (Voucher voucher : vouchers.getVouchers()) {
            // Each voucher is added after the current last row, which keeps server order across
            // pages.
            vouchersAdapter.addEntity(vouchersAdapter.getItemCount(), voucher);
        }
    }

    @Override
    public void showVouchers(GetVouchersResponse vouchers) {
        if(vouchers.getVouchers().size() < PAGE_SIZE) {
            hasMoreItems = false;
        }
        else {
            hasMoreItems = true;
        }

        // A first-page result replaces the whole list rather than adding to it, since it follows
        // the initial load or a tag change.
        vouchersAdapter.clear();
        for(Voucher voucher : vouchers.getVouchers()){
            vouchersAdapter.addEntity(vouchersAdapter.getItemCount(), voucher);
        }
        // Available tags are rebuilt from each first-page response; applied tags are left as they
        // are.
        availableTagsAdadpter.clear();
        for(Tag tag : vouchers.getTags()){
            availableTagsAdadpter.addEntity(availableTagsAdadpter.getItemCount(), tag);
        }
    }

    @Override
    public void showError(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onItemClick(Voucher item) {
        // Passes the clicked voucher together with the whole feature, plus whatever API client was
        // given through setApiClient.
        VoucherFragment voucherFragment = VoucherFragment.newInstance(item, vouchers);
        voucherFragment.setApiClient(apiClient);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // The detail fragment is added over this one rather than replacing it, and the back stack
        // entry makes back return here with the list intact. The four animations are for enter,
        // exit, pop enter and pop exit.
        fm.beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).add(R.id.content_frame, voucherFragment).addToBackStack(null).commit();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches the presenter so that results arriving after destruction find no view and are
        // dropped.
        presenter.onDestroy();
    }

    public void setApiClient(GoogleApiClient googleApiClient) {
        this.apiClient = googleApiClient;
    }
}
