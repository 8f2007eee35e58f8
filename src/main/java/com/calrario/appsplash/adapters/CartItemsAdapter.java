/*
 * Lists cart entries as rows with an image, title, quantity, price, configuration and extras, and
 * lets the user change the quantity, edit an entry, add instructions or delete it. getView keeps a
 * ViewHolder in each row's tag and rebinds it to the entry at that position. The e-commerce
 * setting isShowStock switches between a read-only mode, which shows the supplier total and hides
 * the plus and minus controls, and an editable mode, in which those controls change the CartEntry
 * in place. Quantity changes and removals call the OnCartChangeListener so that the owner can
 * refresh what depends on the cart.
 */
package com.calrario.appsplash.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.fragments.ProductFragment;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.ecommerce.CartEntry;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ImageCircleTransformation;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class CartItemsAdapter extends ArrayAdapter<CartEntry> {
    DecimalFormat df = new DecimalFormat("#.00");
    private int resource;
    private Activity activity;
    /**
     * Called after quantity taps and removals without a null check, so the constructor must be
     * given a non-null listener.
     */
    private OnCartChangeListener onCartChangeListener;

    public interface OnCartChangeListener {
        void onCartChange();
    }

    public CartItemsAdapter(Activity activity, int resource, List<CartEntry> cartEntries, OnCartChangeListener onCartChangeListener) {
        super(activity, resource, cartEntries);
        this.activity = activity;
        this.resource = resource;
        this.onCartChangeListener = onCartChangeListener;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row is enabled as a list item; the buttons and the menu icon inside each row handle
        // all taps.
        return false;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        final ViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with attach set to false resolves the root layout parameters
            // without adding the view, leaving that to the list.
            convertView = mInflater.inflate(resource, parent, false);
            viewHolder = new ViewHolder(convertView);

            // Reused rows get their holder back from the tag, so view lookup and the colours set
            // in the ViewHolder constructor run once per inflated row.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        final CartEntry entry = getItem(position);

        String url = Utils.getImageUrl(entry.getProduct().getImage());
        Picasso.with(getContext()).load(url)
                .placeholder(R.drawable.placeholder_small)
                .transform(new ImageCircleTransformation(getContext()))
                .into(viewHolder.imageView);

        viewHolder.titleTextView.setText(entry.getProduct().getTitle());
        viewHolder.quantityTextView.setText(String.valueOf(entry.getQuantity()));

        // In stock mode the price is the entry's total supplier price, not unit price times
        // quantity.
        if (Main.application.getECommerce().isShowStock()) {
            viewHolder.plusTextView.setVisibility(View.GONE);
            viewHolder.minusTextView.setVisibility(View.GONE);

            viewHolder.priceTextView.setText(Product.formatPrice(entry.getTotalSupplierPrice()));
        } else {
            // For example, a total unit price of 2.50 and a quantity of 3 are passed to
            // formatPrice as 7.5.
            viewHolder.priceTextView.setText(Product.formatPrice(entry.getTotalUnitPrice() * entry.getQuantity()));
        }

        // The configuration line shows only when the product has custom features and the entry has
        // non-empty configuration text; every other case hides it again, because the row may be
        // reused.
        if (entry.getProduct().getCustomFeatures().isEmpty()) {
            viewHolder.configurationTextView.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(entry.getConfiguration())) {
                viewHolder.configurationTextView.setVisibility(View.VISIBLE);
                viewHolder.configurationTextView.setText(entry.getConfiguration());
            } else {
                viewHolder.configurationTextView.setVisibility(View.GONE);
            }
        }

        // The extras label and text are shown or hidden together, and only when the entry has
        // modifiers and a non-empty summary.
        if (entry.getModifiers().isEmpty()) {
            viewHolder.extrasTextView.setVisibility(View.GONE);
            viewHolder.extrasLabel.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(entry.getExtrasSummary())) {
                viewHolder.extrasTextView.setVisibility(View.VISIBLE);
                viewHolder.extrasLabel.setVisibility(View.VISIBLE);
                viewHolder.extrasTextView.setText(entry.getExtrasSummary());
            } else {
                viewHolder.extrasTextView.setVisibility(View.GONE);
                viewHolder.extrasLabel.setVisibility(View.GONE);
            }
        }

        // Listeners are set again on every bind because they capture this row's entry and holder;
        // setting them replaces those left by the row's previous use.
        if (!Main.application.getECommerce().isShowStock()) {
            viewHolder.quantityTextView.setText(String.valueOf(entry.getQuantity()));
            viewHolder.minusTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Minus lowers the quantity only down to 1; for example, 2 becomes 1 and the
                    // price is redrawn, while at 1 a confirmation dialog to remove the entry opens
                    // instead.
                    if (entry.getQuantity() > 1) {
                        entry.setQuantity(entry.getQuantity() - 1);
                        viewHolder.quantityTextView.setText(String.valueOf(entry.getQuantity()));
                        viewHolder.priceTextView.setText(Product.formatPrice(entry.getTotalUnitPrice() * entry.getQuantity()));
                    } else {
                        final Dialog dialog = new Dialog(getContext());
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_remove_from_cart);

                        TextView textView = (TextView) dialog.findViewById(R.id.textView);
                        textView.setTextColor(Colors.mainTextsColor);

                        TextView iconTextView = (TextView) dialog.findViewById(R.id.iconTextView);
                        iconTextView.setTextColor(Colors.iconsColor);

                        LinearLayout containerLayout = (LinearLayout) dialog.findViewById(R.id.containerLayout);
                        containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);

                        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
                        Button okButton = (Button) dialog.findViewById(R.id.okButton);

                        cancelButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
                        cancelButton.setTextColor(Colors.buttonsTextColor);
                        okButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
                        okButton.setTextColor(Colors.buttonsTextColor);

                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ArrayAdapter.remove takes the entry out of the adapter's list
                                // and refreshes the list before the listener is told.
                                remove(entry);
                                onCartChangeListener.onCartChange();
                                dialog.dismiss();
                            }
                        });

                        dialog.show();
                    }

                    // This runs on every minus tap, including the one that only opens the dialog.
                    onCartChangeListener.onCartChange();
                }
            });
            viewHolder.plusTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This code sets no upper limit on the quantity.
                    entry.setQuantity(entry.getQuantity() + 1);
                    viewHolder.quantityTextView.setText(String.valueOf(entry.getQuantity()));
                    viewHolder.priceTextView.setText(Product.formatPrice(entry.getTotalUnitPrice() * entry.getQuantity()));
                    onCartChangeListener.onCartChange();
                }
            });

            viewHolder.minusTextView.setVisibility(View.VISIBLE);
            viewHolder.plusTextView.setVisibility(View.VISIBLE);
        } else {
            // In stock mode the quantity is written through the quantity string resource, with the
            // number as its format argument.
            viewHolder.quantityTextView.setText(getContext().getString(R.string.quantity, entry.getQuantity()));

            viewHolder.minusTextView.setVisibility(View.GONE);
            viewHolder.plusTextView.setVisibility(View.GONE);
        }

        // Each tap builds a new popup anchored on the menu icon; the item chosen acts on the entry
        // captured at bind time.
        viewHolder.menuTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popupMenu = new PopupMenu(activity, viewHolder.menuTextView);
                popupMenu.getMenuInflater().inflate(R.menu.cart_popup_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.instructions: {
                                openInstructionsDialog(entry);
                                break;
                            }

                            case R.id.edit: {
                                // The edit item swaps the content frame for a ProductFragment
                                // built from this entry and adds it to the back stack, so back
                                // returns to the cart. The activity must be Main for the cast to
                                // work.
                                ProductFragment productFragment = ProductFragment.newInstance(entry);
                                FragmentManager fm = ((Main)activity).getSupportFragmentManager();
                                fm.beginTransaction()
                                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                        .replace(R.id.content_frame, productFragment)
                                        .addToBackStack(ProductFragment.TAG).commit();

                                break;
                            }

                            case R.id.delete: {
                                // Delete removes the entry at once, without the confirmation that
                                // minus asks for at quantity 1.
                                remove(entry);
                                onCartChangeListener.onCartChange();
                                break;
                            }
                        }
                        // Returning true marks every menu click as handled, including ids that
                        // match no case.
                        return true;
                    }
                });

                popupMenu.show();
            }
        });

        return convertView;
    }

    /**
     * Opens a dialog prefilled with the entry's recipient and instructions. OK writes both texts
     * back to the entry, and Cancel drops the edits; neither button calls the cart change
     * listener.
     */
    private void openInstructionsDialog(final CartEntry entry) {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_order_instructions);

        final EditText recipientEditText = (EditText) dialog.findViewById(R.id.recipientEditText);
        final EditText instructionsEditText = (EditText) dialog.findViewById(R.id.instructionsEditText);
        LinearLayout containerLayout = (LinearLayout) dialog.findViewById(R.id.containerLayout);
        Button okButton = (Button) dialog.findViewById(R.id.okButton);
        Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);

        containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);
        recipientEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        recipientEditText.setTextColor(Colors.mainTextsColor);
        recipientEditText.setHintTextColor(Colors.bordersColor);

        instructionsEditText.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        instructionsEditText.setTextColor(Colors.mainTextsColor);
        instructionsEditText.setHintTextColor(Colors.bordersColor);

        recipientEditText.setText(entry.getRecipient());
        instructionsEditText.setText(entry.getInstructions());

        okButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        okButton.setTextColor(Colors.buttonsTextColor);
        cancelButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        cancelButton.setTextColor(Colors.buttonsTextColor);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard through the recipient field before the dialog closes.
                Utils.hideSoftInput(getContext(), recipientEditText);
                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Texts are saved as typed, so a cleared field is stored as an empty string.
                entry.setRecipient(recipientEditText.getText().toString());
                entry.setInstructions(instructionsEditText.getText().toString());
                Utils.hideSoftInput(getContext(), recipientEditText);
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * An inner class whose fields ButterKnife fills by id; it applies the theme colours once, when
     * it is created for a new row.
     */
    public class ViewHolder {
        @BindView(R.id.separator) View separator;
        @BindView(R.id.imageView) ImageView imageView;
        @BindView(R.id.titleTextView) TextView titleTextView;
        @BindView(R.id.extrasLabel) TextView extrasLabel;
        @BindView(R.id.extrasTextView) TextView extrasTextView;
        @BindView(R.id.configurationTextView) TextView configurationTextView;
        @BindView(R.id.priceTextView) TextView priceTextView;
        @BindView(R.id.minusTextView) TextView minusTextView;
        @BindView(R.id.plusTextView) TextView plusTextView;
        @BindView(R.id.quantityTextView) TextView quantityTextView;
        @BindView(R.id.menuTextView) TextView menuTextView;

        public ViewHolder(View view) {
            // Binding must happen first, because the fields stay null until it runs and the colour
            // calls below would fail without it.
            ButterKnife.bind(this, view);

            separator.setBackgroundColor(Colors.bordersColor);
            titleTextView.setTextColor(Colors.titlesColor);
            extrasTextView.setTextColor(Colors.mainTextsColor);
            extrasLabel.setTextColor(Colors.mainTextsColor);
            configurationTextView.setTextColor(Colors.mainTextsColor);
            priceTextView.setTextColor(Colors.mainTextsColor);
            quantityTextView.setTextColor(Colors.mainTextsColor);

            minusTextView.setTextColor(Colors.iconsColor);
            plusTextView.setTextColor(Colors.iconsColor);
            menuTextView.setTextColor(Colors.iconsColor);
        }
    }
}
