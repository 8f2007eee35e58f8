/*
 * Shows one Grouping as a list screen: a header image sits above a list of the app features whose
 * IDs the grouping holds, and tapping a row opens that feature's screen. The Grouping arrives
 * serialized in the arguments through newInstance and is read back in onCreate. onCreateView binds
 * the views and sets the activity title. onActivityCreated resolves the grouping's item IDs
 * against Main.application's feature list, builds the header and adapter, and installs the click
 * handler. openFragmentForFeature picks a destination fragment from the feature's runtime type,
 * swaps it into content_frame on the back stack, and passes along the GoogleApiClient given
 * through setGoogleApiClient.
 */
package com.calrario.appsplash.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.GroupingAdapter;
import com.calrario.appsplash.fragments.communityaccess.CommunityAccessHomeFragment;
import com.calrario.appsplash.fragments.poll.PollFiltersFragment;
import com.calrario.appsplash.fragments.treasure.TreasureHuntPresentationFragment;
import com.calrario.appsplash.model.features.About;
import com.calrario.appsplash.model.features.AppDemo;
import com.calrario.appsplash.model.features.CommunityAccess;
import com.calrario.appsplash.model.features.CustomForm;
import com.calrario.appsplash.model.features.Events;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Feedback;
import com.calrario.appsplash.model.features.Gallery;
import com.calrario.appsplash.model.features.Grouping;
import com.calrario.appsplash.model.features.Home;
import com.calrario.appsplash.model.features.Homepage;
import com.calrario.appsplash.model.features.LoyaltyCard;
import com.calrario.appsplash.model.features.Newsfeed;
import com.calrario.appsplash.model.features.Places;
import com.calrario.appsplash.model.features.Polls;
import com.calrario.appsplash.model.features.Products;
import com.calrario.appsplash.model.features.ReferFriend;
import com.calrario.appsplash.model.features.Services;
import com.calrario.appsplash.model.features.Social;
import com.calrario.appsplash.model.features.Staff;
import com.calrario.appsplash.model.features.TaggedFeature;
import com.calrario.appsplash.model.features.TreasureHunt;
import com.calrario.appsplash.model.features.UserInteractivity;
import com.calrario.appsplash.model.features.Videos;
import com.calrario.appsplash.model.features.Vouchers;
import com.calrario.appsplash.model.features.WebUri;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GroupingFragment extends GarraroContactFragment {
	/**
	 * Bundle key under which newInstance stores the Grouping and onCreate reads it back.
	 */
	private static final String ARG_FEATURE = "ARG_FEATURE";

	@BindView(R.id.containerLayout)
	LinearLayout containerLayout;

	@BindView(R.id.groupingListView)
	ListView listView;

	private Grouping grouping;
	/**
	 * Features shown in the list, in the order of the grouping's item IDs; the list lives on the
	 * fragment instance, so it survives when only the view is rebuilt.
	 */
	private List<Feature> features = new ArrayList<>();
	/**
	 * Stays null unless setGoogleApiClient is called before a tap; it is handed unchanged to every
	 * destination that takes an API client.
	 */
	private GoogleApiClient googleApiClient;

	public GroupingFragment() {
		// Required empty public constructor
	}

	/**
	 * The grouping goes into the arguments rather than a setter, so the framework can restore it
	 * when it recreates the fragment through the empty constructor.
	 */
	public static GroupingFragment newInstance(Grouping grouping) {
		GroupingFragment fragment = new GroupingFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_FEATURE, grouping);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// grouping stays null when there are no arguments, yet onCreateView and onActivityCreated
		// dereference it, so the fragment has to be built through newInstance.
		if (getArguments() != null) {
			grouping = (Grouping) getArguments().getSerializable(ARG_FEATURE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_grouping, container, false);

		// Binding has to happen here, before onActivityCreated uses containerLayout and listView.
		ButterKnife.bind(this, view);

		getActivity().setTitle(grouping.getTitle());

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		containerLayout.setBackgroundColor(Colors.contentBackgroundsColor);

		// The guard keeps a later run of this method on a new view, for example after coming back
		// from the back stack, from appending the same features a second time. Every grouping item
		// is checked against every application feature. An ID with no matching feature is left
		// out, and an ID shared by two features adds both. For example, items [7, 3] put the
		// feature with ID 7 first, then the one with ID 3.
		if (features.isEmpty()) {
			for (Long appItemID : grouping.getItems()) {
				for (Feature feature : Main.application.getFeatures()) {
					if (appItemID.equals(feature.getAppItemID())) {
						features.add(feature);
					}
				}
			}
		}

		ImageView imageView = new ImageView(getActivity());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setAdjustViewBounds(true);

		// Picasso fetches the image asynchronously, so the header may appear empty until the load
		// finishes.
		Picasso.with(getContext()).load(Utils.getImageUrl(grouping.getHeaderImage())).into(imageView);
		// The header is added as not selectable, which shifts every feature row down by one
		// position in the click callback.
		listView.addHeaderView(imageView, null, false);

		// The adapter is given the same list object that was filled above.
		final GroupingAdapter groupingAdapter = new GroupingAdapter(getContext(), R.layout.item_grouping, features);
		listView.setAdapter(groupingAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Position is offset by one because of the header image
				Feature feature = (Feature) groupingAdapter.getItem(position - 1);

				// A grouping that holds exactly one item is skipped over. Its single ID is looked
				// up in the full application feature list, and the first match opens directly with
				// no parent grouping. If no feature has that ID, nothing opens.
				if (feature instanceof Grouping && ((Grouping) feature).getItems().size() == 1) {
					Long featureID = ((Grouping) feature).getItems().get(0);

					for (Feature ft : Main.application.getFeatures()) {
						if (featureID.equals(ft.getAppItemID())) {
							openFragmentForFeature(ft, null);
							break;
						}
					}
				} else {
					// Any other feature opens with this screen's grouping as its parent, including
					// a grouping with zero or several items.
					openFragmentForFeature(feature, grouping);
				}
			}
		});
	}

	public void setGoogleApiClient(GoogleApiClient googleApiClient) {
		this.googleApiClient = googleApiClient;
	}

	/**
	 * Returns false when feature is null, or when login is required and no user is set afterwards.
	 * It returns true otherwise, even for an unsupported type that only shows a toast. The
	 * grouping parameter shadows the field and reaches only the Events and Products list
	 * destinations.
	 */
	public boolean openFragmentForFeature(Feature feature, Grouping grouping){
		boolean result;

		if (feature == null) {
			result = false;
		} else {
			// Any nonzero login status means a signed-in user is needed. Main.user is checked
			// again after logIn, so the screen opens only if a user is set by the time logIn
			// returns; otherwise the method stops with false.
			if(feature.getLoginStatus() != 0 && Main.user == null){
				((Main)getActivity()).logIn(feature, true);
				Toast.makeText(getActivity(), getString(R.string.log_in_required), Toast.LENGTH_LONG).show();

				if(Main.user == null){
					return false;
				}
			}

			// Only the application's first feature gets the contact menu on its screen. For
			// example, with features [Home, Places], opening Home passes true and opening Places
			// passes false.
			boolean hasOptionsMenu = feature.equals(Main.application.getFeatures().get(0));

			// The type checks run in this order and the first match wins, so a feature that is an
			// instance of several listed types goes to the earliest branch. Each branch replaces
			// content_frame and adds to the back stack, so Back returns to this list.
			// commitAllowingStateLoss lets the commit run even after the activity has saved its
			// state.
			if(feature instanceof Home){
				HomeFragment homeFragment = new HomeFragment();

				homeFragment.setApplication(Main.application);
				homeFragment.setHome((Home)feature);
				homeFragment.setSessionID(Main.application.getSessionID());
				homeFragment.setHasContactMenu(hasOptionsMenu);

				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.content_frame, homeFragment).addToBackStack(null).commitAllowingStateLoss();
			} else if(feature instanceof Places){
				Places places = (Places)feature;
				// Exactly one place opens its detail screen directly; zero or several open the
				// list instead.
				if(((Places) feature).getPlaces().size() == 1){
					PlaceFragment placeFragment = PlaceFragment.newInstance(places, ((Places) feature).getPlaces().get(0));
					placeFragment.setHasContactMenu(hasOptionsMenu);
					placeFragment.setApiClient(googleApiClient);

					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					fragmentManager.beginTransaction().replace(R.id.content_frame, placeFragment).addToBackStack(null).commitAllowingStateLoss();
				}
				else{
					PlacesFragment fragment = PlacesFragment.newInstance(R.layout.generic_description_list, (TaggedFeature)feature);
					fragment.setHasContactMenu(hasOptionsMenu);
					fragment.setHasGridView(false);
					fragment.setApiClient(googleApiClient);

					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
				}
			} else if(feature instanceof Events){
				Events events = (Events)feature;

				// Same rule as for places: one event opens its detail, any other count opens the
				// events list with the parent grouping.
				if(((Events) feature).getEvents().size() == 1){

					EventFragment eventFragment = EventFragment.newInstance(events, events.getEvents().get(0));
					eventFragment.setHasContactMenu(hasOptionsMenu);
					eventFragment.setApiClient(googleApiClient);

					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					fragmentManager.beginTransaction().replace(R.id.content_frame, eventFragment).addToBackStack(null).commitAllowingStateLoss();
				}
				else {
					EventsFragment eventsFragment = EventsFragment.newInstance(R.layout.events, events, null, grouping);
					eventsFragment.setHasContactMenu(hasOptionsMenu);
					eventsFragment.setApiClient(googleApiClient);

					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					fragmentManager.beginTransaction().replace(R.id.content_frame, eventsFragment).addToBackStack(null).commitAllowingStateLoss();
				}
			} else if(feature instanceof Products){
				Products products = (Products)feature;
				// The single-product shortcut applies only without live results; with live
				// results, even one product goes to the paged list. The cast expects the first
				// entry to be a descriptions Product.
				if(!Main.application.isLiveResults() && ((Products) feature).getProducts().size() == 1){

					ProductFragment productFragment = ProductFragment.newInstance(products, (com.calrario.appsplash.model.descriptions.Product) products.getProducts().get(0));
					productFragment.setApiClient(googleApiClient);
					productFragment.setHasContactMenu(hasOptionsMenu);

					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					// Unlike the other branches, this back-stack entry is named
					// ProductFragment.TAG instead of null.
					fragmentManager.beginTransaction().replace(R.id.content_frame, productFragment).addToBackStack(ProductFragment.TAG).commitAllowingStateLoss();
				}
				else{
					GarraroContactFragment fragment;

					// fragment is typed as the shared base so that setHasContactMenu and the
					// commit below serve both list variants; the casts reach each subclass's own
					// setApiClient.
					if(Main.application.isLiveResults()){
						fragment = PagedProductsFragment.newInstance((Products)feature, grouping);
						((PagedProductsFragment)fragment).setApiClient(googleApiClient);
					} else {
						fragment = ProductsFragment.newInstance(R.layout.fragment_products, (TaggedFeature)products, null, grouping);
						((ProductsFragment)fragment).setApiClient(googleApiClient);
					}
					fragment.setHasContactMenu(hasOptionsMenu);

					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
				}
			} else if(feature instanceof Services){
				Services services = (Services)feature;

				// One service opens its detail screen directly; any other count opens the services
				// list.
				if(((Services) feature).getServices().size() == 1){

					ServiceFragment serviceFragment = ServiceFragment.newInstance(services, services.getServices().get(0));
					serviceFragment.setApiClient(googleApiClient);
					serviceFragment.setHasContactMenu(hasOptionsMenu);

					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					fragmentManager.beginTransaction().replace(R.id.content_frame, serviceFragment).addToBackStack(null).commitAllowingStateLoss();
				}
				else {
					ServicesFragment servicesFragment = ServicesFragment.newInstance(R.layout.generic_description_list, (TaggedFeature) feature, null);

					servicesFragment.setHasContactMenu(hasOptionsMenu);
					servicesFragment.setApiClient(googleApiClient);

					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					fragmentManager.beginTransaction().replace(R.id.content_frame, servicesFragment).addToBackStack(null).commitAllowingStateLoss();
				}
			} else if(feature instanceof Staff){
				Staff staff = (Staff)feature;

				// One staff member opens that member's screen directly; any other count opens the
				// staff list.
				if(((Staff) feature).getStaffMembers().size() == 1){
					StaffMemberFragment staffMemberFragment = StaffMemberFragment.newInstance(staff, staff.getStaffMembers().get(0));
					staffMemberFragment.setApiClient(googleApiClient);
					staffMemberFragment.setHasContactMenu(hasOptionsMenu);

					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					fragmentManager.beginTransaction().replace(R.id.content_frame, staffMemberFragment).addToBackStack(null).commitAllowingStateLoss();
				}
				else{
					StaffFragment fragment = StaffFragment.newInstance(R.layout.generic_description_list, (TaggedFeature) feature, null);
					fragment.setHasContactMenu(hasOptionsMenu);
					fragment.setApiClient(googleApiClient);

					FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
					fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
				}
			} else if(feature instanceof Videos){
				// Videos have no single-item shortcut and always open the media list.
				MediaListFragment videosFragment = MediaListFragment.newInstance(R.layout.generic_description_list, (TaggedFeature) feature, null);
				videosFragment.setHasContactMenu(hasOptionsMenu);
				videosFragment.setApiClient(googleApiClient);

				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.content_frame, videosFragment).addToBackStack(null).commitAllowingStateLoss();
			} else if(feature instanceof Social){
				SocialFragment socialFragment = new SocialFragment();
				socialFragment.setSocial((Social)feature);
				socialFragment.setApplication(Main.application);
				socialFragment.setHasContactMenu(hasOptionsMenu);

				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.content_frame, socialFragment).addToBackStack(null).commitAllowingStateLoss();
			} else if(feature instanceof Feedback){
				FeedbackFragment feedbackFragment = FeedbackFragment.newInstance((Feedback)feature, null, null);
				feedbackFragment.setHasContactMenu(hasOptionsMenu);

				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.content_frame, feedbackFragment).addToBackStack(null).commitAllowingStateLoss();
			} else if(feature instanceof About){
				AboutFragment aboutFragment = AboutFragment.newInstance((About)feature);
				aboutFragment.setHasContactMenu(hasOptionsMenu);
				aboutFragment.setApiClient(googleApiClient);

				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.content_frame, aboutFragment).addToBackStack(null).commitAllowingStateLoss();
			} else if(feature instanceof WebUri){
				// This destination receives only the title and URI; no contact-menu flag or API
				// client is set.
				WebUriFragment webUriFragment = new WebUriFragment();
				webUriFragment.setTitle(feature.getTitle());
				webUriFragment.setUri(((WebUri)feature).getUri());

				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.content_frame, webUriFragment).addToBackStack(null).commitAllowingStateLoss();
			} else if(feature instanceof Gallery){
				GalleryFragment galleryFragment = new GalleryFragment();
				galleryFragment.setGallery((Gallery)feature);
				galleryFragment.setHasContactMenu(hasOptionsMenu);

				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.content_frame, galleryFragment).addToBackStack(null).commitAllowingStateLoss();
			} else if (feature instanceof ReferFriend){
				ReferFriendFragment referFriendFragment = ReferFriendFragment.newInstance((ReferFriend)feature, 0L, null);
				referFriendFragment.setHasContactMenu(hasOptionsMenu);

				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.content_frame, referFriendFragment).addToBackStack(null).commitAllowingStateLoss();
			} else if (feature instanceof Newsfeed){
				NewsfeedFragment newsfeedFragment = new NewsfeedFragment();
				newsfeedFragment.setNewsfeed((Newsfeed) feature);
				newsfeedFragment.setHasContactMenu(hasOptionsMenu);

				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.content_frame, newsfeedFragment).addToBackStack(null).commitAllowingStateLoss();
			} else if (feature instanceof Vouchers){
				VouchersFragment vouchersFragment = VouchersFragment.newInstance(R.layout.vouchers, (TaggedFeature)feature, null);
				// Vouchers open on the active list, shown as a list rather than a grid.
				vouchersFragment.setVoucherType(VouchersFragment.VoucherType.Active);
				vouchersFragment.setHasContactMenu(hasOptionsMenu);
				vouchersFragment.setHasGridView(false);

				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.content_frame, vouchersFragment).addToBackStack(null).commitAllowingStateLoss();
			} else if(feature instanceof LoyaltyCard){
				LoyaltyFragment loyaltyFragment = LoyaltyFragment.newInstance((LoyaltyCard)feature);
				loyaltyFragment.setHasContactMenu(hasOptionsMenu);

				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.content_frame, loyaltyFragment).addToBackStack(null).commitAllowingStateLoss();
			} else if(feature instanceof CommunityAccess){
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

				CommunityAccessHomeFragment communityAccessFragment = new CommunityAccessHomeFragment();
				communityAccessFragment.setCommunityAccess((CommunityAccess)feature);
				communityAccessFragment.setHasContactMenu(hasOptionsMenu);

				fragmentManager.beginTransaction().replace(R.id.content_frame, communityAccessFragment).addToBackStack(null).commitAllowingStateLoss();
			} else if(feature instanceof CustomForm){
				CustomFormFragment customFormFragment = CustomFormFragment.newInstance((CustomForm)feature);
				customFormFragment.setHasContactMenu(hasOptionsMenu);

				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.content_frame, customFormFragment).addToBackStack(null).commitAllowingStateLoss();
			} else if (feature instanceof TreasureHunt){
				TreasureHuntPresentationFragment t = TreasureHuntPresentationFragment.newInstance((TreasureHunt)feature);
				t.setHasContactMenu(hasOptionsMenu);

				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.content_frame, t).addToBackStack(null).commitAllowingStateLoss();
			} else if (feature instanceof AppDemo){
				AppDemo appDemo = (AppDemo) feature;
				AppDemoFragment t = AppDemoFragment.newInstance(appDemo);
				t.setHasContactMenu(hasOptionsMenu);

				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.content_frame, t).addToBackStack(null).commitAllowingStateLoss();
			} else if (feature instanceof Homepage){
				Homepage homepage = (Homepage) feature;
				HomepageFragment t = HomepageFragment.newInstance(homepage);
				t.setHasContactMenu(hasOptionsMenu);

				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.content_frame, t).addToBackStack(null).commitAllowingStateLoss();
			} else if (feature instanceof UserInteractivity){
				UserInteractivityFragment userInteractivityFragment = UserInteractivityFragment.newInstance((UserInteractivity) feature);
				userInteractivityFragment.setHasContactMenu(hasOptionsMenu);

				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.content_frame, userInteractivityFragment).addToBackStack(null).commitAllowingStateLoss();
			} else if (feature instanceof Polls){
				PollFiltersFragment pollFiltersFragment = PollFiltersFragment.newInstance((Polls)feature);
				pollFiltersFragment.setHasContactMenu(hasOptionsMenu);

				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.content_frame, pollFiltersFragment).addToBackStack(null).commitAllowingStateLoss();
			} else if(feature instanceof Grouping) {
				// A nested grouping opens another GroupingFragment, which receives this fragment's
				// API client so its own destinations get it too.
				GroupingFragment groupingFragment = GroupingFragment.newInstance((Grouping)feature);
				groupingFragment.setGoogleApiClient(googleApiClient);
				groupingFragment.setHasContactMenu(hasOptionsMenu);

				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.content_frame, groupingFragment).addToBackStack(null).commitAllowingStateLoss();
			} else {
				// Unmatched types only show a toast, and no transaction is made.
				Toast.makeText(getContext(), "Grouping does not support this module yet.", Toast.LENGTH_LONG).show();
			}
			// Reached for every non-null feature that passed the login check, whichever branch
			// ran.
			result = true;
		}
		return result;
	}
}
