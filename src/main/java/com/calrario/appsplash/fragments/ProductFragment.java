/*
 * Shows the detail screen for one product of a product list, and the entry points that start from
 * it: cart, stock, configurator, tag lists, info link, feedback, share and an embedded video. The
 * product, its list and an optional cart entry travel in the argument bundle built by newInstance
 * and are read back in onCreate. onCreateView inflates the layout and may start cart configuration
 * first, then onActivityCreated fills the views in a fixed order. The price with selected options
 * is kept in priceWithOptions, which the price text, feature selection and addToCart all share.
 * onStart and onStop bracket the EventBus subscription and the app-indexing view action.
 */
package com.calrario.appsplash.fragments;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.GallerySlidesFragmentAdapter;
import com.calrario.appsplash.adapters.ProductFeaturesAdapter;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.fragments.ecommerce.ProductConfiguratorFragment;
import com.calrario.appsplash.fragments.ecommerce.ProductStockFragment;
import com.calrario.appsplash.model.Image;
import com.calrario.appsplash.model.SupplierStock;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.ecommerce.CartEntry;
import com.calrario.appsplash.model.ecommerce.ProductFeature;
import com.calrario.appsplash.model.events.StockUpdatedEvent;
import com.calrario.appsplash.model.events.YoutubeBackEvent;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Feedback;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.CustomTypefaceSpan;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.ecommerce.CartConfigurator;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.calrario.appsplash.views.FlowLayout;
import com.calrario.appsplash.views.ListLinearLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductFragment extends GarraroContactFragment implements ProductFeaturesAdapter.OnItemSelectedListener {

    /**
     * The tag is built from Product's simple name, not from this fragment's class name.
     */
    public static final String TAG = Product.class.getSimpleName();

    private static final String ARG_PRODUCT = "product";
    private static final String ARG_PRODUCTS = "products";
    private static final String ARG_CART_ENTRY = "cartEntry";

    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.priceTextView)
    TextView priceTextView;
    @BindView(R.id.oldPriceTextView)
    TextView oldPriceTextView;
    @BindView(R.id.stockTextView)
    TextView stockTextView;
    @BindView(R.id.descriptionTextView)
    TextView descriptionTextView;
    @BindView(R.id.shareButton)
    Button shareButton;
    @BindView(R.id.urlArrowTextView)
    TextView urlArrowTextView;
    @BindView(R.id.urlTextView)
    TextView urlTextView;
    @BindView(R.id.urlIconTextView)
    TextView urlIconTextView;
    @BindView(R.id.feedbackArrowTextView)
    TextView feedbackArrowTextView;
    @BindView(R.id.feedbackTextView)
    TextView feedbackTextView;
    @BindView(R.id.feedbackIconTextView)
    TextView feedbackIconTextView;
    @BindView(R.id.featuresLayout)
    ListLinearLayout featuresLayout;
    @BindView(R.id.videoFrame)
    FrameLayout videoFrame;
    @BindView(R.id.addToCartButton)
    Button addToCartButton;

    /**
     * Product being shown; it is read from the arguments in onCreate and used by nearly every
     * setup method.
     */
    private Product product;
    /**
     * List the product belongs to; its title forms the screen name and the indexing path, and it
     * is passed on to every child screen.
     */
    private Products products;
    /**
     * Root view from onCreateView, kept so the fullscreen listener can give focus back to it.
     */
    private View view;
    /**
     * Non-null only when the screen was opened from an existing cart entry; addToCart then updates
     * that entry instead of creating one.
     */
    private CartEntry cartEntry;
    private YouTubePlayer youtubePlayer;
    /**
     * Set only by the player's fullscreen listener; the back-key handler and onYoutubeBack read it
     * to decide between leaving fullscreen and leaving the screen.
     */
    private boolean isFullscreen = false;
    /**
     * Survives view recreation on the same instance, so the second pass through onCreateView pops
     * the screen instead of starting cart configuration again.
     */
    private boolean isBack = false;

    private Bitmap shareBitmap;
    /**
     * Strong reference to the Picasso target; Picasso holds targets weakly, so without this field
     * the target could be collected before the share image arrives.
     */
    private Target shareTarget;
    /**
     * Price after options, supplier pricing or sale percentage, set by computeOptionsPrice and
     * used as the unit price of a new cart entry.
     */
    private Float priceWithOptions;
    private GoogleApiClient apiClient;
    private Action viewAction;
    /**
     * Activity title from before this screen replaced it; onStop puts it back.
     */
    private CharSequence restoreTitle;

    /**
     * Used when opening a product from a list; no cart entry is stored, so the cart key reads back
     * as null in onCreate.
     */
    public static ProductFragment newInstance(Products products, Product product) {
        ProductFragment fragment = new ProductFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRODUCT, product);
        args.putSerializable(ARG_PRODUCTS, products);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used when reopening an item from the cart; the product and its list are taken from the
     * entry, so all three keys are filled.
     */
    public static ProductFragment newInstance(CartEntry cartEntry) {
        ProductFragment fragment = new ProductFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CART_ENTRY, cartEntry);
        args.putSerializable(ARG_PRODUCT, cartEntry.getProduct());
        args.putSerializable(ARG_PRODUCTS, cartEntry.getProducts());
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
        // Lets this fragment take part in the options menu, which addToCart later refreshes.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes onCreate found arguments, since both product and products are dereferenced here.
        screenName = products.getTitle() + ": " + product.getTitle();

        // The previous title is saved only when a product title replaces it; otherwise
        // restoreTitle stays as it was.
        if (!TextUtils.isEmpty(product.getTitle())) {
            restoreTitle = getActivity().getTitle();
            getActivity().setTitle(product.getTitle());
        }

        view = inflater.inflate(R.layout.fragment_product, container, false);
        ButterKnife.bind(this, view);

        // The root must be focusable and focused to receive key events, which is how the back key
        // reaches the listener below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back while the video is fullscreen only leaves fullscreen and consumes the
                // event; in any other case returning false lets normal back handling run.
                if (keyCode == KeyEvent.KEYCODE_BACK && isFullscreen) {
                    youtubePlayer.setFullscreen(false);
                    return true;
                }
                return false;
            }
        });

        // configure the cart if it is not fully configured or no user is logged in
        if (Main.application.getECommerce() != null && (!CartManager.cart.isFullyConfigured() || Main.user == null)) {
            CartConfigurator cartConfigurator = new CartConfigurator(ProductFragment.this);
            // On the first pass configuration starts and isBack is set; if the view is built again
            // and the cart is still not configured or nobody is logged in, the screen is popped.
            if (isBack) {
                getFragmentManager().popBackStack();
            } else {
                cartConfigurator.configureCart();
                isBack = true;
            }
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Visibility is decided in steps: no cart menu hides the button, a level-3 user forces it
        // visible again, and a missing e-commerce setup further below hides it anyway.
        if (!hasCartMenu) {
            addToCartButton.setVisibility(View.GONE);
        }

        if (Main.user != null && Main.user.getLevel().intValue() == 3) {
            addToCartButton.setVisibility(View.VISIBLE);
        }

        titleTextView.setText(product.getTitle());
        descriptionTextView.setText(product.getDescription());

        if (Main.application.getECommerce() != null && Main.application.getECommerce().isShowStock()) {
            Integer stockLevel;
            // A level-3 user sees the quantity stored under their own ID; everyone else sees the
            // product's total stock.
            if (Main.user != null && Main.user.getLevel().intValue() == 3) {
                stockLevel = product.getSupplierStockQuantity(Main.user.getID());
            } else {
                stockLevel = product.getTotalStock();
            }

            // Null or zero stock both show the out-of-stock text, so a product with no quantity on
            // record is treated as out of stock.
            if (stockLevel != null && stockLevel > 0) {
                stockTextView.setText(getContext().getString(R.string.stock_level, stockLevel));
            } else {
                stockTextView.setText(getContext().getString(R.string.out_of_stock));
            }
        } else {
            stockTextView.setVisibility(View.GONE);
        }

        // computePrice must run before the button setup because it sets priceWithOptions, which
        // addToCart uses; the share text also reads the price view filled here.
        computePrice();
        createFeaturesLayout();
        loadTags();
        setUpGallery();
        createShareContent();
        setUpUrlButton();
        setUpFeedbackButton();
        if (Main.application.getECommerce() != null) {
            setUpAddToCart();
        } else {
            addToCartButton.setVisibility(View.GONE);
        }
        setUpVideoPlayer();
        applyTheme();
    }

    private void setUpVideoPlayer() {
        // With no video URL the whole video frame is hidden and no player fragment is created.
        if(!TextUtils.isEmpty(product.getVideoURL())) {
            initializeYoutubePlayer();
        } else {
            videoFrame.setVisibility(View.GONE);
        }
    }

    private void initializeYoutubePlayer() {
        // The player lives in a child fragment placed in videoFrame, so its lifecycle follows this
        // fragment.
        YouTubePlayerSupportFragment youTubePlayerFragment = new YouTubePlayerSupportFragment();
        FragmentManager fragmentManager = getChildFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.videoFrame, youTubePlayerFragment).commit();

        // The ID is everything after the first "v=": for "watch?v=abc" it is "abc". Without "v="
        // indexOf returns -1, so the substring starts at index 1, and any trailing parameters stay
        // in the ID.
        final String videoId = product.getVideoURL().substring(product.getVideoURL().indexOf("v=") + 2);
        youTubePlayerFragment.initialize(getString(R.string.google_api_key), new YouTubePlayer.OnInitializedListener() {

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                // A restored player already holds its video, so cueing happens only on a fresh
                // start; cueVideo loads the video without starting playback.
                if (!wasRestored) {
                    player.cueVideo(videoId);
                }

                ProductFragment.this.youtubePlayer = player;
                player.setShowFullscreenButton(true);
                player.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                    @Override
                    public void onFullscreen(boolean b) {
                        // Entering or leaving fullscreen can move focus away, so focus is
                        // requested again to keep the back-key listener receiving events.
                        view.requestFocus();
                        isFullscreen = b;
                    }
                });
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                Log.e(TAG, "Failed to initialize the youtube player: " + result.name());
                // Only errors the player marks as recoverable get a dialog; other failures are
                // just logged.
                if (result.isUserRecoverableError()) {
                    result.getErrorDialog(getActivity(),0).show();
                }
            }
        });
    }

    /**
     * Based on user level, feature and quantity we have different text for action button, or we disable it
     */
    private void setUpAddToCart() {
        // A level-3 user gets an update-stock dialog and the method returns, so none of the cart
        // branches below apply.
        if (Main.user != null && Main.user.getLevel().intValue() == 3) {
            addToCartButton.setText(R.string.update_stock);
            addToCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ManageStockFragment stockFragment = ManageStockFragment.newInstance(product);
                    stockFragment.show(getFragmentManager(), "stock");
                }
            });
            return;
        }
        if (Main.application.getECommerce() != null && Main.application.getECommerce().isShowStock()) {
            // With stock display on, the button is disabled when total stock is zero; otherwise it
            // opens the quantity screen carrying the cart entry, if any.
            if (product.getTotalStock() == 0) {
                addToCartButton.setText(getString(R.string.out_of_stock));
                addToCartButton.setEnabled(false);
            } else {
                addToCartButton.setText(getString(R.string.choose_quantity));
                addToCartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProductStockFragment fragment = ProductStockFragment.newInstance(products, product, cartEntry);
                        FragmentManager fragmentManager = ProductFragment.this.getActivity().getSupportFragmentManager();
                        fragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                .replace(R.id.content_frame, fragment)
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                    }
                });
            }
        } else {
            // Without stock display, a product with no modifiers goes straight into the cart and
            // keeps the layout's button text; with modifiers it opens the configurator.
            if (product.getModifierIDs().isEmpty()) {
                addToCartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addToCart();
                    }
                });
            } else {
                addToCartButton.setText(getString(R.string.configure));
                addToCartButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The last argument is true when editing an entry that came from the cart.
                        ProductConfiguratorFragment fragment = ProductConfiguratorFragment.newInstance(
                                products, product, cartEntry, 2,
                                0, cartEntry != null);
                        FragmentManager fragmentManager = ProductFragment.this.getActivity().getSupportFragmentManager();
                        fragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                .replace(R.id.content_frame, fragment)
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                    }
                });
            }
        }
    }

    /**
     * Adds to cart the selected item, with configured features, and refreshes the options menu.
     */
    private void addToCart() {
        // A new entry is added with quantity 1 at the current priceWithOptions. An entry from the
        // cart only gets its custom features replaced, so its stored price is left alone.
        if (cartEntry == null) {
            cartEntry = new CartEntry(products, product, priceWithOptions, 1);
            CartManager.addItem(cartEntry, getContext());
        } else {
            // if we get from cart
            cartEntry.updateCustomFeatures(product.getCustomFeatures());
        }
        // Rebuilds the options menu so cart-related items reflect the change, then closes this
        // screen.
        getActivity().invalidateOptionsMenu();
        Toast.makeText(getActivity(), getString(R.string.added_to_cart), Toast.LENGTH_LONG).show();
        getFragmentManager().popBackStack();
    }

    private void createShareContent() {
        // load the bitmap for share
        loadShareBitmap();
        // share
        shareButton.setOnClickListener(new View.OnClickListener() {
            // The price line is read from priceTextView at click time, so it shows whatever
            // computePrice or a later option change last wrote.
            public void onClick(View view) {
                AnalyticsManager.getInstance().addAnalyticsActions(products, product, "Product_Shared");
                // The full text adds the product's share text after the link; the SMS and Twitter
                // texts stop at the link.
                String fullText = product.getTitle() + "\n" + priceTextView.getText() + "\n\n"
                        + Utils.addProtocol(product.getURL()) + "\n\n" + product.getShareText();
                String smsText = product.getTitle() + "\n" + priceTextView.getText() + "\n"
                        + Utils.addProtocol(product.getURL());
                String twitterText = product.getTitle() + "\n" + priceTextView.getText() + "\n"
                        + Utils.addProtocol(product.getURL());
                Utils.startShareIntent(getActivity(), product, shareBitmap, fullText, twitterText, smsText);
            }
        });
    }

    private void loadTags() {
        // Looked up through the activity, so the fragment's view must already be attached, which
        // is why this runs from onActivityCreated.
        FlowLayout allTagsLayout = (FlowLayout) getActivity().findViewById(R.id.allTagsLayout);

        // With no tags the tag area is hidden and no views are added.
        if (product.getTags().isEmpty()) {
            allTagsLayout.setVisibility(View.GONE);
            return;
        }

        for (Tag tag : product.getTags()) {
            TextView textView = getTextViewForFlowLayout(tag.getName(), R.dimen.spacing_tiny);
            allTagsLayout.addView(textView);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GarraroContactFragment fragment;
                    // In live-results mode the paged list opens without the tag; otherwise the
                    // list is built with the tapped tag. Both get the indexing client and the
                    // contact-menu flag.
                    if(Main.application.isLiveResults()){
                        fragment = PagedProductsFragment.newInstance(products, null);
                        ((PagedProductsFragment) fragment).setApiClient(apiClient);
                    } else {
                        fragment = ProductsFragment.newInstance(R.layout.fragment_products, products, tag, null);
                        ((ProductsFragment) fragment).setApiClient(apiClient);
                    }
                    fragment.setHasContactMenu(hasContactMenu);

                    FragmentManager fragmentManager = ProductFragment.this.getActivity().getSupportFragmentManager();
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame, fragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();
                }
            });
        }
    }

    private TextView getTextViewForFlowLayout(CharSequence text, int paddingId) {
        Typeface typeface = Utils.getTypeface(getActivity(), Utils.IconFont.FONTAWESOME);

        // The text is the tag icon, a space, then the tag name; both spans cover only index 0,
        // which assumes the icon string is one character.
        SpannableStringBuilder tagBuilder = new SpannableStringBuilder(getString(R.string.fa_tag) + " " + text);
        tagBuilder.setSpan(new CustomTypefaceSpan(typeface), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tagBuilder.setSpan(new ForegroundColorSpan(Colors.buttonsLinksColor), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        TextView textView = new TextView(getContext());
        // getDimension returns pixels, so the size is cast to int for padding and set in pixel
        // units for the text size.
        int p = (int) getResources().getDimension(paddingId);
        textView.setPadding(p, p, p, p);
        textView.setBackgroundResource(R.drawable.border_button);
        textView.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_default));
        textView.setTextColor(Colors.mainTextsColor);
        textView.setText(tagBuilder);

        return textView;
    }

    private void createFeaturesLayout() {
        // This fragment is passed as the selection listener, so choosing an option calls back into
        // onItemSelected and recomputes the price.
        ProductFeaturesAdapter productFeaturesAdapter = new ProductFeaturesAdapter(getContext(), R.layout.item_product_feature, product.getCustomFeatures(), this);
        featuresLayout.setAdapter(productFeaturesAdapter);
    }

    private void setUpUrlButton() {
        LinearLayout urlLayout = (LinearLayout) getActivity().findViewById(R.id.urlLayout);
        // With no info URL both the link row and the separator above it are hidden.
        if (TextUtils.isEmpty(product.getInfoURL())) {
            urlLayout.setVisibility(View.GONE);
            getActivity().findViewById(R.id.separator1).setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(product.getInfoText())) {
                // With no label, a URL that has a scheme shows only its authority, for example
                // just the host; Uri.parse gives no authority for a string without a scheme, so
                // the whole URL is shown.
                Uri uri = Uri.parse(product.getInfoURL());
                String s = uri.getAuthority() == null ? product.getInfoURL() : uri.getAuthority();
                urlTextView.setText(s);
            } else {
                urlTextView.setText(product.getInfoText());
            }
            urlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Fragment fragment;
                    // The suffix check is case-sensitive, so only URLs ending in lower-case ".pdf"
                    // open the PDF viewer; the rest open in the web view with a protocol added.
                    if (product.getInfoURL().endsWith(".pdf")) {
                        fragment = PdfViewerFragment.newInstance(product.getInfoURL(), "", products);
                    } else {
                        fragment = new WebUriFragment();
                        ((WebUriFragment) fragment).setUri(Utils.addProtocol(product.getInfoURL()));
                        ((WebUriFragment) fragment).setTitle(product.getTitle());
                    }
                    FragmentManager fm = getFragmentManager();
                    fm.beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.content_frame, fragment)
                            .addToBackStack(null)
                            .commit();

                    AnalyticsManager.getInstance().addAnalyticsActions(products, product, "About_WebsiteLoaded");
                }
            });
        }
    }

    private void setUpFeedbackButton() {
        LinearLayout feedbackLayout = (LinearLayout) getActivity().findViewById(R.id.feedbackLayout);
        Feedback feedback = null;

        // The first Feedback feature in the application's list is used; if there is none, the row
        // and its separator are hidden.
        for (Feature aFeature : Main.application.getFeatures()) {
            if (aFeature instanceof Feedback) {
                feedback = (Feedback) aFeature;
                break;
            }
        }
        if (feedback != null) {
            final Feedback finalFeedback = feedback;

            feedbackLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The form gets the product list's app item ID and the product ID.
                    FeedbackFragment feedbackFragment = FeedbackFragment.newInstance(finalFeedback, products.getAppItemID(), product.getId());
                    FragmentManager fm = getFragmentManager();
                    fm.beginTransaction()
                            .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                            .replace(R.id.content_frame, feedbackFragment)
                            .addToBackStack(null)
                            .commit();
                }
            });
        } else {
            feedbackLayout.setVisibility(View.GONE);
            getActivity().findViewById(R.id.separator2).setVisibility(View.GONE);
        }
    }

    private void computePrice() {
        // Sets priceWithOptions and writes a first price text, which the branches below may
        // overwrite.
        computeOptionsPrice();

        // A custom price text takes priority over any computed price.
        if (!TextUtils.isEmpty(product.getPriceText())) {
            priceTextView.setText(product.getPriceText());
        } else {
            // With a sale price, the struck-through old price adds the gap between list and sale
            // price to priceWithOptions: price 10, sale 8 and priceWithOptions 12 show 12 and an
            // old price of 14.
            final boolean hasSalePrice = product.getSalePrice() > 0;
            if (hasSalePrice) {
                priceTextView.setText(Product.formatPrice(priceWithOptions));
                oldPriceTextView.setText(Product.formatPrice(priceWithOptions + product.getPrice() - product.getSalePrice()));
                oldPriceTextView.setPaintFlags(oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                priceTextView.setText(Product.formatPrice(priceWithOptions));
            }
        }
    }

    private void setUpGallery() {
        LinearLayout linearLayout = (LinearLayout) getActivity().findViewById(R.id.galleryPagerLayout);
        ViewPager pager = (ViewPager) getActivity().findViewById(R.id.gallery_pager);

        // The gallery is hidden when the main image is empty, whatever the image list holds.
        if (TextUtils.isEmpty(product.getImage())) {
            linearLayout.setVisibility(View.GONE);
            return;
        }

        // Height is set to the screen width, giving a square area; the params type means the
        // layout's parent must be a RelativeLayout.
        linearLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().widthPixels));

        List<String> imageNames = new ArrayList<>();
        for (Image image : product.getImages()) {
            imageNames.add(image.getName());
        }

        // Slides are child fragments, so they belong to this fragment's lifecycle.
        GallerySlidesFragmentAdapter adapter = new GallerySlidesFragmentAdapter(getChildFragmentManager());
        adapter.setImages(imageNames);

        pager.setAdapter(adapter);

        CirclePageIndicator indicator = (CirclePageIndicator) getActivity().findViewById(R.id.gallery_indicator);
        indicator.setViewPager(pager);
        indicator.setSnap(true);
        // With fewer than two images the page dots are hidden, since there is nothing to swipe to.
        if (product.getImages().size() < 2) {
            indicator.setVisibility(View.GONE);
        }

        pager.setCurrentItem(0);
    }

    private void loadShareBitmap() {
        // Without an image shareBitmap stays null and sharing goes ahead without a picture; a
        // failed load leaves it null as well.
        if (!TextUtils.isEmpty(product.getImage())) {
            String imageUrl = Utils.getImageUrl(product.getImage());
            Picasso.with(getActivity()).load(imageUrl).into(shareTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    shareBitmap = bitmap;
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every time this screen pauses, orientation is locked to portrait, including after a
        // fullscreen video has let it rotate.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void applyTheme() {
        Typeface icons = Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME);

        // getView is used here, so the view must exist; applyTheme runs last in onActivityCreated.
        getView().setBackgroundColor(Colors.contentBackgroundsColor);

        titleTextView.setTextColor(Colors.titlesColor);
        descriptionTextView.setTextColor(Colors.mainTextsColor);

        priceTextView.setTextColor(Colors.mainTextsColor);
        oldPriceTextView.setTextColor(Colors.mainTextsColor);
        stockTextView.setTextColor(Colors.mainTextsColor);

        shareButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        shareButton.setTextColor(Colors.buttonsTextColor);
        shareButton.setTypeface(icons);

        urlArrowTextView.setTypeface(icons);
        urlArrowTextView.setTextColor(Colors.bordersColor);
        urlTextView.setTextColor(Colors.mainTextsColor);
        urlIconTextView.setTypeface(icons);
        urlIconTextView.setTextColor(Colors.iconsColor);

        feedbackArrowTextView.setTypeface(icons);
        feedbackArrowTextView.setTextColor(Colors.bordersColor);
        feedbackTextView.setTextColor(Colors.mainTextsColor);
        feedbackIconTextView.setTypeface(icons);
        feedbackIconTextView.setTextColor(Colors.iconsColor);

        // The three separators are found through the activity, like the other shared layout parts.
        getActivity().findViewById(R.id.separator).setBackgroundColor(Colors.bordersColor);
        getActivity().findViewById(R.id.separator1).setBackgroundColor(Colors.bordersColor);
        getActivity().findViewById(R.id.separator2).setBackgroundColor(Colors.bordersColor);

        addToCartButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        addToCartButton.setTextColor(Colors.buttonsTextColor);
    }

    /**
     * Must be set before onStart for the indexing action to start; when it stays null, indexing is
     * skipped in both onStart and onStop.
     */
    public void setApiClient(GoogleApiClient apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (apiClient != null) {
            // Titles are encoded for the path, while the action name uses the decoded product
            // title.
            String featureTitle = Uri.encode(products.getTitle());
            String productTitle = Uri.encode(product.getTitle());

            Uri appUri = Uri.parse("android-app://" + getActivity().getPackageName() + "/" +
                    getString(R.string.indexing_scheme) + "/" +
                    getString(R.string.indexing_host_name) + "/" +
                    featureTitle + "/" + productTitle);
            viewAction = Action.newAction("http://schema.org/ViewAction",
                    Uri.decode(productTitle), null, appUri);
            AppIndex.AppIndexApi.start(apiClient, viewAction);
        }

        // Stock and back events only reach this screen between onStart and onStop, where the
        // matching unregister happens.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (apiClient != null) {
            // Ends the same action that onStart started, since viewAction is only built when
            // apiClient is non-null.
            AppIndex.AppIndexApi.end(apiClient, viewAction);
        }
        
        EventBus.getDefault().unregister(this);

        // Restores the saved title every time the screen stops.
        getActivity().setTitle(restoreTitle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYoutubeBack(YoutubeBackEvent event) {
        // Same rule as the back-key listener: leave fullscreen first, otherwise pop this screen.
        if (isFullscreen) {
            youtubePlayer.setFullscreen(false);
        } else {
            getFragmentManager().popBackStack();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStockUpdated(StockUpdatedEvent event) {
        Integer stockLevel;
        // Uses the same stock source as onActivityCreated, and also hides the price when stock is
        // null or zero.
        if (Main.user != null && Main.user.getLevel().intValue() == 3) {
            stockLevel = product.getSupplierStockQuantity(Main.user.getID());
        } else {
            stockLevel = product.getTotalStock();
        }

        if (stockLevel != null && stockLevel > 0) {
            stockTextView.setText(getContext().getString(R.string.stock_level, stockLevel));
            priceTextView.setVisibility(View.VISIBLE);
        } else {
            stockTextView.setText(getContext().getString(R.string.out_of_stock));
            priceTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemSelected() {
        // Only the options price is recomputed; this writes priceTextView directly and does not
        // redo the sale-price line from computePrice.
        computeOptionsPrice();
    }

    private void computeOptionsPrice() {
        // Level-3 users see their own supplier price, or 0 when no supplier record matches their
        // ID.
        if (Main.user != null && Main.user.getLevel().intValue() == 3) {
            SupplierStock supplierStock = product.getSupplierStock(Main.user.getID());

            priceWithOptions = supplierStock != null ? supplierStock.getPrice() : 0f;
            priceTextView.setText(Product.formatPrice(priceWithOptions));
        } else if (Main.application.getECommerce() != null && Main.application.getECommerce().isShowStock()) {
            priceWithOptions = product.getSupplierMinPrice();
            priceTextView.setText(getContext().getString(R.string.price_from, Product.formatPrice(priceWithOptions)));
        } else {
            // Otherwise the base price plus each selected option's price: base 20 and one option
            // at 5 give 25.
            priceWithOptions = product.getPrice();
            for (ProductFeature feature : product.getCustomFeatures()) {
                if (feature.getSelectedOption() != null) {
                    priceWithOptions += feature.getSelectedOption().getPrice();
                }
            }

            // The old price shows the total before the percentage is taken off: 25 at 20% shows 25
            // as the old price and 20 as the price.
            if (product.getSalePercentage() > 0) {
                oldPriceTextView.setText(Product.formatPrice(priceWithOptions));
                priceWithOptions -= ((product.getSalePercentage() / 100.0F) * priceWithOptions);
            }
            priceTextView.setText(Product.formatPrice(priceWithOptions));
        }
    }
}
