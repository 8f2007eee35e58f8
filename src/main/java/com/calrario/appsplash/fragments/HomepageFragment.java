/*
 * Builds a grid home page from a Homepage passed in as a serialized argument and opens the
 * matching feature when a cell is tapped. While building the view it drops items whose feature
 * needs login when no user is signed in, and works out the height left for the grid (screen minus
 * soft buttons bar, action bar, optional footer and optional header), which it hands to the
 * adapter. Items are matched to features in Main.application by app item ID. The footer button
 * opens a places dialog; the chosen place comes back as a PlaceSelectedEvent over EventBus,
 * delivered only between onStart and onStop, and starts a salesman request.
 */
package com.calrario.appsplash.fragments;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.HomepageItemAdapter;
import com.calrario.appsplash.fragments.ecommerce.dialog.PlacesDialogFragment;
import com.calrario.appsplash.model.descriptions.HomepageItem;
import com.calrario.appsplash.model.events.PlaceSelectedEvent;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Homepage;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.RequestSalesmanRequest;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.client.Response;

public class HomepageFragment extends GarraroContactFragment {

    /**
     * Bundle key shared by newInstance and onCreate.
     */
    private static final String ARG_FEATURE = "feature";

    /**
     * These four fields are assigned by ButterKnife.bind in onCreateView and are package-private
     * so the binding class can set them.
     */
    @BindView(R.id.backgroundImageView)
    ImageView backgroundImageView;

    @BindView(R.id.gridView)
    GridView gridView;

    @BindView(R.id.headerImageView)
    ImageView headerImageView;

    @BindView(R.id.footerButton)
    Button footerButton;

    private Homepage homepage;

    /**
     * The framework re-creates fragments through this empty constructor, so all state travels in
     * the arguments set by newInstance.
     */
    public HomepageFragment() {
    }

    public static HomepageFragment newInstance(Homepage homepage) {
        HomepageFragment fragment = new HomepageFragment();

        Bundle args = new Bundle();
        // Arguments survive fragment re-creation, so onCreate can always read the Homepage back
        // from here.
        args.putSerializable(ARG_FEATURE, homepage);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments homepage stays null and onCreateView would then throw.
        if (getArguments() != null) {
            homepage = (Homepage) getArguments().getSerializable(ARG_FEATURE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Tracker
        screenName = homepage.getTitle();

        // Inflate view
        getActivity().setTitle(homepage.getTitle());
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);
        // Must run before any use of gridView, footerButton or the image views.
        ButterKnife.bind(this, view);
        view.setBackgroundColor(Colors.contentBackgroundsColor);

        // Setup grid adapter
        gridView.setNumColumns(homepage.getLayout());
        // A copy, so removals never touch the Homepage's own list; the adapter and the click
        // handler both use this filtered list, keeping positions aligned.
        final List<HomepageItem> items = new ArrayList<>(homepage.getItems());

        // Remove all login required items if user is not logged in
        if (Main.user == null) {
            // Removing through the iterator avoids a ConcurrentModificationException during the
            // loop.
            Iterator<HomepageItem> iterator = items.iterator();
            while (iterator.hasNext()) {
                // Any null along the way skips the remove, so such items stay in the grid.
                try {
                    HomepageItem item = iterator.next();

                    // This can throw NullPointerException if item and/or item.getAppItemID() are null.
                    Feature feature = getFeatureForItem(item);

                    // This can throw NullPointerException if feature is null.
                    int loginStatus = feature.getLoginStatus();

                    // If the feature needs login remove it
                    if (loginStatus == 2) {
                        iterator.remove();
                    }
                } catch (NullPointerException ex) {
                    // This may actually happen depending on the backend response
                }
            }
        }

        int screenHeight = getScreenHeight();
        int systemBarsHeight = getSoftButtonsBarHeight();
        int actionBarHeight = getActionBarSize();
        // Example: a 1920 px screen, no soft buttons bar and a 168 px action bar leave 1752 px.
        int availableHeight = screenHeight - systemBarsHeight - actionBarHeight;

        // Footer button
        if (homepage.hasRequestSalesmanButton()) {
            // Change available height
            int footerHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    48, getResources().getDisplayMetrics()));
            // 48 dp is scaled by display density and rounded; at density 3.0 that is 144 px,
            // leaving 1608 px in the example.
            availableHeight = availableHeight - footerHeight;
            footerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlacesDialogFragment locationFragment = PlacesDialogFragment.newInstance(false);
                    locationFragment.setTitleTextId(R.string.your_location);

                    // Added over the content without a back stack entry, so this fragment stays
                    // underneath and gets the place event.
                    getFragmentManager().beginTransaction()
                            .add(R.id.content_frame, locationFragment)
                            .commit();
                }
            });

            // Style
            footerButton.getBackground().setColorFilter(new PorterDuffColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP));
            footerButton.setTextColor(Colors.buttonsTextColor);
        } else {
            footerButton.setVisibility(View.GONE);
        }

        // Header image/logo
        if (homepage.getShowAppIcon()) {
            // The app icon takes precedence over the homepage's own header image.
            String url = Utils.getImageUrl(Main.application.getIcon());
            Picasso.with(getActivity()).load(url).into(headerImageView);

            // Change available height
            int headerHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    168, getResources().getDisplayMetrics()));
            // 168 dp is 504 px at density 3.0, bringing the example down to 1104 px.
            availableHeight = availableHeight - headerHeight;
        } else if (!homepage.getHeaderImage().isEmpty() && !"no-image.png".equals(homepage.getHeaderImage())) {
            String imageUrl = Utils.getImageUrl(homepage.getHeaderImage());
            Picasso.with(getActivity()).load(imageUrl).into(headerImageView);

            // Change available height
            int headerHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    168, getResources().getDisplayMetrics()));
            availableHeight = availableHeight - headerHeight;
        } else {
            // INVISIBLE keeps the header's space in the layout, unlike GONE for the footer, and
            // availableHeight is left unchanged.
            headerImageView.setVisibility(View.INVISIBLE);
        }

        loadBackgroundImage();

        // create adapter
        HomepageItemAdapter adapter = new HomepageItemAdapter(getContext(), R.layout.homepage_item_row,
                items, availableHeight, homepage.getIconScale(), homepage.getShowLabels());
        // The adapter gets the filtered items, the computed height, the icon scale and the labels
        // flag.
        gridView.setAdapter(adapter);

        // Handle items clicks
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the filtered list, the same list the adapter shows.
                HomepageItem item = items.get(position);

                Main activity = (Main) getActivity();
                // Requires the host activity to be Main; getFeatureForItem returns null when no
                // feature matches, and that null is passed on.
                activity.openFragmentForFeature(getFeatureForItem(item));
            }
        });

        return view;
    }

    private void loadBackgroundImage() {
        // TextUtils.isEmpty covers both null and "", so no background is loaded in either case.
        if (!TextUtils.isEmpty(homepage.getBackground())) {
            String url = Utils.getImageUrl(homepage.getBackground());
            Picasso.with(getActivity()).load(url).into(backgroundImageView);
        }
    }

    private int getScreenHeight() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    /**
     * Linear search for the first feature whose app item ID equals the item's; returns null if
     * none matches and throws if the item's ID is null.
     */
    private Feature getFeatureForItem(HomepageItem item) {
        Feature result = null;
        List<Feature> features = Main.application.getFeatures();
        for (Feature feature : features) {
            if (item.getAppItemID().equals(feature.getAppItemID())) {
                result = feature;
                break;
            }
        }
        return result;
    }

    private int getActionBarSize() {
        TypedArray styledAttributes = getContext().getTheme()
                .obtainStyledAttributes(new int[]{
                        android.R.attr.actionBarSize
                });
        // Resolves the theme's actionBarSize to pixels, falling back to 0 when the theme does not
        // define it; recycle releases the TypedArray.
        int result = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();
        return result;
    }

    /**
     * Get the Height of the Soft Button Bar if available
     *
     * @return height in pixels
     */
    @SuppressLint("NewApi")
    private int getSoftButtonsBarHeight() {
        // getRealMetrics is only available with API 17 and +
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The usable height is taken before getRealMetrics overwrites the same metrics object.
            int usableHeight = metrics.heightPixels;
            getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            // The difference is the soft buttons bar; for example 1920 real and 1794 usable pixels
            // give 126.
            if (realHeight > usableHeight)
                return realHeight - usableHeight;
            else
                return 0;
        }
        // Below API 17 there is no real size to compare against, so 0 is used.
        return 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop, so place events reach this fragment
        // only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivers the event on the UI thread, so the dialog can be shown directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaceSelected(PlaceSelectedEvent placeSelectedEvent) {
        // Sends the session ID, the app ID and the selected place's title, with the second
        // argument left null.
        final RequestSalesmanRequest requestSalesmanRequest = new RequestSalesmanRequest(Main.application.getSessionID(), null, Main.application.getAppId(), placeSelectedEvent.getPlace().getTitle());
        String requestString = Utils.getJsonRequest(requestSalesmanRequest);
        TypedJsonString jsonString = new TypedJsonString(requestString);

        Utils.getApiService().requestSalesman(jsonString, new GarraRoCallback<BaseResponse>(getContext()) {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                // The base callback's success runs first, before this fragment's own handling.
                super.success(baseResponse, response);

                // Status 0 counts as success; isAdded stops the dialog if the fragment was
                // detached while the request ran.
                if (baseResponse.getStatus() == 0 && isAdded()) {
                    MessageDialogFragment messageDialogFragment = MessageDialogFragment
                            .newInstance("Thank you for your request. A salesman will be with you shortly.");
                    // commitAllowingStateLoss still shows the dialog after the state has been
                    // saved, where a plain commit would throw IllegalStateException.
                    getFragmentManager().beginTransaction().add(messageDialogFragment, "dialog").commitAllowingStateLoss();

                }
            }
        });
    }
}
