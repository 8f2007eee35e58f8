/*
 * Holds one static cart, saves it as JSON in shared preferences under "CART", and restores it from
 * there. initialize must run before the other methods, because they all dereference cart.
 */
package com.calrario.appsplash.utility.ecommerce;

import android.content.Context;

import com.google.gson.Gson;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.ecommerce.Cart;
import com.calrario.appsplash.model.ecommerce.CartEntry;
import com.calrario.appsplash.model.ecommerce.ProductFeature;
import com.calrario.appsplash.prefs.SharedPrefs;

import java.util.ArrayList;

public class CartManager {
	public static Cart cart;
	private static Gson gson = new Gson();

	public static void saveCart(Context context) {
		String cartJson = gson.toJson(cart, Cart.class);
		SharedPrefs.getSharedPreferences(context).edit().putString("CART", cartJson).apply();
	}

	public static void initialize(Context context) {
		String cartJson = SharedPrefs.getSharedPreferences(context).getString("CART", "");
		// With no saved value the empty default makes Gson return null, which is why a fresh Cart
		// is created.
		cart = gson.fromJson(cartJson, Cart.class);
		if (cart == null) {
			cart = new Cart();
		}
	}

	public static ArrayList<CartEntry> getCart() {
		return cart.getCartEntries();
	}

	/**
	 * An entry equal to an existing one is merged by adding quantities: an existing quantity of 2
	 * plus a new 3 becomes 5. The cart is saved after every add.
	 */
	public static void addItem(CartEntry newEntry, Context context) {
		boolean isUpdate = false;

		for(CartEntry entry : cart.getCartEntries()) {	
			if (entry.equals(newEntry)) {
				entry.setQuantity(entry.getQuantity() + newEntry.getQuantity());
				isUpdate = true;
				break;
			}
		}
		if (!isUpdate) {
			cart.getCartEntries().add(newEntry);
		}
		saveCart(context);
	}

	public static void clearCart(Context context) {
		cart.getCartEntries().clear();
		cart.clear();
		saveCart(context);
	}

	/**
	 * Unlike the other changes, removal is not saved here; it persists only on the next save.
	 */
	public static void removeItem(CartEntry cartEntry) {
		cart.getCartEntries().remove(cartEntry);
	}

	/**
	 * For example, two features with selected factors 1.5 and 1.2 give 2.7 - 2 + 1 = 1.7. A
	 * feature with no selection adds nothing to the sum but still counts in the subtraction.
	 */
	public static float getExtrasMultiplicationFactor(Product product) {
		float factor = 0f;
		for (ProductFeature pf : product.getCustomFeatures()) {
			if (pf.getSelectedOption() != null) {
				factor += pf.getSelectedOption().getMultiplicationFactor();
			}
		}

		// Decrease factor by the number of features, plus one.
		factor = factor - product.getCustomFeatures().size() + 1;

		// The factor should never be less than 1.
		if (factor < 1) {
			factor = 1;
		}

		return factor;
	}
}
