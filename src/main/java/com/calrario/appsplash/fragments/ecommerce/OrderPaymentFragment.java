/*
 * Shows the result of a placed order and, for online card payment, runs the card payment form
 * inside a WebView. newInstance stores the order in the fragment arguments, onCreate reads it
 * back, and onCreateView binds the views, wires the two navigation links and branches on the
 * order's payment method string. The three offline methods show the confirmation at once, while
 * "Card online" goes through startMobilPayPayment: it asks the API for the encrypted data and
 * envelope key, posts them as a form on a background thread with OkHttp, and loads the returned
 * HTML into the WebView. The WebViewClient watches each page start for the return URL, then tears
 * the WebView down and checks the payment status once, either confirming the order and clearing
 * the cart or popping back to the "cart" back stack entry.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.fragments.PagedProductsFragment;
import com.calrario.appsplash.fragments.ProductsFragment;
import com.calrario.appsplash.model.ecommerce.Order;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.model.features.TaggedFeature;
import com.calrario.appsplash.model.net.GetMobilPayRequestResponse;
import com.calrario.appsplash.model.net.GetMobilpayRequest;
import com.calrario.appsplash.model.net.GetPaymentStatusResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.ecommerce.CartManager;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OrderPaymentFragment extends Fragment {

    /**
     * Bundle key shared by newInstance, which writes the order, and onCreate, which reads it; both
     * must use this same key.
     */
    private static final String ARG_ORDER = "order";

    private static final String TAG = OrderPaymentFragment.class.getSimpleName();

    @BindView(R.id.containerLayout) FrameLayout containerLayout;
    @BindView(R.id.mobilPayWebView) WebView mobilPayWebView;

    @BindView(R.id.orderConfirmationLayout) LinearLayout orderConfirmationLayout;
    @BindView(R.id.paymentStatusTextView) TextView paymentStatusTextView;
    @BindView(R.id.orderConfirmationIcon) TextView orderConfirmationIcon;
    @BindView(R.id.orderConfirmationText) TextView orderConfirmationText;
    @BindView(R.id.continueTextView) TextView continueTextView;
    @BindView(R.id.orderHistoryTextView) TextView orderHistoryTextView;
    @BindView(R.id.progressBar) ProgressBar progressBar;

    /**
     * Read in onCreate and dereferenced in onCreateView and the payment callbacks, so the fragment
     * has to be created through newInstance with a non-null order.
     */
    private Order order;

    /**
     * Passing the order through the arguments Bundle rather than a field lets the framework hand
     * it back when it recreates the fragment; Order must be Serializable for putSerializable.
     */
    public static OrderPaymentFragment newInstance(Order order) {
        OrderPaymentFragment fragment = new OrderPaymentFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ORDER, order);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the order stays null and onCreateView fails on getPaymentMethod.
        if (getArguments() != null) {
            order = (Order) getArguments().getSerializable(ARG_ORDER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_payment, container, false);

        // Must run before configureStatusLayout and applyTheme, which both use the bound fields.
        ButterKnife.bind(this, view);

        configureStatusLayout();

        // Exact, case-sensitive match against the same literals PaymentMethodFragment stores for
        // each choice; any other string matches no case and leaves the layout as inflated.
        switch (order.getPaymentMethod()) {
            case "Cash on delivery":
                // Offline methods have nothing to wait for, so the spinner is hidden and
                // payment_status is filled with the localized method name.
                progressBar.setVisibility(View.GONE);
                orderConfirmationLayout.setVisibility(View.VISIBLE);
                paymentStatusTextView.setText(getString(R.string.payment_status, getString(R.string.cash_on_delivery)));
                break;
            case "Card on delivery":
                progressBar.setVisibility(View.GONE);
                orderConfirmationLayout.setVisibility(View.VISIBLE);
                paymentStatusTextView.setText(getString(R.string.payment_status, getString(R.string.card_on_delivery)));
                break;
            case "Bank transfer":
                progressBar.setVisibility(View.GONE);
                orderConfirmationLayout.setVisibility(View.VISIBLE);
                paymentStatusTextView.setText(getString(R.string.payment_status, getString(R.string.bank_transfer)));
                break;
            case "Card online":
                // The progress bar stays visible here; configureWebView hides it when a page
                // finishes loading.
                startMobilPayPayment();
                break;
        }

        applyTheme();

        return view;
    }

    /**
     * Makes the WebView visible first, then requests the payment data; the form itself is posted
     * only after the API answers, in postMobilpayRequest.
     */
    private void startMobilPayPayment() {
        // Display MobilPay web view to process the payment
        configureWebView();

        // Request the encrypted data and envelope key to call MobilPay
        GetMobilpayRequest mobilpayRequest = new GetMobilpayRequest(Main.application.getSessionID(), null, order.getID());
        String mobilpayRequestJson = Utils.getJsonRequest(mobilpayRequest);
        Utils.getApiService().getMobilPayRequest(new TypedJsonString(mobilpayRequestJson), new Callback<GetMobilPayRequestResponse>() {
            @Override
            public void success(GetMobilPayRequestResponse baseResponse, Response response) {
                // Only a status of 0 continues to the form post; any other status shows the
                // server's message as a toast.
                if (baseResponse.getStatus().intValue() == 0) {
                    // Post the MobilPay request to display the MobilPay form
                    postMobilpayRequest(baseResponse);
                } else {
                    Toast.makeText(getContext(), baseResponse.getStatusMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getContext(), "Something went wrong.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Attaches the click handlers of the two links on the confirmation layout; it only sets
     * listeners, so it is safe to call before the confirmation is shown.
     */
    private void configureStatusLayout() {
        continueTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Walks the features in order and opens the first Products feature; the break
                // stops after one transaction, and with no Products feature the click does
                // nothing.
                for (Feature feature : Main.application.getFeatures()) {
                    if (feature instanceof Products) {
                        GarraroContactFragment fragment;
                        // Live results choose the paged product list, otherwise the full list
                        // fragment is built with the products layout.
                        if (Main.application.isLiveResults()) {
                            fragment = PagedProductsFragment.newInstance((Products) feature, null);
                        } else {
                            fragment = ProductsFragment.newInstance(R.layout.fragment_products, (TaggedFeature) feature, null, null);
                        }
                        fragment.setHasContactMenu(false);

                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        // No addToBackStack here, so back does not return to this screen after
                        // continuing to shop.
                        fragmentManager.beginTransaction()
                                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                                .replace(R.id.content_frame, fragment)
                                .commit();
                        break;
                    }
                }
            }
        });

        orderHistoryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderHistoryFragment orderHistoryFragment = new OrderHistoryFragment();
                orderHistoryFragment.setHasContactMenu(true);
                FragmentManager fm = getFragmentManager();
                // Unlike the continue link, this transaction is added to the back stack, so back
                // returns to this confirmation.
                fm.beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, orderHistoryFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    private void applyTheme() {
        orderConfirmationIcon.setTextColor(Colors.iconsColor);
        orderConfirmationText.setTextColor(Colors.mainTextsColor);
        continueTextView.setTextColor(Colors.iconsColor);
        orderHistoryTextView.setTextColor(Colors.iconsColor);
        paymentStatusTextView.setTextColor(Colors.mainTextsColor);
    }

    /**
     * The client holds its own one-shot flag, so the status request is sent only once for this
     * WebView even if the return URL starts loading more than once.
     */
    private void configureWebView() {
        mobilPayWebView.setVisibility(View.VISIBLE);
        mobilPayWebView.getSettings().setJavaScriptEnabled(true);
        mobilPayWebView.setWebViewClient(new WebViewClient() {
            boolean confirmationReceived = false;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Delegates to the default, which returns false, so every link and redirect loads
                // inside this WebView and onPageStarted sees it.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after any page finishes, including the first form page, which is what
                // finally removes the spinner for card payments.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Any URL containing the return string counts as the end of the form; loading
                // stops and the WebView is removed and destroyed, so it cannot be used again after
                // this point.
                if (url.contains(getString(R.string.mobilpay_return))) {
                    view.stopLoading();
                    containerLayout.removeView(view);
                    view.destroy();

                    if (!confirmationReceived) {
                        confirmationReceived = true;

                        // Check the payment status
                        Utils.getApiService().getPaymentStatus(order.getID(), new Callback<GetPaymentStatusResponse>() {
                            @Override
                            public void success(GetPaymentStatusResponse rsp, Response response) {
                                // The server's status message is shown whether the payment
                                // succeeded or not.
                                paymentStatusTextView.setText(getString(R.string.payment_status, rsp.getStatusMessage()));
                                // 0 means paid: the cart is cleared and invalidateOptionsMenu
                                // rebuilds the activity's menu, then the confirmation layout is
                                // revealed.
                                if (rsp.getStatus() == 0) {
                                    // Payment succeeded
                                    CartManager.clearCart(getContext());
                                    getActivity().invalidateOptionsMenu();
                                    orderConfirmationLayout.setVisibility(View.VISIBLE);
                                } else {
                                    // Payment failed
                                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                            .setMessage("Online payment failed: " + rsp.getStatusMessage())
                                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    dialogInterface.dismiss();
                                                }
                                            })
                                            .create();
                                    alertDialog.show();

                                    // Flag 0 pops every entry above the one named "cart" but keeps
                                    // "cart" itself, returning the user to the cart screen.
                                    getFragmentManager().popBackStack("cart", 0);
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Log.e(TAG, "Could not get payment status.", error);
                                // A failed status request is only logged and the user is sent back
                                // to the cart entry.
                                getFragmentManager().popBackStack("cart", 0);
                            }
                        });
                    }
                }
            }
        });
    }

    private void postMobilpayRequest(final GetMobilPayRequestResponse baseResponse) {
        // Form-encoded body carrying the encrypted data and envelope key under the field names
        // data and env_key.
        RequestBody formBody = new FormEncodingBuilder()
                .add("data", baseResponse.getData())
                .add("env_key", baseResponse.getEnvKey())
                .build();

        final String baseUrl;
        // Test mode sends the form to the sandbox base passed through Utils.serverAddress;
        // otherwise the live base string resource is used as is.
        if (Main.application.getECommerce().isCardOnlineTestMode()) {
            baseUrl = Utils.serverAddress(getString(R.string.mobilpay_sandbox_base));
        } else {
            baseUrl = getString(R.string.mobilpay_live_base);
        }

        // The later post(formBody) replaces the method and body set by the method call, so the
        // request goes out as a POST of the form.
        Request request = new Request.Builder()
                .url(baseUrl)
                .method("POST", RequestBody.create(null, new byte[0]))
                .post(formBody)
                .build();

        // Runs the blocking OkHttp call in doInBackground, off the main thread where Android
        // forbids network access; onPostExecute runs back on the UI thread to touch views.
        new AsyncTask<Request, Void, String>() {
            @Override
            protected String doInBackground(Request... requests) {
                String body = "";
                try {
                    OkHttpClient client = new OkHttpClient();
                    com.squareup.okhttp.Response response = client.newCall(requests[0]).execute();
                    // The body is read whatever the HTTP status code, and that page text is what
                    // the WebView will show.
                    body = response.body().string();
                } catch (IOException iE) {
                    // On an IOException null is returned, and onPostExecute tells the user.
                    iE.printStackTrace();
                    body = null;
                }
                return body;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (s == null) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Something went wrong.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Using the payment host as base URL makes relative links and form actions in the
                // returned HTML resolve against that host.
                mobilPayWebView.loadDataWithBaseURL(baseUrl, s, "text/html", "UTF-8", null);
            }
        }.execute(request);
    }
}
