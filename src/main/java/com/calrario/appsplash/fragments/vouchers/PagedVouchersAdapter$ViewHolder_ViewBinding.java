/*
 * Wires the eight view fields of a voucher row holder to views found by ID in the row layout, and
 * clears them again on unbind. The constructor fills every field in one pass from the given source
 * view. unbind first takes and nulls the stored target, then nulls each field, so a second unbind
 * call finds no target and throws.
 */
package com.calrario.appsplash.fragments.vouchers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garraro.R;

public class PagedVouchersAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set only from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private PagedVouchersAdapter.ViewHolder target;

  @UiThread
  public PagedVouchersAdapter$ViewHolder_ViewBinding(PagedVouchersAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field if the ID is absent from the
    // source view. The typed lookups also throw if the view found is of another type, so the
    // layout and the holder's field types must stay in step.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.titleTextView, "field 'titleTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
    target.expirationIconTextView = Utils.findRequiredViewAsType(source, R.id.expirationIconTextView, "field 'expirationIconTextView'", TextView.class);
    target.expirationTextView = Utils.findRequiredViewAsType(source, R.id.expirationTextView, "field 'expirationTextView'", TextView.class);
    target.dayTextView = Utils.findRequiredViewAsType(source, R.id.dayTextView, "field 'dayTextView'", TextView.class);
    target.monthTextView = Utils.findRequiredViewAsType(source, R.id.monthTextView, "field 'monthTextView'", TextView.class);
    target.verticalDivider = Utils.findRequiredView(source, R.id.verticalDivider, "field 'verticalDivider'");
    target.horizontalDivider = Utils.findRequiredView(source, R.id.horizontalDivider, "field 'horizontalDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PagedVouchersAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.descriptionTextView = null;
    target.expirationIconTextView = null;
    target.expirationTextView = null;
    target.dayTextView = null;
    target.monthTextView = null;
    target.verticalDivider = null;
    target.horizontalDivider = null;
  }
}
