/*
 * Builds Android input views for a list of form elements, reads them back as a JSON array, and
 * clears them. createFormFields must run first: it creates one view or layout per element, adds it
 * to the caller's container and records it in viewsMap, which every later read or reset looks up.
 * getFormData walks viewsMap and pulls a string from each view according to the element type. It
 * marks invalid mandatory fields with an error, collects those views in errorViews, and returns a
 * JSON array of Name/Value objects. Date fields open a picker fragment whose result comes back
 * through dateSelected, which finds the field again by its generated view id. resetForm empties
 * the inputs in place.
 */
package com.calrario.appsplash.utility;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.adapters.SpinnerAdapter;
import com.calrario.appsplash.fragments.DateTimePickerFragment;
import com.calrario.appsplash.model.descriptions.CustomFormElement;
import com.calrario.appsplash.views.FontawesomeTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomFormManager implements DateTimePickerFragment.OnDateSelectedListener {

    public static final String SCHEMA_NAME = "Name";
    public static final String SCHEMA_VALUE = "Value";

    private AppCompatActivity activity;
    /**
     * Filled by createFormFields and null until then, so getFormData and resetForm must not be
     * called earlier. Its key iteration order is unspecified, so the JSON array and the reset
     * order need not follow the order of formElements.
     */
    private Map<CustomFormElement, View> viewsMap;
    /**
     * Views flagged during the last getFormData call; the list is cleared at the start of that
     * call and handed out as the same object by getErrorViews.
     */
    private List<TextView> errorViews = new ArrayList<TextView>();
    /**
     * Converted once from dp to pixels for this activity: 10 dp for gaps and edit-text padding, 5
     * dp for checkbox and radio-button padding.
     */
    private final int verticalMargin;
    private final int checkboxPadding;
    /**
     * Used with setTextSize(float), which takes scaled pixels (sp).
     */
    private static final int TEXT_DEFAULT = 14;

    /**
     * Set to this in the constructor so the anonymous click listener in createFormFields can pass
     * this manager to each picker.
     */
    private DateTimePickerFragment.OnDateSelectedListener listener;

    public CustomFormManager(AppCompatActivity activity) {
        this.activity = activity;
        verticalMargin = Utils.dpToPx(activity.getResources(), 10);
        checkboxPadding = Utils.dpToPx(activity.getResources(), 5);
        listener = this;
    }

    public void createFormFields(ViewGroup container, List<CustomFormElement> formElements) {
        // One params object shared by every top-level view, giving each a bottom gap of
        // verticalMargin.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.setMargins(0, 0, 0, verticalMargin);
        // A new map on each call; views from an earlier call stay in their container but are no
        // longer read or reset.
        viewsMap = new ConcurrentHashMap<CustomFormElement, View>();
        for (CustomFormElement element : formElements) {
            View layoutToAdd = null;
            switch (element.getType()) {
                case TEXT:
                    EditText editText = (EditText) getEditText(element, p, InputType.TYPE_CLASS_TEXT, 1);
                    layoutToAdd = editText;
                    break;
                case MULTITEXT:
                    // Multi-line text has a fixed height of the element's maxLines lines and
                    // starts at the top of the box.
                    layoutToAdd = getEditText(element, p, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, element.getMaxLines());
                    ((EditText) layoutToAdd).setGravity(Gravity.TOP);
                    ((EditText) layoutToAdd).setSingleLine(false);
                    break;
                case DATE:
                    // TYPE_NULL keeps the keyboard from opening, so the text is set only through
                    // the picker.
                    EditText dateEditText = (EditText) getEditText(element, p, InputType.TYPE_NULL, 1);
                    // The id is a newly generated view id. dateSelected finds the field
                    // through the activity by this id, so it must stay unique among the activity's
                    // views.
                    dateEditText.setId(ViewCompat.generateViewId());
                    dateEditText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The clicked view's id goes to the picker and comes back in
                            // dateSelected, which ties the chosen date to this field.
                            DateTimePickerFragment dateTimePickerFragment = DateTimePickerFragment.getInstance(v.getId(), false, false);
                            dateTimePickerFragment.setListener(listener);
                            dateTimePickerFragment.show(activity.getSupportFragmentManager(), "datePickerDialog");
                        }
                    });
                    layoutToAdd = dateEditText;
                    break;
                case RADIO:
                    layoutToAdd = getRadioGroupLayout(element.getTitle(), element.getItems(), p);
                    break;
                case CHECKBOX:
                    layoutToAdd = getCheckBoxLayout(element.getTitle(), element.getItems(), p);
                    break;
                case DROPDOWN:
                    LinearLayout spinnerLayout = (LinearLayout) getSpinnerLayout(element.getTitle(), element.getItems(), p);
                    layoutToAdd = spinnerLayout;
                    break;
                case PHONEUS:
                    EditText phoneEditText = (EditText) getEditText(element, p, InputType.TYPE_CLASS_PHONE, 1);
                    phoneEditText.addTextChangedListener(new PhoneTextWatcher());
                    layoutToAdd = phoneEditText;
                    break;
                case ZIPUS:
                    layoutToAdd = getEditText(element, p, InputType.TYPE_CLASS_NUMBER, 1);
                    break;
                case EMAIL:
                    layoutToAdd = getEditText(element, p, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, 1);
                    break;
                case URL:
                    layoutToAdd = getEditText(element, p, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI, 1);
                    break;
                case STATEUS:
                    // US states come from a string array resource and reuse the dropdown layout,
                    // so they are read the same way as DROPDOWN.
                    String[] statesArray = activity.getResources().getStringArray(R.array.states);
                    List<String> statesList = Arrays.asList(statesArray);
                    spinnerLayout = (LinearLayout) getSpinnerLayout(element.getTitle(), statesList, p);
                    layoutToAdd = spinnerLayout;
                    break;
            }
            // Each type needs a case above: layoutToAdd must not stay null, and ConcurrentHashMap
            // never accepts a null value.
            container.addView(layoutToAdd);
            viewsMap.put(element, layoutToAdd);
        }
    }

    @Override
    public void dateSelected(Date date, int viewId) {
        // The id is looked up across the whole activity, so the field must still be attached when
        // the picker returns. The text uses ConfigParser.DATE_FORMAT, and that formatted string is
        // also the value getFormData reports for the field.
        EditText et = (EditText) activity.findViewById(viewId);
        et.setText(ConfigParser.DATE_FORMAT.format(date));
    }

    /**
     * Child 0 is the title and children 1 onward hold one checkbox per item;
     * getValueFromCheckboxLayout and clearCheckboxLayout rely on this order.
     */
    private View getCheckBoxLayout(String title, List<String> items, LinearLayout.LayoutParams layoutParams) {
        LinearLayout checkBoxLayout = new LinearLayout(activity);
        checkBoxLayout.setOrientation(LinearLayout.VERTICAL);
        checkBoxLayout.setLayoutParams(layoutParams);

        TextView titleTextView = getTextView(title, layoutParams, TEXT_DEFAULT);
        // The title is the view that carries the group's mandatory error, which
        // getValueFromCheckboxLayout sets.
        titleTextView.setFocusable(true);
        titleTextView.setFocusableInTouchMode(true);
        checkBoxLayout.addView(titleTextView);

        for (String item : items) {
            CheckBox cb = getCheckBox(item);
            cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking any box clears that error. Unchecking never sets it again; only the
                    // next getFormData call does.
                    if(isChecked) {
                        titleTextView.setError(null);
                    }
                }
            });
            checkBoxLayout.addView(cb);
        }
        return checkBoxLayout;
    }

    private CheckBox getCheckBox(String text) {
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left margin indents the boxes under their title.
        p.setMargins(verticalMargin, 0, 0, 0);
        CheckBox cb = new CheckBox(activity);
        cb.setLayoutParams(p);
        Drawable cbDrawable = activity.getResources().getDrawable(R.drawable.checkbox);
        // The tint is applied only when the drawable loads; otherwise the default checkbox button
        // stays.
        if (cbDrawable != null) {
            cbDrawable.setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
            cb.setButtonDrawable(cbDrawable);
        }
        cb.setText(text);
        cb.setTextSize(TEXT_DEFAULT);
        cb.setTextColor(Colors.mainTextsColor);
        cb.setPadding(checkboxPadding, checkboxPadding, checkboxPadding, checkboxPadding);
        return cb;
    }

    private String getValueFromCheckboxLayout(CustomFormElement formElement) {
        String out = "";
        LinearLayout checkBoxLayout = (LinearLayout) viewsMap.get(formElement);
        // Starts at 1 to skip the title. Example: boxes A, B and C with A and C checked build
        // "A,C,", and the trailing comma is cut to give "A,C".
        for (int i = 1; i < checkBoxLayout.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) checkBoxLayout.getChildAt(i);
            if (checkBox.isChecked()) {
                out += checkBox.getText() + ",";
            }
        }
        if (out.length() > 0) {
            out = out.substring(0, out.length() - 1);
        } else if (formElement.isMandatory()) {
            TextView title = (TextView) checkBoxLayout.getChildAt(0);
            title.setError(activity.getString(R.string.fill_form));
            errorViews.add(title);
        }
        return out;
    }

    /**
     * Returns the live field, so its contents change on the next getFormData call.
     */
    public List<TextView> getErrorViews() {
        return errorViews;
    }

    private void clearCheckboxLayout(LinearLayout checkBoxLayout) {
        // Index 1 skips the title view.
        for (int i = 1; i < checkBoxLayout.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) checkBoxLayout.getChildAt(i);
            checkBox.setChecked(false);
        }
    }

    /**
     * Result: child 0 is the title and child 1 a RelativeLayout holding the caret at index 0 and
     * the spinner at index 1; getValueFromSpinnerLayout reads these fixed positions.
     */
    private View getSpinnerLayout(String title, List<String> items, LinearLayout.LayoutParams layoutParams) {
        LinearLayout ll = new LinearLayout(activity);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(layoutParams);

        TextView tv = getTextView(title, layoutParams, TEXT_DEFAULT);
        ll.addView(tv);

        RelativeLayout outerRL = new RelativeLayout(activity);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.setMargins(0, verticalMargin, 0, 0);
        outerRL.setLayoutParams(p);
        outerRL.setGravity(Gravity.CENTER_VERTICAL);

        // The caret icon sits at the right edge, vertically centred and inset by verticalMargin.
        FontawesomeTextView caret = new FontawesomeTextView(activity);
        caret.setTextSize(18);
        caret.setText(activity.getString(R.string.fa_caret_down));
        caret.setTextColor(Colors.bordersColor);
        RelativeLayout.LayoutParams caretParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        caretParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        caretParams.addRule(RelativeLayout.CENTER_VERTICAL);
        caretParams.setMargins(0, 0, verticalMargin, 0);
        caretParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        caretParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        caret.setLayoutParams(caretParams);
        outerRL.addView(caret);

        Spinner spinner = new Spinner(activity);
        spinner.setBackgroundResource(R.drawable.border);
        spinner.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        spinner.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        spinner.setPadding(0, verticalMargin, 0, verticalMargin);

        // With a non-empty item list the spinner starts on the first item.
        ArrayAdapter<String> adapter = new SpinnerAdapter(activity, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        outerRL.addView(spinner);

        ll.addView(outerRL);
        return ll;
    }

    private String getValueFromSpinnerLayout(CustomFormElement formElement) {
        LinearLayout ll = (LinearLayout) viewsMap.get(formElement);
        RelativeLayout rl = (RelativeLayout) ll.getChildAt(1);
        Spinner spinner = (Spinner) rl.getChildAt(1);
        // The selected item is cast to String; with an empty item list nothing is selected and the
        // value is null.
        return (String) spinner.getSelectedItem();
    }

    private void clearSpinnerLayout(LinearLayout spinnerLayout) {
        RelativeLayout outerRL = (RelativeLayout) spinnerLayout.getChildAt(1);
        Spinner spinner = (Spinner) outerRL.getChildAt(1);
    }

    /**
     * Child 0 is the title and child 1 the RadioGroup, the positions that
     * getValueFromRadioGroupLayout and clearRadioGroupLayout use.
     */
    private View getRadioGroupLayout(String title, List<String> items, LinearLayout.LayoutParams layoutParams) {
        LinearLayout ll = new LinearLayout(activity);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(layoutParams);

        TextView tv = getTextView(title, layoutParams, TEXT_DEFAULT);
        ll.addView(tv);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.setMargins(verticalMargin, 0, 0, 0);
        RadioGroup radioGroup = new RadioGroup(activity);
        radioGroup.setLayoutParams(p);
        // The list needs at least one item, because the first button is checked by default right
        // after this loop and getChildAt(0) is null for an empty group.
        for (String item : items) {
            Drawable radioDrawable = activity.getResources().getDrawable(R.drawable.radiobutton);
            radioDrawable.setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
            RadioButton rb = new RadioButton(activity);
            rb.setLayoutParams(layoutParams);
            rb.setText(item);
            rb.setTextSize(TEXT_DEFAULT);
            rb.setButtonDrawable(radioDrawable);
            rb.setTextColor(Colors.mainTextsColor);
            rb.setPadding(checkboxPadding, checkboxPadding, checkboxPadding, checkboxPadding);
            radioGroup.addView(rb);
        }
        //Setting first one as default
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
        ll.addView(radioGroup);

        return ll;
    }

    private String getValueFromRadioGroupLayout(CustomFormElement formElement) {
        LinearLayout ll = (LinearLayout) viewsMap.get(formElement);
        RadioGroup rg = (RadioGroup) ll.getChildAt(1);
        // Returns -1 when nothing is checked, for example after resetForm.
        int radioId = rg.getCheckedRadioButtonId();
        RadioButton rb = (RadioButton) rg.findViewById(radioId);
        // nothing is checked after the form has been reset
        if (rb == null) {
            return "";
        }
        return rb.getText().toString();
    }

    private void clearRadioGroupLayout(LinearLayout radioLayout) {
        RadioGroup rg = (RadioGroup) radioLayout.getChildAt(1);
        // Leaves no button checked, so the field reads "" until the user picks one again; the
        // first-item default is not restored.
        rg.clearCheck();
    }

    private TextView getTextView(String title, LinearLayout.LayoutParams layoutParams, int textSize) {
        TextView tv = new TextView(activity);
        tv.setText(title);
        tv.setLayoutParams(layoutParams);
        tv.setTextColor(Colors.subtitlesColor);
        tv.setTextSize(textSize);
        return tv;
    }

    /**
     * The element title serves as the hint, so edit-text fields have no separate label. setLines
     * fixes the height at maxLines lines, and the inner padding is verticalMargin on every side.
     */
    private View getEditText(CustomFormElement element, ViewGroup.LayoutParams p, int inputType, int maxLines) {
        EditText editText = new EditText(activity);
        editText.setLayoutParams(p);
        editText.setInputType(inputType);
        editText.setLines(maxLines);
        editText.setHint(element.getTitle());
        editText.setBackgroundResource(R.drawable.border);
        editText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        editText.setTextColor(Colors.mainTextsColor);
        editText.setHintTextColor(Colors.bordersColor);
        editText.setPadding(verticalMargin, verticalMargin, verticalMargin, verticalMargin);
        return editText;
    }

    private String getValueFromEditText(CustomFormElement formElement) {
        EditText et = (EditText) viewsMap.get(formElement);
        String s = et.getText().toString();
        // Clears any error left by an earlier call before validating again.
        et.setError(null);
        // Only mandatory fields are checked; optional ones return their text as typed, even if it
        // is malformed.
        if (formElement.isMandatory()) {
            switch (formElement.getType()) {
                case PHONEUS:
                    // Phone and ZIP formats are judged by Utils helpers, and an empty value is
                    // passed to them too.
                    if (!Utils.isValidPhoneNumber(s)) {
                        et.setError(activity.getString(R.string.valid_phone));
                        errorViews.add(et);
                    }
                    break;
                case ZIPUS:
                    if (!Utils.isValidUsZipCode(s)) {
                        et.setError(activity.getString(R.string.valid_zip));
                        errorViews.add(et);
                    }
                    break;
                case EMAIL:
                    // Example: a mandatory EMAIL field holding "abc" fails EMAIL_ADDRESS, gets the
                    // valid_email error and joins errorViews, yet "abc" is still returned.
                    if (!Patterns.EMAIL_ADDRESS.matcher(s).matches()) {
                        et.setError(activity.getString(R.string.valid_email));
                        errorViews.add(et);
                    }
                    break;
                case URL:
                    if (!Patterns.WEB_URL.matcher(s).matches()) {
                        et.setError(activity.getString(R.string.valid_url));
                        errorViews.add(et);
                    }
                    break;
                // TEXT, MULTITEXT and DATE land here and are checked only for emptiness.
                default:
                    if (TextUtils.isEmpty(s)) {
                        et.setError(activity.getString(R.string.fill_form));
                        errorViews.add(et);
                    }
                    break;
            }
        }
        // The text is returned whether or not it passed; callers learn about failures through
        // getErrorViews.
        return s;
    }

    private void clearEditText(EditText et) {
        et.setText("");
    }

    /**
     * Empties the fields in place without rebuilding any views: edit texts get "", and radio
     * groups and checkboxes end with nothing checked.
     */
    public void resetForm() {
        for (CustomFormElement element : viewsMap.keySet()) {
            switch (element.getType()) {
                case TEXT:
                    clearEditText((EditText) viewsMap.get(element));
                    break;
                case MULTITEXT:
                    clearEditText((EditText) viewsMap.get(element));
                    break;
                case DATE:
                    clearEditText((EditText) viewsMap.get(element));
                    break;
                case RADIO:
                    clearRadioGroupLayout((LinearLayout) viewsMap.get(element));
                    break;
                case CHECKBOX:
                    clearCheckboxLayout((LinearLayout) viewsMap.get(element));
                    break;
                case DROPDOWN:
                    clearSpinnerLayout((LinearLayout) viewsMap.get(element));
                    break;
                case PHONEUS:
                    clearEditText((EditText) viewsMap.get(element));
                    break;
                case ZIPUS:
                    clearEditText((EditText) viewsMap.get(element));
                    break;
                case EMAIL:
                    clearEditText((EditText) viewsMap.get(element));
                    break;
                case URL:
                    clearEditText((EditText) viewsMap.get(element));
                    break;
                case STATEUS:
                    clearSpinnerLayout((LinearLayout) viewsMap.get(element));
                    break;
            }
        }
    }

    public String getFormData() {
        // Clearing first means the list afterwards holds only this call's failures; an empty list
        // means every mandatory edit-text and checkbox field passed.
        errorViews.clear();
        JSONArray out = new JSONArray();
        // Entries follow the iteration order of viewsMap, and each becomes {"Name": title,
        // "Value": string}.
        for (CustomFormElement formElement : viewsMap.keySet()) {
            try {
                JSONObject obj = new JSONObject();
                obj.put(SCHEMA_NAME, formElement.getTitle());
                switch (formElement.getType()) {
                    case TEXT:
                        obj.put(SCHEMA_VALUE, getValueFromEditText(formElement));
                        break;
                    case MULTITEXT:
                        obj.put(SCHEMA_VALUE, getValueFromEditText(formElement));
                        break;
                    case DATE:
                        obj.put(SCHEMA_VALUE, getValueFromEditText(formElement));
                        break;
                    // Radio and spinner values are never validated, even for mandatory elements.
                    case RADIO:
                        obj.put(SCHEMA_VALUE, getValueFromRadioGroupLayout(formElement));
                        break;
                    case CHECKBOX:
                        obj.put(SCHEMA_VALUE, getValueFromCheckboxLayout(formElement));
                        break;
                    case DROPDOWN:
                        obj.put(SCHEMA_VALUE, getValueFromSpinnerLayout(formElement));
                        break;
                    case PHONEUS:
                        obj.put(SCHEMA_VALUE, getValueFromEditText(formElement));
                        break;
                    case ZIPUS:
                        obj.put(SCHEMA_VALUE, getValueFromEditText(formElement));
                        break;
                    case EMAIL:
                        obj.put(SCHEMA_VALUE, getValueFromEditText(formElement));
                        break;
                    case URL:
                        obj.put(SCHEMA_VALUE, getValueFromEditText(formElement));
                        break;
                    case STATEUS:
                        obj.put(SCHEMA_VALUE, getValueFromSpinnerLayout(formElement));
                        break;
                }
                out.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return out.toString();
    }

}
