/*
 * Assigns and clears the view fields of LeadCollectorFragment. ButterKnife.bind in the fragment's
 * onCreateView leads to this constructor, which finds each view by id in the inflated root and
 * stores it in the matching field. unbind nulls the fields again, and it can run only once per
 * binding.
 */
package com.calrario.appsplash.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class LeadCollectorFragment_ViewBinding implements Unbinder {
  private LeadCollectorFragment target;

  @UiThread
  public LeadCollectorFragment_ViewBinding(LeadCollectorFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type; the quoted text names the field in that error.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.saveContactButton = Utils.findRequiredViewAsType(source, R.id.saveContactButton, "field 'saveContactButton'", Button.class);
    target.addPhotoButton = Utils.findRequiredViewAsType(source, R.id.addPhotoButton, "field 'addPhotoButton'", Button.class);
    target.notesEditText = Utils.findRequiredViewAsType(source, R.id.notesEditText, "field 'notesEditText'", EditText.class);
    target.saveNotesIcon = Utils.findRequiredViewAsType(source, R.id.saveNotesIcon, "field 'saveNotesIcon'", TextView.class);
    target.doneButton = Utils.findRequiredViewAsType(source, R.id.doneButton, "field 'doneButton'", Button.class);
    target.summaryTextView = Utils.findRequiredViewAsType(source, R.id.summaryTextView, "field 'summaryTextView'", TextView.class);
    target.summaryLayout = Utils.findRequiredViewAsType(source, R.id.summaryLayout, "field 'summaryLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeadCollectorFragment target = this.target;
    // A second unbind call fails here, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.saveContactButton = null;
    target.addPhotoButton = null;
    target.notesEditText = null;
    target.saveNotesIcon = null;
    target.doneButton = null;
    target.summaryTextView = null;
    target.summaryLayout = null;
  }
}
