/*
 * Shows the finished state of a treasure hunt and lets the user claim its prize. newInstance
 * stores the hunt and a progress string in the arguments, and onCreate reads them back.
 * onCreateView uses the hunt to name the screen, and onActivityCreated fills a full progress bar,
 * sets the texts and wires the claim button. A press sends the session and hunt item IDs to the
 * server: status 0 swaps in a voucher screen, status -3 shows a toast, and any other status only
 * closes the dialog. The pDialog field is shared between claimPrize and its callbacks.
 */
package com.calrario.appsplash.fragments.treasure;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.fragments.VoucherFragment;
import com.calrario.appsplash.model.features.TreasureHunt;
import com.calrario.appsplash.model.net.BaseRequest;
import com.calrario.appsplash.model.net.ClaimHuntPrizeResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.TypedJsonString;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TreasureHuntCompletedFragment extends GarraroContactFragment {
    /**
     * Argument keys: newInstance writes them and onCreate reads them, so both must use these same
     * constants.
     */
    private static final String KEY_FEATURE = "TREASURE_HUNT";
    private static final String KEY_PROGRESS = "KEY_PROGRESS";

    private TreasureHunt treasureHunt;
    private String progress;

    private TextView titleTextView;
    private TextView progressTextView;
    private TextView progressPercentTextView;
    private TextView completedTextView;
    private ProgressBar progressBar;
    private Button claimButton;
    private ProgressDialog pDialog;

    /**
     * The hunt goes in with putSerializable, so it must be Serializable. The progress string is
     * later shown word for word in progressTextView.
     */
    public static TreasureHuntCompletedFragment newInstance(TreasureHunt treasureHunt, String progess) {
        TreasureHuntCompletedFragment fragment = new TreasureHuntCompletedFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_FEATURE, treasureHunt);
        args.putString(KEY_PROGRESS, progess);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empty constructor required for fragment subclasses
     */
    public TreasureHuntCompletedFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when the empty constructor is used directly, both fields stay null
        // and onCreateView then fails on treasureHunt.getTitle(), so newInstance is the required
        // way in.
        if (getArguments() != null) {
            treasureHunt = (TreasureHunt) getArguments().getSerializable(KEY_FEATURE);
            progress = getArguments().getString(KEY_PROGRESS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // screenName is inherited; for a hunt titled "Summer" it becomes "Summer: Completed".
        screenName = treasureHunt.getTitle() + ": Completed";

        return inflater.inflate(R.layout.treasure_hunt_completed, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up through the activity, not the fragment's own view, so these ids must
        // be unique in the whole activity hierarchy.
        titleTextView = (TextView) getActivity().findViewById(R.id.titleTextView);
        progressPercentTextView = (TextView) getActivity().findViewById(R.id.progressPercentTextView);
        progressTextView = (TextView) getActivity().findViewById(R.id.progressTextView);
        completedTextView = (TextView) getActivity().findViewById(R.id.completedTextView);
        claimButton = (Button) getActivity().findViewById(R.id.claimButton);
        progressBar = (ProgressBar) getActivity().findViewById(R.id.progressBar);
        // The bar is always drawn full, whatever the progress string says; with a max of 100 the
        // progress is set to 100.
        progressBar.setProgress(progressBar.getMax());

        titleTextView.setText(treasureHunt.getName());

        progressTextView.setText(progress);

        claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                claimPrize();
            }
        });

        // Runs last because applyTheme dereferences every view field assigned above.
        applyTheme();
    }

    /**
     * Shows a non-cancellable dialog, then posts the claim asynchronously; the dialog stays until
     * one of the callbacks closes it.
     */
    private void claimPrize() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getString(R.string.treasure_claiming_prize));
        pDialog.setCancelable(false);
        pDialog.show();

        BaseRequest baseRequest = new BaseRequest(Main.application.getSessionID(), treasureHunt.getAppItemID());
        String jsonRequest = Utils.getJsonRequest(baseRequest);
        Utils.getApiService().claimHuntPrize(new TypedJsonString(jsonRequest), new Callback<ClaimHuntPrizeResponse>() {
            @Override
            public void success(ClaimHuntPrizeResponse claimHuntPrizeResponse, Response response) {
                // The reply can arrive after the fragment has left its activity, so the callback
                // stops before touching getString or the fragment manager.
                if (getActivity() == null) {
                    return;
                }
                if (pDialog.isShowing())
                    pDialog.dismiss();

                // The switch has no default, so a status other than 0 or -3 only closes the
                // dialog.
                switch (claimHuntPrizeResponse.getStatus()) {
                    case 0:
                        VoucherFragment voucherFragment = VoucherFragment.newInstance(claimHuntPrizeResponse.getVoucher(), null);
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        // The callback can run after the activity has saved its state, where
                        // commit() would throw IllegalStateException; commitAllowingStateLoss
                        // avoids the crash at the cost of possibly losing this transaction.
                        fm.beginTransaction().replace(R.id.content_frame, voucherFragment).commitAllowingStateLoss();
                        break;
                    case -3:
                        Toast.makeText(getContext(), getString(R.string.treasure_prize_claimed), Toast.LENGTH_LONG).show();
                        break;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() == null) {
                    return;
                }
                if (pDialog.isShowing())
                    pDialog.dismiss();
                // Check if internet is available and give error
                if (!Utils.isInternetAvailable(getActivity())) {
                    Toast.makeText(getActivity(), getString(R.string.offline),
                            Toast.LENGTH_LONG).show();
                } else {
                    // The device is online but the call still failed: a generic message, with
                    // nothing taken from the RetrofitError.
                    Toast.makeText(getActivity(), getString(R.string.ws_call_failed),
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * SRC_ATOP paints the colour only where the drawable is opaque, so buttons and the bar keep
     * their shape and take the theme colour. getView() is non-null here because this is only
     * called from onActivityCreated.
     */
    private void applyTheme() {
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        titleTextView.setTextColor(Colors.titlesColor);
        progressTextView.setTextColor(Colors.mainTextsColor);
        progressPercentTextView.setTextColor(Colors.mainTextsColor);
        completedTextView.setTextColor(Colors.mainTextsColor);
        claimButton.setTextColor(Colors.buttonsTextColor);
        claimButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        progressBar.getProgressDrawable().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
    }
}
