/*
 * Renders a product list in which each row shows an image, title, price or sale price, an optional
 * stock line and an optional add-to-cart action that hands the product to an AddToCartListener.
 * Stock display and the action's visibility depend on app-wide state read from Main: whether the
 * e-commerce setup asks to show stock, and the current user's level. When the hasCartMenu flag
 * given at construction is false, the action is hidden on every row.
 */
package com.calrario.appsplash.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ImageCircleTransformation;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductsAdapter extends ArrayAdapter<TaggedDescription> {
	private int resource;
	private AddToCartListener listener;
	private boolean hasCartMenu;

	public ProductsAdapter(Activity activity, int resource, List<TaggedDescription> products, AddToCartListener listener, boolean hasCartMenu) {
		super(activity, resource, products);

		this.resource = resource;
		this.listener = listener;
		this.hasCartMenu = hasCartMenu;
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

		// Items are declared as TaggedDescription but each one is cast to Product, so the list
		// must hold only Product instances or rendering fails.
		final Product product = (Product) getItem(position);

		String url = Utils.getImageUrl(product.getImage());

		// Picasso shows the placeholder until the image arrives, applies
		// ImageCircleTransformation, and replaces any earlier request for this ImageView when a
		// recycled row is rebound.
		Picasso.with(getContext()).
				load(url).
				placeholder(R.drawable.placeholder_small).
				transform(new ImageCircleTransformation(getContext())).
				into(h.imageView);

		h.titleTextView.setText(product.getTitle());

		// A non-empty price text overrides the numeric prices, and the old-price field is emptied.
		if(!TextUtils.isEmpty(product.getPriceText())) {
			h.priceTextView.setText(product.getPriceText());
			h.oldPriceTextView.setText("");
		} else {
			boolean hasSalePrice = product.getSalePrice() > 0;

			if (hasSalePrice) {
				h.priceTextView.setText(product.formatSalePrice());
				h.oldPriceTextView.setText(product.formatPrice());

				h.oldPriceTextView.setPaintFlags(h.oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				h.priceTextView.setText(product.formatPrice());

				h.oldPriceTextView.setText("");
			}
		}

		if (Main.application.getECommerce() != null && Main.application.getECommerce().isShowStock()) {
			Integer stockLevel;

			// Level 3 users see their own supplier stock for this product, looked up by their ID;
			// everyone else sees the total stock. A null or non-positive value shows the
			// out-of-stock text.
			if (Main.user != null && Main.user.getLevel() == 3)
				stockLevel = product.getSupplierStockQuantity(Main.user.getID());
			else
				stockLevel = product.getTotalStock();

			if (stockLevel != null && stockLevel > 0)
				h.stockTextView.setText(getContext().getString(R.string.stock_level, stockLevel));
			else
				h.stockTextView.setText(getContext().getString(R.string.out_of_stock));

			h.stockTextView.setVisibility(View.VISIBLE);
		} else {
			h.stockTextView.setVisibility(View.GONE);
		}

		if (!hasCartMenu) {
			h.actionTextView.setVisibility(View.GONE);
		} else {
			// The action is hidden only when stock is shown, total stock is 0 and the user is
			// absent or not level 3, so a level 3 user keeps the action even with zero total
			// stock.
			if (Main.application.getECommerce() != null && Main.application.getECommerce().isShowStock() &&
					product.getTotalStock() == 0 && (Main.user == null || Main.user.getLevel() != 3)) {
				h.actionTextView.setVisibility(View.GONE);
			} else {
				h.actionTextView.setVisibility(View.VISIBLE);
				// The click handler is replaced on each bind so a recycled row adds its current
				// product, not the one it showed before.
				h.actionTextView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						listener.addToCart(product);
					}
				});
			}
		}

		return convertView;
	}

	public class ViewHolder {
		@BindView(R.id.imageView)
		ImageView imageView;
		@BindView(R.id.titleTextView)
		TextView titleTextView;
		@BindView(R.id.priceTextView)
		TextView priceTextView;
		@BindView(R.id.oldPriceTextView)
		TextView oldPriceTextView;
		@BindView(R.id.stockTextView)
		TextView stockTextView;
		@BindView(R.id.actionTextView)
		TextView actionTextView;
		@BindView(R.id.divider)
		View divider;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
			// Styling runs once per inflated row, since holders are reused. getContext is the
			// outer adapter's, reachable because ViewHolder is an inner class.
			priceTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));

			titleTextView.setTextColor(Colors.titlesColor);
			titleTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));

			priceTextView.setTextColor(Colors.mainTextsColor);

			oldPriceTextView.setTextColor(Colors.mainTextsColor);

			stockTextView.setTextColor(Colors.mainTextsColor);

			divider.setBackgroundColor(Colors.bordersColor);

			actionTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
			actionTextView.setTextColor(Colors.buttonsTextColor);
		}
	}

	public interface AddToCartListener {
		void addToCart(Product product);
	}
}
