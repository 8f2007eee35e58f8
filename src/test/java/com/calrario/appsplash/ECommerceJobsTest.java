/*
 * Drives the shopping flow end to end under Robolectric. Each test launches Main through AppRun,
 * logs in against AppRun.backend, clicks through the fragments shown in the content frame, and
 * asserts on texts, toasts, dialogs and the static CartManager cart. All interaction goes through
 * the private helpers at the bottom: they find fragments, views and list rows by type or by
 * visible text, and hand a supplier to AppRun.waitFor so each step waits for the screen it needs.
 * The Joda clock is pinned to noon around every test. restart clears the static Main.user,
 * Main.application and CartManager.cart before it starts the launcher intent again. Some tests
 * first publish an edited copy of the app's config to the backend.
 */
package com.calrario.appsplash;

import android.app.AlertDialog;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.fragments.CartFragment;
import com.calrario.appsplash.fragments.PagedProductsFragment;
import com.calrario.appsplash.fragments.ProductFragment;
import com.calrario.appsplash.fragments.ProductsFragment;
import com.calrario.appsplash.fragments.SettingsFragment;
import com.calrario.appsplash.fragments.ecommerce.DeliveryAddressFragment;
import com.calrario.appsplash.fragments.ecommerce.FulfilmentTimeFragment;
import com.calrario.appsplash.fragments.ecommerce.OrderDetailsFragment;
import com.calrario.appsplash.fragments.ecommerce.OrderHistoryFragment;
import com.calrario.appsplash.fragments.ecommerce.OrderPaymentFragment;
import com.calrario.appsplash.fragments.ecommerce.PaymentMethodFragment;
import com.calrario.appsplash.fragments.ecommerce.ProductConfiguratorFragment;
import com.calrario.appsplash.fragments.ecommerce.dialog.DeliveryAddressDialogFragment;
import com.calrario.appsplash.model.ecommerce.CartEntry;
import com.calrario.appsplash.model.ecommerce.Order;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.garraro.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.calrario.appsplash.AppRun.logIn;
import static com.calrario.appsplash.AppRun.openDrawerRow;
import static com.calrario.appsplash.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart, order set-up, placing and paying orders, order history and supplier stock,
 * the way a customer (or a supplier) goes: products, the cart icon of the action bar, the cart,
 * check-out.
 */
@RunWith(RobolectricTestRunner.class)
public class ECommerceJobsTest {

    /**
     * Hands each finished test to AppRun.settle. JUnit 4 fixes no order between this and
     * clockRunsAgain, so neither may rely on the other having run.
     */
    @org.junit.After
    public void settle() throws InterruptedException {
        AppRun.settle();
    }

    /** The device's clock reads noon, so the shops' time slots do not depend on when tests run. */
    @Before
    public void noon() {
        // Fixes Joda-Time's current instant at today's date, 12:00:00.000 in the default zone.
        // Every DateTime built afterwards, including those inside the app, reads that instant
        // until clockRunsAgain.
        DateTimeUtils.setCurrentMillisFixed(new DateTime().withTime(12, 0, 0, 0).getMillis());
    }

    @After
    public void clockRunsAgain() {
        // Without this the pinned noon would carry over to any later test class run in the same
        // JVM.
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * The account here starts with no saved address, so the delivery row leads to
     * DeliveryAddressDialogFragment. The maria account instead goes to a list of saved addresses.
     */
    @Test
    public void aFirstAddressSavedJustBeforeTheScreenGoesIsKept() throws Exception {
        Main main = withTypedAddressesAs("guard@example.com", "guard22");
        openFeature(main, "Menu");
        tap(main, R.id.deliveryLayout);
        View form = waitFor(main, DeliveryAddressDialogFragment.class).getView();
        ((TextView) form.findViewById(R.id.addressAutocomplete)).setText("3 Gate Street, Bucharest");
        ((TextView) form.findViewById(R.id.phoneEditText)).setText("+40722222222");
        form.findViewById(R.id.saveButton).performClick();
        // Save is clicked, and then the activity is taken down at once, as restart also does. The
        // assertion needs the street to have reached Main.user all the same.
        AppRun.goneBeforeTheReply(main);
        assertEquals("3 Gate Street, Bucharest", Main.user.getDeliveryAddresses().get(0).getStreet());
    }

    /**
     * Prices in this test add up from the per-line amounts shown elsewhere: Lemonade 9.00, the
     * configured pizza 58.50, and Tiramisu with cream 20.00.
     */
    @Test
    public void cartTakesOptionsAndModifiersEditsAndRemovalsAndOutlivesARestart() throws Exception {
        Main main = customerAt("Shop Centre");
        add(main, "Lemonade");

        // Options on the product screen, then the modifier pages of the configurator.
        ProductFragment pizza = open(main, "Pizza Margherita", ProductFragment.class);
        // views walks the tree depth first, so index 0 and 1 are the first two spinners in layout
        // order. Picking index 1 on both is what the kept line later shows as "Large, Thick".
        List<Spinner> options = views(pizza.getView(), Spinner.class);
        options.get(0).setSelection(1);
        options.get(1).setSelection(1);
        // Waits because a Spinner reports setSelection to its listener later, not inside the call,
        // so the price updates afterwards.
        AppRun.waitFor(() -> "RON 42.00".equals(text(pizza.getView(), R.id.priceTextView)));
        click(pizza.getView(), R.id.addToCartButton);
        // Passing null accepts any configurator page, which here is the first. Later calls pass
        // the page on screen, so they wait until a different fragment instance replaces it.
        ProductConfiguratorFragment page = next(main, null);
        click(page.getView(), R.id.addToCartButton);
        page = next(main, page);
        // The second page lists the modifiers. Two "+" clicks set Extra cheese to 2, shown after
        // the restart as "Extra cheese x2".
        View cheese = rowView((ListView) page.getView().findViewById(R.id.configuratorListView), "Extra cheese");
        click(cheese, R.id.plusTextView);
        click(cheese, R.id.plusTextView);
        click(page.getView(), R.id.addToCartButton);
        page = next(main, page);
        // The first checkbox of the third page is the one the kept line lists as "Olives".
        views(page.getView(), android.widget.CheckBox.class).get(0).performClick();
        // Worked number: 42.00, plus 12.00 for two extra cheese on a large, leaves 4.50 for the
        // checked extra, giving 58.50.
        assertEquals("RON 58.50", text(page.getView(), R.id.priceTextView));
        click(page.getView(), R.id.addToCartButton);
        // Adding from the last page goes back to the products, not to the product screen.
        waitFor(main, ProductsFragment.class);

        addTiramisu(main, true);

        CartFragment cart = openCart(main);
        ListView lines = (ListView) cart.getView().findViewById(R.id.cartItemsListView);
        // Three lines: Lemonade 9.00 + pizza 58.50 + Tiramisu 20.00 = 87.50.
        assertEquals(3, lines.getAdapter().getCount());
        assertEquals("RON 87.50", text(cart.getView(), R.id.totalAmountTextView));
        click(rowView(lines, "Lemonade"), R.id.plusTextView);
        // One "+" makes Lemonade 2 × 9.00, so 87.50 + 9.00 = 96.50.
        assertEquals("RON 96.50", text(cart.getView(), R.id.totalAmountTextView));

        // Editing a line opens its product; adding it again keeps the line's quantity.
        menuItem(rowView(lines, "Lemonade"), R.id.edit);
        ProductFragment edit = waitFor(main, ProductFragment.class);
        // Lemonade has no configurator pages, so adding from the edit screen returns straight to a
        // new CartFragment. The old list reference is therefore fetched again.
        click(edit.getView(), R.id.addToCartButton);
        cart = waitFor(main, CartFragment.class);
        lines = (ListView) cart.getView().findViewById(R.id.cartItemsListView);
        assertEquals("2", text(rowView(lines, "Lemonade"), R.id.quantityTextView));

        // "-" at quantity 1 asks before it removes the line.
        click(rowView(lines, "Tiramisu"), R.id.minusTextView);
        // The confirmation dialog's OK performs the removal. The assertions below would fail if
        // only the "-" click counted.
        ShadowDialog.getLatestDialog().findViewById(R.id.okButton).performClick();
        assertEquals(2, lines.getAdapter().getCount());
        // 96.50 − 20.00 for the removed Tiramisu = 76.50.
        assertEquals("RON 76.50", text(cart.getView(), R.id.totalAmountTextView));

        // restart nulls CartManager.cart and Main.user, so the lines, options and total below can
        // only come back through what the app stored outside memory.
        Main again = restart(main);
        CartFragment kept = openCart(again);
        ListView keptLines = (ListView) kept.getView().findViewById(R.id.cartItemsListView);
        assertEquals(2, keptLines.getAdapter().getCount());
        assertEquals("2", text(rowView(keptLines, "Lemonade"), R.id.quantityTextView));
        View keptPizza = rowView(keptLines, "Pizza Margherita");
        assertEquals("Large, Thick", text(keptPizza, R.id.configurationTextView));
        assertEquals("Olives, Extra cheese x2", text(keptPizza, R.id.extrasTextView));
        assertEquals("RON 76.50", text(kept.getView(), R.id.totalAmountTextView));
    }

    /**
     * Switches the cart from pick-up to delivery, then walks time slot and payment choice. Each
     * choice is checked on the Order that reaches OrderPaymentFragment.
     */
    @Test
    public void orderSetUpTakesTypePlaceAddressTimeAndPayment() throws Exception {
        Main main = customerAt("Shop Centre");
        add(main, "Lemonade");
        CartFragment cart = openCart(main);
        assertEquals("Pick-up", text(cart.getView(), R.id.methodTextView));
        assertEquals("Shop Centre", text(cart.getView(), R.id.locationTextView));

        // Switch to delivery: the saved addresses come from the server; one is outside the area.
        click(cart.getView(), R.id.methodLayout);
        tap(main, R.id.deliveryLayout);
        ListView addresses = waitView(main, R.id.addressesListView);
        // The backend returns two saved addresses for this account. The clicks below need both
        // rows bound before they search the list.
        AppRun.waitFor(() -> addresses.getAdapter().getCount() == 2);
        clickRow(addresses, "7 Lake Road, Constanta 900001");
        AppRun.waitFor(() -> "We do not deliver to this address.".equals(ShadowToast.getTextOfLatestToast()));
        // A refused address keeps the address list on screen, so the next row can be clicked in
        // the same ListView.
        assertTrue(current(main).getView().findViewById(R.id.addressesListView) != null);
        clickRow(addresses, "5 Main Street, Bucharest 010001");

        // The supplier returns null until a CartFragment is current and shows the 10.00 delivery
        // cost. That way the asserts below read the updated cart, not the one shown before.
        CartFragment delivery = AppRun.waitFor(() -> {
            Fragment f = current(main);
            return f instanceof CartFragment && f.getView() != null
                    && "RON 10.00".equals(text(f.getView(), R.id.deliveryCostTextView)) ? (CartFragment) f : null;
        });
        assertEquals("Delivery", text(delivery.getView(), R.id.methodTextView));
        assertEquals("5 Main Street, Bucharest 010001", text(delivery.getView(), R.id.locationTextView));
        // 9.00 for the Lemonade + 10.00 delivery = 19.00.
        assertEquals("RON 19.00", text(delivery.getView(), R.id.totalAmountTextView));

        click(delivery.getView(), R.id.checkoutButton);
        FulfilmentTimeFragment time = waitFor(main, FulfilmentTimeFragment.class);
        click(time.getView(), R.id.laterLayout);
        Spinner slots = (Spinner) time.getView().findViewById(R.id.timeSpinner);
        slots.setSelection(2);
        // getSelectedItem itself is the supplier, so this waits for a selection. getTimes() is
        // then looked up by that item, and its value is what the order must carry as pick-up time.
        String slot = time.getTimes().get(AppRun.waitFor(slots::getSelectedItem));
        click(time.getView(), R.id.nextButton);

        PaymentMethodFragment pay = waitFor(main, PaymentMethodFragment.class);
        click(pay.getView(), R.id.nextButton);
        // Next with no method chosen only shows this toast and stays on the screen.
        assertEquals("Choose the payment method", ShadowToast.getTextOfLatestToast());
        click(pay.getView(), R.id.cardLayout);
        click(pay.getView(), R.id.nextButton);

        OrderPaymentFragment done = waitFor(main, OrderPaymentFragment.class);
        assertEquals("Payment: Card on delivery", text(done.getView(), R.id.paymentStatusTextView));
        Order order = (Order) done.getArguments().getSerializable("order");
        assertEquals(1, order.getFulfilmentMethod());
        assertEquals(101L, (long) order.getFulfilmentPlaceID());
        assertEquals(Long.valueOf(1), order.getDeliveryAddressID());
        assertEquals(slot, order.getPickupTime());
        assertEquals(19f, order.getPrice(), 0.001f);
    }

    /**
     * Uses the typed-address config, so the form takes a plain street without suggestions. The new
     * address is appended after the two saved ones, at index 2 of the user's list.
     */
    @Test
    public void aNewDeliveryAddressIsSavedAndTheOrderIsDeliveredThere() throws Exception {
        Main main = withTypedAddressesAs("maria@example.com", "secret1");
        openFeature(main, "Menu");
        chooseFulfilment(main, "Shop Centre");
        add(main, "Lemonade");
        add(main, "Lemonade");
        CartFragment cart = openCart(main);

        // Delivery: the saved addresses are listed, and "+" opens the form for a new one.
        click(cart.getView(), R.id.methodLayout);
        tap(main, R.id.deliveryLayout);
        ListView saved = waitView(main, R.id.addressesListView);
        AppRun.waitFor(() -> saved.getAdapter().getCount() == 2);
        tap(main, R.id.addButton);
        DeliveryAddressFragment form = waitFor(main, DeliveryAddressFragment.class);
        // The phone field is filled from the account before anything is typed.
        assertEquals("+40711111111", text(form.getView(), R.id.phoneEditText));
        click(form.getView(), R.id.saveButton);
        TextView street = (TextView) form.getView().findViewById(R.id.addressAutocomplete);
        // Saving with an empty street sets this error on the field instead of saving.
        assertEquals("Please fill in this field.", String.valueOf(street.getError()));
        street.setText("12 Main Street, Bucharest");
        ((TextView) form.getView().findViewById(R.id.apartmentEditText)).setText("Flat 3");
        click(form.getView(), R.id.saveButton);
        AppRun.waitFor(() -> "Address saved.".equals(ShadowToast.getTextOfLatestToast()));

        // Back on the list, the new address is picked for the order.
        clickRow(waitView(main, R.id.addressesListView), "12 Main Street, Bucharest");
        CartFragment delivery = AppRun.waitFor(() -> {
            Fragment f = current(main);
            return f instanceof CartFragment && f.getView() != null
                    && "RON 10.00".equals(text(f.getView(), R.id.deliveryCostTextView)) ? (CartFragment) f : null;
        });
        assertEquals("12 Main Street, Bucharest", text(delivery.getView(), R.id.locationTextView));
        // Two Lemonades 18.00 + 10.00 delivery = 28.00.
        assertEquals("RON 28.00", text(delivery.getView(), R.id.totalAmountTextView));

        // No shop is named for the address, so there are no time slots: payment comes next.
        click(delivery.getView(), R.id.checkoutButton);
        PaymentMethodFragment pay = waitFor(main, PaymentMethodFragment.class);
        click(pay.getView(), R.id.cashLayout);
        click(pay.getView(), R.id.nextButton);
        OrderPaymentFragment done = waitFor(main, OrderPaymentFragment.class);
        // The confirmation layout is only checked once it turns visible, because the order is
        // placed through the backend after the screen opens.
        AppRun.waitFor(() -> done.getView().findViewById(R.id.orderConfirmationLayout).getVisibility() == View.VISIBLE);
        Order order = (Order) done.getArguments().getSerializable("order");
        assertEquals(1, order.getFulfilmentMethod());
        assertEquals(Main.user.getDeliveryAddresses().get(2).getId(), order.getDeliveryAddressID());
    }

    @Test
    public void ordersArePlacedWithEachPaymentMethodTheConfigOffers() throws Exception {
        Main main = customerAt("Shop Centre");
        // rows and shown are read in parallel by index: each payment row must show the matching
        // label.
        int[] rows = {R.id.cashLayout, R.id.cardLayout, R.id.bankLayout};
        String[] shown = {"Cash on delivery", "Card on delivery", "Bank transfer"};
        for (int i = 0; i < rows.length; i++) {
            add(main, "Lemonade");
            OrderPaymentFragment done = checkout(main, openCart(main), rows[i]);
            AppRun.waitFor(() -> done.getView().findViewById(R.id.orderConfirmationLayout).getVisibility() == View.VISIBLE);
            assertEquals("Payment: " + shown[i], text(done.getView(), R.id.paymentStatusTextView));
            // For these offline methods the cart is empty as soon as the order is confirmed.
            assertTrue(CartManager.getCart().isEmpty());
            // Placing the order also forgot how and where the next one is fulfilled.
            click(done.getView(), R.id.continueTextView);
            // Without choosing pick-up at Shop Centre again, the next add would not find the
            // products list it waits for.
            chooseFulfilment(main, "Shop Centre");
        }

        add(main, "Lemonade");
        add(main, "Lemonade");
        // Two Lemonades make this order differ from the three placed in the loop.
        OrderPaymentFragment online = checkout(main, openCart(main), R.id.onlineLayout);
        // The card is paid on the gateway's page; the cart is kept until the payment is confirmed.
        assertFalse(CartManager.getCart().isEmpty());
        payOnGateway(online, "paid");
        AppRun.waitFor(() -> online.getView().findViewById(R.id.orderConfirmationLayout).getVisibility() == View.VISIBLE);
        assertEquals("Payment: Paid", text(online.getView(), R.id.paymentStatusTextView));
        assertTrue(CartManager.getCart().isEmpty());
    }

    /**
     * The order holds the large pizza with two extra cheese, and Tiramisu with cream. Its total is
     * 40.00 + 12.00 + 20.00 = 72.00.
     */
    @Test
    public void orderHistoryListsTheOrderShowsItsDetailsAndOrdersItAgain() throws Exception {
        Main main = customerAt("Shop Centre");
        // A large pizza, whose extras cost half as much again: two extra cheese at 4.00 add 12.00.
        ProductFragment pizza = open(main, "Pizza Margherita", ProductFragment.class);
        views(pizza.getView(), Spinner.class).get(0).setSelection(1);
        AppRun.waitFor(() -> "RON 40.00".equals(text(pizza.getView(), R.id.priceTextView)));
        click(pizza.getView(), R.id.addToCartButton);
        ProductConfiguratorFragment page = next(main, null);
        click(page.getView(), R.id.addToCartButton);
        page = next(main, page);
        View cheese = rowView((ListView) page.getView().findViewById(R.id.configuratorListView), "Extra cheese");
        click(cheese, R.id.plusTextView);
        click(cheese, R.id.plusTextView);
        click(page.getView(), R.id.addToCartButton);
        // The third page is left as it is, so no extra is checked there.
        click(next(main, page).getView(), R.id.addToCartButton);
        waitFor(main, ProductsFragment.class);
        addTiramisu(main, true);
        OrderPaymentFragment done = checkout(main, openCart(main), R.id.cashLayout);
        Order placed = (Order) done.getArguments().getSerializable("order");

        click(done.getView(), R.id.orderHistoryTextView);
        OrderHistoryFragment history = waitFor(main, OrderHistoryFragment.class);
        ListView orders = (ListView) history.getView().findViewById(R.id.ordersListView);
        // Rows are found by the placed order's ID as text, which keeps the match exact even if
        // earlier orders exist.
        View row = rowView(orders, String.valueOf(placed.getID()));
        // "2 items" counts cart lines, the pizza and the Tiramisu, not units.
        assertEquals("2 items", text(row, R.id.itemCount));
        assertEquals("Status: Received", text(row, R.id.statusTextView));

        clickRow(orders, String.valueOf(placed.getID()));
        OrderDetailsFragment details = waitFor(main, OrderDetailsFragment.class);
        assertEquals("Pick-up", text(details.getView(), R.id.orderTypeTextView));
        assertEquals("Shop Centre", text(details.getView(), R.id.titleTextView));
        assertEquals("Cash on delivery", text(details.getView(), R.id.paymentTextView));
        assertEquals("RON 72.00", text(details.getView(), R.id.totalAmountTextView));

        // After a restart, the order is ordered again from the settings' order history.
        Main again = restart(main);
        // After the restart the history is reached through Settings, not through the order screen
        // used above.
        openDrawerRow(again, again.getString(R.string.settings));
        click(waitFor(again, SettingsFragment.class).getView(), R.id.orderHistoryLayout);
        clickRow((ListView) waitFor(again, OrderHistoryFragment.class).getView().findViewById(R.id.ordersListView),
                String.valueOf(placed.getID()));
        click(waitFor(again, OrderDetailsFragment.class).getView(), R.id.orderAgainButton);
        CartFragment cart = waitFor(again, CartFragment.class);
        ListView lines = (ListView) cart.getView().findViewById(R.id.cartItemsListView);
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("Whipped cream", text(rowView(lines, "Tiramisu"), R.id.extrasTextView));
        assertEquals("RON 72.00", text(cart.getView(), R.id.totalAmountTextView));
        // Editing the line shows its price with the cream taken.
        menuItem(rowView(lines, "Tiramisu"), R.id.edit);
        click(waitFor(again, ProductFragment.class).getView(), R.id.addToCartButton);
        // Unlike addTiramisu, where the row opens the configurator directly, editing the line
        // opens ProductFragment first. 18.00 without cream, as the pick-up test shows, plus the
        // cream gives 20.00.
        assertEquals("RON 20.00", text(next(again, null).getView(), R.id.priceTextView));
    }

    @Test
    public void supplierSetsStockOnAProductAndTheProductShowsIt() throws Exception {
        // The config published here turns on live results and stock display. The supplier account
        // then sees stock and an update action on products.
        Main main = liveCatalogueWithStockAs("supplier@example.com", "supply3");

        openFeature(main, "Menu");
        View row = liveRow(main, "Tiramisu");
        assertTrue(hasText(row, "Out of stock"));
        row.performClick();
        ProductFragment product = waitFor(main, ProductFragment.class);
        assertEquals("Out of stock", text(product.getView(), R.id.stockTextView));
        // For this account the add button is relabelled, and it opens the stock dialog rather than
        // adding to the cart.
        assertEquals("Update stock", text(product.getView(), R.id.addToCartButton));

        click(product.getView(), R.id.addToCartButton);
        // The dialog is found by its tag "stock" in the activity's fragment manager. Its view is
        // awaited separately because it may be created later.
        DialogFragment stock = AppRun.waitFor(() -> (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("stock"));
        View dialog = AppRun.waitFor(stock::getView);
        click(dialog, R.id.okButton);
        // OK with an empty stock level sets this error and keeps the dialog.
        assertEquals("Please fill in this field.", String.valueOf(((TextView) dialog.findViewById(R.id.stockLevelEditText)).getError()));
        ((TextView) dialog.findViewById(R.id.stockLevelEditText)).setText("15");
        ((TextView) dialog.findViewById(R.id.priceEditText)).setText("17.5");
        click(dialog, R.id.okButton);
        AppRun.waitFor(() -> "15 in stock".equals(text(product.getView(), R.id.stockTextView)));

        // A fresh list from the server shows the supplier's stock and price.
        openFeature(main, "Menu");
        View fresh = liveRow(main, "Tiramisu");
        assertTrue(hasText(fresh, "15 in stock"));
        assertTrue(hasText(fresh, "RON 17.50"));
    }

    /**
     * Customer side of the stock config. The Lemonade action opens a per-supplier list where
     * quantities are checked against stock.
     */
    @Test
    public void aCustomerPicksQuantitiesPerSupplierWhenStockIsShown() throws Exception {
        Main main = liveCatalogueWithStockAs("maria@example.com", "secret1");
        openFeature(main, "Menu");
        tap(main, R.id.pickupLayout);
        clickRow(waitView(main, R.id.placesList), "Shop Centre");

        // A row that showed the out-of-stock Tiramisu offers the action again for Lemonade.
        View tiramisu = liveRow(main, "Tiramisu");
        RecyclerView rows = (RecyclerView) tiramisu.getParent();
        View lemonade = liveRow(main, "Lemonade");
        // Rebinds the holder that showed Tiramisu with Lemonade's position, as RecyclerView does
        // when it recycles a row. The action that was hidden for the out-of-stock product must be
        // shown again.
        rows.getAdapter().bindViewHolder(rows.getChildViewHolder(tiramisu), rows.getChildAdapterPosition(lemonade));
        assertEquals(View.VISIBLE, tiramisu.findViewById(R.id.actionTextView).getVisibility());

        click(lemonade, R.id.actionTextView);
        View green = rowView((ListView) waitView(main, R.id.stockListView), "Green Farm");
        TextView quantity = (TextView) green.findViewById(R.id.quantityEditText);
        click(green, R.id.minusTextView);
        assertEquals("0", quantity.getText().toString());
        // An emptied field is reset to 0 when Done is pressed, rather than left blank.
        quantity.setText("");
        quantity.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("0", quantity.getText().toString());
        // 50 is more than Green Farm holds, so Done resets the field to 0 and shows the toast.
        quantity.setText("50");
        quantity.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("0", quantity.getText().toString());
        assertEquals("Not enough stock.", ShadowToast.getTextOfLatestToast());
        // One "+" from 0 gives 1, which is the quantity that reaches the cart.
        click(green, R.id.plusTextView);
        tap(main, R.id.addToCartButton);
        AppRun.waitFor(() -> CartManager.getCart().size() == 1);
        assertEquals(1, CartManager.getCart().get(0).getQuantity());
    }

    /**
     * The gateway answers "cancelled", so the app returns to the cart with an alert, and the cart
     * is still whole for a second try.
     */
    @Test
    public void aFailedCardPaymentReturnsToTheKeptCartForAnotherTry() throws Exception {
        Main main = customerAt("Shop Centre");
        add(main, "Lemonade");
        OrderPaymentFragment online = checkout(main, openCart(main), R.id.onlineLayout);
        payOnGateway(online, "cancelled");

        CartFragment cart = waitFor(main, CartFragment.class);
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Online payment failed: Payment cancelled", String.valueOf(shadowOf(failed).getMessage()));
        assertEquals(1, CartManager.getCart().size());
        // The total is still 9.00 for the one Lemonade, so nothing was lost from the kept cart.
        assertEquals("RON 9.00", text(cart.getView(), R.id.totalAmountTextView));

        // The alert is dismissed first so checkout clicks reach the cart below it.
        failed.dismiss();
        // The same CartFragment is reused: the failed payment went back to it rather than building
        // a new one.
        OrderPaymentFragment retry = checkout(main, cart, R.id.onlineLayout);
        payOnGateway(retry, "paid");
        AppRun.waitFor(() -> "Payment: Paid".equals(text(retry.getView(), R.id.paymentStatusTextView)));
        assertTrue(CartManager.getCart().isEmpty());
    }

    /**
     * Lemonade lists Shop Centre among its places and Tiramisu does not exclude Shop North.
     * Switching place therefore drops one line, and the toast counts 1.
     */
    @Test
    public void aPickUpPlaceDropsTheProductsItDoesNotOffer() throws Exception {
        Main main = customerAt("Shop Centre");
        add(main, "Lemonade");
        addTiramisu(main, false);
        CartFragment cart = openCart(main);

        // Lemonade is made at Shop Centre only.
        click(cart.getView(), R.id.locationLayout);
        clickRow(waitView(main, R.id.placesList), "Shop North");
        CartFragment north = AppRun.waitFor(() -> {
            Fragment f = current(main);
            return f instanceof CartFragment && f.getView() != null
                    && "Shop North".equals(text(f.getView(), R.id.locationTextView)) ? (CartFragment) f : null;
        });
        assertEquals("1 products are no longer available and were removed from your cart.", ShadowToast.getTextOfLatestToast());
        ListView lines = (ListView) north.getView().findViewById(R.id.cartItemsListView);
        assertEquals(1, lines.getAdapter().getCount());
        assertEquals("Tiramisu", ((CartEntry) lines.getAdapter().getItem(0)).getProduct().getTitle());
        // Only Tiramisu without cream is left: 18.00.
        assertEquals("RON 18.00", text(north.getView(), R.id.totalAmountTextView));
    }

    /**
     * Clearing the places list on the product held by the cart line makes the place check keep it
     * at Shop North.
     */
    @Test
    public void aProductNamingNoShopStaysInTheCartAtAnyShop() throws Exception {
        Main main = customerAt("Shop Centre");
        add(main, "Lemonade");
        // A product with no places listed is sold at every shop.
        CartManager.getCart().get(0).getProduct().getPlaces().clear();
        CartFragment cart = openCart(main);
        click(cart.getView(), R.id.locationLayout);
        clickRow(waitView(main, R.id.placesList), "Shop North");
        AppRun.waitFor(() -> current(main) instanceof CartFragment && current(main).getView() != null
                && "Shop North".equals(text(current(main).getView(), R.id.locationTextView)));
        assertEquals(1, CartManager.getCart().size());
    }

    /** The shop runs its live catalogue with stock shown (the server deploys that config); the user logs in. */
    private static Main liveCatalogueWithStockAs(String email, String password) throws Exception {
        // Reads config.xml by a path relative to the working directory, so tests must run from the
        // module root. Each replace is silent when its text is absent, which would leave that
        // setting unchanged. The bumped AndroidVersion and the "1.1" passed alongside mark it as a
        // newer config.
        Main first = AppRun.launch();
        String xml = new String(Files.readAllBytes(Paths.get("src/main/res/raw/config.xml")), StandardCharsets.UTF_8);
        AppRun.backend.publishConfig(xml.replace("LiveResults=\"false\"", "LiveResults=\"true\"")
                .replace("ShowProductStock=\"false\"", "ShowProductStock=\"true\"")
                .replace("AndroidVersion=\"1.0\"", "AndroidVersion=\"1.1\""), "1.1");
        // The config is published while the first activity runs. The restarted app is the one
        // expected to run with it.
        Main main = restart(first);
        openDrawerRow(main, main.getString(R.string.login));
        logIn(main, email, password);
        return main;
    }

    /** A shop with no delivery area takes typed addresses (no suggestions): the server deploys that config. */
    private static Main withTypedAddressesAs(String email, String password) throws Exception {
        // Same steps as liveCatalogueWithStockAs, with only the delivery-area attribute and the
        // version replaced.
        Main first = AppRun.launch();
        String xml = new String(Files.readAllBytes(Paths.get("src/main/res/raw/config.xml")), StandardCharsets.UTF_8);
        AppRun.backend.publishConfig(xml.replace("HasDeliveryArea=\"true\"", "HasDeliveryArea=\"false\"")
                .replace("AndroidVersion=\"1.0\"", "AndroidVersion=\"1.1\""), "1.1");
        Main main = restart(first);
        openDrawerRow(main, main.getString(R.string.login));
        logIn(main, email, password);
        return main;
    }

    // The customer's way in: logged in, the Menu asks how to get the order, then where.

    private static Main customerAt(String place) throws Exception {
        // Always logs in as the maria account, the one with two saved addresses on the backend.
        Main main = AppRun.launch();
        openDrawerRow(main, main.getString(R.string.login));
        logIn(main, "maria@example.com", "secret1");
        openFeature(main, "Menu");
        chooseFulfilment(main, place);
        return main;
    }

    /**
     * Always chooses pick-up. The place must be a row text of placesList, and the method returns
     * once the products list is current.
     */
    private static void chooseFulfilment(Main main, String place) {
        tap(main, R.id.pickupLayout);
        clickRow(waitView(main, R.id.placesList), place);
        waitFor(main, ProductsFragment.class);
    }

    /** Tiramisu goes through the configurator's pages; whipped cream is its one modifier. */
    private static void addTiramisu(Main main, boolean cream) {
        // The first page only moves on. The second page's first checkbox is the cream, and adding
        // from it returns to the products list.
        ProductConfiguratorFragment page = open(main, "Tiramisu", ProductConfiguratorFragment.class);
        click(page.getView(), R.id.addToCartButton);
        page = next(main, page);
        if (cream) {
            views(page.getView(), android.widget.CheckBox.class).get(0).performClick();
        }
        click(page.getView(), R.id.addToCartButton);
        waitFor(main, ProductsFragment.class);
    }

    /**
     * Compares fragment identity with the one shown before, so reopening the same feature still
     * waits for a fresh fragment with a view.
     */
    private static void openFeature(Main main, String title) {
        Fragment before = current(main);
        openDrawerRow(main, title);
        AppRun.waitFor(() -> current(main) != before && current(main).getView() != null);
    }

    /** The action of a product's row in the products list. */
    private static void add(Main main, String product) {
        // Waits for the products list each time, so it also works right after returning from a
        // product or configurator screen.
        ListView list = (ListView) waitFor(main, ProductsFragment.class).getView().findViewById(R.id.listView);
        click(rowView(list, product), R.id.actionTextView);
    }

    /**
     * screen names the fragment that product's action leads to: ProductFragment for products with
     * options, ProductConfiguratorFragment for Tiramisu.
     */
    private static <T extends Fragment> T open(Main main, String product, Class<T> screen) {
        add(main, product);
        return waitFor(main, screen);
    }

    /** The next page of the product configurator. */
    private static ProductConfiguratorFragment next(Main main, ProductConfiguratorFragment shown) {
        // f != shown uses identity, so a new page of the same class counts as next.
        return AppRun.waitFor(() -> {
            Fragment f = current(main);
            return f != shown && f instanceof ProductConfiguratorFragment && f.getView() != null ? (ProductConfiguratorFragment) f : null;
        });
    }

    /** The cart icon of the action bar. */
    private static CartFragment openCart(Main main) {
        // Searches the whole decor view for an action-bar item titled "Cart". contentEquals is
        // used because the title is a CharSequence, not necessarily a String.
        View icon = AppRun.waitFor(() -> {
            for (ActionMenuItemView item : views(main.getWindow().getDecorView(), ActionMenuItemView.class)) {
                if ("Cart".contentEquals(item.getItemData().getTitle())) {
                    return item;
                }
            }
            return null;
        });
        icon.performClick();
        return waitFor(main, CartFragment.class);
    }

    /** Check-out as soon as possible, paying with the method of this row. */
    private static OrderPaymentFragment checkout(Main main, CartFragment cart, int method) {
        // Always picks "as soon as possible", so it needs a cart whose place offers time slots. A
        // delivery address with no shop skips FulfilmentTimeFragment, and this would wait forever.
        click(cart.getView(), R.id.checkoutButton);
        FulfilmentTimeFragment time = waitFor(main, FulfilmentTimeFragment.class);
        click(time.getView(), R.id.asapLayout);
        click(time.getView(), R.id.nextButton);
        PaymentMethodFragment pay = waitFor(main, PaymentMethodFragment.class);
        click(pay.getView(), method);
        click(pay.getView(), R.id.nextButton);
        return waitFor(main, OrderPaymentFragment.class);
    }

    /**
     * The browser's part on the gateway page the app loaded into its web view (Robolectric loads
     * nothing): submit its form with the customer's choice and hand the page it leads to back.
     */
    private static void payOnGateway(OrderPaymentFragment payment, String choice) throws Exception {
        // The regexes need the form's action and each hidden input written with double quotes and
        // in type, name, value order. result=choice goes first, then each hidden field, with its
        // value URL-encoded.
        WebView web = (WebView) payment.getView().findViewById(R.id.mobilPayWebView);
        ShadowWebView.LoadDataWithBaseURL page = AppRun.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL());
        assertTrue(page.baseUrl.startsWith(AppRun.backend.getAddress()));
        Matcher action = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(page.data);
        assertTrue(action.find());
        StringBuilder form = new StringBuilder("result=" + choice);
        Matcher field = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(page.data);
        while (field.find()) {
            form.append('&').append(field.group(1)).append('=').append(URLEncoder.encode(field.group(2), "UTF-8"));
        }
        // The action is resolved against the page's base URL, so a relative action posts to the
        // backend that served the page.
        URL target = new URL(new URL(page.baseUrl), action.group(1));
        HttpURLConnection post = (HttpURLConnection) target.openConnection();
        // Redirects are turned off so the 302 and its Location header are seen here. The Location
        // is then resolved against the action URL and handed to the web view's client as a page
        // start.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, post.getResponseCode());
        shadowOf(web).getWebViewClient().onPageStarted(web, new URL(target, post.getHeaderField("Location")).toString(), null);
    }

    /** The host's part of a restart: the activity stops and goes, and a new process starts from the launcher. */
    private static Main restart(Main main) throws InterruptedException {
        // The activity goes first, then the statics are cleared. The new Main thus starts with no
        // user, application or cart in memory.
        AppRun.goneBeforeTheReply(main);
        Main.application = null;
        Main.user = null;
        CartManager.cart = null;
        return AppRun.start(AppRun.launcherIntent());
    }

    /**
     * Only rows currently attached to the RecyclerView are searched, and it does not scroll. The
     * product must be within the first screenful of the paged list.
     */
    private static View liveRow(Main main, String product) {
        return AppRun.waitFor(() -> {
            Fragment f = current(main);
            if (!(f instanceof PagedProductsFragment) || f.getView() == null) {
                return null;
            }
            RecyclerView rows = (RecyclerView) f.getView().findViewById(R.id.productsRecyclerView);
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (hasText(rows.getChildAt(i), product)) {
                    return rows.getChildAt(i);
                }
            }
            return null;
        });
    }

    // Views

    private static Fragment current(Main main) {
        // Every screen in these tests is the fragment in content_frame; dialogs and popups are
        // reached separately.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * A fragment counts only once its view exists, so callers can use getView() without a null
     * check.
     */
    private static <T extends Fragment> T waitFor(Main main, Class<T> type) {
        return AppRun.waitFor(() -> {
            Fragment f = current(main);
            return type.isInstance(f) && f.getView() != null ? type.cast(f) : null;
        });
    }

    /**
     * The cast is unchecked: the type comes from the caller's variable, and a wrong one fails at
     * that assignment.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T waitView(Main main, int id) {
        return AppRun.waitFor(() -> (T) main.findViewById(id));
    }

    /**
     * Searches the whole activity, so it reaches views in dialogs, which click cannot.
     */
    private static void tap(Main main, int id) {
        waitView(main, id).performClick();
    }

    /**
     * Does not wait. The view must already be under parent, or findViewById returns null and this
     * throws NullPointerException.
     */
    private static void click(View parent, int id) {
        parent.findViewById(id).performClick();
    }

    /** The row of a list that shows this text, scrolled into view. */
    private static View rowView(ListView list, String text) {
        // On each miss the list is scrolled to the next position, modulo the count. For 3 items it
        // tries 0, 1, 2, 0, and so on. Math.max keeps an empty list from dividing by zero.
        int[] next = {0};
        Supplier<View> row = () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (hasText(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
            list.setSelection(next[0]++ % Math.max(1, list.getCount()));
            return null;
        };
        return AppRun.waitFor(row);
    }

    /**
     * performItemClick goes to the list's OnItemClickListener with the row's position and id, as a
     * touch on the row would.
     */
    private static void clickRow(ListView list, String text) {
        View row = rowView(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Opens the row's "..." menu and picks the item. */
    private static void menuItem(View row, int item) {
        // Opens the popup, then calls its listener through the shadow with the item of that id. A
        // missing id gives a null item to the listener.
        click(row, R.id.menuTextView);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /**
     * Preorder, depth first: a view comes before its children, in child order. That is why get(0)
     * is the first spinner or checkbox in layout order.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * True when any TextView at or under view, including buttons, has exactly this text. Partial
     * matches do not count.
     */
    private static boolean hasText(View view, String text) {
        for (TextView t : views(view, TextView.class)) {
            if (text.equals(t.getText().toString())) {
                return true;
            }
        }
        return false;
    }
}
