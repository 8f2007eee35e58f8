/*
 * Lists a feature's vouchers, split into active and expired by end date. onCreate reads the
 * feature and tag from the arguments and asks for fine location permission, storing the last
 * network location once it is granted. onCreateView fetches vouchers from the server when the
 * feature holds none, or otherwise reuses the vouchers cached on that shared feature object. A
 * successful fetch stores the vouchers on the feature, sorts them, fills the list and builds the
 * tag cloud. The button opens another instance of this fragment for the opposite voucher type, and
 * tapping a row opens the voucher's details.
 */
package com.calrario.appsplash.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.VouchersListAdapter;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.TagNode;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.model.descriptions.Voucher;
import com.calrario.appsplash.model.features.TaggedFeature;
import com.calrario.appsplash.model.features.Vouchers;
import com.calrario.appsplash.model.net.GetVouchersRequest;
import com.calrario.appsplash.model.net.GetVouchersResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A simple {@link GenericDescriptionGridFragment} subclass.
 * Use the {@link VouchersFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VouchersFragment extends GenericDescriptionGridFragment {
    /**
     * Argument keys under which newInstance stores the feature and tag for onCreate to read back.
     */
    private static final String ARG_VOUCHERS = "vouchers";
    private static final String ARG_TAG = "tag";
    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to the location
     * request.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 99;
    private static final String TAG = VouchersFragment.class.getName();
    public enum VoucherType {Active, Expired}
    /**
     * Null unless setVoucherType is called; on the cached path null shows every voucher, and
     * refreshLayout forces Expired when there are no active vouchers.
     */
    private VoucherType voucherType;
    private ProgressDialog pDialog;
    /**
     * Vouchers being sorted and tagged: either the server response or the list cached on the
     * feature.
     */
    private List<Voucher> vouchersList = new ArrayList<Voucher>();
    /**
     * Filled only by sortVouchers, which appends, so onCreateView sorts only while both lists are
     * still empty.
     */
    private ArrayList<TaggedDescription> activeVouchers = new ArrayList<TaggedDescription>();
    private ArrayList<TaggedDescription> expiredVouchers = new ArrayList<TaggedDescription>();
    /**
     * Stays null until permission is granted and a network fix is known; loadVouchers then sends
     * 0.0 for both coordinates.
     */
    private Location location;
    private Button showButton;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment VouchersFragment.
     */
    public static VouchersFragment newInstance(int contentID, TaggedFeature feature, Tag tag) {
        // Only the feature and tag go into the arguments; voucher type, API client and menu flags
        // are set through setters after creation.
        VouchersFragment fragment = new VouchersFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_VOUCHERS, feature);
        args.putSerializable(ARG_TAG, tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            feature = (TaggedFeature) getArguments().getSerializable(ARG_VOUCHERS);
            tag = (Tag) getArguments().getSerializable(ARG_TAG);
            layoutId = R.layout.vouchers;
        }
        // When permission is missing, the answer arrives later in onRequestPermissionsResult; a
        // fetch started in onCreateView before then sends zero coordinates.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        }
        else
            initializeLocation();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_LOCATION_PERMISSION:
                // grantResults can be empty if the request is interrupted, and only one permission
                // was requested, so only index 0 is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    initializeLocation();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The adapter is backed by usedDataSet, so the list shows changes to it after
        // notifyDataSetChanged.
        baseDescriptionAdapter = new VouchersListAdapter(getActivity(), R.layout.voucher_row, usedDataSet);
        // An empty voucher list on the shared feature triggers a server fetch. Otherwise the
        // cached vouchers are split and the list matching voucherType is shown, or all when unset.
        if (((Vouchers) feature).getVouchers().isEmpty()) {
            loadVouchers();
        }
        else {
            // Skips refilling when usedDataSet already holds items, so a repeated onCreateView
            // does not add the vouchers twice.
            if (usedDataSet.isEmpty()) {
                if (activeVouchers.isEmpty() && expiredVouchers.isEmpty()) {
                    vouchersList = ((Vouchers) feature).getVouchers();
                    sortVouchers();
                }
                if (voucherType == VoucherType.Active)
                    usedDataSet.addAll(activeVouchers);
                else if (voucherType == VoucherType.Expired)
                    usedDataSet.addAll(expiredVouchers);
                else
                    usedDataSet.addAll(((Vouchers) feature).getVouchers());
                baseDescriptionAdapter.notifyDataSetChanged();
            }
            // originalDataSet mirrors the shown list, the same pairing refreshLayout keeps.
            originalDataSet.addAll(usedDataSet);
        }
        showButton = (Button) view.findViewById(R.id.showButton);
        showButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        showButton.setTextColor(Colors.buttonsTextColor);
        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new instance gets the same feature, whose voucher list is already filled, so
                // it takes the cached path without fetching. The type flips Active to Expired;
                // Expired or null becomes Active.
                VouchersFragment fragment = VouchersFragment.newInstance(R.layout.vouchers, feature, null);
                fragment.setHasContactMenu(hasContactMenu);
                fragment.setHasGridView(false);
                fragment.setApiClient(apiClient);
                fragment.setVoucherType(voucherType == VoucherType.Active ? VoucherType.Expired : VoucherType.Active);
                getFragmentManager().beginTransaction().setCustomAnimations(
                        R.anim.enter_from_right,
                        R.anim.exit_to_left,
                        R.anim.enter_from_left,
                        R.anim.exit_to_right)
                        .replace(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        itemCLickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Rows come from usedDataSet, which holds only vouchers in this fragment, so the
                // cast holds.
                VoucherFragment voucherFragment = VoucherFragment.newInstance((Voucher) adapterView.getItemAtPosition(i),(Vouchers) feature);
                voucherFragment.setApiClient(apiClient);
                //Replace the current fragment with the voucher details and add the transaction to the back stack
                FragmentManager fm = getActivity().getSupportFragmentManager();
                fm.beginTransaction().setCustomAnimations(
                        R.anim.enter_from_right,
                        R.anim.exit_to_left,
                        R.anim.enter_from_left,
                        R.anim.exit_to_right)
                        .replace(R.id.content_frame, voucherFragment)
                        .addToBackStack(null)
                        .commit();
            }
        };
        TextView noItemsTextView = (TextView) view.findViewById(R.id.noItemsTextView);
        noItemsTextView.setTextColor(Colors.mainTextsColor);
        Typeface icons = Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME);
        TextView infoIconTextView = (TextView) view.findViewById(R.id.infoIconTextView);
        infoIconTextView.setTextColor(Colors.iconsColor);
        infoIconTextView.setTypeface(icons);
        // The layout's default empty-list text is replaced only when the feature provides a
        // non-empty one.
        if (!TextUtils.isEmpty(feature.getNoItemsText()))
            noItemsTextView.setText(feature.getNoItemsText());
        itemsListView.setAdapter(baseDescriptionAdapter);
        itemsListView.setOnItemClickListener(itemCLickListener);
        return view;
    }


    @SuppressWarnings("MissingPermission")
    private void initializeLocation() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Uses only the network provider's cached fix; this returns null when no fix is known,
        // leaving location null.
        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Must be called before the view is created, because onCreateView and refreshLayout read the
     * type from there.
     */
    public void setVoucherType(VoucherType voucherType) {
        this.voucherType = voucherType;
    }

    private void loadVouchers() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getString(R.string.retrieving_vouchers_message));
        pDialog.setCancelable(false);
        pDialog.show();
        // A missing location is sent as latitude and longitude 0.0.
        Double lat = location != null ? location.getLatitude() : 0.0;
        Double lng = location != null ? location.getLongitude() : 0.0;
        GetVouchersRequest request = new GetVouchersRequest(Main.application.getSessionID(), feature.getAppItemID(), 1, lat.toString(), lng.toString());
        String jsonRequest = Utils.getJsonRequest(request);
        Utils.getApiService().getVouchers(new TypedJsonString(jsonRequest), new Callback<GetVouchersResponse>() {
            @Override
            public void success(GetVouchersResponse getVouchersResponse, Response response) {
                // The response is appended to the feature's own list, so later instances sharing
                // this feature skip the fetch.
                vouchersList = getVouchersResponse.getVouchers();
                ((Vouchers) feature).getVouchers().addAll(vouchersList);
                ((Vouchers) feature).setVouchersBarcodeType(getVouchersResponse.getVouchersBarcodeType());
                // Order matters: sortVouchers fills the active and expired lists that
                // refreshLayout reads, and loadTags builds the tag cloud from the list shown.
                // The dialog is dismissed only after the list is shown.
                sortVouchers();
                refreshLayout();
                loadTags();
                // The tag the list was opened with also filters the vouchers just loaded.
                if (!appliedTags.isEmpty()) {
                    searchUsingAppliedTags();
                }
                Log.d(TAG, "Success!");
                pDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d(TAG, "Failure!", error);
                pDialog.dismiss();
                // The offline toast needs an attached activity and shows only when no connection
                // is available; any other failure is just logged.
                if (getActivity() != null && !Utils.isInternetAvailable(getActivity())) {
                    Toast.makeText(getActivity(), getString(R.string.offline), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void loadTags() {
        // Links each voucher to the nodes of the feature's tag tree matching its tags, skipping
        // tags absent from the tree. Each found node is added to the feature's tag set and gets
        // the voucher as a direct item before the cloud is built.
        for (Voucher voucher : vouchersList) {
            for (Tag tag : voucher.getTags()) {
                TagNode node = TagNode.findNodeById(tag.getId(), feature.getTreeRoot());
                if (node != null) {
                    feature.getAllTags().add(node);
                    node.getDirectItems().add(voucher);
                }
            }
        }
        setUpTagCloud();
    }

    /**
     * A voucher whose end date is not before now is active. One that ended is expired only within
     * the last 60 days, and older ones join neither list. On day 100 of the year the cutoff is day
     * 40, so a voucher ending on day 70 is expired, one ending on day 30 is dropped, and one
     * ending on day 120 is active.
     */
    private void sortVouchers() {
        for (Voucher voucher : vouchersList) {
            Calendar c = Calendar.getInstance();
            if (voucher.getEndDate().before(c.getTime())) {
                c.add(Calendar.DAY_OF_YEAR, -60);
                if (voucher.getEndDate().after(c.getTime()))
                    expiredVouchers.add(voucher);
            }
            else
                activeVouchers.add(voucher);
        }
    }

    /**
     * Does nothing once the fragment is detached. With no active vouchers it switches to Expired
     * and reveals the no-items layout. The toggle button appears only when both lists hold
     * vouchers. The chosen list then replaces both data sets, and the title and button label are
     * set from the type shown.
     */
    private void refreshLayout() {
        Activity activity = getActivity();
        if (activity != null) {
            if (activeVouchers.isEmpty()) {
                voucherType = VoucherType.Expired;
                getActivity().findViewById(R.id.noItemsLayout).setVisibility(View.VISIBLE);
            }
            if (!expiredVouchers.isEmpty() && !activeVouchers.isEmpty())
                showButton.setVisibility(View.VISIBLE);
            switch (voucherType) {
                case Active:
                    usedDataSet.clear();
                    usedDataSet.addAll(activeVouchers);
                    getActivity().setTitle(getString(R.string.active_vouchers));
                    showButton.setText(getString(R.string.show_expired_vouchers));
                    originalDataSet.clear();
                    originalDataSet.addAll(usedDataSet);
                    break;
                case Expired:
                    usedDataSet.clear();
                    usedDataSet.addAll(expiredVouchers);
                    getActivity().setTitle(getString(R.string.expired_vouchers));
                    showButton.setText(getString(R.string.show_active_vouchers));
                    originalDataSet.clear();
                    originalDataSet.addAll(usedDataSet);
                    break;
            }
            baseDescriptionAdapter.notifyDataSetChanged();
        }
    }
}
