/*
 * Shows one category's products as a list or grid, with an optional horizontal strip of sibling
 * categories from a grouping and a text search over every product. When e-commerce is enabled, the
 * products are trimmed to those sold at the cart's fulfilment place. newInstance packs the feature
 * and grouping into the arguments, and onCreate reads them back. onCreateView then loads and
 * filters usedDataSet, copies it into originalDataSet, builds the adapter through refreshViewType
 * and wires the category strip. Tapping a row, a suggestion or a category replaces the fragment in
 * content_frame, and StockUpdatedEvent redraws the list between onStart and onStop.
 */
package com.calrario.appsplash.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.CategorySearchSuggestionAdapter;
import com.calrario.appsplash.adapters.ProductsAdapter;
import com.calrario.appsplash.adapters.ProductsGridAdapter;
import com.calrario.appsplash.adapters.recyclerviews.AbstractListAdapter;
import com.calrario.appsplash.adapters.recyclerviews.GroupingCategoriesAdapter;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.fragments.ecommerce.ProductConfiguratorFragment;
import com.calrario.appsplash.fragments.ecommerce.ProductStockFragment;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.model.ecommerce.CartEntry;
import com.calrario.appsplash.model.events.StockUpdatedEvent;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Grouping;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.model.features.TaggedFeature;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.ecommerce.CartConfigurator;
import com.calrario.appsplash.utility.ecommerce.CartManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductsFragment extends GenericDescriptionGridFragment implements ProductsAdapter.AddToCartListener {

    /**
     * Bundle key for the TaggedFeature whose products are shown; onCreate casts it back to
     * TaggedFeature, and onCreateView later casts it to Products.
     */
    private static final String FEATURE = "FEATURE";
    /**
     * Bundle key for the optional Grouping; when it is null, the category strip is hidden.
     */
    private static final String ARG_GROUPING = "GROUPING";
    /**
     * Bound by ButterKnife in onCreateView; it must be bound before its background colour is set
     * there.
     */
    @BindView(R.id.containerLayout)
    RelativeLayout containerLayout;
    /**
     * Horizontal strip of the grouping's categories; it is hidden when no grouping was passed.
     */
    @BindView(R.id.categoriesRecyclerView)
    RecyclerView categoriesRecyclerView;

    /**
     * Read from the arguments in onCreate; null means this category stands alone.
     */
    private Grouping grouping;
    /**
     * Becomes true once configureCart has been started. If the view is built again on the same
     * instance while the cart is still not fully configured, the fragment pops itself off the back
     * stack instead of asking again.
     */
    private boolean isBack=false;
    /**
     * Only the feature, grouping and tag go through the Bundle. layoutID is written straight to
     * the instance field, and this class's onCreate does not read the TAG entry.
     */
    public static ProductsFragment newInstance(int layoutID, TaggedFeature f, Tag tag,Grouping group) {
        ProductsFragment fragment = new ProductsFragment();
        Bundle args = new Bundle();
        args.putSerializable(FEATURE, f);
        args.putSerializable(ARG_GROUPING, group);
        args.putSerializable("TAG", tag);
        fragment.setArguments(args);
        fragment.layoutId = layoutID;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragments made without newInstance have no arguments, so feature and grouping keep their
        // prior values.
        if (getArguments() != null) {
            feature = (TaggedFeature) getArguments().getSerializable(FEATURE);
            grouping = (Grouping) getArguments().getSerializable(ARG_GROUPING);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The superclass supplies the inflated view; ButterKnife then binds the two fields
        // declared here from it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        // The list is filled only while empty, so a later onCreateView on the same instance, for
        // example on returning from the back stack, keeps the already filtered list instead of
        // reloading every product.
        if (usedDataSet.isEmpty()) {
            usedDataSet.addAll(((Products) feature).getProducts());
        }
        if(Main.application.getECommerce()!=null){

            // The place ID comes from the shared static cart, so it reflects whatever place was
            // last chosen anywhere in the app.
            long fulfilmentPlaceID= CartManager.cart.getFulfilmentPlaceID();
            Iterator<TaggedDescription> iterator=usedDataSet.iterator();
            while (iterator.hasNext()) {
                Product p=(Product) iterator.next();
                // This first pass keeps products with an empty places list, which are sold at every
                // place, and drops products that name only other places. With no place chosen yet
                // (0) it drops every product, so the list is filled again once a place is chosen.
                if((fulfilmentPlaceID == 0 || !p.getPlaces().isEmpty()) && !p.getPlaces().contains(fulfilmentPlaceID)){
                    iterator.remove();
                }
            }
        }
        // originalDataSet keeps the first-pass result; the search suggestions are built from it
        // later.
        originalDataSet.addAll(usedDataSet);
        // Opens the tapped product's detail page and logs a details request. addToBackStack lets
        // Back return to this list.
        itemCLickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Product p = (Product) parent.getItemAtPosition(position);
                ProductFragment fragment = ProductFragment.newInstance((Products) feature, p);
                fragment.setApiClient(apiClient);
                AnalyticsManager.getInstance().addAnalyticsActions(feature,p,"Product_DetailsRequested");
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).replace(R.id.content_frame,
                        fragment, ProductFragment.TAG).addToBackStack(ProductFragment.TAG).commit();
            }
        };
        // Builds the adapter over usedDataSet before the second filtering pass, so the
        // notifyDataSetChanged below is needed to redraw after removals.
        refreshViewType();
        if(Main.application.getECommerce()!=null){
            // The second pass runs only when the cart is fully configured and a user is set;
            // otherwise the cart configurator is started instead.
            if(CartManager.cart.isFullyConfigured()&&Main.user!=null){
                Iterator<TaggedDescription> iterator=usedDataSet.iterator();
                while (iterator.hasNext()) {
                    Product p=(Product) iterator.next();
                    // As in the pass above, a product with no places is kept here. Only products
                    // that name other places are removed.
                    if(!p.getPlaces().isEmpty() && !p.getPlaces().contains(CartManager.cart.getFulfilmentPlaceID())){
                        iterator.remove();
                    }
                }
                // Tells the adapter built in refreshViewType that usedDataSet has shrunk.
                baseDescriptionAdapter.notifyDataSetChanged();

            }else {
                // The configurator gets this fragment; what configureCart shows and how it returns
                // is handled inside CartConfigurator.
                CartConfigurator cartConfigurator=new CartConfigurator(this);
                if(isBack){
                    getFragmentManager().popBackStack();
                }else {
                    cartConfigurator.configureCart();
                    isBack=true;
                }
            }
        }

        // The content background follows the app-wide colour in Colors.
        containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);

        if(grouping!=null) {
            // Categories follow the order of grouping.getItems(). Each ID takes every feature
            // whose app item ID matches, and IDs with no matching feature are skipped.
            final List<Feature> categories=new ArrayList<>();
            for (Long id:grouping.getItems()){
                for(Feature feature:Main.application.getFeatures()){
                    if(id.equals(feature.getAppItemID())){
                        categories.add(feature);
                    }
                }
            }


            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // Index of this category in the strip, or -1 if the current feature is not among them.
            // It sets the slide direction and the starting scroll position.
            final int i=categories.indexOf(feature);
            AbstractListAdapter.OnItemClickListener<Feature> onItemClickListener=new AbstractListAdapter.OnItemClickListener<Feature>() {
                @Override
                public void onItemClick(Feature item) {
                    // Tapping the current category does nothing. Any other one replaces this
                    // fragment without adding to the back stack, so Back skips over categories
                    // already browsed.
                    int pos=categories.indexOf(item);
                    if(pos!=i){
                        ProductsFragment fragment=ProductsFragment.newInstance(R.layout.fragment_products,(Products) item,null,grouping);
                        fragment.setApiClient(apiClient);
                        fragment.setHasContactMenu(hasContactMenu);
                        // The slide direction follows strip order: with i=2, tapping position 4
                        // enters from the right, and tapping position 0 enters from the left.
                        if(i<pos) {
                            getFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
                                    .replace(R.id.content_frame, fragment).commit();
                        }
                        else {
                            getFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
                                    .replace(R.id.content_frame, fragment).commit();
                        }

                    }


                }
            };

            // The adapter is given the current category's index so it can mark it as selected.
            GroupingCategoriesAdapter adapter = new GroupingCategoriesAdapter(getContext(), R.layout.item_grouping_category, categories,onItemClickListener,categories.indexOf(feature));
            categoriesRecyclerView.setAdapter(adapter);
            // Nested scrolling is turned off so the strip does not pass its scroll on to a parent.
            categoriesRecyclerView.setNestedScrollingEnabled(false);
            categoriesRecyclerView.setLayoutManager(mLayoutManager);
            categoriesRecyclerView.setBackgroundColor(Colors.contentBackgroundsColor);
            // Keep the previous category visible to the left of the selected one
            if(i -1>=0){
                        mLayoutManager.scrollToPosition(i-1);
                    }else {
                mLayoutManager.scrollToPosition(i);
                    }
        }else {
            categoriesRecyclerView.setVisibility(View.GONE);
        }

        return view;
    }


    /**
     * A new adapter is built on every call; only the adapter type depends on viewType. The list
     * adapter also gets this fragment as its add-to-cart listener and the hasCartMenu flag.
     */
    @Override
    void refreshViewType() {
            if(viewType.equals(GenericDescriptionGridFragment.ViewType.Grid)){
                baseDescriptionAdapter = new ProductsGridAdapter(getActivity(), R.layout.generic_description_grid_item, usedDataSet);
            }else {
                baseDescriptionAdapter = new ProductsAdapter(getActivity(), R.layout.item_product, usedDataSet, this,hasCartMenu);
            }


        // Only the matching view is shown and given the adapter and the click listener, so the two
        // views never show data at the same time.
        switch (viewType) {
            case List:
                gridView.setVisibility(View.GONE);
                itemsListView.setVisibility(View.VISIBLE);
                itemsListView.setAdapter(baseDescriptionAdapter);
                itemsListView.setOnItemClickListener(itemCLickListener);
                break;
            case Grid:
                itemsListView.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                gridView.setAdapter(baseDescriptionAdapter);
                gridView.setOnItemClickListener(itemCLickListener);
                break;
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The suggestions are rebuilt whenever the menu is created again, for example after
        // invalidateOptionsMenu in addToCart.
        super.onCreateOptionsMenu(menu, inflater);
        createSearchByTextAdapter(textSearchEditText);
    }

    /**
     * Suggestions start with this category's products, tagged with this feature. Products from
     * every other Products feature follow, and items already in the list are skipped by
     * CategorySearchItem equality. The place filter below runs only when e-commerce is on.
     */
    protected void createSearchByTextAdapter(final AutoCompleteTextView textSearchEditText) {
        List<CategorySearchSuggestionAdapter.CategorySearchItem> list = new ArrayList<CategorySearchSuggestionAdapter.CategorySearchItem>();
        for (TaggedDescription p : originalDataSet) {
            list.add(new CategorySearchSuggestionAdapter.CategorySearchItem(p, feature));
        }
        List<Feature> otherFeatures = Main.application.getFeatures();
        for (Feature f : otherFeatures) {
            if (f instanceof Products) {
                for (TaggedDescription prod : ((Products) f).getProducts()) {
                    CategorySearchSuggestionAdapter.CategorySearchItem item = new CategorySearchSuggestionAdapter.CategorySearchItem(prod,(TaggedFeature) f);
                    if (!list.contains(item)) {
                        list.add(item);
                    }
                }
            }
        }
        // Same place rule as the list: a suggestion is dropped only when its product names places
        // and none of them is the cart's current place.
        Iterator<CategorySearchSuggestionAdapter.CategorySearchItem> iterator=list.iterator();
        while (iterator.hasNext()) {
           CategorySearchSuggestionAdapter.CategorySearchItem item=iterator.next();
            if(Main.application.getECommerce()!=null && !item.getProduct().getPlaces().isEmpty() && !item.getProduct().getPlaces().contains(CartManager.cart.getFulfilmentPlaceID())){
                iterator.remove();
            }

        }
        searchByNameAdapter = new CategorySearchSuggestionAdapter(getActivity(), R.layout.item_category_search, list);
        textSearchEditText.setAdapter(searchByNameAdapter);
        // Picking a suggestion opens its product under the feature it was found in, which may be
        // another category. The keyboard is hidden before the page is replaced, and Back returns
        // here.
        textSearchEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CategorySearchSuggestionAdapter.CategorySearchItem item = (CategorySearchSuggestionAdapter.CategorySearchItem) searchByNameAdapter.getItem(i);
                ProductFragment fragment = ProductFragment.newInstance((Products) item.getFeature(), item.getProduct());
                fragment.setApiClient(apiClient);
                AnalyticsManager.getInstance().addAnalyticsActions(item.getFeature(),item.getProduct(),"Product_DetailsRequested");
                Utils.hideSoftInput(getContext(), textSearchEditText);
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).replace(R.id.content_frame,
                        fragment).addToBackStack(ProductFragment.TAG).commit();

            }
        });

    }


    @Override
    public void addToCart(Product product) {
        // Level 3 users manage stock instead of buying
        if(Main.user!=null && Main.user.getLevel().intValue()==3){
            ManageStockFragment fragment = ManageStockFragment.newInstance(product);
            fragment.show(getFragmentManager(), "stock");
        }else {
            // When the shop shows stock, every product goes to the stock page first, whatever its
            // options.
            if(Main.application.getECommerce()!=null && Main.application.getECommerce().isShowStock()) {
                ProductStockFragment fragment = ProductStockFragment.newInstance((Products) feature, product, null);
                // This branch and the configurator branch use the activity's support manager with
                // commitAllowingStateLoss, so the commit does not throw if state was already
                // saved.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).replace(R.id.content_frame,
                        fragment).addToBackStack(null).commitAllowingStateLoss();
            }
        else {
            // A product with no custom features and no modifiers goes straight into the cart: one
            // unit at getBestPrice().
            if (product.getCustomFeatures().isEmpty() && product.getModifierIDs().isEmpty()) {
                CartEntry cartEntry = new CartEntry((Products) feature, product, product.getBestPrice(), 1);
                CartManager.addItem(cartEntry, getContext());
                // The menu is rebuilt so the cart menu can reflect the new entry.
                getActivity().invalidateOptionsMenu();
                Toast.makeText(getActivity(), getString(R.string.added_to_cart), Toast.LENGTH_LONG).show();
            } else if (!product.getCustomFeatures().isEmpty()) {
                ProductFragment fragment = ProductFragment.newInstance((Products) feature, product);
                fragment.setApiClient(apiClient);
                AnalyticsManager.getInstance().addAnalyticsActions(feature,product,"Product_AddedtoCart");
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).replace(R.id.content_frame,
                        fragment).addToBackStack(ProductFragment.TAG).commit();
            } else {
                // This branch is reached only when the product has modifiers but no custom
                // features.
                ProductConfiguratorFragment fragment = ProductConfiguratorFragment.newInstance((Products) feature, product, null, 1, 0, false);
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).replace(R.id.content_frame,
                        fragment).addToBackStack(null).commitAllowingStateLoss();
            }
        }
        }


    }



    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so the adapter can be notified straight
     * from the handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStockUpdated(StockUpdatedEvent event) {
        baseDescriptionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
            // Registering here and unregistering in onStop keeps the calls paired, so stock events
            // arrive only while the fragment is started.
            EventBus.getDefault().register(this);

    }

    @Override
    public void onStop() {
        super.onStop();
            EventBus.getDefault().unregister(this);

    }
}
