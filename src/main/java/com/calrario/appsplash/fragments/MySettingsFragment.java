/*
 * Builds a settings screen with four rows: notifications, language, currency and date/time.
 * onCreateView inflates the layout and binds every @BindView field through ButterKnife.
 * onActivityCreated then gives each row a click handler and recolors the labels and separators
 * from the Colors values, so those fields must already be bound. Choosing a row in the language
 * dialog updates the shown name and the adapter's current language. It then switches the Resources
 * locale and asks the Main activity to reload with that code. The notifications, currency and
 * date/time rows only flip the switch or show a toast.
 */
package com.calrario.appsplash.fragments;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.LanguagePickerAdapter;
import com.calrario.appsplash.model.Language;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MySettingsFragment extends GarraroContactFragment {

    @BindView(R.id.notificationsLayout)
    RelativeLayout notificationsLayout;

    @BindView(R.id.notificationsLabel)
    TextView notificationsLabel;

    @BindView(R.id.notificationsSwitch)
    Switch notificationsSwitch;

    @BindView(R.id.notificationsSeparator)
    View notificationsSeparator;

    @BindView(R.id.languageLayout)
    RelativeLayout languageLayout;

    @BindView(R.id.languageLabel)
    TextView languageLabel;

    @BindView(R.id.languageTextView)
    TextView languageTextView;

    @BindView(R.id.languageSeparator)
    View languageSeparator;

    @BindView(R.id.currencyLayout)
    RelativeLayout currencyLayout;

    @BindView(R.id.currencyLabel)
    TextView currencyLabel;

    @BindView(R.id.currencyTextView)
    TextView currencyTextView;

    @BindView(R.id.currencySeparator)
    View currencySeparator;

    @BindView(R.id.dateTimeLayout)
    RelativeLayout dateTimeLayout;

    @BindView(R.id.dateTimeLabel)
    TextView dateTimeLabel;

    @BindView(R.id.dateTimeTextView)
    TextView dateTimeTextView;

    @BindView(R.id.dateTimeSeparator)
    View dateTimeSeparator;

    /**
     * Takes no arguments: everything the screen shows comes from its layout and from
     * Main.application.
     */
    public static MySettingsFragment newInstance(){
        MySettingsFragment fragment = new MySettingsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_my_settings, container, false);

        // screenName is a field of the parent class, set here to a fixed label for this screen.
        screenName = "My Settings";
        // Fills every @BindView field from rootView; the setup methods run in onActivityCreated
        // dereference these fields, so binding must come first.
        ButterKnife.bind(this, rootView);
        getActivity().setTitle(getActivity().getString(R.string.page_settings));

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The setup calls run in this order after the view exists; applyTheme runs last and only
        // recolors views, so it does not depend on the click handlers.
        setUpNotificationsSwitch();
        setUpLanguage();
        setUpCurrency();
        setUpDateTime();
        applyTheme();
    }

    private void setUpNotificationsSwitch() {

        // A negative attribute matches when that state is absent, so row 0 means unchecked and row
        // 1 means checked; ColorStateList uses the first matching row.
        int[][] states = new int[][] {
                new int[] { -android.R.attr.state_checked},
                new int[] { android.R.attr.state_checked}
        };

        int[] colors = new int[] {
                Colors.buttonsTextColor,
                Color.WHITE
        };

        // Unchecked thumbs are tinted buttonsTextColor and checked thumbs white; the drawable is
        // wrapped so DrawableCompat can apply a tint list.
        DrawableCompat.setTintList(DrawableCompat.wrap(notificationsSwitch.getThumbDrawable()), new ColorStateList(states, colors));

        // Reuses the same states array, so the track is gray when off and buttonsLinksColor when
        // on.
        colors = new int[] {
                Color.GRAY,
                Colors.buttonsLinksColor
        };

        DrawableCompat.setTintList(DrawableCompat.wrap(notificationsSwitch.getTrackDrawable()), new ColorStateList(states, colors));

        notificationsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row flips the switch; the new state is not saved anywhere
                // in this class.
                notificationsSwitch.setChecked(!notificationsSwitch.isChecked());
                Toast.makeText(getContext(), "Under construction.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setUpLanguage() {
        // The languages are copied into a new list, so the adapter does not hold the application's
        // own collection.
        List<Language> languages = new ArrayList<Language>(Main.application.getLanguages());

        // One adapter is built per setup and reused by every dialog the row opens, so the
        // current-language mark carries over between openings.
        final LanguagePickerAdapter arrayAdapter = new LanguagePickerAdapter(getContext(),
                android.R.layout.select_dialog_singlechoice, languages);

        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(getContext());
                // With setAdapter, a tap on an item closes the dialog and passes that item's index
                // as clickedPosition.
                builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int clickedPosition) {
                        // The position indexes the adapter: its native name goes to the label, it
                        // becomes the adapter's current language, and its code is applied.
                        Language selectedItem = arrayAdapter.getItem(clickedPosition);
                        languageTextView.setText(selectedItem.getNativeName());
                        arrayAdapter.setCurrentLanguage(arrayAdapter.getItem(clickedPosition));
                        setLocale(arrayAdapter.getItem(clickedPosition).getCode());
                    }
                });
                builderSingle.show();

                // This toast shows as soon as the dialog opens, before any language is picked.
                Toast.makeText(getContext(), "Under construction.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The Resources configuration is switched first; only then is the activity asked to reload
     * with the same code.
     */
    public void setLocale(String lang) {
        setLocaleForApp(lang);
        setLocaleForCurrentView(lang);
    }

    private void setLocaleForCurrentView(String lang) {
        // The config in that language is fetched and Main starts again with it.
        ((Main) getActivity()).reloadApplication(lang);
    }

    private void setLocaleForApp(String lang) {
        // The Locale carries only a language code, for example "fr" gives a French locale with no
        // country.
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        // updateConfiguration applies the new locale to this fragment's Resources using the
        // current display metrics.
        res.updateConfiguration(conf, dm);
    }

    /**
     * The currency row has no picker yet; a tap only shows a toast.
     */
    private void setUpCurrency(){
        currencyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Under construction.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Like the currency row, a tap on the date/time row only shows a toast.
     */
    private void setUpDateTime(){
        dateTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Under construction.", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void createDateTimePicker(){
    }


    private void createCurrencyRadioGroup() {
    }

    /**
     * Builds one RadioButton per application language, checks the one whose code matches the
     * stored "LANGUAGE" preference and records which button stands for which language.
     */
    private void createLanguagesRadioGroup() {
        RadioGroup radioGroup = null;
        // 10dp becomes each button's bottom margin and 5dp its padding on all four sides, both
        // converted to pixels for this screen's density.
        int dpInPixels = Utils.dpToPx(getResources(), 10);
        int dpPadding = Utils.dpToPx(getResources(), 5);

        /** This maps each RadioButton's ID to their corresponding language, this is to handle whenever a RadioButton is selected */
        final HashMap<Integer, Language> buttonsMap = new HashMap<Integer, Language>();

        RadioButton radioButton;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, dpInPixels);

        // sharedPreferences is a field of the parent class; the stored code decides which button
        // starts checked.
        sharedPreferences = SharedPrefs.getSharedPreferences(getContext());
        String currentLanguageCode = sharedPreferences.getString("LANGUAGE", "");

        for(Language language : Main.application.getLanguages()){
            // Each button gets its own drawable instance, tinted with buttonsLinksColor through
            // SRC_ATOP.
            Drawable radioDraw = getResources().getDrawable(R.drawable.radiobutton);
            radioDraw.setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);

            radioButton = new RadioButton(getActivity());
            radioButton.setLayoutParams(lp);
            radioButton.setText(language.getNativeName());
            radioButton.setTextSize(16);
            radioButton.setButtonDrawable(radioDraw);
            radioButton.setTextColor(Colors.mainTextsColor);
            radioButton.setPadding(dpPadding, dpPadding, dpPadding, dpPadding);
            radioGroup.addView(radioButton);
            if(currentLanguageCode.equals(language.getCode()))
                radioButton.setChecked(true);
            // The key is the button's id, the same value the listener reads back from the group.
            buttonsMap.put(radioButton.getId(), language);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Language language = buttonsMap.get(group.getCheckedRadioButtonId());
                // The preference is read again at change time, so the comparison uses the code
                // stored now, not the one read while the buttons were built.
                String currentLanguageCode = sharedPreferences.getString("LANGUAGE", "");

                // Only a different code reloads, so checking the language already in use does
                // nothing.
                if (!language.getCode().equals(currentLanguageCode)) {
                    ((Main) getActivity()).reloadApplication(language.getCode());
                }
            }
        });
    }


    /**
     * Recolors labels, values and separators from the shared Colors values; nothing here changes
     * the views' layout.
     */
    private void applyTheme() {

        notificationsLabel.setTextColor(Colors.mainTextsColor);
        notificationsSwitch.setLinkTextColor(ColorStateList.valueOf(Colors.iconsColor));
        languageLabel.setTextColor(Colors.mainTextsColor);
        languageTextView.setTextColor(Colors.mainTextsColor);
        languageSeparator.setBackgroundColor(Colors.bordersColor);
        currencyLabel.setTextColor(Colors.mainTextsColor);
        currencyTextView.setTextColor(Colors.mainTextsColor);
        currencySeparator.setBackgroundColor(Colors.bordersColor);
        dateTimeLabel.setTextColor(Colors.mainTextsColor);
        dateTimeTextView.setTextColor(Colors.mainTextsColor);
        dateTimeSeparator.setBackgroundColor(Colors.bordersColor);
    }
}
