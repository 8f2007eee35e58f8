/*
 * Shows the shopping cart kept by CartManager, works out the item and delivery totals, and runs
 * checkout as a chain of screens. onActivityCreated binds the list, computes totals, builds pickup
 * or delivery time slots from the place's timetable and wires the buttons. A checkout click may
 * first go to login or address entry, then finalizeOrder builds newOrder from the cart entries.
 * The time step and the payment step each return through an EventBus event that fills in newOrder,
 * and the last one sends the order to the server. State is shared through the static
 * CartManager.cart, Main.user and Main.application, and the placeOrder flag survives saved state
 * so checkout can resume after login.
 */
package com.calrario.appsplash.fragments;

import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.CartItemsAdapter;
import com.calrario.appsplash.adapters.ProductModifiersAdapter;
import com.calrario.appsplash.fragments.authentication.LogInFragment;
import com.calrario.appsplash.fragments.ecommerce.FulfilmentTimeFragment;
import com.calrario.appsplash.fragments.ecommerce.OrderPaymentFragment;
import com.calrario.appsplash.fragments.ecommerce.PaymentMethodFragment;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.ecommerce.CartEntry;
import com.calrario.appsplash.model.ecommerce.DeliveryAddress;
import com.calrario.appsplash.model.ecommerce.Order;
import com.calrario.appsplash.model.events.FulfilmentTimeSelectedEvent;
import com.calrario.appsplash.model.events.PaymentMethodSelectedEvent;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Grouping;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.model.features.TaggedFeature;
import com.calrario.appsplash.model.net.GetPlaceForDeliveryRequest;
import com.calrario.appsplash.model.net.GetPlaceForDeliveryResponse;
import com.calrario.appsplash.model.net.PlaceOrderRequest;
import com.calrario.appsplash.model.net.PlaceOrderResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.ecommerce.CartConfigurator;
import com.calrario.appsplash.utility.ecommerce.CartConfiguratorHandler;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CartFragment extends GarraroContactFragment implements CartItemsAdapter.OnCartChangeListener, CartConfiguratorHandler {

    /**
     * Bundle key under which onSaveInstanceState stores the placeOrder flag.
     */
    private static final String KEY_PLACE_ORDER = "KEY_PLACE_ORDER";
    @BindView(R.id.cartItemsListView)
    ListView cartItemsListView;
    @BindView(R.id.continueShoppingTextView)
    TextView continueShoppingTextView;
    @BindView(R.id.emptyCartTextView)
    TextView emptyCartTextView;
    @BindView(R.id.totalAmountTextView)
    TextView totalAmountTextView;
    @BindView(R.id.totalLabelTextView)
    TextView totalLabelTextView;
    @BindView(R.id.deliveryCostTextView)
    TextView deliveryCostTextView;
    @BindView(R.id.deliveryLabelTextView)
    TextView deliveryLabelTextView;
    @BindView(R.id.freeDeliveryThreshold)
    TextView freeDeliveryThreshold;
    @BindView(R.id.headerLayout)
    LinearLayout headerLayout;
    @BindView(R.id.methodTextView)
    TextView methodTextView;
    @BindView(R.id.methodLabel)
    TextView methodLabel;
    @BindView(R.id.methodLayout)
    RelativeLayout methodLayout;
    @BindView(R.id.locationTextView)
    TextView locationTextView;
    @BindView(R.id.locationLabel)
    TextView locationLabel;
    @BindView(R.id.locationLayout)
    RelativeLayout locationLayout;
    @BindView(R.id.summaryLayout)
    LinearLayout summaryLayout;
    @BindView(R.id.checkoutButton)
    Button checkoutButton;
    /**
     * Entries returned by CartManager.getCart(); clearCart empties the list and onLocationSet
     * replaces it after entries are dropped.
     */
    private ArrayList<CartEntry> cartEntries;
    /**
     * Maps a slot label such as "E HH:mm" to the value "MM/dd/yyyy HH:mm" in insertion order; when
     * it is empty the time step is skipped and payment is chosen directly.
     */
    private Map<String, String> possibleFulfilmentTimes;
    /**
     * Written by getTimeOptions and passed on to FulfilmentTimeFragment; it stays true unless the
     * current time lies strictly inside one of today's work intervals.
     */
    private boolean currentlyClosed;
    /**
     * Includes the base delivery fee whenever computeCartTotal charges it, while cartItemsTotal
     * holds the same sum without the fee; finalizeOrder uses both.
     */
    private float cartTotal;
    private float cartItemsTotal;
    private CartConfigurator cartConfigurator;
    /**
     * Marks a checkout that was interrupted for login or address entry; onActivityCreated reads
     * it, clicks checkout if a user is now present, then clears it.
     */
    private boolean placeOrder = false;
    /**
     * Built by finalizeOrder and completed by onFulfilmentTime and onPaymentMethodSelected, which
     * both expect it to be set already.
     */
    private Order newOrder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cart, container, false);
        ButterKnife.bind(this, v);
        getActivity().setTitle(getString(R.string.cart_title));
        // The fragment acts as both host and CartConfiguratorHandler, so the configuration screens
        // report back through onDeliveryAddressSet, onLocationSet and onOrderTypeSelected.
        cartConfigurator = new CartConfigurator(this, this);
        setHasContactMenu(true);
        // The contact menu is shown but the cart menu is hidden, because this screen is the cart
        // itself.
        setHasCartMenu(false);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cart is read again each time the activity is created, so a rebuilt fragment shows
        // the current entries. With an empty cart no adapter is set, and INVISIBLE keeps the
        // summary's space in the layout.
        cartEntries = CartManager.getCart();
        if (cartEntries.isEmpty()) {
            emptyCartTextView.setVisibility(View.VISIBLE);
            cartItemsListView.setVisibility(View.GONE);
            summaryLayout.setVisibility(View.INVISIBLE);
        } else {
            CartItemsAdapter adapter = new CartItemsAdapter(getActivity(), R.layout.item_cart_entry, cartEntries, this);
            cartItemsListView.setAdapter(adapter);
        }
        // Totals are computed before the time options are built; computeCartTotal also sets the
        // summary and delivery-fee visibility.
        computeCartTotal();
        // The order type picks the timetable: delivery uses the delivery place's Delivery
        // timetable and anything else uses the pickup place's Takeout timetable. Only delivery
        // changes the button text at this point.
        if (Order.OrderType.DELIVERY.equals(CartManager.cart.getOrderType())) {
            possibleFulfilmentTimes = getTimeOptions(Place.TimetableType.Delivery);
            checkoutButton.setText(getString(R.string.choose_delivery_time));
        } else {
            possibleFulfilmentTimes = getTimeOptions(Place.TimetableType.Takeout);
        }

        // With no slots the time screen is skipped, so the label names the next step: fewer than
        // two configured payment methods reads "place order", otherwise "choose payment".
        if (possibleFulfilmentTimes.isEmpty()) {
            if (Main.application.getECommerce().getPaymentMethods().size() < 2) {
                checkoutButton.setText(getString(R.string.place_order));
            } else {
                checkoutButton.setText(getString(R.string.choose_payment));
            }
        }

        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkout has three outcomes: a delivery order without a valid address reopens
                // the address chooser, a logged-in user with a usable address goes to
                // finalizeOrder, and a guest is sent to login. The first and last set placeOrder
                // so a later onActivityCreated can repeat the click.
                if (Main.user != null) {
                    if (CartManager.cart.getOrderType() == Order.OrderType.DELIVERY
                            && (CartManager.cart.getDeliveryAddress() == null || !CartManager.cart.getDeliveryAddress().isValid())) {
                        placeOrder = true;
                        Toast.makeText(getContext(), R.string.invalid_delivery_address, Toast.LENGTH_SHORT).show();
                        new CartConfigurator(CartFragment.this, CartFragment.this).showFragment("CHOOSE_DELIVERY_ADDRESS");
                    } else {
                        finalizeOrder();
                    }
                } else {
                    Toast.makeText(getContext(), "Please log in before placing the order.", Toast.LENGTH_SHORT).show();
                    LogInFragment logInFragment = LogInFragment.newInstance();
                    // Login replaces the cart and is added to the back stack, so going back or
                    // finishing login rebuilds this fragment and its onActivityCreated checks the
                    // flag.
                    getFragmentManager()
                            .beginTransaction()
                            .replace(R.id.content_frame, logInFragment)
                            .addToBackStack(null)
                            .commit();
                    placeOrder = true;
                }
            }
        });

        // An empty cart hides the continue-shopping link as well as the list.
        if(cartEntries.isEmpty()){
            continueShoppingTextView.setVisibility(View.GONE);
        }
        View.OnClickListener continueShoppingListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the first Products feature in the application's feature list and stops
                // there; if there is none, the click does nothing. The chosen fragment replaces
                // the cart without a back-stack entry.
                for (Feature feature : Main.application.getFeatures()) {
                    if (!(feature instanceof Products)) {
                        continue;
                    }
                    Grouping featureGrouping = getFeatureGrouping(feature);
                    GarraroContactFragment fragment;
                    // Live results use the paged fragment; otherwise the feature is cast to
                    // TaggedFeature for ProductsFragment.
                    if (Main.application.isLiveResults()) {
                        fragment = PagedProductsFragment.newInstance((Products) feature, featureGrouping);
                    } else {
                        fragment = ProductsFragment.newInstance(R.layout.fragment_products, (TaggedFeature) feature, null, featureGrouping);
                    }
                    fragment.setHasContactMenu(false);
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager
                            .beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.content_frame, fragment)
                            .commit();
                    break;
                }
            }

            // Returns the first Grouping whose item list contains the product feature's app item
            // ID, or null when no grouping holds it.
            private Grouping getFeatureGrouping(Feature prodFeature) {
                Grouping grouping = null;
                for (Feature feature : Main.application.getFeatures()) {
                    if (feature instanceof Grouping) {
                        if (((Grouping) feature).getItems().contains(prodFeature.getAppItemID())) {
                            grouping = (Grouping) feature;
                            break;
                        }
                    }
                }
                return grouping;
            }
        };

        // applyTheme calls getView(), which is available here because the view was created in
        // onCreateView.
        initFulfilmentSummary();
        continueShoppingTextView.setOnClickListener(continueShoppingListener);
        applyTheme();

        // Checkout is resumed, once a user is logged in, by clicking the button programmatically,
        // and the flag is then cleared so it runs only once.
        if (savedInstanceState != null) {
            this.placeOrder = savedInstanceState.getBoolean(KEY_PLACE_ORDER);
        }
        // For example, a guest taps checkout, logs in and comes back: the flag is true and
        // Main.user is set, so the click runs once and the flag is cleared on the next line.
        if (placeOrder && Main.user != null) {
            this.checkoutButton.callOnClick();
        }
        placeOrder = false;
    }

    /**
     * Tapping the method row reopens the order-type chooser; the rest of the header is filled by
     * refreshFulfilmentSummary.
     */
    private void initFulfilmentSummary() {
        methodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cartConfigurator.showFragment("ORDER_TYPE_FRAGMENT");
            }
        });

        refreshFulfilmentSummary();
    }

    /**
     * The header stays hidden until the cart reports it is fully configured. For delivery with no
     * address, or pickup with no place, the matching chooser opens right away. Each refresh sets
     * the location label and replaces the row's click listener to fit the current order type.
     */
    private void refreshFulfilmentSummary() {
        if (!CartManager.cart.isFullyConfigured()) {
            headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
            switch (CartManager.cart.getOrderType()) {
                case DELIVERY:
                    methodTextView.setText(getString(R.string.delivery));

                    if (CartManager.cart.getDeliveryAddress() == null) {
                        cartConfigurator.showFragment("CHOOSE_DELIVERY_ADDRESS");
                    } else {
                        locationTextView.setText(CartManager.cart.getDeliveryAddress().getStreet());
                    }
                    locationLabel.setText(getString(R.string.to_address));

                    locationLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cartConfigurator.showFragment("CHOOSE_DELIVERY_ADDRESS");
                        }
                    });
                    break;
                case PICKUP:
                    methodTextView.setText(getString(R.string.pick_up));

                    if (CartManager.cart.getPickupPlace() == null) {
                        cartConfigurator.showFragment("LOCATION_FRAGMENT");
                    } else {
                        locationTextView.setText(CartManager.cart.getPickupPlace().getTitle());
                    }
                    locationLabel.setText(getString(R.string.delivery_location_short));
                    locationLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cartConfigurator.showFragment("LOCATION_FRAGMENT");
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the interrupted-checkout flag so it survives recreation, for example while the
        // login screen is in front.
        outState.putBoolean(KEY_PLACE_ORDER, placeOrder);
    }

    /**
     * Nothing happens when the application has no e-commerce configuration. The order total is
     * cartTotal, so it already includes any delivery fee that computeCartTotal added. Fulfilment
     * method 1 is delivery and 0 is pickup. The address ID is read without a null check, which
     * relies on the click handler having confirmed a valid address for delivery.
     */
    private void finalizeOrder() {
        if (Main.application.getECommerce() != null) {
            newOrder = new Order(Main.user.getID(), cartTotal, Main.application.getCurrency());
            if (Order.OrderType.DELIVERY.equals(CartManager.cart.getOrderType())) {
                newOrder.setFulfilmentMethod(1);
                newOrder.setFulfilmentPlaceID(CartManager.cart.getDeliveryPlaceID());
                newOrder.setDeliveryAddressID(CartManager.cart.getDeliveryAddress().getId());
                // A threshold of 0 means delivery is never free, so the base fee is always
                // charged. Otherwise the fee applies only while the item total, without the fee,
                // is below the threshold. For example, with a threshold of 20, items of 15 are
                // charged the fee and items of 25 are not.
                if (cartItemsTotal < CartManager.cart.getFreeDeliveryThreshold()
                        || CartManager.cart.getFreeDeliveryThreshold() == 0) {
                    newOrder.setDeliveryFee(CartManager.cart.getBaseDeliveryPrice());
                }
            } else {
                newOrder.setFulfilmentMethod(0);
                newOrder.setFulfilmentPlaceID(CartManager.cart.getPickupPlaceID());
            }

            // Each cart entry becomes one OrderEntry, and its suppliers and custom features are
            // copied into the entry's own lists. Only modifiers with a quantity above zero become
            // extras, priced at best price times the product's multiplication factor: a best price
            // of 2.0 with a factor of 1.5 gives an extra priced 3.0.
            for (CartEntry cartEntry : cartEntries) {
                Order.OrderEntry orderEntry = new Order.OrderEntry(
                        cartEntry.getProduct().getId(),
                        cartEntry.getProducts().getAppItemID(),
                        cartEntry.getQuantity(),
                        cartEntry.getTotalUnitPrice(),
                        cartEntry.getConfiguration(),
                        cartEntry.getRestoreConfiguration(),
                        cartEntry.getInstructions(),
                        cartEntry.getRecipient(),
                        cartEntry.getExtrasSummary());
                orderEntry.getSuppliers().addAll(cartEntry.getSuppliers());
                float multiplicationFactor = CartManager.getExtrasMultiplicationFactor(cartEntry.getProduct());
                orderEntry.getCustomFeatures().addAll(cartEntry.getCustomFeatures());
                for (ProductModifiersAdapter.ProductModifierWrapper modifier : cartEntry.getModifiers()) {
                    if (modifier.getQuantity() > 0) {
                        Order.OrderEntryExtra entryExtra = new Order.OrderEntryExtra(modifier.getProduct().getId(), modifier.getProduct().getBestPrice() * multiplicationFactor, modifier.getQuantity());
                        orderEntry.getExtras().add(entryExtra);
                    }
                }
                newOrder.getOrderEntries().add(orderEntry);
            }
            // Continues to the time screen, or straight to payment when no slots exist.
            chooseFulfilmentTime();
        }
    }

    /**
     * The time screen is added over the cart rather than replacing it, and goes on the back stack;
     * the chosen time comes back as a FulfilmentTimeSelectedEvent.
     */
    private void chooseFulfilmentTime() {
        if (possibleFulfilmentTimes.isEmpty())
            choosePaymentMethod();
        else {
            FulfilmentTimeFragment fulfilmentTimeFragment = new FulfilmentTimeFragment();
            fulfilmentTimeFragment.setTimes(possibleFulfilmentTimes, currentlyClosed);
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_frame, fulfilmentTimeFragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    /**
     * Added over the current content and put on the back stack; the choice comes back as a
     * PaymentMethodSelectedEvent, which triggers placeOrder.
     */
    private void choosePaymentMethod() {
        PaymentMethodFragment paymentMethodFragment = new PaymentMethodFragment();
        getFragmentManager()
                .beginTransaction()
                .add(R.id.content_frame, paymentMethodFragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Builds five-minute slots for the rest of today and for all of tomorrow from the first
     * timetable whose type matches. Today's intervals move one shared cursor forward, so slots
     * never go backward across intervals. An unknown place, no timetables or no matching type all
     * give an empty map.
     */
    private Map<String, String> getTimeOptions(Place.TimetableType timetableType) {
        Map<String, String> options = new LinkedHashMap<>();
        Place place = null;
        switch (timetableType) {
            case Takeout:
                place = CartManager.cart.getPickupPlace();
                break;
            case Delivery:
                place = CartManager.cart.getDeliveryPlace();
                break;
            default:
                break;
        }
        if (place != null && !place.getTimetables().isEmpty()) {
            // Any other exception ends the scan.
            // The slots gathered so far are still returned.
            try {
                Place.Timetable timetable = null;
                for (Place.Timetable i : place.getTimetables())
                    if (timetableType.equals(i.getType())) {
                        timetable = i;
                        break;
                    }
                if (timetable == null)
                    return options;
                DateTime nowTime = DateTime.now();
                DateTime today = DateTime.now();
                // Joda-Time numbers Monday as 1 and Sunday as 7, so subtracting one gives a
                // zero-based index, with Monday at 0.
                Place.DailyTimetable dailyTimetable = timetable.getDailyTimetables().get(today.getDayOfWeek() - 1);
                DateTimeComparator timeComparator = DateTimeComparator.getTimeOnlyInstance();
                currentlyClosed = true;
                for (Place.Interval interval : dailyTimetable.getWorkIntervals()) {
                    if (interval.getStartTime() == null || interval.getEndTime() == null)
                        continue;
                    // Before an interval opens, the cursor jumps to the interval's start hour and
                    // minute; later intervals are compared only by time of day.
                    if (timeComparator.compare(nowTime, interval.getStartTime()) < 0) {
                        nowTime = nowTime.withHourOfDay(interval.getStartTime().getHourOfDay());
                        nowTime = nowTime.withMinuteOfHour(interval.getStartTime().getMinuteOfHour());
                    }
                    if (timeComparator.compare(new DateTime(), interval.getStartTime()) > 0 && timeComparator.compare(new DateTime(), interval.getEndTime()) < 0) {
                        currentlyClosed = false;
                    }
                    if (timeComparator.compare(interval.getEndTime(), nowTime) > 0) {
                        int currentMinute = nowTime.getMinuteOfHour();
                        // Rounds up to the next multiple of five, always strictly later: 14:07
                        // gives 7/5*5+5 = 10, so 3 minutes are added to reach 14:10; at exactly
                        // 14:10 it moves to 14:15.
                        int roundedMinute = (currentMinute / 5) * 5 + 5;
                        nowTime = nowTime.plusMinutes(roundedMinute - currentMinute);
                        // stop at the interval end or once the slots wrap past midnight
                        while (timeComparator.compare(nowTime, interval.getEndTime()) < 0
                                && timeComparator.compare(today, nowTime) <= 0) {
                            // Labels carry the short weekday name, so today's and tomorrow's slots
                            // do not share keys; a repeated label would keep its first position
                            // and take the new value.
                            options.put(nowTime.toString("E HH:mm"), nowTime.toString("MM/dd/yyyy HH:mm"));
                            nowTime = nowTime.plusMinutes(5);
                        }
                    }
                }

                // Tomorrow's index equals today's day-of-week number, because today's index is
                // that number minus one. Sunday (7) wraps to 0, Monday; Wednesday (3) gives index
                // 3, Thursday.
                int nextDayIndex = today.getDayOfWeek() == 7 ? 0 : today.getDayOfWeek();
                Place.DailyTimetable timetableNextDay;
                try {
                    timetableNextDay = timetable.getDailyTimetables().get(nextDayIndex);
                    for (Place.Interval interval : timetableNextDay.getWorkIntervals()) {
                        if (interval.getStartTime() == null || interval.getEndTime() == null)
                            continue;
                        // Tomorrow's slots start exactly at each interval's start, with no
                        // rounding. An interval whose end is earlier than its start yields no
                        // slots. Seconds carried over from the current time do not show in the
                        // labels.
                        nowTime = today.plusDays(1);
                        nowTime = nowTime.withHourOfDay(interval.getStartTime().getHourOfDay());
                        nowTime = nowTime.withMinuteOfHour(interval.getStartTime().getMinuteOfHour());
                        DateTime endTime = nowTime.withHourOfDay(interval.getEndTime().getHourOfDay());
                        endTime = endTime.withMinuteOfHour(interval.getEndTime().getMinuteOfHour());
                        while (nowTime.isBefore(endTime)) {
                            options.put(nowTime.toString("E HH:mm"), nowTime.toString("MM/dd/yyyy HH:mm"));
                            nowTime = nowTime.plusMinutes(5);
                        }
                    }
                } catch (IndexOutOfBoundsException e) {

                }
            } catch (Exception e) {
            }
        }
        return options;
    }

    /**
     * Shows a progress dialog, serialises the request with the session ID, the e-commerce item ID
     * and newOrder, and sends it. When the status is 0, the payment method is copied onto the
     * returned order, the payment screen replaces the content, and the cart is emptied unless the
     * method is "Card online". The dialog is dismissed for any other status and on failure as
     * well.
     */
    private void placeOrder() {
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.placeing_order));
        progressDialog.show();
        PlaceOrderRequest request = new PlaceOrderRequest(Main.application.getSessionID(),
                Main.application.getECommerce().getAppItemID(), newOrder);
        String jsonRequest = Utils.getJsonRequest(request);
        Utils.getApiService().placeOrder(new TypedJsonString(jsonRequest), new GarraRoCallback<PlaceOrderResponse>(getContext()) {
            @Override
            public void success(PlaceOrderResponse baseResponse, Response response) {
                super.success(baseResponse, response);
                if (baseResponse.getStatus() == 0) {
                    Order order = baseResponse.getOrder();
                    order.setPaymentMethod(newOrder.getPaymentMethod());
                    OrderPaymentFragment paymentFragment = OrderPaymentFragment.newInstance(order);
                    CartFragment.this.getFragmentManager().beginTransaction().replace(R.id.content_frame, paymentFragment).addToBackStack(null).commit();
                    if (!"Card online".equals(order.getPaymentMethod())) {
                        CartFragment.this.clearCart();
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Clears both the local list and the cart kept by CartManager, then asks the activity to
     * rebuild its options menu so it reflects the empty cart.
     */
    private void clearCart() {
        cartEntries.clear();
        CartManager.clearCart(getContext());
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Colours come from the static Colors values; row and button backgrounds are tinted with
     * SRC_ATOP filters instead of being replaced.
     */
    private void applyTheme() {
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        continueShoppingTextView.setTextColor(Colors.iconsColor);
        emptyCartTextView.setTextColor(Colors.mainTextsColor);
        totalAmountTextView.setTextColor(Colors.mainTextsColor);
        totalLabelTextView.setTextColor(Colors.mainTextsColor);
        deliveryCostTextView.setTextColor(Colors.iconsColor);
        deliveryLabelTextView.setTextColor(Colors.iconsColor);
        freeDeliveryThreshold.setTextColor(Colors.iconsColor);
        checkoutButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        checkoutButton.setTextColor(Colors.buttonsTextColor);
        methodLayout.getBackground().setColorFilter(new PorterDuffColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP));
        methodLabel.setTextColor(Colors.mainTextsColor);
        methodTextView.setTextColor(Colors.mainTextsColor);
        locationLayout.getBackground().setColorFilter(new PorterDuffColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP));
        locationLabel.setTextColor(Colors.mainTextsColor);
        locationTextView.setTextColor(Colors.mainTextsColor);
    }

    /**
     * Totals start from zero each call. When stock is shown, each entry contributes its total
     * supplier price; otherwise it contributes quantity times unit price. For delivery with a
     * threshold of 20 and items of 15, the fee row and a note for the missing 5 appear and the fee
     * is added. With a threshold of 0 the fee is added and no note is shown. Any other case hides
     * the fee rows.
     */
    private void computeCartTotal() {
        cartTotal = 0f;
        cartItemsTotal = 0f;
        if (!cartEntries.isEmpty()) {
            emptyCartTextView.setVisibility(View.GONE);
            summaryLayout.setVisibility(View.VISIBLE);
            for (CartEntry cartEntry : cartEntries) {
                if (Main.application.getECommerce().isShowStock()) {
                    cartTotal += cartEntry.getTotalSupplierPrice();
                } else {
                    cartTotal += cartEntry.getQuantity() * cartEntry.getTotalUnitPrice();
                }
            }
            cartItemsTotal = cartTotal;

            if (CartManager.cart.getOrderType() == Order.OrderType.DELIVERY
                    && cartTotal < CartManager.cart.getFreeDeliveryThreshold()) {
                deliveryCostTextView.setVisibility(View.VISIBLE);
                deliveryLabelTextView.setVisibility(View.VISIBLE);
                freeDeliveryThreshold.setVisibility(View.VISIBLE);
                freeDeliveryThreshold.setText(getString(R.string.free_delivery_threshold,
                        Product.formatPrice(CartManager.cart.getFreeDeliveryThreshold() - cartTotal)));
                deliveryCostTextView.setText(Product.formatPrice(CartManager.cart.getBaseDeliveryPrice()));
                cartTotal += CartManager.cart.getBaseDeliveryPrice();
            } else if (CartManager.cart.getOrderType() == Order.OrderType.DELIVERY && CartManager.cart.getFreeDeliveryThreshold() == 0) {
                deliveryCostTextView.setVisibility(View.VISIBLE);
                freeDeliveryThreshold.setVisibility(View.GONE);
                deliveryLabelTextView.setVisibility(View.VISIBLE);
                deliveryCostTextView.setText(Product.formatPrice(CartManager.cart.getBaseDeliveryPrice()));
                cartTotal += CartManager.cart.getBaseDeliveryPrice();
            } else {
                deliveryCostTextView.setVisibility(View.GONE);
                deliveryLabelTextView.setVisibility(View.GONE);
                freeDeliveryThreshold.setVisibility(View.GONE);
            }

            totalAmountTextView.setText(Product.formatPrice(cartTotal));
        } else {
            emptyCartTextView.setVisibility(View.VISIBLE);
            summaryLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds up the quantities of all entries and enables checkout only from two units upward: one
     * entry of quantity 1 disables it, and two entries of quantity 1 enable it.
     */
    private void validateCartRules() {
        int weight = 0;
        for (CartEntry cartEntry : cartEntries) {
            weight += cartEntry.getQuantity();
        }
        if (weight < 2) {
            checkoutButton.setEnabled(false);
        } else {
            checkoutButton.setEnabled(true);
        }
    }

    @Override
    public void onCartChange() {
        computeCartTotal();
    }

    @Override
    public void onOrderTypeSelected(Order.OrderType orderType) {
    }

    @Override
    public void onDeliveryAddressSet(DeliveryAddress deliveryAddress, long deliveryPlaceID) {
        // Stores the address and shows its street right away, then asks the server which place
        // delivers there; pricing is updated when that reply arrives.
        CartManager.cart.setDeliveryAddress(deliveryAddress);
        locationTextView.setText(deliveryAddress.getStreet());
        getPlaceForDelivery(deliveryAddress);
    }

    @Override
    public void onLocationSet(Place place) {
        // Entries whose product is not offered at the chosen place are dropped; a product with no
        // places is offered at every place. The iterator's remove avoids a
        // ConcurrentModificationException, and the count drives the notice.
        Iterator<CartEntry> iterator = CartManager.cart.getCartEntries().iterator();
        int i = 0;
        while (iterator.hasNext()) {
            CartEntry cartEntry = iterator.next();
            if (!cartEntry.getProduct().getPlaces().isEmpty() && !cartEntry.getProduct().getPlaces().contains(place.getId())) {
                iterator.remove();
                i++;
            }
        }
        if (i > 0) {
            Toast.makeText(getContext(), getString(R.string.products_removed, i), Toast.LENGTH_LONG).show();
            // Entries were removed from CartManager.cart directly, so the list is read again and a
            // new adapter is set before the totals are recomputed.
            cartEntries = CartManager.getCart();
            cartItemsListView.setAdapter(new CartItemsAdapter(getActivity(), R.layout.item_cart_entry, cartEntries, this));
            computeCartTotal();
        }
        refreshFulfilmentSummary();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means the two subscribers below run only
        // while the fragment is started, on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The selected time is stored as the pickup time for delivery orders too, then the payment
     * screen follows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFulfilmentTime(FulfilmentTimeSelectedEvent event) {
        newOrder.setPickupTime(event.getFulfilmentTime());
        choosePaymentMethod();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentMethodSelected(PaymentMethodSelectedEvent event) {
        newOrder.setPaymentMethod(event.getPaymentMethod());
        placeOrder();
    }


    /**
     * Asks the server for the place that serves the address. A place ID of zero or less marks the
     * address invalid only when address suggestions are enabled, and the checkout click then
     * reopens the chooser. Otherwise the place ID is kept, or -1 when suggestions are off,
     * together with the fee and threshold. Totals are recomputed only while the fragment is still
     * added, since computeCartTotal touches views and resources.
     */
    private void getPlaceForDelivery(DeliveryAddress deliveryAddress) {
        CartManager.cart.setDeliveryAddress(deliveryAddress);
        GetPlaceForDeliveryRequest request =
                new GetPlaceForDeliveryRequest(Main.application.getSessionID(), null, Main.application.getAppId(), deliveryAddress.getId());
        String jsonRequest = Utils.getJsonRequest(request);
        Utils.getApiService().getPlaceForDelivery(new TypedJsonString(jsonRequest), new GarraRoCallback<GetPlaceForDeliveryResponse>(getContext()) {
            @Override
            public void success(GetPlaceForDeliveryResponse baseResponse, Response response) {
                super.success(baseResponse, response);

                if (baseResponse.getPlaceID() <= 0
                        && (Main.application.getECommerce().isShowAddressSuggestions())) {
                    Toast.makeText(CartFragment.this.getContext(), R.string.invalid_delivery_address, Toast.LENGTH_SHORT).show();
                    CartManager.cart.getDeliveryAddress().setIsValid(false);
                } else {
                    CartManager.cart.setDeliveryPlaceID(Main.application.getECommerce().isShowAddressSuggestions() ? baseResponse.getPlaceID() : -1);
                    CartManager.cart.setBaseDeliveryPrice(baseResponse.getPrice());
                    CartManager.cart.getDeliveryAddress().setIsValid(true);
                    CartManager.cart.setFreeDeliveryThreshold(baseResponse.getFreeDeliveryThreshold());
                    if (isAdded()) {
                        computeCartTotal();
                    }
                }
            }
        });
    }

}
