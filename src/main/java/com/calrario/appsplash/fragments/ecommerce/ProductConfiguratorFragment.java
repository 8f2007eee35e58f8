/*
 * Lets the user choose quantities of extra modifier products for one product, possibly over
 * several pages, and then adds the resulting cart entry to the cart or saves it. Arguments go
 * through newInstance and are read back in onCreate. onActivityCreated computes the base price
 * from the selected options and the sale discount, creates or refreshes the CartEntry, and fills
 * the list with the current page's modifiers. While the user edits, onModifierUpdate recalculates
 * the total. If modifiers exist on a later page, the button opens the next page; otherwise it adds
 * the entry and pops the back stack.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.ProductModifiersAdapter;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.ecommerce.CartEntry;
import com.calrario.appsplash.model.ecommerce.ProductFeature;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ecommerce.CartManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's listener so that quantity changes made in the list arrive in
 * onModifierUpdate.
 */
public class ProductConfiguratorFragment extends GarraroContactFragment implements ProductModifiersAdapter.OnModifierUpdateListener {
    private static final String ARG_PRODUCT = "ARG_PRODUCT";
    private static final String ARG_PRODUCTS = "ARG_PRODUCTS";
    private static final String ARG_CART_ENTRY = "ARG_CART_ENTRY";
    private static final String ARG_BACKSTACK_POP = "ARG_BACKSTACK_POP";
    private static final String ARG_PAGE = "ARG_PAGE";
    private static final String ARG_IS_UPDATE = "ARG_IS_UPDATE";

    /**
     * This is null when a new product is being configured, and onActivityCreated builds it in that
     * case.
     */
    private CartEntry cartEntry;
    private Product product;
    private Products products;
    /**
     * The page this instance shows. Each modifier's getModifierPage is compared against it.
     */
    private int page;
    private boolean isUpdate;
    /**
     * The number of back stack entries that addToCart pops in addition to page.
     */
    private int backstackPop;
    /**
     * getPageModifiers sets this as a side effect, so it must run before the check in
     * onActivityCreated.
     */
    private boolean showNextButton = false;
    /**
     * The unit price after options and the sale discount, not counting extras.
     */
    private Float priceWithOptions;

    @BindView(R.id.configuratorListView)
    ListView configuratorListView;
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

    /**
     * Every value goes into the arguments Bundle, so the fragment can read it again in onCreate
     * when Android recreates it.
     */
    public static ProductConfiguratorFragment newInstance(Products products, Product product, CartEntry cartEntry, int backstackPop, int page, boolean isUpdate) {
        ProductConfiguratorFragment fragment = new ProductConfiguratorFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRODUCT, product);
        args.putSerializable(ARG_PRODUCTS, products);
        args.putSerializable(ARG_CART_ENTRY, cartEntry);
        args.putInt(ARG_BACKSTACK_POP, backstackPop);
        args.putInt(ARG_PAGE, page);
        args.putBoolean(ARG_IS_UPDATE, isUpdate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, product stays null, and onActivityCreated needs it for
        // computeOptionsPrice.
        if (getArguments() != null) {
            product = (Product) getArguments().getSerializable(ARG_PRODUCT);
            products = (Products) getArguments().getSerializable(ARG_PRODUCTS);
            cartEntry = (CartEntry) getArguments().getSerializable(ARG_CART_ENTRY);
            backstackPop = getArguments().getInt(ARG_BACKSTACK_POP);
            page = getArguments().getInt(ARG_PAGE);
            isUpdate = getArguments().getBoolean(ARG_IS_UPDATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_configurator, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This must run first, because a new entry is built from priceWithOptions.
        computeOptionsPrice();

        // A new entry starts at quantity 1 and holds the modifiers for every page, not just this
        // one, so each page filters the same list.
        if (cartEntry == null) {
            cartEntry = new CartEntry(products, product, priceWithOptions, priceWithOptions, 1, getAllModifiers());
        } else {
            // An existing entry keeps its modifier quantities and only takes the product's current
            // custom features.
            cartEntry.updateCustomFeatures(product.getCustomFeatures());
        }

        // Each extra costs best price times the multiplication factor times quantity. For example,
        // price 2.0, factor 1 and quantity 3 add 6.0.
        Float extrasCost = 0f;
        for (ProductModifiersAdapter.ProductModifierWrapper modifierWrapper: cartEntry.getModifiers()) {
            if(modifierWrapper.getQuantity() > 0) {
                extrasCost += modifierWrapper.getProduct().getBestPrice()
                        * CartManager.getExtrasMultiplicationFactor(cartEntry.getProduct())
                        * modifierWrapper.getQuantity();
            }
        }
        priceTextView.setText(Product.formatPrice(priceWithOptions + extrasCost));

        // getPageModifiers runs here, before the showNextButton check at the end of this method.
        ProductModifiersAdapter adapter = new ProductModifiersAdapter(getContext(),
                R.layout.item_product_modifier, getPageModifiers(), this,
                CartManager.getExtrasMultiplicationFactor(cartEntry.getProduct()));
        configuratorListView.setAdapter(adapter);

        // On a page with a Next button, the Save label set here is replaced by Next further down.
        if (isUpdate) {
            addToCartButton.setText(getString(R.string.save));
        }

        productNameTextView.setText(cartEntry.getProduct().getTitle());
        productFeaturesTextView.setText(cartEntry.getConfiguration());

        if (showNextButton) {
            addToCartButton.setText(R.string.next);
            addToCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Later pages keep backstackPop and the same cartEntry, so modifier choices
                    // carry over between pages.
                    ProductConfiguratorFragment fragment = ProductConfiguratorFragment
                            .newInstance(products, product, cartEntry, backstackPop, page + 1, isUpdate);

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.content_frame, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
            });
        } else {
            addToCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addToCart();
                }
            });
        }

        applyTheme();
    }

    /**
     * Only a new entry is added to the cart, and the toast is shown only then. In update mode the
     * entry is not added here.
     */
    private void addToCart() {
        if(!isUpdate){
            CartManager.addItem(cartEntry, getContext());
            Toast.makeText(getActivity(), getString(R.string.added_to_cart), Toast.LENGTH_LONG).show();
        }

        // Makes the activity rebuild its options menu after the cart changes.
        getActivity().invalidateOptionsMenu();

        // This pops backstackPop plus page entries. For example, backstackPop 1 and page 2 call
        // popBackStack three times.
        for (int i = 0; i < backstackPop + page; ++i) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Example: price 10 plus a selected option of 2 gives 12. A 20 percent sale then removes 2.4,
     * leaving 9.6. The discount covers the options but not the extras.
     */
    private void computeOptionsPrice(){
        priceWithOptions = product.getPrice();

        for (ProductFeature feature : product.getCustomFeatures()) {
            if(feature.getSelectedOption() != null){
                priceWithOptions += feature.getSelectedOption().getPrice();
            }
        }

        priceWithOptions -= (product.getSalePercentage() / 100f) * priceWithOptions;
    }

    /**
     * Keeps only the extras whose id is in the product's modifier ids. Non-stackable extras go
     * first and stackable ones after, each group in catalog order. For example, A stackable, B
     * non-stackable and C non-stackable give the order B, C, A.
     */
    private List<ProductModifiersAdapter.ProductModifierWrapper> getAllModifiers() {
        List<ProductModifiersAdapter.ProductModifierWrapper> list = new ArrayList<>();
        int nonStackableIndex = 0;

        for (Product modifier : Main.application.getECommerce().getProductExtras()) {
            if (product.getModifierIDs().contains(modifier.getId())) {
                if (modifier.isModifierStackable()) {
                    list.add(new ProductModifiersAdapter.ProductModifierWrapper(modifier));
                } else {
                    // non-stackable modifiers are kept ahead of the stackable ones
                    list.add(nonStackableIndex, new ProductModifiersAdapter.ProductModifierWrapper(modifier));
                    ++nonStackableIndex;
                }
            }
        }

        return list;
    }

    /**
     * Modifiers for lower pages are skipped. Any modifier on a higher page turns on
     * showNextButton. Nothing here ever turns it back off.
     */
    private List<ProductModifiersAdapter.ProductModifierWrapper> getPageModifiers() {
        List<ProductModifiersAdapter.ProductModifierWrapper> list = new ArrayList<>();

        for (ProductModifiersAdapter.ProductModifierWrapper modifierWrapper: cartEntry.getModifiers()) {
            if(modifierWrapper.getProduct().getModifierPage() == page) {
                list.add(modifierWrapper);
            } else if (modifierWrapper.getProduct().getModifierPage() > page){
                showNextButton = true;
            }
        }

        return list;
    }

    /**
     * getView must not be null here, and onActivityCreated calls this after the view exists.
     */
    private void applyTheme() {
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        addToCartButton.setTextColor(Colors.buttonsTextColor);
        // SRC_ATOP tints the button's existing background drawable with the links color.
        addToCartButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        headerLayout.setBackgroundColor(Colors.buttonsLinksColor);
        productNameTextView.setTextColor(Colors.buttonsTextColor);
        productFeaturesTextView.setTextColor(Colors.buttonsTextColor);
        priceTextView.setTextColor(Colors.buttonsTextColor);
    }

    /**
     * Copies the new quantity onto every wrapper whose product is equal to the changed one. It
     * then totals the extras across all pages, not only this page. Example: base 9.6 with extras
     * worth 6.0 gives 15.6.
     */
    @Override
    public void onModifierUpdate(ProductModifiersAdapter.ProductModifierWrapper wrapper) {
        Float totalCost = 0f;

        for (ProductModifiersAdapter.ProductModifierWrapper modifierWrapper: cartEntry.getModifiers()) {
            if (modifierWrapper.getProduct().equals(wrapper.getProduct())) {
                modifierWrapper.setQuantity(wrapper.getQuantity());
            }

            if(modifierWrapper.getQuantity() > 0) {
                totalCost += modifierWrapper.getProduct().getBestPrice()
                        * CartManager.getExtrasMultiplicationFactor(cartEntry.getProduct())
                        * modifierWrapper.getQuantity();
            }
        }

        // The entry's unit price is updated here, while onActivityCreated only displays the price.
        cartEntry.setTotalUnitPrice(priceWithOptions + totalCost);
        priceTextView.setText(Product.formatPrice(priceWithOptions + totalCost));
    }
}
