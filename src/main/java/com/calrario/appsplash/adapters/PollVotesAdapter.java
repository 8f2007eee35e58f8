/*
 * Lists poll replies, one row per reply, showing the question text and the chosen answer. Rows are
 * inflated once and then reused, with the ViewHolder kept in the row's tag, so each bind only
 * replaces the two texts.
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

public class PollVotesAdapter extends ArrayAdapter<Poll.Reply> {

    int resource;

    Context context;

    public PollVotesAdapter(Context context, int resource, List<Poll.Reply> objects) {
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

        final Poll.Reply reply = getItem(position);

        // Each reply must carry both a question and an answer, because both are dereferenced here
        // without checks.
        holder.questionTextView.setText(reply.getQuestion().getQuestion());
        holder.answerTextView.setText(reply.getAnswer().getAnswer());

        return convertView;
    }

    public class ViewHolder {

        @BindView(R.id.answerTextView)
        TextView answerTextView;


        @BindView(R.id.questionTextView)
        TextView questionTextView;

        /**
         * The question uses the subtitles colour and the answer uses the main text colour, both
         * set once when the holder is created.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            answerTextView.setTextColor(Colors.mainTextsColor);
            questionTextView.setTextColor(Colors.subtitlesColor);

        }
    }
}
