package com.calrario.appsplash.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.calrario.appsplash.model.Language;

import java.util.List;

/**
 * Languages by their native names for a single-choice dialog; the current language is checked.
 * The layout's root must be a TextView (a CheckedTextView to show the check), as in
 * android.R.layout.select_dialog_singlechoice.
 */
public class LanguagePickerAdapter extends ArrayAdapter<Language> {

    private Language currentLanguage;

    public LanguagePickerAdapter(Context context, int resource, List<Language> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        Language language = getItem(position);

        view.setText(language.getNativeName());
        if (view instanceof CheckedTextView) {
            ((CheckedTextView) view).setChecked(currentLanguage != null
                    && currentLanguage.getCode().equals(language.getCode()));
        }
        return view;
    }

    public void setCurrentLanguage(Language currentLanguage) {
        this.currentLanguage = currentLanguage;
        notifyDataSetChanged();
    }
}
