/*
 * Lists a product's modifiers as rows the user can pick, with a checkbox for single modifiers or
 * with plus and minus buttons for stackable ones, and shows each row's price. Each list entry is a
 * ProductModifierWrapper that pairs a Product with a chosen quantity, and the row's click handlers
 * change that quantity in place. getView reuses or inflates a row, binds it through ViewHolder,
 * attaches handlers and then calls computePrice. computePrice writes the prices and reports the
 * wrapper to the OnModifierUpdateListener, so the listener is called on every row render as well
 * as after clicks.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.utility.Colors;

import java.text.DecimalFormat;
import java.util.List;

public class ProductModifiersAdapter extends ArrayAdapter<ProductModifiersAdapter.ProductModifierWrapper> {
	private int resource;
	private OnModifierUpdateListener listener;
	private DecimalFormat df = new DecimalFormat("#.00");
	/**
	 * Scales every base and sale price before display. It is unboxed in computePrice, so it must
	 * not be null.
	 */
	private Float multiplicationFactor;

	public ProductModifiersAdapter(Context context, int resource, List<ProductModifierWrapper> objects,
								   OnModifierUpdateListener listener, Float extraMultiplicationFactor) {
		super(context, resource, objects);

		this.resource = resource;
		this.listener = listener;
		this.multiplicationFactor = extraMultiplicationFactor;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder h;

		// Recycled rows keep their holder in the view tag, so inflation and view lookup happen
		// once per row view.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(resource, parent, false);

			h = new ViewHolder(convertView);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}

		final ProductModifierWrapper item = getItem(position);

		// Stackable modifiers get the counter controls and others get the checkbox; both exist in
		// the layout and one of them is hidden.
		if (item.getProduct().isModifierStackable()) {
			h.checkBox.setVisibility(View.GONE);
			h.quantityLayout.setVisibility(View.VISIBLE);

			h.quantityTextView.setText(String.valueOf(item.getQuantity()));
			h.modifierTextView.setText(item.getProduct().getTitle());

			final ViewHolder holder = h;

			// Handlers are attached again on every call because a recycled row may have shown
			// another item, and the old closure would change that item.
			h.plusTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					item.setQuantity(item.getQuantity() + 1);
					holder.quantityTextView.setText(String.valueOf(item.getQuantity()));

					computePrice(holder, item);
				}
			});

			h.minusTextView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Quantity never goes below zero: at zero the click returns before recomputing
					// the price or notifying the listener.
					if (item.getQuantity() > 0) {
						item.setQuantity(item.getQuantity() - 1);
						holder.quantityTextView.setText(String.valueOf(item.getQuantity()));
					} else {
						return;
					}

					computePrice(holder, item);
				}
			});
		} else {
			h.checkBox.setVisibility(View.VISIBLE);
			h.quantityLayout.setVisibility(View.GONE);
			h.checkBox.setText(item.getProduct().getTitle());
			h.checkBox.setChecked(item.getQuantity() > 0 ? true : false);
			h.checkBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The checkbox flips the quantity between 0 and 1 and reports the wrapper to
					// the listener.
					if (item.getQuantity() == 0)
						item.setQuantity(1);
					else
						item.setQuantity(0);

					listener.onModifierUpdate(item);
				}
			});
		}

		computePrice(h, item);

		return convertView;
	}

	/**
	 * Multiplies the price by the factor and the quantity, treating quantity 0 as 1 so an
	 * unselected row still shows the unit price. Example: price 2.50, factor 1.2 and quantity 3
	 * give 3.00 per unit and 9.00 shown. With a sale price of 2.00 the row shows 7.20 and strikes
	 * through 9.00.
	 */
	private void computePrice(ViewHolder h, ProductModifierWrapper item) {
		Float price = item.getProduct().getPrice() * multiplicationFactor;

		price = item.getQuantity() > 0 ? (price * item.getQuantity()) : price;
		// A sale price of zero or less means no sale: the old-price field is emptied and only the
		// regular price is shown.
		boolean hasSalePrice = item.getProduct().getSalePrice() > 0;
		if (hasSalePrice) {
			Float salePrice = item.getProduct().getSalePrice() * multiplicationFactor;

			salePrice = item.getQuantity() > 0 ? (salePrice * item.getQuantity()) : salePrice;

			h.priceTextView.setText(Product.formatPrice(salePrice));
			h.oldPriceTextView.setText(Product.formatPrice(price));
			h.oldPriceTextView.setPaintFlags(h.oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			h.priceTextView.setText(Product.formatPrice(price));
			h.oldPriceTextView.setText("");
		}

		listener.onModifierUpdate(item);
	}

	/**
	 * Mutable pair of a modifier and its selected quantity. The click handlers write the quantity
	 * directly, so the listener receives the same instance the list holds.
	 */
	public static class ProductModifierWrapper {
		private Product product;
		private int quantity = 0;

		public ProductModifierWrapper(Product product) {
			this.product = product;
		}

		public Product getProduct() {
			return product;
		}

		public void setProduct(Product product) {
			this.product = product;
		}

		public int getQuantity() {
			return quantity;
		}

		public void setQuantity(int quantity) {
			this.quantity = quantity;
		}

		/**
		 * Equality and hash include the quantity, so a wrapper's hash changes whenever its
		 * quantity changes. The product must not be null.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			ProductModifierWrapper that = (ProductModifierWrapper) o;

			if (quantity != that.quantity) return false;
			return product.equals(that.product);

		}

		@Override
		public int hashCode() {
			int result = product.hashCode();
			result = 31 * result + quantity;
			return result;
		}
	}

	/**
	 * Called after every price recalculation and after each checkbox toggle.
	 */
	public interface OnModifierUpdateListener {
		void onModifierUpdate(ProductModifierWrapper modifier);
	}

	class ViewHolder {
		@BindView(R.id.checkBox)
		AppCompatCheckBox checkBox;
		@BindView(R.id.quantityLayout)
		LinearLayout quantityLayout;
		@BindView(R.id.minusTextView)
		TextView minusTextView;
		@BindView(R.id.plusTextView)
		TextView plusTextView;
		@BindView(R.id.quantityTextView)
		TextView quantityTextView;
		@BindView(R.id.priceTextView)
		TextView priceTextView;
		@BindView(R.id.oldPriceTextView)
		TextView oldPriceTextView;
		@BindView(R.id.modifierTextView)
		TextView modifierTextView;

		/**
		 * Binding must come first because the color setup below reads the bound fields.
		 */
		public ViewHolder(View view) {
			ButterKnife.bind(this, view);

			checkBox.setTextColor(Colors.mainTextsColor);
			checkBox.setSupportButtonTintList(ColorStateList.valueOf(Colors.iconsColor));

			priceTextView.setTextColor(Colors.mainTextsColor);
			modifierTextView.setTextColor(Colors.mainTextsColor);
			quantityTextView.setTextColor(Colors.mainTextsColor);

			minusTextView.setTextColor(Colors.iconsColor);
			plusTextView.setTextColor(Colors.iconsColor);

			oldPriceTextView.setTextColor(Colors.mainTextsColor);
		}
	}
}
