/*
 * Lets the user narrow a time interval with a two-thumb range bar of 100 ticks spanning the fixed
 * bounds startDate to endDate. Each tick stands for one hundredth of the span. onCreate reads the
 * bounds and the current selection from the arguments. onCreateView turns the selection into thumb
 * indices, and on each thumb move turns indices back into selectedStartDate and selectedEndDate
 * and shows them as day and time. OK passes both dates to the target fragment's onActivityResult
 * with the target request code and result code 0, so the caller must set a target fragment.
 * onActivityCreated then themes the dialog and pins it full-width to the bottom of the screen.
 */
package com.calrario.appsplash.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.edmodo.rangebar.RangeBar;
import com.calrario.appsplash.utility.Colors;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateRangeDialogFragment extends DialogFragment {

    private static final String TAG = "DateRangeDialog";
    private static final String ARG_SELECTED_START_DATE = "selectedStartDate";
    private static final String ARG_SELECTED_END_DATE = "selectedEndDate";
    public static final String ARG_START_DATE = "startDate";
    public static final String ARG_END_DATE = "endDate";

    @BindView(R.id.rootLayout)
    LinearLayout rootLayout;
    @BindView(R.id.okButton)
    Button okButton;
    @BindView(R.id.cancelButton)
    Button cancelButton;
    @BindView(R.id.rangeBar)
    RangeBar rangeBar;
    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.startDateTextView)
    TextView startDateTextView;
    @BindView(R.id.startTimeTextView)
    TextView startTimeTextView;
    @BindView(R.id.arrowIcon)
    TextView arrowIcon;
    @BindView(R.id.endDateTextView)
    TextView endDateTextView;
    @BindView(R.id.endTimeTextView)
    TextView endTimeTextView;

    /**
     * Fixed outer bounds; when no selection is passed, the selected dates are the very same Date
     * objects as these.
     */
    Date startDate;
    private Date selectedStartDate;
    Date endDate;
    private Date selectedEndDate;

    public DateRangeDialogFragment() {
        // Required empty public constructor
    }

    public static DateRangeDialogFragment newInstance(Date startDate, Date selectedStartDate,
                                                      Date endDate, Date selectedEndDate) {
        DateRangeDialogFragment fragment = new DateRangeDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_START_DATE, startDate);
        args.putSerializable(ARG_SELECTED_START_DATE, selectedStartDate);
        args.putSerializable(ARG_END_DATE, endDate);
        args.putSerializable(ARG_SELECTED_END_DATE, selectedEndDate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            startDate = (Date) getArguments().getSerializable(ARG_START_DATE);
            selectedStartDate = (Date) getArguments().getSerializable(ARG_SELECTED_START_DATE);
            // A missing selection falls back to the bound itself, the same reference, which the
            // identity checks in onCreateView rely on to leave a thumb at its end.
            if (selectedStartDate == null) {
                selectedStartDate = startDate;
            }
            endDate = (Date) getArguments().getSerializable(ARG_END_DATE);
            selectedEndDate = (Date) getArguments().getSerializable(ARG_SELECTED_END_DATE);
            if (selectedEndDate == null) {
                selectedEndDate = endDate;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_date_range, container);
        ButterKnife.bind(this, view);

        final DateRangeDialogFragment fragment = this;
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(ARG_START_DATE, selectedStartDate);
                data.putExtra(ARG_END_DATE, selectedEndDate);
                // Result code 0 is passed as is; the caller can tell OK from Cancel only because
                // Cancel never calls onActivityResult.
                getTargetFragment().onActivityResult(getTargetRequestCode(), 0, data);
                fragment.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.dismiss();
            }
        });

        rangeBar.setTickCount(100);
        // Whole milliseconds per tick, truncated: a 10-day span of 864,000,000 ms gives a step of
        // 8,640,000 ms (2.4 hours). The span must be at least 100 ms, or step is 0 and the
        // divisions below throw ArithmeticException.
        final long step = (endDate.getTime() - startDate.getTime()) / 100;

        int leftIndex = 0;
        int rightIndex = 99;

        // Reference comparison, not equals: only a selection passed in explicitly moves a thumb
        // off its end. With the 10-day span, a start one day in gives 86,400,000 / 8,640,000 =
        // tick 10, and an end one day before the bound gives 100 - 10 - 1 = tick 89.
        if (startDate != selectedStartDate) {
            long dif = selectedStartDate.getTime() - startDate.getTime();
            leftIndex = (int)(dif / step);
        }
        if (endDate != selectedEndDate) {
            long dif = endDate.getTime() - selectedEndDate.getTime();
            rightIndex = 100 - (int)(dif / step) - 1;
        }

        // A selection outside the bounds yields an index outside 0–99, which setThumbIndices
        // rejects with IllegalArgumentException; it is logged so the dialog still opens.
        try {
            rangeBar.setThumbIndices(leftIndex, rightIndex);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Left: + " + leftIndex + " right: " + rightIndex, e);
        }

        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");
        // kk is the 1–24 hour field, so midnight shows as 24:00; dd MMM gives a two-digit day and
        // a short month name.
        final SimpleDateFormat timeFormat = new SimpleDateFormat("kk:mm");

        startDateTextView.setText(dateFormat.format(selectedStartDate));
        startTimeTextView.setText(timeFormat.format(selectedStartDate));
        endDateTextView.setText(dateFormat.format(selectedEndDate));
        endTimeTextView.setText(timeFormat.format(selectedEndDate));


        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {

            // Seeded from the thumb positions at this point so the first callback can tell which
            // thumb moved.
            int prevLeft = rangeBar.getLeftIndex();
            int prevRight = rangeBar.getRightIndex();

            @Override
            public void onIndexChangeListener(RangeBar rangeBar, int left, int right) {
                // Any callback where the left index is unchanged is treated as a right-thumb move.
                // The snapping changes only the computed date, not the thumb: left 1 still gives
                // startDate exactly, and left 10 gives startDate plus 10 steps.
                if (left != prevLeft) {
                    prevLeft = left;
                    if (left < 2) {
                        left = 0;
                    }
                    selectedStartDate = new Date(startDate.getTime() + (step * left));
                    startDateTextView.setText(dateFormat.format(selectedStartDate));
                    startTimeTextView.setText(timeFormat.format(selectedStartDate));
                } else {
                    if (right > 97) {
                        right = 99;
                    }
                    // The end is counted back from endDate, so tick 99, or anything above 97,
                    // gives endDate exactly despite the truncated step, and tick 89 gives endDate
                    // minus 10 steps.
                    selectedEndDate = new Date(endDate.getTime() - (step * (100 - right - 1)));
                    endDateTextView.setText(dateFormat.format(selectedEndDate));
                    endTimeTextView.setText(timeFormat.format(selectedEndDate));
                    prevRight = right;
                }
            }
        });

        // Runs before the dialog gets its content view, which requestFeature requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        applyTheme();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps everything else as it is; only size and
        // gravity change, making a full-width panel at the bottom.
        lp.copyFrom(getDialog().getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;

        getDialog().show();
        getDialog().getWindow().setAttributes(lp);
    }

    private void applyTheme() {
        // getRootView reaches the top of the dialog window's view tree, so the whole dialog, not
        // just the inflated layout, gets the background color.
        View rootView = getView().getRootView();
        rootView.setBackgroundColor(Colors.contentBackgroundsColor);

        titleTextView.setTextColor(Colors.titlesColor);
        startDateTextView.setTextColor(Colors.mainTextsColor);
        startTimeTextView.setTextColor(Colors.mainTextsColor);
        arrowIcon.setTextColor(Colors.mainTextsColor);
        endDateTextView.setTextColor(Colors.mainTextsColor);
        endTimeTextView.setTextColor(Colors.mainTextsColor);

        okButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        okButton.setTextColor(Colors.buttonsTextColor);
        cancelButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        cancelButton.setTextColor(Colors.buttonsTextColor);

        rangeBar.setBarColor(Colors.buttonsLinksColor);
        rangeBar.setThumbColorNormal(Colors.buttonsLinksColor);
        rangeBar.setThumbColorPressed(Colors.buttonsLinksColor);

    }
}
