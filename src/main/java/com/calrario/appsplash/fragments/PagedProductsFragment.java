/*
 * Shows one product category as an endlessly scrolling list, with a horizontal strip of sibling
 * categories taken from an optional grouping and a text search over the products of every product
 * feature. The Products feature and Grouping come in as serialized arguments that onCreate reads;
 * onCreateView then builds the search adapter, the category strip and the products adapter, in
 * that order. Products are fetched in pages whose offset is the adapter's current item count, and
 * the loading and hasMoreResults flags allow only one request at a time and stop once the server's
 * total is reached. Between onStart and onStop the fragment listens for stock events and, if an
 * API client was set, reports an app-indexing view action.
 */
package com.calrario.appsplash.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.CategorySearchSuggestionAdapter;
import com.calrario.appsplash.adapters.recyclerviews.AbstractListAdapter;
import com.calrario.appsplash.adapters.recyclerviews.GroupingCategoriesAdapter;
import com.calrario.appsplash.adapters.recyclerviews.PagedProductsAdapter;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.fragments.ecommerce.ProductConfiguratorFragment;
import com.calrario.appsplash.fragments.ecommerce.ProductStockFragment;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.model.ecommerce.CartEntry;
import com.calrario.appsplash.model.events.StockUpdatedEvent;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Grouping;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.model.features.TaggedFeature;
import com.calrario.appsplash.model.net.GetProductsRequest;
import com.calrario.appsplash.model.net.GetProductsResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.EndlessScrollListener;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.ecommerce.CartConfigurator;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PagedProductsFragment extends GarraroContactFragment {
	/**
	 * Layout choice for the product list; the field below starts as List.
	 */
	public enum ViewType {
		Grid,
		List
	}

	private Products feature;
	private Grouping grouping;

	@BindView( R.id.scrollView ) NestedScrollView scrollView;
	@BindView( R.id.progressBar ) ProgressBar    progressBar;
	@BindView( R.id.categoriesRecyclerView ) RecyclerView categoriesRecyclerView;
	@BindView( R.id.productsRecyclerView )   RecyclerView productsRecyclerView;
	@BindView( R.id.textSearchAutocomplete ) AutoCompleteTextView textSearchAutocomplete;
	@BindView( R.id.cancelSearchTextView )   TextView cancelSearchTextView;

	private ViewType              viewType = ViewType.List;
	private PagedProductsAdapter  productsAdapter;
	private GoogleApiClient apiClient;
	private Action         viewAction;

	/**
	 * Cleared once the number of loaded products reaches the server's total; loading stays true
	 * while a page request is pending, and loadMoreProducts checks both.
	 */
	private boolean hasMoreResults = true;
	private boolean loading        = false;

	/**
	 * Offset sent to the server: loadMoreProducts recomputes it from the adapter's item count, and
	 * a successful response advances it by the page size.
	 */
	private Integer skip = 0;

	private static final String ARG_FEATURE = "feature";
	private static final String ARG_GROUPING = "grouping";
	/**
	 * Set once cart configuration has been started, so a later re-creation of the view with the
	 * cart still incomplete pops the back stack instead of configuring again.
	 */
	private boolean isBack = false;

	/**
	 * Both values go into the argument Bundle so they survive fragment re-creation; a null
	 * grouping hides the category strip.
	 */
	public static PagedProductsFragment newInstance(Products feature, Grouping grouping){
		PagedProductsFragment fragment = new PagedProductsFragment();
		Bundle            args     = new Bundle();

		args.putSerializable(ARG_FEATURE, feature);
		args.putSerializable(ARG_GROUPING, grouping);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the feature stays null, but onCreateView reads its title unchecked, so
		// instances must come from newInstance.
		if (getArguments() != null) {
			feature = (Products) getArguments().getSerializable(ARG_FEATURE);
			grouping = (Grouping) getArguments().getSerializable(ARG_GROUPING);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_paged_products, container, false);

		// Binding must come before the helpers below, which all use the bound views.
		ButterKnife.bind(this, view);

		// Applies only when e-commerce is enabled and either the cart is not fully configured or
		// no user is logged in.
		if(Main.application.getECommerce() != null && (!CartManager.cart.isFullyConfigured() || Main.user == null)){
			CartConfigurator cartConfigurator = new CartConfigurator(this);
			if(isBack){
				getFragmentManager().popBackStack();
			}else{
				cartConfigurator.configureCart();
				isBack = true;
			}
		}

		screenName = feature.getTitle();
		getActivity().setTitle(feature.getTitle());
		setHasOptionsMenu(true);

		// initProductsAdapter must run last: it creates productsAdapter and then starts the first
		// page load, which reads it.
		createSearchByTextAdapter();
		initGroupingNavigator();
		initProductsAdapter();

		scrollView.setBackgroundColor(Colors.contentBackgroundsColor);
		return view;
	}

	/**
	 * Builds the category list in the grouping's item order, matching each id to application
	 * features by app item id, so a feature matching an id is added once per time that id appears.
	 * Example: items [5, 9, 2] with the current feature's id 9 give index 1, which is highlighted,
	 * and the strip scrolls to index 0.
	 */
	private void initGroupingNavigator(){
		if(grouping != null) {
			List<Feature> categories = new ArrayList<>();
			for (Long id : grouping.getItems()) {
				for (Feature feature : Main.application.getFeatures()) {
					if (id.equals(feature.getAppItemID())) {
						categories.add(feature);
					}
				}
			}

			final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			int selectedPosition = categories.indexOf(feature);
			final int currentPosition = selectedPosition;

			AbstractListAdapter.OnItemClickListener<Feature> onItemClickListener
					= new AbstractListAdapter.OnItemClickListener<Feature>() {
				@Override
				public void onItemClick(Feature item) {
					int pos = categories.indexOf(item);
					// Tapping the already selected category does nothing; any other opens a new
					// fragment for that category, replacing this one without a back stack entry,
					// and slides from the right when the target lies to the right, from the left
					// otherwise.
					if(pos != currentPosition){
						PagedProductsFragment productsFragment = PagedProductsFragment.newInstance((Products) item, grouping);
						if (currentPosition < pos) {
							getFragmentManager().beginTransaction()
									.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left)
									.replace(R.id.content_frame, productsFragment )
									.commit();
						} else {
							getFragmentManager().beginTransaction()
									.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right)
									.replace(R.id.content_frame, productsFragment )
									.commit();
						}
					}
				}
			};
			GroupingCategoriesAdapter categoriesAdapter
					= new GroupingCategoriesAdapter(getContext(), R.layout.item_grouping_category, categories, onItemClickListener, categories.indexOf(feature));
			categoriesRecyclerView.setAdapter(categoriesAdapter);
			categoriesRecyclerView.setNestedScrollingEnabled(false);
			categoriesRecyclerView.setLayoutManager(layoutManager);
			categoriesRecyclerView.setBackgroundColor(Colors.contentBackgroundsColor);

			// Keep the previous category visible to the left of the selected one
			if(selectedPosition - 1 >= 0){
				// Example: selected index 3 scrolls to 2; index 0 stays at 0.
				selectedPosition--;
			}
			layoutManager.scrollToPosition(selectedPosition);
		}else{
			categoriesRecyclerView.setVisibility(View.GONE);
		}
	}

	private void initProductsAdapter() {
		final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

		productsRecyclerView.setLayoutManager(layoutManager);

		AbstractListAdapter.OnItemClickListener<Product> onItemClickListener
				= new AbstractListAdapter.OnItemClickListener<Product>() {
			@Override
			public void onItemClick( Product item ) {
				// The detail screen is added over this fragment, not replacing it, and put on the
				// back stack, so going back returns to the list with its loaded pages.
				ProductFragment productFragment = ProductFragment.newInstance(feature, item);
				productFragment.setApiClient(apiClient);

				AnalyticsManager.getInstance().addAnalyticsActions(feature, item, "Product_DetailsRequested");

				getFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,
								R.anim.enter_from_left, R.anim.exit_to_right)
						.add(R.id.content_frame, productFragment, ProductFragment.TAG)
						.addToBackStack(ProductFragment.TAG)
						.commit();
			}
		};

		PagedProductsAdapter.AddToCartListener listener = new PagedProductsAdapter.AddToCartListener() {
			@Override
			public void addToCart(Product product) {
				// Branch order decides the outcome: level 3 users always get the stock management
				// dialog. Next, a product with no custom features and no modifiers in a shop that
				// hides stock is added directly as one unit at its best price. Products with
				// custom features open the detail screen, shops showing stock open the stock
				// screen, and the remaining cases open the configurator with quantity 1.
				if(Main.user != null && Main.user.getLevel() == 3){
					ManageStockFragment stockFragment = ManageStockFragment.newInstance(product);
					stockFragment.show(getFragmentManager(), "stock");
				}else if(product.getCustomFeatures().isEmpty()
						&& product.getModifierIDs().isEmpty()
					    && Main.application.getECommerce() != null
						&& !Main.application.getECommerce().isShowStock()){
					CartEntry cartEntry = new CartEntry(feature, product, product.getBestPrice(), 1);
					CartManager.addItem(cartEntry, getContext());
					// Rebuilds the options menu after the cart has changed.
					getActivity().invalidateOptionsMenu();
					Toast.makeText(getActivity(), getString(R.string.added_to_cart), Toast.LENGTH_LONG).show();
				}else if(!product.getCustomFeatures().isEmpty()){
					ProductFragment productFragment = ProductFragment.newInstance(feature, product);
					productFragment.setApiClient(apiClient);
					AnalyticsManager.getInstance().addAnalyticsActions(feature, product, "Product_DetailsRequested");
					getFragmentManager().beginTransaction()
							.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,
									R.anim.enter_from_left, R.anim.exit_to_right)
							.add(R.id.content_frame, productFragment, ProductFragment.TAG)
							.addToBackStack(ProductFragment.TAG)
							.commit();
				}else if(Main.application.getECommerce() != null && Main.application.getECommerce().isShowStock()){
					ProductStockFragment fragment = ProductStockFragment.newInstance(feature, product, null);
					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					fragmentManager.beginTransaction()
							.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,
									R.anim.enter_from_left, R.anim.exit_to_right)
							.replace(R.id.content_frame, fragment)
							.addToBackStack(null)
							.commitAllowingStateLoss();
				}else{
					ProductConfiguratorFragment fragment = ProductConfiguratorFragment.newInstance(feature, product, null, 1, 0, false);
					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					fragmentManager.beginTransaction()
							.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,
									R.anim.enter_from_left, R.anim.exit_to_right)
							.replace(R.id.content_frame, fragment)
							.addToBackStack(null)
							.commitAllowingStateLoss();
				}
			}
		};

		// Starts empty; pages are appended as they arrive, and the flag tells the adapter whether
		// e-commerce is enabled.
		productsAdapter = new PagedProductsAdapter(getContext(), R.layout.item_product,
				new ArrayList<Product>(), onItemClickListener, Main.application.getECommerce() != null, listener);
		productsRecyclerView.setAdapter(productsAdapter);

		// The scroll view, not the recycler, carries the scroll listener; extra onLoadMore calls
		// while a page is still loading are ignored by the guards in loadMoreProducts.
		scrollView.setOnScrollChangeListener(new EndlessScrollListener(layoutManager) {
			@Override
			public void onLoadMore(int page, int totalItemsCount) {
				loadMoreProducts();
			}
		});

		// Reset because a re-created view starts again from an empty adapter.
		hasMoreResults = true;
		loadMoreProducts();
	}

	private void loadMoreProducts(){
		// Recomputed before the guard so the offset always equals the number of products already
		// shown. Example: 20 shown gives skip 20; a response of 15 with a total of 35 brings skip
		// to 35, and hasMoreResults becomes false.
		skip = productsAdapter.getItemCount();
		if(hasMoreResults && !loading){
			loading = true;
			progressBar.setVisibility(View.VISIBLE);

			GetProductsRequest request = new GetProductsRequest(Main.application.getSessionID(),
					feature.getAppItemID(), skip);
			String json = Utils.getJsonRequest(request);

			Utils.getApiService().getProducts(new TypedJsonString(json), new GarraRoCallback<GetProductsResponse>(getContext()) {
				@Override
				public void success(GetProductsResponse baseResponse, Response response) {
					super.success(baseResponse, response);
					skip += baseResponse.getProducts().size();
					if(skip >= baseResponse.getTotalItems()){
						hasMoreResults = false;
					}
					for(Product product : baseResponse.getProducts()){
						// Each product is appended at the current end, keeping server order.
						productsAdapter.addEntity(productsAdapter.getItemCount(), product);
					}
					loading = false;
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void failure(RetrofitError error) {
					super.failure(error);
					// A failure clears loading but keeps hasMoreResults, so the next scroll
					// retries the same offset.
					loading = false;
					progressBar.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Suggestions list the current feature's products first, then products of every Products
	 * feature, skipping any item that already equals a listed one. Inside the loop the variable
	 * named feature shadows the field.
	 */
	protected void createSearchByTextAdapter() {
		List<CategorySearchSuggestionAdapter.CategorySearchItem> suggestionDataSet = new ArrayList<>();
		for(TaggedDescription taggedDescription : feature.getProducts()){
			suggestionDataSet.add(new CategorySearchSuggestionAdapter.CategorySearchItem(taggedDescription, feature));
		}
		for(Feature feature : Main.application.getFeatures()){
			if(feature instanceof Products){
				for(TaggedDescription taggedDescription : ((Products)feature).getProducts()){
					CategorySearchSuggestionAdapter.CategorySearchItem searchItem = new CategorySearchSuggestionAdapter.CategorySearchItem(taggedDescription, (TaggedFeature)feature);
					if (!suggestionDataSet.contains(searchItem)){
						suggestionDataSet.add(searchItem);
					}
				}
			}
		}

		final ArrayAdapter<CategorySearchSuggestionAdapter.CategorySearchItem> searchByNameAdapter
				= new CategorySearchSuggestionAdapter(getActivity(), R.layout.item_category_search, suggestionDataSet);

		textSearchAutocomplete.setAdapter(searchByNameAdapter);
		textSearchAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CategorySearchSuggestionAdapter.CategorySearchItem item = searchByNameAdapter.getItem(position);

				ProductFragment productFragment = ProductFragment.newInstance((Products) item.getFeature(), item.getProduct());
				productFragment.setApiClient(apiClient);

				AnalyticsManager.getInstance().addAnalyticsActions(item.getFeature(), item.getProduct(), "Product_DetailsRequested");

				// The keyboard is hidden before the detail screen replaces this one on the back
				// stack.
				Utils.hideSoftInput(getContext(), textSearchAutocomplete);

				getFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,
								R.anim.enter_from_left, R.anim.exit_to_right)
						.replace(R.id.content_frame, productFragment, ProductFragment.TAG)
						.addToBackStack(ProductFragment.TAG)
						.commit();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();

		if (apiClient != null) {
			// The title is URI-encoded for the path segment and decoded again for the action's
			// display name.
			String title = Uri.encode(feature.getTitle());
			Uri url = Uri.parse(
					"android-app://" + getActivity().getPackageName() +
							"/" + getString(R.string.indexing_scheme) +
							"/" + getString(R.string.indexing_host_name) +
							"/" + title);

			viewAction = Action.newAction(
					"http://schema.org/ViewAction",
					Uri.decode(title),
					null,
					url
			);

			AppIndex.AppIndexApi.start(apiClient, viewAction);
		}

		// Registering here and unregistering in onStop limits stock event delivery to the started
		// period.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (apiClient != null) {
			AppIndex.AppIndexApi.end(apiClient, viewAction);
		}
		EventBus.getDefault().unregister(this);
	}

	@Subscribe( threadMode = ThreadMode.MAIN )
	public void onStockUpdated(StockUpdatedEvent event) {
		// Any stock change rebinds every visible row on the main thread.
		productsAdapter.notifyDataSetChanged();
	}

	/**
	 * Must be called before onStart to enable indexing; the client is also handed to each
	 * ProductFragment opened from here.
	 */
	public void setApiClient( GoogleApiClient apiClient ) {
		this.apiClient = apiClient;
	}
}
