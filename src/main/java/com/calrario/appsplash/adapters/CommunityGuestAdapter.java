/*
 * Fills a list of guests: each row shows the name, a visit interval for non-permanent invitations,
 * an invitation type label, a reinvite button, and one line per access code with share actions.
 * Rows are recycled through a ViewHolder kept in the view's tag. Its constructor binds the views
 * with ButterKnife and applies theme colors once, while getView rebinds every value and listener
 * on each call. All user actions go to the ReinviteGuestClickListener passed to the constructor.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.model.CommunityAccessCode;
import com.calrario.appsplash.model.CommunityAccessGuest;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ConfigParser;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class CommunityGuestAdapter extends ArrayAdapter<CommunityAccessGuest> {

    /**
     * Layout inflated for each new row; it must contain every id the ViewHolder binds.
     */
    private int layoutId;
    private List<CommunityAccessGuest> guests;
    private ReinviteGuestClickListener listener;
    private LayoutInflater inflater;

    public CommunityGuestAdapter(Context context, int layoutId, List<CommunityAccessGuest> guests, ReinviteGuestClickListener listener) {
        super(context, layoutId, guests);
        this.layoutId = layoutId;
        this.guests = guests;
        this.listener = listener;

        // Fetched once and reused both for rows and for each access code line.
        inflater = (LayoutInflater) getContext()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder h;

        // A row is inflated only when none is offered for reuse; storing the holder as the tag
        // lets later reuse skip the view lookups.
        if (convertView == null) {

            // With attachToRoot false the parent only supplies layout parameters, and the list
            // adds the row itself.
            convertView = inflater.inflate(layoutId, parent, false);

            h = new ViewHolder(convertView);
            convertView.setTag(h);
        }
        else {
            h = (ViewHolder) convertView.getTag();
        }

        final CommunityAccessGuest guest = guests.get(position);
        // String concatenation prints a null name part as "null", so first name "Ann" with a null
        // last name shows "Ann null".
        h.nameTextView.setText(guest.getFirstName() + " " + guest.getLastName());

        // Visibility is set in both branches because a recycled row may still hold the other state
        // from its previous guest.
        if (guest.getInvitationType().equals(CommunityAccessGuest.InvitationType.Permanent)) {
            h.visitIntervalTextView.setVisibility(View.GONE);
        }
        else {
            h.visitIntervalTextView.setVisibility(View.VISIBLE);
            // If either date fails to parse, the stack trace is printed and the interval text
            // is cleared.
            try {
                String startDateString = guest.getAccessStartDate();
                String endDateString = guest.getAccessEndDate();

                // Both timestamps are parsed with DATE_TIME_FORMAT and shown again in DATE_FORMAT,
                // joined as "start - end".
                Date startDate = ConfigParser.DATE_TIME_FORMAT.parse(startDateString);
                Date endDate = ConfigParser.DATE_TIME_FORMAT.parse(endDateString);
                h.visitIntervalTextView.setText(ConfigParser.DATE_FORMAT.format(startDate) + " - " + ConfigParser.DATE_FORMAT.format(endDate));
            } catch (ParseException e) {
                e.printStackTrace();
                h.visitIntervalTextView.setText("");
            }
        }

        // invitation type is derived from the numeric type field
        guest.setInvitationType(guest.getType());

        // A guest whose type maps to no invitation type has its label hidden.
        if (guest.getInvitationType() != null) {
            h.accessTypeTextView.setVisibility(View.VISIBLE);
            h.accessTypeTextView.setText(guest.getInvitationType().toString());
        }
        else {
            h.accessTypeTextView.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind, so a recycled row's button reinvites the guest
        // it shows now.
        h.reinviteButton.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View v) {
                    listener.reinviteGuest(guest);
                }
            });

        // Clears the code lines of the guest this row showed before; without it, recycled rows
        // would keep adding lines.
        h.accessCodesContainer.removeAllViews();
        for (final CommunityAccessCode code : guest.getAccessCodes()) {
            // Inflated against the container for layout parameters only, then added below with
            // addView.
            View view = inflater.inflate(R.layout.item_access_code, h.accessCodesContainer, false);
            TextView type = (TextView) view.findViewById(R.id.codeTypeTextView);
            type.setText(code.getStage());
            type.setTextColor(Colors.mainTextsColor);
            TextView shareTextView = (TextView) view.findViewById(R.id.shareTextView);
            shareTextView.setTextColor(Colors.buttonsLinksColor);

            // Only codes with status 1 get a share action; any other code is drawn at half opacity
            // with no click listener. Because each line is newly inflated, no older listener
            // remains on it.
            if (code.getStatus() == 1) {
                shareTextView.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            listener.shareAccessCode(code);
                        }
                    });
            }
            else {
                view.setAlpha(0.5f);
            }

            h.accessCodesContainer.addView(view);
        }

        // Share-all is hidden for a guest with no codes. Its click reads guest.getAccessCodes() at
        // click time, so it shares the list as it stands then.
        if (guest.getAccessCodes().isEmpty()) {
            h.shareAllLayout.setVisibility(View.GONE);
        }
        else {
            h.shareAllLayout.setVisibility(View.VISIBLE);
            h.shareAllLayout.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        listener.shareAccessCodes(guest.getAccessCodes());
                    }
                }
            );
        }

        return convertView;
    }

    /**
     * Theme colors are applied here, once per inflated row, not on each rebind.
     */
    public class ViewHolder {
        @BindView(R.id.nameTextView)
        TextView nameTextView;
        @BindView(R.id.visitIntervalTextView)
        TextView visitIntervalTextView;
        @BindView(R.id.accessTypeTextView)
        TextView accessTypeTextView;
        @BindView(R.id.reinviteButton)
        Button reinviteButton;
        @BindView(R.id.accessCodesContainer)
        LinearLayout accessCodesContainer;
        @BindView(R.id.shareAllLayout)
        RelativeLayout shareAllLayout;
        @BindView(R.id.shareAllTextView)
        TextView shareAllTextView;
        @BindView(R.id.shareIcon)
        TextView shareIcon;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            nameTextView.setTextColor(Colors.subtitlesColor);
            visitIntervalTextView.setTextColor(Colors.mainTextsColor);
            accessTypeTextView.setTextColor(Colors.mainTextsColor);
            reinviteButton.setTextColor(Colors.buttonsTextColor);
            // SRC_ATOP tints only the drawn pixels of the background, so the button's shape is
            // kept.
            reinviteButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
            shareAllTextView.setTextColor(Colors.mainTextsColor);
            shareIcon.setTextColor(Colors.buttonsLinksColor);
        }
    }

    /**
     * Called from the row's click handlers.
     */
    public interface ReinviteGuestClickListener {
       public void shareAccessCode(CommunityAccessCode code);
       public void reinviteGuest(CommunityAccessGuest guest);
       public void shareAccessCodes(List<CommunityAccessCode> codes);
    }

}
