/*
 * Lets the user spread a product's quantity across supplier stocks, then adds the result to the
 * cart or saves it. newInstance packs the arguments and onCreate reads them back. onCreateView
 * builds or reuses a CartEntry and hands it, along with the product's supplier stock list, to the
 * list adapter. addToCart sums the quantities of the entry's suppliers into the entry's quantity
 * before adding it or popping the back stack.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.adapters.ProductStockAdapter;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.model.SupplierStock;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.ecommerce.CartEntry;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ecommerce.CartManager;

public class ProductStockFragment extends GarraroContactFragment {
    private static final String ARG_PRODUCT = "ARG_PRODUCT";
    private static final String ARG_PRODUCTS = "ARG_PRODUCTS";
    private static final String ARG_CART_ENTRY = "ARG_CART_ENTRY";
    private static final String ARG_IS_UPDATE = "ARG_IS_UPDATE";

    private CartEntry cartEntry;
    private Product product;
    private Products products;
    /**
     * This is not an argument. It becomes true only when a cart entry was passed in.
     */
    private boolean isUpdate = false;

    @BindView(R.id.stockListView)
    ListView stockListView;
    @BindView(R.id.addToCartButton)
    Button addToCartButton;
    @BindView(R.id.headerLayout)
    RelativeLayout headerLayout;
    @BindView(R.id.productNameTextView)
    TextView productNameTextView;
    @BindView(R.id.productFeaturesTextView)
    TextView productFeaturesTextView;
    @BindView(R.id.priceTextView)
    TextView priceTextView;

    public static ProductStockFragment newInstance(Products products, Product product, CartEntry cartEntry) {
        ProductStockFragment fragment = new ProductStockFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRODUCT, product);
        args.putSerializable(ARG_PRODUCTS, products);
        args.putSerializable(ARG_CART_ENTRY, cartEntry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            product = (Product) getArguments().getSerializable(ARG_PRODUCT);
            products = (Products) getArguments().getSerializable(ARG_PRODUCTS);
            cartEntry = (CartEntry) getArguments().getSerializable(ARG_CART_ENTRY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_stock, container, false);
        ButterKnife.bind(this, view);

        // A new entry starts at the product's best price with quantity 0, while a passed-in entry
        // switches this screen to save mode.
        if (cartEntry == null) {
            cartEntry = new CartEntry(products, product, product.getBestPrice(), 0);
        } else {
            isUpdate = true;
        }

        // The adapter gets both the stock list and the entry, and addToCart later reads the
        // entry's supplier list.
        ProductStockAdapter adapter = new ProductStockAdapter(getContext(), R.layout.item_product_stock,
                product.getSuppliersStock(), cartEntry);
        stockListView.setAdapter(adapter);

        productNameTextView.setText(cartEntry.getProduct().getTitle());
        productFeaturesTextView.setText(cartEntry.getConfiguration());
        // The header shows the lowest supplier price, not the entry's price.
        priceTextView.setText(Product.formatPrice(product.getSupplierMinPrice()));

        if (isUpdate) {
            addToCartButton.setText(getString(R.string.save));
        }

        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToCart();
            }
        });

        applyTheme();

        return view;
    }

    /**
     * Example: supplier quantities 2, 0 and 3 give 5. For a new entry, a total of 0 returns early,
     * so the screen stays open with nothing added. An update accepts 0.
     */
    private void addToCart() {
        int quantity = 0;
        for (SupplierStock item : cartEntry.getSuppliers()) {
            quantity += item.getQuantity();
        }
        if (!isUpdate && quantity == 0) {
            return;
        }
        cartEntry.setQuantity(quantity);

        if(!isUpdate){
            CartManager.addItem(cartEntry, getContext());
            Toast.makeText(getActivity(), getString(R.string.added_to_cart), Toast.LENGTH_LONG).show();
        }

        getActivity().invalidateOptionsMenu();
        // Unlike the configurator, this pops only one back stack entry.
        getFragmentManager().popBackStack();
    }

    /**
     * Unlike the configurator, this leaves the root view's background color unchanged.
     */
    private void applyTheme() {
        addToCartButton.setTextColor(Colors.buttonsTextColor);
        addToCartButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        headerLayout.setBackgroundColor(Colors.buttonsLinksColor);
        productNameTextView.setTextColor(Colors.buttonsTextColor);
        productFeaturesTextView.setTextColor(Colors.buttonsTextColor);
        priceTextView.setTextColor(Colors.buttonsTextColor);
    }
}
