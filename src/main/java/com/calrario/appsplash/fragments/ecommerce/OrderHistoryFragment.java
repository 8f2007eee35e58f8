/*
 * Shows the signed-in user's past orders in a list loaded page by page from the API, and opens an
 * order's details when a row is tapped. loadOrders posts a JSON request and merges each response
 * into the orders list, which the adapter renders. A footer row, when present, requests the next
 * page after the last loaded order. The first page also sets the total order count and can jump
 * straight to the details of the order id given to newInstance. The list survives view recreation,
 * so onActivityCreated reloads only when nothing has been loaded yet.
 */
package com.calrario.appsplash.fragments.ecommerce;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.OrderHistoryAdapter;
import com.calrario.appsplash.fragments.GarraroContactFragment;
import com.calrario.appsplash.model.ecommerce.Order;
import com.calrario.appsplash.model.net.GetPagedUserOrdersRequest;
import com.calrario.appsplash.model.net.GetUserOrdersResponse;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

public class OrderHistoryFragment extends GarraroContactFragment {
    @BindView(R.id.containerLayout)
    LinearLayout containerLayout;
    @BindView(R.id.ordersListView)
    ListView ordersListView;
    /**
     * Argument key under which newInstance stores the order id string.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * Parsed from the argument in onCreate. It stays null when the argument is missing or not
     * numeric, so no loaded order matches it and no details open automatically.
     */
    private Long orderId;
    /**
     * Total reported with the first page. It is -1 until then, so the footer checks against 10
     * fail before any page arrives.
     */
    private int totalOrders = -1;
    /**
     * Shared with the adapter built in onActivityCreated, so it is only changed in place (clear,
     * addAll) and the adapter is then notified.
     */
    private List<Order> orders = new ArrayList<Order>();
    private OrderHistoryAdapter adapter;
    /**
     * Set by addFooterView and not reset after removeFooterView, so non-null only means a footer
     * was created at some point.
     */
    private View footer;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param orderId id of the order whose details are opened once the orders are loaded.
     * @return A new instance of fragment OrderHistoryFragment.
     */
    public static OrderHistoryFragment newInstance(String orderId) {
        OrderHistoryFragment fragment = new OrderHistoryFragment();
        Bundle args = new Bundle();
        // Stored as a Serializable and read back with getString in onCreate, which works because
        // String is Serializable.
        args.putSerializable(ARG_PARAM1, orderId);
        fragment.setArguments(args);
        return fragment;
    }

    public OrderHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String orderIdStr = getArguments().getString(ARG_PARAM1);
            try {
                // Long.valueOf throws NumberFormatException for null as well as for non-numeric
                // text, so either case leaves orderId null.
                orderId = Long.valueOf(orderIdStr);
            }
            catch(NumberFormatException ex){
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_history, container, false);
        ButterKnife.bind(this, view);
        getActivity().setTitle(getActivity().getString(R.string.page_order_history));
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds a refresh item with id 0 that is always shown on the action bar. SRC_ATOP keeps the
        // icon's shape but paints it in the header icon color.
        MenuItem refreshMenuItem = menu.add(0, 0, 0, "Refresh");
        refreshMenuItem.setIcon(R.drawable.actionbar_refresh);
        refreshMenuItem.getIcon().setColorFilter(Colors.headerIconsColor, PorterDuff.Mode.SRC_ATOP);
        refreshMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        refreshMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                refreshOrders();
                return true;
            }
        });


    }


    /**
     * Loading from id 0 takes the first-page path in loadOrders, which clears the list before
     * adding the fresh results.
     */
    private void refreshOrders() {
        loadOrders(0l);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new OrderHistoryAdapter(getActivity(), R.layout.item_order_history, orders);
        ordersListView.setAdapter(adapter);
        ordersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The details fragment replaces the content frame and is pushed on the back stack,
                // so Back returns to this list.
                OrderDetailsFragment orderDetailsFragment = OrderDetailsFragment.newInstance((Order)adapter.getItem(position));
                orderDetailsFragment.setHasContactMenu(hasContactMenu);
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                        .replace(R.id.content_frame, orderDetailsFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
        // When orders are already loaded because the view was recreated, nothing is fetched again.
        // The footer is re-added only if more than 10 orders exist and not all are loaded, e.g. a
        // total of 25 with 20 loaded.
        if (orders.isEmpty()) {
            loadOrders(0l);
        } else if (totalOrders > 10 && orders.size() != totalOrders) {
            addFooterView();
        }
        applyTheme();
    }

    private void loadOrders(final Long lastOrderID) {
        // The request carries the session id, a null value, the user id and the id to continue
        // after; 0 asks for the first page.
        GetPagedUserOrdersRequest getPagedUserOrdersRequest = new GetPagedUserOrdersRequest(Main.application.getSessionID(), null, Main.user.getID(), lastOrderID);
        String getPagedUserOrdersRequestJson = Utils.getJsonRequest(getPagedUserOrdersRequest);
        Utils.getApiService().getPagedUserOrders(new TypedJsonString(getPagedUserOrdersRequestJson), new GarraRoCallback<GetUserOrdersResponse>(getContext()) {
            @Override
            public void success(GetUserOrdersResponse getUserOrdersResponse, Response response) {
                super.success(getUserOrdersResponse, response);
                // Only a status of 0 is handled; any other status leaves the list untouched.
                if (getUserOrdersResponse.getStatus().intValue() == 0) {
                    // Drops a stale next-page response when the list was cleared meanwhile, or
                    // when another response already changed the last loaded id. Example: the last
                    // id is 57 and the footer is tapped twice, sending two requests after 57. The
                    // first response appends its orders; the second then finds a different last id
                    // and returns.
                    if (lastOrderID != 0 && (orders.isEmpty() || !lastOrderID.equals(orders.get(orders.size()-1).getID()))) {
                        return;
                    }
                    if (lastOrderID == 0) {
                        // Qualified with the outer class because the local list declared below
                        // shadows the field inside this block.
                        OrderHistoryFragment.this.orders.clear();
                        totalOrders = getUserOrdersResponse.getTotalOrders();
                        List<Order> orders = getUserOrdersResponse.getOrders();
                        for(Order order: orders) {
                            // An order in the first page with the requested id opens straight in
                            // the details view; a null orderId never matches.
                            if (order.getID().equals(orderId)) {
                                OrderDetailsFragment orderDetailsFragment = OrderDetailsFragment.newInstance(order);
                                orderDetailsFragment.setHasContactMenu(hasContactMenu);
                                try {
                                    getFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).replace(R.id.content_frame, orderDetailsFragment).addToBackStack(null).commit();
                                }
                                // the fragment state may already be saved; skip opening the details then
                                catch (IllegalStateException ex) {}
                            }
                        }
                        // The first page decides whether a footer is needed; addFooterView
                        // replaces any existing footer.
                        if (totalOrders > 10) {
                            addFooterView();
                        }
                    }
                    // Here orders is the field again, since the local list's scope has ended. The
                    // page is appended after any earlier pages.
                    orders.addAll(getUserOrdersResponse.getOrders());
                    adapter.notifyDataSetChanged();
                    if (footer != null) {
                        // Once the loaded count reaches the server's total, the footer is removed
                        // so no further page can be requested.
                        if (orders.size() == totalOrders) {
                            ordersListView.removeFooterView(footer);
                        }
                    }
                }
            }
        });
    }

    private void addFooterView() {
        // Removing the previous footer first keeps at most one footer on the list.
        if (footer != null) {
            ordersListView.removeFooterView(footer);
        }
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is passed as parent only so the footer's layout params resolve; attaching is
        // left to addFooterView.
        footer = inflater.inflate(R.layout.item_order_history_footer, ordersListView, false);
        ordersListView.addFooterView(footer, null, true);

        ((TextView)footer.findViewById(R.id.iconTextView)).setTextColor(Colors.iconsColor);
        ((TextView)footer.findViewById(R.id.loadTextView)).setTextColor(Colors.mainTextsColor);

        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continues after the last order in the list, the id that loadOrders compares
                // against when the response arrives.
                loadOrders(orders.get(orders.size()-1).getID());
            }
        });
    }

    private void applyTheme() {
        // The content background comes from the shared Colors settings.
        containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);
    }
}
