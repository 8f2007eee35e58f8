/*
 * Fills product rows of a RecyclerView list with an image, title, price, stock line and action
 * button. A row tap goes to the item click listener held by the base adapter, and an action tap
 * goes to AddToCartListener. onCreateViewHolder inflates the adapter's layout and builds a
 * ViewHolder, whose constructor binds the views and applies theme colours once; bind then fills
 * the row for each item. Prices, stock and button visibility depend on global state read at bind
 * time: Main.user and its level, and whether Main.application's ECommerce settings show stock.
 */
package com.calrario.appsplash.adapters.recyclerviews;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.SupplierStock;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ImageCircleTransformation;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PagedProductsAdapter extends AbstractListAdapter<Product, PagedProductsAdapter.ViewHolder> {

	/**
	 * When false, bind hides the action button for every item, except for level-3 users, who
	 * always see it.
	 */
	private boolean hasCartMenu;

	/**
	 * Receives the row's product when its action button is tapped in a row where the button was
	 * wired.
	 */
	private AddToCartListener listener;

	public interface AddToCartListener {
		void addToCart(Product product);
	}

	public PagedProductsAdapter(Context context, int resourceID, List<Product> items, OnItemClickListener<Product> onItemClickListener,
								boolean hasCartMenu, AddToCartListener listener) {
		super(context, resourceID, items, onItemClickListener);
		this.hasCartMenu = hasCartMenu;
		this.listener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater mInflater = LayoutInflater.from(context);

		// Passing parent with attachToRoot false gives the row the parent's layout params while
		// leaving the RecyclerView to attach it.
		View view = mInflater.inflate(resourceID, parent, false);

		return new ViewHolder(view, context);
	}

	class ViewHolder extends AbstractViewHolder<Product> {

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

		/**
		 * Set on every bind and read by the row click listener at tap time, so a recycled holder
		 * reports the product it currently shows.
		 */
		Product item;

		ViewHolder(View itemView, final Context context) {
			super(itemView, context);

			ButterKnife.bind(this, itemView);

			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (onItemClickListener != null)
						onItemClickListener.onItemClick(item);

				}

			});

			// Colours and fonts are applied once per holder rather than per bind, because they do
			// not depend on the item.
			titleTextView.setTextColor(Colors.titlesColor);

			priceTextView.setTextColor(Colors.mainTextsColor);
			oldPriceTextView.setTextColor(Colors.mainTextsColor);
			stockTextView.setTextColor(Colors.mainTextsColor);

			divider.setBackgroundColor(Colors.bordersColor);

			priceTextView.setTypeface(Utils.getTypeface(context, Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));

			// Level-3 users get the pencil icon string as the button text instead of the layout's
			// own text; this is also decided once per holder.
			if (Main.user != null) {
				if(Main.user.getLevel() == 3)
					actionTextView.setText(context.getString(R.string.fa_pencil));
			}
			actionTextView.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
			actionTextView.setTextColor(Colors.buttonsTextColor);
		}

		@Override
		public void bind(final Product item, int position) {

			this.item = item;

			// The image arrives asynchronously and is cropped to a circle by
			// ImageCircleTransformation.
			Picasso.with(context)
					.load(Utils.getImageUrl(item.getImage()))
					.transform(new ImageCircleTransformation(context))
					.into(imageView);

			titleTextView.setText(item.getTitle());

			// Price choice, first match wins: a non-empty price text is shown as is; otherwise a
			// positive sale price is shown with the regular price struck through; otherwise the
			// regular price is shown, or a "from" price built from the minimum supplier price when
			// stock display is on. Example: empty price text, sale price 8 and price 10 show
			// formatted 8 as the price and a struck-through formatted 10 as the old price.
			if (!TextUtils.isEmpty(item.getPriceText())) {

				priceTextView.setText(item.getPriceText());
				oldPriceTextView.setText("");

			} else {

				boolean hasSalePrice = item.getSalePrice() > 0;
				if (hasSalePrice) {

					priceTextView.setText(item.formatSalePrice());
					oldPriceTextView.setText(item.formatPrice());
					// The strike-through flag is OR-ed into the existing paint flags, so the other
					// flags are kept.
					oldPriceTextView.setPaintFlags(oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

				} else {

					if (Main.application.getECommerce()!=null &&
							Main.application.getECommerce().isShowStock())
						priceTextView.setText(context.getString(R.string.price_from, Product.formatPrice(item.getSupplierMinPrice())));
					else
						priceTextView.setText(item.formatPrice());

					oldPriceTextView.setText("");

				}
			}

			// With stock display on, the stock line shows a quantity and also decides whether the
			// price is visible, overriding the choice above. A level-3 user sees the price and
			// quantity from their own supplier stock entry; everyone else sees the item's total
			// stock.
			if(Main.application.getECommerce()!=null &&
					Main.application.getECommerce().isShowStock()){

				Integer qty = 0;
				if(Main.user != null){
					if(Main.user.getLevel() == 3) {
						SupplierStock supplierStock = item.getSupplierStock(Main.user.getID());
						// A missing supplier stock entry for this user counts as quantity 0, which
						// the check below turns into an out-of-stock row with the price hidden.
						if(supplierStock==null) {
							qty = 0;
							priceTextView.setVisibility(View.GONE);
						}else{
							priceTextView.setText(Product.formatPrice(supplierStock.getPrice()));
							qty = supplierStock.getQuantity();
						}
					}else{
						qty = item.getTotalStock();
					}
				}else{
					qty = item.getTotalStock();
				}

				// Example: a total stock of 5 shows the stock_level text with 5 and makes the
				// price visible; 0 or null shows out_of_stock and hides the price.
				if (qty != null && qty > 0) {
					stockTextView.setText(context.getString(R.string.stock_level, qty));
					priceTextView.setVisibility(View.VISIBLE);
				}else{
					stockTextView.setText(context.getString(R.string.out_of_stock));
					priceTextView.setVisibility(View.GONE);
				}
				stockTextView.setVisibility(View.VISIBLE);

			}else{
				stockTextView.setVisibility(View.GONE);
			}

			if (!hasCartMenu) {
				actionTextView.setVisibility(View.GONE);
			} else {

				// An out-of-stock item hides the button only when stock is shown and a logged-in
				// user is not level 3; with no user the button stays visible.
				if(Main.application.getECommerce()!=null && Main.application.getECommerce().isShowStock() &&
						item.getTotalStock()==0 && Main.user!=null && Main.user.getLevel()!=3){
					actionTextView.setVisibility(View.GONE);
				}else{
					actionTextView.setVisibility(View.VISIBLE);
					// A new listener is set on every bind, so a tap passes the product this holder
					// shows now.
					actionTextView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							listener.addToCart(item);

						}

					});
				}
			}
			// Runs last, so it overrides both visibility branches above: level-3 users always see
			// the button, even when hasCartMenu is false.
			if (Main.user != null) {
				if(Main.user.getLevel()==3)
					actionTextView.setVisibility(View.VISIBLE);
			}
		}

	}

}
