/*
 * Lists the answers to one poll question and marks at most one of them as checked. getView
 * inflates a row on first use, binds it through a ViewHolder stored in the row's tag, and on reuse
 * takes that holder back from the tag. Each row's mark comes from comparing its position with
 * checkedItemPosition. setCheckedItemPosition only stores the value, so the caller must also
 * refresh the list (for example with notifyDataSetChanged) for visible rows to change.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.model.descriptions.Poll;
import com.calrario.appsplash.utility.Colors;

import java.util.List;

public class PollAnswerAdapter extends ArrayAdapter<Poll.Answer> {

    private static final String TAG = PollAnswerAdapter.class.getSimpleName();

    int resource;

    /**
     * -1 matches no position, so no row shows the check icon until a position is set.
     */
    int checkedItemPosition = -1;
    Context context;

    public PollAnswerAdapter(Context context, int resource, List<Poll.Answer> objects) {
        super(context, resource, objects);
        this.resource = resource;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(resource, parent, false);
            holder = new ViewHolder(convertView); // setup ButterKnife
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Poll.Answer answer = getItem(position);

        holder.answerTextView.setText(answer.getAnswer());
        holder.descriptionTextView.setText(answer.getDescription());
        // Example: with checkedItemPosition 2, row 2 gets the check-circle glyph and every other
        // row gets the empty circle. Both branches set the text, so a reused row never keeps a
        // stale mark.
        if (position == checkedItemPosition)
            holder.checkIcon.setText(context.getString(R.string.fa_check_circle));
        else
            holder.checkIcon.setText(context.getString(R.string.fa_circle_o));

        return convertView;
    }

    public void setCheckedItemPosition(int checkedItemPosition) {
        this.checkedItemPosition = checkedItemPosition;
    }

    public class ViewHolder {

        @BindView(R.id.answerTextView)
        TextView answerTextView;

        @BindView(R.id.descriptionTextView)
        TextView descriptionTextView;

        @BindView(R.id.checkIcon)
        TextView checkIcon;

        /**
         * Colours are applied once when the holder is built, not on each bind.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            answerTextView.setTextColor(Colors.mainTextsColor);
            descriptionTextView.setTextColor(Colors.mainTextsColor);
            checkIcon.setTextColor(Colors.iconsColor);
        }
    }
}
