/*
 * Shows one row per supplier of a product, with that supplier's stock and price, and lets the user
 * set how many units to take from each supplier into a cart entry. Each list item holds the
 * supplier's available quantity, and the CartEntry passed in holds per-supplier SupplierStock
 * records with the chosen quantities. Plus, minus and the keyboard's done action all go through
 * updateQuantity, which checks the request against available stock and rewrites the quantity
 * field. showCartQuantity restores the field from the cart when input is refused.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.model.SupplierStock;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.ecommerce.CartEntry;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;

import java.util.List;

public class ProductStockAdapter extends ArrayAdapter<SupplierStock> {
	private int resource;
	private CartEntry cartEntry;
	/**
	 * Refers to the same context the adapter's getContext returns.
	 */
	private Context context;

	public ProductStockAdapter(Context context, int resource, List<SupplierStock> objects, CartEntry cartEntry) {
		super(context, resource, objects);

		this.resource = resource;
		this.cartEntry = cartEntry;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder h;

		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(resource, parent, false);

			h = new ViewHolder(convertView);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}

		final SupplierStock item = getItem(position);

		h.supplierPriceTextView.setText(getContext().getString(R.string.current_price, Product.formatPrice(item.getPrice())));

		// The field shows the cart's quantity for this supplier, or 0 when the cart has no record
		// for it yet.
		SupplierStock cartEntryStock = cartEntry.getStock(item.getSupplierID());

		if(cartEntryStock != null)
			h.quantityEditText.setText(String.valueOf(cartEntryStock.getQuantity()));
		else
			h.quantityEditText.setText("0");

		final ViewHolder holder = h;

		// Handlers are set again on each call because a recycled row may now show a different
		// supplier.
		h.plusTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateQuantity(item, 1, holder, false);
			}
		});

		h.minusTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateQuantity(item, -1, holder, false);
			}
		});

		h.quantityEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// Only the done action is handled; returning false for other actions leaves them
				// to the default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// The typed value replaces the cart quantity. Text that is not an integer
					// restores the cart quantity in the field.
					try {
						updateQuantity(item, Integer.valueOf(textView.getText().toString()), holder, true);
					} catch (NumberFormatException e) {
						showCartQuantity(item, holder);
					}

					// After done, the keyboard is hidden and focus is cleared whether or not the
					// text parsed.
					Utils.hideSoftInput(getContext(), holder.quantityEditText);

					holder.quantityEditText.clearFocus();

					return true;
				}

				return false;
			}
		});

		h.supplierNameTextView.setText(item.getSupplierName());
		// Shows the supplier's available quantity, not the quantity in the cart.
		h.supplierStockTextView.setText(context.getString(R.string.stock_level, item.getQuantity()));

		return convertView;
	}

	/**
	 * With replace the value becomes the new quantity, otherwise it is added. A value above the
	 * supplier's stock or below zero is refused and the field shows the cart quantity again.
	 * Example: stock 5 and cart 4, plus gives 5. Another plus gives 6 > 5, so a toast is shown and
	 * the quantity stays 5.
	 */
	private void updateQuantity(SupplierStock item, int updateQuantity, ViewHolder h, boolean replace) {
		// This check compares the raw argument, not the resulting total, against available stock.
		// A typed 7 with stock 5 is refused here with a toast, while a minus step of -1 always
		// passes on to the cart checks.
		if (item.getQuantity() >= updateQuantity) {
			SupplierStock stock = cartEntry.getStock(item.getSupplierID());

			// With no cart record, a negative value leaves the field at 0. Otherwise a new record
			// carrying this supplier's price is added to the cart entry's supplier list; typing 0
			// still creates a record with quantity 0.
			if(stock == null) {
				if(updateQuantity < 0) {
					h.quantityEditText.setText("0");

					return;
				}

				stock = new SupplierStock(item.getSupplierID(), updateQuantity, item.getPrice());

				cartEntry.getSuppliers().add(stock);
			} else {
				int newQuantity;

				if(replace)
					newQuantity = updateQuantity;
				else
					newQuantity = stock.getQuantity() + updateQuantity;

				// Example: with cart 2, a minus step gives 1. Typing -3 with replace gives -3,
				// which is refused, and the field goes back to 2.
				if(newQuantity < 0) {
					h.quantityEditText.setText(String.valueOf(stock.getQuantity()));

					return;
				}

				// With add, the total is checked against stock again, since the first check saw
				// only the step.
				if(item.getQuantity() >= newQuantity)
					stock.setQuantity(newQuantity);
				else {
					Toast.makeText(getContext(), getContext().getString(R.string.insufficient_stock), Toast.LENGTH_SHORT).show();

					return;
				}
			}

			h.quantityEditText.setText(String.valueOf(stock.getQuantity()));
		} else {
			Toast.makeText(getContext(), getContext().getString(R.string.insufficient_stock), Toast.LENGTH_SHORT).show();
			showCartQuantity(item, h);
		}
	}

	/**
	 * Shows the cart's stored quantity for this supplier, or 0 when there is no record.
	 */
	private void showCartQuantity(SupplierStock item, ViewHolder h) {
		SupplierStock stock = cartEntry.getStock(item.getSupplierID());

		h.quantityEditText.setText(stock != null ? String.valueOf(stock.getQuantity()) : "0");
	}

	class ViewHolder {
		@BindView(R.id.minusTextView)
		TextView minusTextView;
		@BindView(R.id.plusTextView)
		TextView plusTextView;
		@BindView(R.id.quantityEditText)
		TextView quantityEditText;
		@BindView(R.id.supplierNameTextView)
		TextView supplierNameTextView;
		@BindView(R.id.supplierStockTextView)
		TextView supplierStockTextView;
		@BindView(R.id.supplierPriceTextView)
		TextView supplierPriceTextView;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);

			// Tints the quantity field's background drawable with the border color.
			quantityEditText.getBackground().setColorFilter(new PorterDuffColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP));
			quantityEditText.setTextColor(Colors.mainTextsColor);

			supplierNameTextView.setTextColor(Colors.mainTextsColor);
			supplierStockTextView.setTextColor(Colors.mainTextsColor);
			supplierPriceTextView.setTextColor(Colors.mainTextsColor);

			minusTextView.setTextColor(Colors.iconsColor);
			plusTextView.setTextColor(Colors.iconsColor);
		}
	}
}
