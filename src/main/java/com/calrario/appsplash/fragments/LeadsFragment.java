/*
 * Lists the leads of one lead collector and adds new ones by scanning a QR code. onActivityCreated
 * sets up an empty list adapter and the add button, then loadLeads fetches the existing leads from
 * the server. If there are none, the scanner starts at once, after a camera permission request if
 * one is needed. A scan result is split by the collector's separator and checked against its field
 * list; a match is sent to the server, and once the server returns an id, LeadCollectorFragment
 * opens for the new lead.
 */
package com.calrario.appsplash.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.activities.QrScanActivity;
import com.calrario.appsplash.adapters.recyclerviews.AbstractListAdapter;
import com.calrario.appsplash.adapters.recyclerviews.LeadsAdapter;
import com.calrario.appsplash.model.Lead;
import com.calrario.appsplash.model.features.LeadCollector;
import com.calrario.appsplash.model.net.BaseRequest;
import com.calrario.appsplash.model.net.CollectLeadRequest;
import com.calrario.appsplash.model.net.CollectLeadResponse;
import com.calrario.appsplash.model.net.GetLeadsResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.ArrayList;
import java.util.regex.Pattern;

import retrofit.client.Response;

public class LeadsFragment extends GarraroContactFragment {

    /**
     * Matches the scanner's result in onActivityResult.
     */
    private static final int SCAN_INTENT_CODE = 99;
    /**
     * Name of the result extra that holds the decoded scan text.
     */
    public static final String SCAN_CONTENTS_KEY = "CONTENTS";
    private static final String ARG_LEAD_COLLECTOR = "leadCollector";
    /**
     * Used only for the camera request made when the server returns no leads.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 98;

    private LeadCollector leadCollector;
    private LeadsAdapter adapter;
    /* UI references. */
    @BindView(R.id.leadsRecyclerView)
    RecyclerView leadsRecyclerView;
    @BindView(R.id.addLeadButton)
    Button addLeadButton;

    public LeadsFragment() {

    }

    public static LeadsFragment newInstance(LeadCollector leadCollector) {
        LeadsFragment fragment = new LeadsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_LEAD_COLLECTOR, leadCollector);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            leadCollector = (LeadCollector) getArguments().getSerializable(ARG_LEAD_COLLECTOR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_leads, container, false);
        ButterKnife.bind(this, root);
        getActivity().setTitle(leadCollector.getTitle());
        screenName = leadCollector.getTitle();
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // The adapter starts empty and is filled by loadLeads; tapping a lead opens its detail
        // fragment.
        adapter = new LeadsAdapter(getContext(), R.layout.item_lead, new ArrayList<Lead>(), new AbstractListAdapter.OnItemClickListener<Lead>() {
            @Override
            public void onItemClick(Lead item) {
                LeadCollectorFragment fragment = LeadCollectorFragment.newInstance(leadCollector, item);
                // Adding to the back stack lets the detail fragment's Done button return to this
                // list.
                getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
            }
        });
        leadsRecyclerView.setAdapter(adapter);
        leadsRecyclerView.setLayoutManager(layoutManager);
        addLeadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button starts the scanner without a permission check; only the empty-list
                // path in loadLeads asks for camera access.
                startQrScanner();
            }
        });
        addLeadButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        addLeadButton.setTextColor(Colors.buttonsTextColor);
        addLeadButton.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));
        loadLeads();
    }

    private void startQrScanner() {
        Intent intent = new Intent(getActivity(), QrScanActivity.class);
        startActivityForResult(intent, SCAN_INTENT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN_INTENT_CODE && resultCode == Activity.RESULT_OK) {
            String contents = data.getStringExtra(LeadsFragment.SCAN_CONTENTS_KEY);
            // Example: fields "First Name;Last Name" with separator ";" and a scan "Ann;Lee" gives
            // two keys and two values, so the lead is collected. A scan of "Ann" gives one value
            // and shows the invalid-code toast.
            String[] keys = leadCollector.getFields().split(Pattern.quote(leadCollector.getSeparator()));
            String[] values = contents.split(Pattern.quote(leadCollector.getSeparator()));
            if (keys.length == values.length) {
                // The new lead has no id until the server responds; it is final so that the
                // callback can set that id.
                final Lead lead = new Lead(contents, leadCollector.getFields(), leadCollector.getSeparator());
                CollectLeadRequest leadRequest = new CollectLeadRequest(Main.application.getSessionID(),
                        leadCollector.getAppItemID(), lead);
                String params = Utils.getJsonRequest(leadRequest);
                Utils.getApiService().collectLead(new TypedJsonString(params),
                        new GarraRoCallback<CollectLeadResponse>(getContext()) {
                            @Override
                            public void success(CollectLeadResponse baseResponse, Response response) {
                                super.success(baseResponse, response);
                                // The server's id is stored before the detail fragment is built,
                                // because the detail fragment's notes and photo requests send the
                                // lead id.
                                lead.setId(baseResponse.getLeadID());
                                LeadCollectorFragment detailsFragment = LeadCollectorFragment.newInstance(LeadsFragment.this.leadCollector, lead);
                                LeadsFragment.this.getFragmentManager().beginTransaction().replace(R.id.content_frame, detailsFragment).addToBackStack(null).commit();
                            }
                        });
            } else {
                Toast.makeText(getContext(), getString(R.string.invalid_qr_code), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void loadLeads() {
        BaseRequest request = new BaseRequest(Main.application.getSessionID(), leadCollector.getAppItemID());
        String params = Utils.getJsonRequest(request);
        Utils.getApiService().getLeads(new TypedJsonString(params), new GarraRoCallback<GetLeadsResponse>(getContext()) {
            @Override
            public void success(GetLeadsResponse baseResponse, Response response) {
                super.success(baseResponse, response);
                // With no stored leads, the scanner opens straight away so that the first lead can
                // be added.
                if (baseResponse.getLeads().isEmpty()) {
                    if (ContextCompat.checkSelfPermission(LeadsFragment.this.getActivity(), Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        String[] permissions = {Manifest.permission.CAMERA};
                        LeadsFragment.this.requestPermissions(permissions, REQUEST_CAMERA_PERMISSION);
                    } else {
                        startQrScanner();
                    }
                } else {
                    // Each received lead is passed to the adapter with position 0.
                    for (Lead lead : baseResponse.getLeads()) {
                        adapter.addEntity(0, lead);
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Resumes the scanner only if the one requested permission was granted.
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startQrScanner();
            }
        }
    }

}
