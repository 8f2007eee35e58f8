/*
 * Shows one past order, read from the fragment arguments, and offers to put its products back into
 * the cart. The steps must run in this order: newInstance stores the order, onCreate reads it,
 * onCreateView binds the views, and onActivityCreated fills them in. Filling them in covers the
 * entry list, a delivery address (fetched over the network into the shared user's list if that
 * list is empty), the fulfilment place (found in the app features) and a delivery price taken as
 * the order total minus the entry subtotals. Order-again rebuilds a cart entry from each order
 * entry's product, restored options and extras, then opens the cart screen.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.ProductModifiersAdapter;
import com.calrario.appsplash.adapters.recyclerviews.OrderEntriesAdapter;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.fragments.CartFragment;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.model.ecommerce.CartEntry;
import com.calrario.appsplash.model.ecommerce.DeliveryAddress;
import com.calrario.appsplash.model.ecommerce.Order;
import com.calrario.appsplash.model.ecommerce.ProductFeature;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Places;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.model.net.BaseRequest;
import com.calrario.appsplash.model.net.GetUserDeliveryAddressesResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class OrderDetailsFragment extends GarraroContactFragment {
    /**
     * Bundle key that newInstance writes and onCreate reads, so both must use the same constant.
     */
    private static final String ARG_ORDER = "order";

    /**
     * Set only from the arguments in onCreate; it stays null when there are no arguments, and
     * onActivityCreated dereferences it without a check.
     */
    private Order order;
    @BindView(R.id.containerLayout) RelativeLayout containerLayout;
    @BindView(R.id.orderIDLabel) TextView orderIDLabel;
    @BindView(R.id.orderIDTextView) TextView orderIDTextView;
    @BindView(R.id.orderTypeLabel) TextView orderTypeLabel;
    @BindView(R.id.orderTypeTextView) TextView orderTypeTextView;
    @BindView(R.id.orderDateLabel) TextView orderDateLabel;
    @BindView(R.id.orderDateTextView) TextView orderDateTextView;
    @BindView(R.id.deliveryDateLabel) TextView deliveryDateLabel;
    @BindView(R.id.deliveryDateTextView) TextView deliveryDateTextView;
    @BindView(R.id.paymentLabel) TextView paymentLabel;
    @BindView(R.id.paymentTextView) TextView paymentTextView;
    @BindView(R.id.totalAmountTextView) TextView totalAmountTextView;
    @BindView(R.id.deliveryPriceLabel) TextView deliveryPriceLabel;
    @BindView(R.id.deliveryPriceTextView) TextView deliveryPriceTextView;
    @BindView(R.id.deliveryAddressLabel) TextView deliveryAddressLabel;
    @BindView(R.id.deliveryAddressTextView) TextView deliveryAddressTextView;
    @BindView(R.id.productsLabel) TextView productsLabel;
    @BindView(R.id.totalLabelTextView) TextView totalLabelTextView;
    @BindView(R.id.statusLabelTextView) TextView statusLabelTextView;
    @BindView(R.id.statusTextView) TextView statusTextView;
    @BindView(R.id.orderEntriesRecyclerView) RecyclerView orderEntriesRecyclerView;
    @BindView(R.id.orderAgainButton) Button orderAgainButton;
    @BindView(R.id.deliveryAddressLayout) LinearLayout deliveryAddressLayout;
    @BindView(R.id.placeLayout) LinearLayout placeLayout;
    @BindView(R.id.placeLabel) TextView placeLabel;
    @BindView(R.id.titleTextView) TextView titleTextView;
    @BindView(R.id.address1TextView) TextView address1TextView;
    @BindView(R.id.address2TextView) TextView address2TextView;
    @BindView(R.id.phoneIconTextView) TextView phoneIconTextView;
    @BindView(R.id.phoneTextView) TextView phoneTextView;
    @BindView(R.id.phoneLayout) LinearLayout phoneLayout;
    @BindView(R.id.imageView) ImageView imageView;
    @BindView(R.id.divider1) View divider1;
    @BindView(R.id.divider2) View divider2;
    @BindView(R.id.divider3) View divider3;
    @BindView(R.id.divider4) View divider4;
    @BindView(R.id.divider5) View divider5;
    @BindView(R.id.divider6) View divider6;

    /**
     * Putting the order in the arguments rather than a field lets the system restore it when it
     * recreates the fragment.
     */
    public static OrderDetailsFragment newInstance(Order order) {
        OrderDetailsFragment fragment = new OrderDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ORDER, order);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            order = (Order) getArguments().getSerializable(ARG_ORDER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_details, container, false);
        // Binding here makes the view fields ready for onActivityCreated, which reads them all.
        ButterKnife.bind(this, view);

        getActivity().setTitle(getActivity().getString(R.string.page_order_details));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With stock display on, the button is hidden outright; the re-order check further down
        // can only hide it, never show it again.
        if (Main.application.getECommerce().isShowStock()){
            orderAgainButton.setVisibility(View.GONE);
        }
        // The entries use the history row layout and the order's own entry list, so the adapter
        // shows exactly what the order holds.
        OrderEntriesAdapter orderEntriesAdapter = new OrderEntriesAdapter(getContext(), R.layout.item_cart_entry_history, order.getOrderEntries(), null);
        orderEntriesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        orderEntriesRecyclerView.setAdapter(orderEntriesAdapter);

        orderAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orderAgain();
            }
        });

        orderIDTextView.setText(String.valueOf(order.getID()));
        // Fulfilment method: 1 = delivery, 0 = pickup
        switch (order.getFulfilmentMethod()){
            case 1:
                orderTypeTextView.setText(getString(R.string.delivery));
                break;
            case 0:
                // A fulfilment method other than 0 or 1 matches no case, so every label keeps its
                // layout text. For pickup, the date and place labels are renamed and the address
                // block is hidden.
                deliveryDateLabel.setText(getString(R.string.pickup_time));
                orderTypeTextView.setText(getString(R.string.pick_up));
                deliveryAddressLayout.setVisibility(View.GONE);
                placeLabel.setText(getString(R.string.pickup_place));
                break;
        }
        orderDateTextView.setText(order.getDate());
        // The pickup time fills the delivery-date row in both cases; only that row's label changes
        // with the method.
        deliveryDateTextView.setText(order.getPickupTime());
        paymentTextView.setText(order.getPaymentMethod());
        statusTextView.setText(order.getStatus());
        totalAmountTextView.setText(Product.formatPrice(order.getPrice()));

        computeDeliveryPrice();

        // This may finish later through a network callback, so the address can appear after the
        // rest of the screen.
        initDeliveryAddress();
        initPlaceLayout();

        // Re-ordering needs every entry to have a restore string as long as its configuration
        // string. A 12-character configuration with an 11-character restore string fails, and so
        // does a null restore string. An order with no entries leaves the flag true.
        boolean canOrderAgain = true;
        for (Order.OrderEntry orderEntry : order.getOrderEntries()) {
            if (orderEntry.getRestoreConfiguration() == null || orderEntry.getConfiguration().length() != orderEntry.getRestoreConfiguration().length()) {
                canOrderAgain = false;
                break;
            }
        }
        if (!canOrderAgain) {
            orderAgainButton.setVisibility(View.GONE);
        }

        // Runs last and colours views whether or not they were hidden above.
        applyTheme();
    }

    private void initDeliveryAddress() {
        // Addresses are fetched only while the shared user list is empty; the response replaces
        // that list's contents, so later screens reuse it.
        if (Main.user.getDeliveryAddresses().isEmpty()) {
            // The request carries only the session ID; its second argument is null.
            BaseRequest baseRequest = new BaseRequest(Main.application.getSessionID(), null);
            String json = Utils.getJsonRequest(baseRequest);

            Utils.getApiService().getUserDeliveryAddresses(new TypedJsonString(json), new GarraRoCallback<GetUserDeliveryAddressesResponse>(getContext()) {
                @Override
                public void success(GetUserDeliveryAddressesResponse baseResponse, Response response) {
                    // The base callback handles the response before the shared address list is
                    // replaced.
                    super.success(baseResponse, response);

                    Main.user.getDeliveryAddresses().clear();
                    Main.user.getDeliveryAddresses().addAll(baseResponse.getDeliveryAddresses());

                    // The shared list is updated even if the fragment's view is gone by the time
                    // the response arrives; only the view update is skipped.
                    if (getView() != null) {
                        loadAddress();
                    }
                }
            });
        } else {
            loadAddress();
        }
    }

    /**
     * Searches the shared address list for the order's delivery address ID. Street plus apartment
     * goes through a format string, and street alone is used when there is no apartment. If no
     * address matches, only the label is hidden.
     */
    private void loadAddress() {
        DeliveryAddress addr = null;
        for (DeliveryAddress address : Main.user.getDeliveryAddresses()) {
            if (address.getId().equals(order.getDeliveryAddressID())) {
                addr = address;
                break;
            }
        }

        if (addr != null) {
            if (TextUtils.isEmpty(addr.getApartment())) {
                deliveryAddressTextView.setText(addr.getStreet());
            } else {
                deliveryAddressTextView.setText(getString(R.string.delivery_address_appartment, addr.getStreet(), addr.getApartment()));
            }
        } else {
            deliveryAddressLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Scans every Places feature for the order's fulfilment place ID. The break ends only the
     * inner loop, so the remaining features are still scanned and a later match replaces an
     * earlier one.
     */
    private void initPlaceLayout() {
        Place place = null;
        for (Feature feature : Main.application.getFeatures()) {
            if (feature instanceof Places) {
                for (Place pl : ((Places) feature).getPlaces()) {
                    if (pl.getId().equals(order.getFulfilmentPlaceID())) {
                        place = pl;
                        break;
                    }
                }
            }
        }

        if (place != null) {
            titleTextView.setText(place.getTitle());
            address1TextView.setText(place.getStreet());
            // Example: city "Austin", state "TX", zip "78701", country "US" gives "Austin, TX
            // 78701,  US", with two spaces before the country. With no state and zip "78701" it
            // gives "Austin,  78701".
            String address = place.getCity();
            if (!TextUtils.isEmpty(place.getState()) || !TextUtils.isEmpty(place.getZipCode())) {
                address += ", " + place.getState() + " " + place.getZipCode();
            }
            if (!TextUtils.isEmpty(place.getCountry())) {
                address += ",  " + place.getCountry();
            }
            address2TextView.setText(address);
            phoneTextView.setText(place.getPhoneNumber());
            // The image is cleared when there is none, so no earlier drawable stays in the view.
            if (!TextUtils.isEmpty(place.getImage())) {
                String url = Utils.getImageUrl(place.getImage());
                Picasso.with(getContext())
                        .load(url)
                        .placeholder(R.drawable.placeholder_small)
                        .into(imageView);
            } else {
                imageView.setImageDrawable(null);
            }
            // The number is copied into a final local for the listener. ACTION_DIAL opens the
            // dialer with the number filled in and does not place the call.
            final String phoneNumber = place.getPhoneNumber();
            phoneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + phoneNumber));
                    getContext().startActivity(callIntent);
                }
            });
        } else {
            // Without a matching place the whole place block is hidden, including its phone row.
            placeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a cart item for each entry that can still be matched to a product; entries returning
     * null are skipped without notice. The order's fulfilment type and place are copied only when
     * the cart is not already fully configured. The cart then replaces the content frame and is
     * pushed on the back stack, so Back returns here.
     */
    private void orderAgain() {
        for (Order.OrderEntry orderEntry : order.getOrderEntries()) {
            CartEntry cartEntry = toCartEntry(orderEntry);
            if (cartEntry != null) {
                CartManager.addItem(cartEntry, getContext());
            }
        }

        if (!CartManager.cart.isFullyConfigured()) {
            if (order.getFulfilmentMethod() == 1) {
                CartManager.cart.setOrderType(Order.OrderType.DELIVERY);
                // The delivery branch stores the place as the delivery place and the pickup branch
                // as the pickup place, both taken from the same fulfilment place ID.
                CartManager.cart.setDeliveryPlaceID(order.getFulfilmentPlaceID());
            } else {
                CartManager.cart.setOrderType(Order.OrderType.PICKUP);
                CartManager.cart.setPickupPlaceID(order.getFulfilmentPlaceID());
            }
        }

        CartFragment cartFragment = new CartFragment();

        getFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.content_frame, cartFragment)
                .addToBackStack("cart")
                .commit();
    }

    /**
     * Finds the feature whose app item ID matches the entry's and casts it to Products, then finds
     * the product by ID. Returns null when either lookup fails. The configured price comes first
     * because the option selections it makes feed the extras factor. Example: base 5.00 with a
     * 1.00 option gives 6.00, plus two 0.50 modifiers at factor 1 gives 7.00.
     */
    private CartEntry toCartEntry(Order.OrderEntry orderEntry) {
        Products productsFeature = null;
        for (Feature feature : Main.application.getFeatures()) {
            if (feature.getAppItemID() != null && feature.getAppItemID().equals(orderEntry.getProductAppItemID())) {
                productsFeature = (Products) feature;
                break;
            }
        }

        if (productsFeature != null) {
            Product product = null;
            for (TaggedDescription prod : productsFeature.getProducts()) {
                if (((Product) prod).getId().equals(orderEntry.getProductID())) {
                    product = (Product) prod;
                    break;
                }
            }

            if (product != null) {
                float totalPrice = recreateConfiguration(orderEntry, product);

                // Modifier prices are scaled by this factor, read from the options just restored:
                // a modifier at 0.50 taken twice with factor 1.5 adds 1.50.
                float multiplicationFactor = CartManager.getExtrasMultiplicationFactor(product);

                List<ProductModifiersAdapter.ProductModifierWrapper> modifiers = getProductModifiers(orderEntry, productsFeature, product);
                for (ProductModifiersAdapter.ProductModifierWrapper mod : modifiers) {
                    // Each modifier is priced at its own best price, not at the sale-or-regular
                    // rule used for the base product.
                    float modifierPrice = mod.getProduct().getBestPrice();
                    totalPrice += mod.getQuantity() * modifierPrice * multiplicationFactor;
                }

                return new CartEntry(productsFeature, product, product.getBestPrice(), totalPrice, orderEntry.getQuantity(), modifiers);
            }
        }
        return null;
    }

    /**
     * Starts from the sale price when it is above zero and from the regular price otherwise.
     * Splits the restore string on '|' and trims each token. Every option in every custom feature
     * whose name equals a token is selected and its price added. For "Large | Cheese" the tokens
     * are "Large" and "Cheese". If two features both have a "Large" option, both are selected and
     * both prices are added; tokens matching no option add nothing.
     */
    private float recreateConfiguration(Order.OrderEntry orderEntry, Product product) {
        float totalPrice = product.getSalePrice() > 0 ? product.getSalePrice() : product.getPrice();

        if (!TextUtils.isEmpty(orderEntry.getRestoreConfiguration())) {
            for (String customFeature : orderEntry.getRestoreConfiguration().split("\\|")) {
                customFeature = customFeature.trim();
                for (ProductFeature productFeature : product.getCustomFeatures()) {
                    for (ProductFeature.ProductFeatureOption option : productFeature.getOptions()) {
                        if (option.getName().equals(customFeature)) {
                            // Selections are set on the product found in the feature list, not on
                            // a copy made here.
                            productFeature.setSelectedOption(option);
                            totalPrice += option.getPrice();
                        }
                    }
                }
            }
        }
        return totalPrice;
    }

    /**
     * Builds one wrapper per product modifier ID, in the product's ID order, from the first extra
     * with that ID; IDs with no matching extra are skipped. The quantity comes from the first
     * order extra with the same modifier ID; modifiers the order did not use keep the wrapper's
     * default quantity.
     */
    @NonNull
    private List<ProductModifiersAdapter.ProductModifierWrapper> getProductModifiers(Order.OrderEntry orderEntry, Products productsFeature, Product product) {
        List<ProductModifiersAdapter.ProductModifierWrapper> modifiers = new ArrayList<>();
        for (Long modifierID : product.getModifierIDs()) {
            for (Product modifier : Main.application.getECommerce().getProductExtras()) {
                if (modifierID.equals(modifier.getId())) {
                    ProductModifiersAdapter.ProductModifierWrapper wrapper = new ProductModifiersAdapter.ProductModifierWrapper(modifier);
                    for (Order.OrderEntryExtra orderEntryExtra : orderEntry.getExtras()) {
                        if (modifierID.equals(orderEntryExtra.getModifierID())) {
                            wrapper.setQuantity(orderEntryExtra.getQuantity());
                            break;
                        }
                    }
                    modifiers.add(wrapper);
                    break;
                }
            }
        }
        return modifiers;
    }

    /**
     * Applies the app-wide Colors values. The title uses the titles colour, the phone icon uses
     * the icons colour and an icon font, and the button background is tinted with SRC_ATOP while
     * its text uses the button text colour.
     */
    private void applyTheme(){
        containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);

        orderIDLabel.setTextColor(Colors.mainTextsColor);
        orderIDTextView.setTextColor(Colors.mainTextsColor);
        orderTypeLabel.setTextColor(Colors.mainTextsColor);
        orderTypeTextView.setTextColor(Colors.mainTextsColor);
        orderDateLabel.setTextColor(Colors.mainTextsColor);
        orderDateTextView.setTextColor(Colors.mainTextsColor);
        deliveryDateLabel.setTextColor(Colors.mainTextsColor);
        deliveryDateTextView.setTextColor(Colors.mainTextsColor);
        paymentLabel.setTextColor(Colors.mainTextsColor);
        paymentTextView.setTextColor(Colors.mainTextsColor);
        totalAmountTextView.setTextColor(Colors.mainTextsColor);
        productsLabel.setTextColor(Colors.mainTextsColor);
        totalLabelTextView.setTextColor(Colors.mainTextsColor);
        statusLabelTextView.setTextColor(Colors.mainTextsColor);
        statusTextView.setTextColor(Colors.mainTextsColor);
        deliveryPriceLabel.setTextColor(Colors.mainTextsColor);
        deliveryPriceTextView.setTextColor(Colors.mainTextsColor);
        deliveryAddressLabel.setTextColor(Colors.mainTextsColor);
        deliveryAddressTextView.setTextColor(Colors.mainTextsColor);

        placeLabel.setTextColor(Colors.mainTextsColor);
        titleTextView.setTextColor(Colors.titlesColor);
        address1TextView.setTextColor(Colors.mainTextsColor);
        address2TextView.setTextColor(Colors.mainTextsColor);
        phoneTextView.setTextColor(Colors.mainTextsColor);

        phoneIconTextView.setTextColor(Colors.iconsColor);
        phoneIconTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));

        divider1.setBackgroundColor(Colors.bordersColor);
        divider2.setBackgroundColor(Colors.bordersColor);
        divider3.setBackgroundColor(Colors.bordersColor);
        divider4.setBackgroundColor(Colors.bordersColor);
        divider5.setBackgroundColor(Colors.bordersColor);
        divider6.setBackgroundColor(Colors.bordersColor);

        orderAgainButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        orderAgainButton.setTextColor(Colors.buttonsTextColor);
    }

    /**
     * For delivery the fee is the order total minus the sum of entry price times quantity.
     * Example: entries 4.00×2 and 3.50×1 sum to 11.50, so a total of 14.00 shows 2.50. Any other
     * method hides the price row and its divider.
     */
    private void computeDeliveryPrice() {
        if (order.getFulfilmentMethod() == 1) {
            float cartTotal = 0;
            for (Order.OrderEntry orderEntry : order.getOrderEntries()) {
                cartTotal += orderEntry.getPrice() * orderEntry.getQuantity();
            }

            float deliveryCost = order.getPrice() - cartTotal;
            deliveryPriceTextView.setText(Product.formatPrice(deliveryCost));
        } else {
            deliveryPriceTextView.setVisibility(View.GONE);
            deliveryPriceLabel.setVisibility(View.GONE);
            divider6.setVisibility(View.GONE);
        }
    }
}
