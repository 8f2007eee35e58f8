/*
 * Base fragment that fills the action bar with a cart icon carrying an item-count badge and with
 * call and email contact items. onCreate decides whether the cart shows, using the static
 * Main.application and Main.user, and loads shared preferences for subclasses. onCreateOptionsMenu
 * rebuilds the menu from the two flags each time. The cart item and the email item replace the
 * content_frame fragment and push the change onto the back stack.
 */
package com.calrario.appsplash.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.ecommerce.CartEntry;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Feedback;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ecommerce.CartManager;

public class GarraroContactFragment extends AnalyticsFragment {

    /**
     * False until setHasContactMenu turns it on.
     */
    public boolean hasContactMenu = false;
    /**
     * Recomputed in onCreate, so a setHasCartMenu call made before onCreate is overwritten.
     */
    public boolean hasCartMenu = false;
    /**
     * Subclasses use this to change stored values, for example resetting USER_ID.
     */
    public SharedPreferences sharedPreferences;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu is on by default. setHasContactMenu(false) later turns the whole menu
        // off, cart included.
        setHasOptionsMenu(true);
        // Without a loaded application there is never a cart item.
        if (Main.application != null) {
            hasCartMenu = Main.application.getECommerce() != null;
            if (Main.user != null) {
                if (Main.user.getLevel().intValue() == 3) {
                    // Users of level 3 get no cart
                    hasCartMenu = false;
                }
            }
        } else {
            hasCartMenu = false;
        }
        sharedPreferences = SharedPrefs.getSharedPreferences(getContext());
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Removes items added by the activity or by an earlier pass, so only the items below
        // appear.
        menu.clear();

        if (hasCartMenu) {

            // The cart, call and email items all share ID 0 and differ by order: email 0, cart 10,
            // call 11. Each item has its own listener, so the shared ID does not matter.
            final MenuItem cartMenu = menu.add(0, 0, 10, getString(R.string.cart));

            // Sums quantities, not entries. For example, entries with quantities 3 and 4 give 7
            // and the actionbar_cart_7 badge.
            int cartSize = 0;
            for (final CartEntry cartEntry : CartManager.getCart()) {
                cartSize += cartEntry.getQuantity();
            }

            final Drawable cartDrawable = getResources().getDrawable(R.drawable.actionbar_cart);
            cartDrawable.setColorFilter(Colors.headerIconsColor, PorterDuff.Mode.SRC_IN);

            // An empty cart shows the plain icon with no badge.
            if (cartSize == 0) {

                cartMenu.setIcon(cartDrawable);

            } else {

                // Show the item count over the icon

                // Circle to put the cart count over
                final Drawable circleDrawable = getResources().getDrawable(R.drawable.actionbar_circle);
                circleDrawable.setColorFilter(Colors.iconsColor, PorterDuff.Mode.SRC_IN);

                // Get the right number
                final Drawable countDrawable;
                // Counts 1 to 9 each have their own badge. Any other nonzero total, such as 12,
                // uses actionbar_cart_9p.
                switch (cartSize) {
                    case 1:
                        countDrawable = getResources().getDrawable(R.drawable.actionbar_cart_1);
                        break;
                    case 2:
                        countDrawable = getResources().getDrawable(R.drawable.actionbar_cart_2);
                        break;
                    case 3:
                        countDrawable = getResources().getDrawable(R.drawable.actionbar_cart_3);
                        break;
                    case 4:
                        countDrawable = getResources().getDrawable(R.drawable.actionbar_cart_4);
                        break;
                    case 5:
                        countDrawable = getResources().getDrawable(R.drawable.actionbar_cart_5);
                        break;
                    case 6:
                        countDrawable = getResources().getDrawable(R.drawable.actionbar_cart_6);
                        break;
                    case 7:
                        countDrawable = getResources().getDrawable(R.drawable.actionbar_cart_7);
                        break;
                    case 8:
                        countDrawable = getResources().getDrawable(R.drawable.actionbar_cart_8);
                        break;
                    case 9:
                        countDrawable =  getResources().getDrawable(R.drawable.actionbar_cart_9);
                        break;
                    default:
                        countDrawable = getResources().getDrawable(R.drawable.actionbar_cart_9p);
                        break;
                }
                countDrawable.setColorFilter(Colors.buttonsTextColor, PorterDuff.Mode.SRC_IN);

                // Compose in layers
                final Drawable[] layers = new Drawable[3];
                // Layer order sets drawing order: cart at the bottom, the circle above it, the
                // digit on top.
                layers[0] = cartDrawable;
                layers[1] = circleDrawable;
                layers[2] = countDrawable;
                final LayerDrawable layerDrawable = new LayerDrawable(layers);

                cartMenu.setIcon(layerDrawable);
            }

            cartMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            cartMenu.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(final MenuItem item) {
                    // Replace this fragment with the cart
                    final CartFragment fragment = new CartFragment();
                    final FragmentManager fragmentManager = getFragmentManager();
                    // addToBackStack lets Back return to this fragment from the cart.
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, fragment)
                            .addToBackStack("cart")
                            .commit();
                    return true;
                }
            });
        }

        if (hasContactMenu) {
            MenuItem menuItem = menu.add(0, 0, 11, "Call Us");
            menuItem.setIcon(R.drawable.actionbar_phone);
            menuItem.getIcon().setColorFilter(Colors.headerIconsColor, PorterDuff.Mode.SRC_ATOP);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                public boolean onMenuItemClick(final MenuItem item) {
                    final Intent intent = new Intent(Intent.ACTION_DIAL);
                    // Reads Main.application, so this path expects the application to be loaded
                    // whenever hasContactMenu is set.
                    intent.setData(Uri.parse("tel:" + Main.application.getPhoneNumber()));
                    startActivity(intent);
                    return true;
                }
            });

            // Only the first Feedback among the features is used. With none, no email item is
            // added.
            Feedback feedback = null;
            for (final Feature feature : Main.application.getFeatures()) {
                if (feature instanceof Feedback) {
                    feedback = (Feedback) feature;
                    break;
                }
            }

            if (feedback != null) {
                menuItem = menu.add(0, 0, 0, "Email Us");
                menuItem.setIcon(R.drawable.actionbar_email);
                menuItem.getIcon().setColorFilter(Colors.headerIconsColor, PorterDuff.Mode.SRC_ATOP);
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                // A final copy is needed for capture by the anonymous listener.
                final Feedback finalFeedback = feedback;
                menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final MenuItem item) {
                        // Replace this fragment
                        final FeedbackFragment fragment = FeedbackFragment.newInstance(finalFeedback, null, null);
                        final FragmentManager fragmentManager = getFragmentManager();
                        fragmentManager.beginTransaction()
                                .replace(R.id.content_frame, fragment)
                                .addToBackStack(null)
                                .commit();
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Also switches the whole options menu on or off, not just the contact items.
     */
    public void setHasContactMenu(final Boolean hasContactMenu) {
        this.hasContactMenu = hasContactMenu;
        setHasOptionsMenu(hasContactMenu);
    }

    /**
     * Only sets the flag without rebuilding the menu, so the change shows the next time
     * onCreateOptionsMenu runs.
     */
    public void setHasCartMenu(final boolean hasCartMenu) {
        this.hasCartMenu = hasCartMenu;
    }

}
