/*
 * Shows one event from an events feature: it reads the event and its parent feature from the
 * fragment arguments, binds the layout, and fills the title, texts, image, address, type and start
 * and end times. onActivityCreated then wires rows for adding the event to the calendar, opening a
 * map, giving feedback, toggling server-side notifications, sharing, following tag links, and
 * listing related places and staff. Places, staff and feedback come from the features held by
 * Main.application. applyTheme recolours everything in the same pass. onStart and onStop open and
 * close an App Indexing view action when an api client has been set.
 */
package com.calrario.appsplash.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.adapters.PlacesListAdapter;
import com.calrario.appsplash.adapters.StaffMemberAdapter;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.descriptions.Event;
import com.calrario.appsplash.model.descriptions.Place;
import com.calrario.appsplash.model.descriptions.StaffMember;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.model.features.Events;
import com.calrario.appsplash.model.features.Feature;
import com.calrario.appsplash.model.features.Feedback;
import com.calrario.appsplash.model.features.Places;
import com.calrario.appsplash.model.features.Staff;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.GetEventNotificationStatusRequest;
import com.calrario.appsplash.model.net.GetEventNotificationStatusResponse;
import com.calrario.appsplash.model.net.UpdateEventNotificationStatusRequest;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ConfigParser;
import com.calrario.appsplash.utility.CustomTypefaceSpan;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;
import com.calrario.appsplash.views.FlowLayout;
import com.calrario.appsplash.views.ListLinearLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit.client.Response;

public class EventFragment extends GarraroContactFragment {

	/**
	 * Bundle key for the parent Events feature; newInstance writes it and onCreate reads it back.
	 */
	private static final String ARG_EVENTS = "events";

	/**
	 * Bundle key for the Event being shown.
	 */
	private static final String ARG_EVENT = "event";

	@BindView(R.id.titleTextView)
	TextView titleTextView;

	@BindView(R.id.descriptionTextView)
	TextView descriptionTextView;

	@BindView(R.id.promoTextView)
	TextView promoTextView;

	@BindView(R.id.addressIconTextView)
	TextView addressIconTextView;

	@BindView(R.id.addressTextView)
	TextView addressTextView;

	@BindView(R.id.eventTypeIconTextView)
	TextView eventTypeIconTextView;

	@BindView(R.id.eventTypeTextView)
	TextView eventTypeTextView;

	@BindView(R.id.startTimeTextView)
	TextView startTimeTextView;

	@BindView(R.id.startDateTextView)
	TextView startDateTextView;

	@BindView(R.id.startIconTextView)
	TextView startIconTextView;

	@BindView(R.id.endTimeTextView)
	TextView endTimeTextView;

	@BindView(R.id.endDateTextView)
	TextView endDateTextView;

	@BindView(R.id.endIconTextView)
	TextView endIconTextView;

	@BindView(R.id.calendarTextView)
	TextView calendarTextView;

	@BindView(R.id.calendarArrowTextView)
	TextView calendarArrowTextView;

	@BindView(R.id.calendarIconTextView)
	TextView calendarIconTextView;

	@BindView(R.id.calendarLayout)
	LinearLayout calendarLayout;

	@BindView(R.id.mapIconTextView)
	TextView mapIconTextView;

	@BindView(R.id.mapArrowTextView)
	TextView mapArrowTextView;

	@BindView(R.id.mapTextView)
	TextView mapTextView;

	@BindView(R.id.mapLayout)
	LinearLayout mapLayout;

	@BindView(R.id.feedbackArrowTextView)
	TextView feedbackArrowTextView;

	@BindView(R.id.feedbackTextView)
	TextView feedbackTextView;

	@BindView(R.id.feedbackIconTextView)
	TextView feedbackIconTextView;

	@BindView(R.id.feedbackLayout)
	LinearLayout feedbackLayout;

	@BindView(R.id.notificationTextView)
	TextView notificationTextView;

	@BindView(R.id.notificationSwitchTextView)
	TextView notificationSwitchTextView;

	@BindView(R.id.notificationIconTextView)
	TextView notificationIconTextView;

	@BindView(R.id.notificationLayout)
	LinearLayout notificationLayout;

	@BindView(R.id.staffLabel)
	TextView staffLabel;

	@BindView(R.id.staffListLinearLayout)
	ListLinearLayout staffListLinearLayout;

	@BindView(R.id.placesListLinearLayout)
	ListLinearLayout placesListLinearLayout;

	@BindView(R.id.placesLabel)
	TextView placesLabel;

	@BindView(R.id.shareButton)
	Button shareButton;

	/**
	 * Holds the loaded event image for the share intent; it stays null until Picasso delivers the
	 * bitmap, so a share before that passes no image.
	 */
	private Bitmap shareBitmap;
	/**
	 * Kept in a field because Picasso holds its targets weakly, and a target held only by a local
	 * could be collected before the bitmap arrives.
	 */
	private Target eventImageTarget;

	/**
	 * Parent feature; its title starts the screen name, and its app item id goes with the
	 * notification and feedback requests.
	 */
	private Events events;
	private Event event;

	@BindView(R.id.eventImageView)
	ImageView eventImageView;

	/**
	 * Mirrors the server's notification flag for this event; it changes only after a successful
	 * status reply and decides which value the next tap sends.
	 */
	private Boolean isNotificationChecked = false;

	public EventFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param events Parameter 1.
	 * @param event  Parameter 2.
	 * @return A new instance of fragment EventFragment.
	 */
	public static EventFragment newInstance(Events events, Event event) {
		// Both objects go into the arguments as Serializable, so they survive the fragment being
		// recreated; every other lifecycle method reads them through the fields that onCreate
		// sets.
		EventFragment fragment = new EventFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_EVENT, event);
		args.putSerializable(ARG_EVENTS, events);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments both fields stay null, and onCreateView then fails on
		// events.getTitle(), so the fragment has to be built through newInstance.
		if(getArguments() != null) {
			this.event = (Event) getArguments().getSerializable(ARG_EVENT);
			this.events = (Events) getArguments().getSerializable(ARG_EVENTS);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Screen name joins the two titles, e.g. feature "Festival" and event "Opening" give
		// "Festival: Opening".
		screenName = events.getTitle() + ": " + event.getTitle();

		getActivity().setTitle(event.getTitle());
		View view = inflater.inflate(R.layout.event_fragment, container, false);
		// Binds every @BindView field to the inflated view; the fields are used only from
		// onActivityCreated onward.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The fragment is not kept across configuration changes, so the views and the notification
		// state are rebuilt from the arguments each time.
		setRetainInstance(false);

		titleTextView.setText(event.getTitle());
		descriptionTextView.setText(event.getDescription());
		promoTextView.setText(event.getPromo());

		// With no image name, no load starts, the image view stays empty and shareBitmap stays
		// null.
		if(!TextUtils.isEmpty(event.getImage())) {
			String url = Utils.getImageUrl(event.getImage());
			eventImageTarget = new Target() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					eventImageView.setImageBitmap(bitmap);
					shareBitmap = bitmap;
				}

				@Override
				public void onBitmapFailed(Drawable errorDrawable) {

				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {

				}
			};
			Picasso.with(getActivity()).load(url).into(eventImageTarget);
		}

		if(TextUtils.isEmpty(event.getLocation())) {
			// The row is looked up through the activity, which works because by now the fragment's
			// view is attached to the activity's hierarchy.
			getActivity().findViewById(R.id.addressLayout).setVisibility(View.GONE);
		} else {
			addressTextView.setText(event.getLocation());
		}

		if(TextUtils.isEmpty(event.getEventType())) {
			getActivity().findViewById(R.id.typeLayout).setVisibility(View.GONE);
		} else {
			eventTypeTextView.setText(event.getEventType());
		}

		// Twelve-hour clock with a US AM/PM marker, so a start at 14:05 shows as "02:05 PM"; the
		// date line shows day, short English month name and four-digit year.
		startTimeTextView.setText(new SimpleDateFormat("hh:mm a", Locale.US).format(event.getStartDate()));
		startDateTextView.setText(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(event.getStartDate()));

		endTimeTextView.setText(new SimpleDateFormat("hh:mm a", Locale.US).format(event.getEndDate()));

		endDateTextView.setText(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(event.getEndDate()));

		endDateTextView.setText(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(event.getEndDate()));

		calendarLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Builds a calendar insert prefilled with title, location and promo text, and with
				// begin and end times as epoch milliseconds.
				Intent calIntent = new Intent(Intent.ACTION_INSERT);
				calIntent.setData(CalendarContract.Events.CONTENT_URI)
						.putExtra(CalendarContract.Events.TITLE, event.getTitle())
						.putExtra(CalendarContract.Events.EVENT_LOCATION, event.getLocation())
						.putExtra(CalendarContract.Events.DESCRIPTION, event.getPromo())
						.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getStartDate().getTime())
						.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getEndDate().getTime());
				// Starts the intent only when some app can handle it, which avoids an
				// ActivityNotFoundException on devices with no calendar app.
				if(calIntent.resolveActivity(getActivity().getPackageManager()) != null) {
					startActivity(calIntent);
				}
			}
		});

		// The same empty-location test hides the address row above; here it also removes the map
		// row and its separator, so the map never opens without a location.
		if(TextUtils.isEmpty(event.getLocation())) {
			mapLayout.setVisibility(View.GONE);
			getActivity().findViewById(R.id.separator4).setVisibility(View.GONE);
		} else {
			mapLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					EventMapViewFragment fragment = EventMapViewFragment.newInstance(event);
					FragmentManager fm = getFragmentManager();
					// Replaces the content frame and adds the change to the back stack, so Back
					// returns to this event; the fragments opened for staff and feedback follow
					// the same pattern.
					fm.beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).replace(R.id.content_frame, fragment).addToBackStack(null).commit();
				}
			});
		}

		// Order matters for the notification switch: this sends the status request, and applyTheme
		// below then dims the switch to 0.2, so the reply can only brighten it when it is handled
		// after theming.
		setUpNotificationLayout();

		setUpFeedbackButton();

		createShareContent();

		loadTags();

		setUpPlacesLayout();

		setUpStaffLayout();

		applyTheme();
	}

	private void setUpStaffLayout() {
		// An empty id list hides only the label, and the list layout gets no adapter.
		if(event.getStaffIds().isEmpty()) {
			staffLabel.setVisibility(View.GONE);
		} else {
			// Maps each matched member to the Staff feature that contains it, because the detail
			// fragment needs both; members that are equal keep one entry, mapped to the last
			// feature scanned.
			final Map<StaffMember, Feature> staffMembers = new HashMap<>();

			for(Feature feature : Main.application.getFeatures()) {
				if(feature instanceof Staff) {
					for(StaffMember staffMember : ((Staff) feature).getStaffMembers()) {
						if(event.getStaffIds().contains(staffMember.getId())) {
							staffMembers.put(staffMember, feature);
						}
					}
				}
			}
			// The list order follows the HashMap's key order, not the order of the features or
			// ids, and a click position is resolved through this same adapter.
			final StaffMemberAdapter adapter = new StaffMemberAdapter(getContext(), R.layout.staff_member_list_item, new ArrayList<>(staffMembers.keySet()));
			staffListLinearLayout.setOnItemClickListener(new ListLinearLayout.OnItemClickListener() {
				@Override
				public void onItemClick(int position) {
					StaffMember staffMember = adapter.getItem(position);
					StaffMemberFragment staffMemberFragment = StaffMemberFragment.newInstance((Staff) staffMembers.get(staffMember), staffMember);
					// Passes this fragment's contact-menu setting on, so the detail screen shows
					// the same menu.
					staffMemberFragment.setHasContactMenu(hasContactMenu);
					FragmentManager fm = getFragmentManager();
					fm.beginTransaction()
							.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
							.replace(R.id.content_frame, staffMemberFragment).addToBackStack(null).commit();
					AnalyticsManager.getInstance().addAnalyticsActions(events, staffMember, "Staff_DetailsRequested");
				}
			});
			staffListLinearLayout.setAdapter(adapter);
		}
	}

	/**
	 * Gathers matching places from every Places feature in feature order; a place found in two
	 * features is listed twice.
	 */
	private void setUpPlacesLayout() {
		if(event.getPlacesIds().isEmpty()) {
			placesLabel.setVisibility(View.GONE);
		} else {
			List<TaggedDescription> places = new ArrayList<>();
			for(Feature feature : Main.application.getFeatures()) {
				if(feature instanceof Places) {
					for(Place place : ((Places) feature).getPlaces()) {
						if(event.getPlacesIds().contains(place.getId())) {
							places.add(place);
						}
					}
				}
			}
			placesListLinearLayout.setAdapter(new PlacesListAdapter(getContext(), R.layout.place_row, places));
		}
	}

	private void setUpNotificationLayout() {
		// Asks the server for this user's notification setting for the event, keyed by session,
		// the feature's app item id and the event id.
		GetEventNotificationStatusRequest req = new GetEventNotificationStatusRequest(Main.application.getSessionID(), events.getAppItemID(), event.getId());
		String jsonRequest = Utils.getJsonRequest(req);
		Utils.getApiService().getEventNotificationStatus(new TypedJsonString(jsonRequest), new GarraRoCallback<GetEventNotificationStatusResponse>(getContext()) {
			@Override
			public void success(GetEventNotificationStatusResponse baseResponse, Response response) {
				super.success(baseResponse, response);
				// Status 0 marks success; any value above zero counts as subscribed. Only the
				// subscribed case changes the alpha, and the dimmed state comes from applyTheme.
				if(baseResponse.getStatus() == 0) {
					isNotificationChecked = baseResponse.getNotificationStatus() > 0;
					if(isNotificationChecked) {
						notificationSwitchTextView.setAlpha(1.0f);
					}
				}
			}
		});
		notificationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the opposite of the current flag: 0 to turn notifications off when
				// checked, 1 to turn them on when unchecked. The flag takes the sent value only
				// after a status-0 reply, so a failed request leaves the switch as it was. Two taps
				// before the first reply both send the same value.
				final boolean requested = !isNotificationChecked;
				// The value sent is 0 or 1, computed from the same flag as requested, so the two
				// always agree.
				UpdateEventNotificationStatusRequest req = new UpdateEventNotificationStatusRequest(Main.application.getSessionID(), events.getAppItemID(), event.getId(), isNotificationChecked ? 0 : 1);
				String jsonRequest = Utils.getJsonRequest(req);
				Utils.getApiService().updateEventNotificationStatus(new TypedJsonString(jsonRequest), new GarraRoCallback<BaseResponse>(getContext()) {
					@Override
					public void success(BaseResponse baseResponse, Response response) {
						super.success(baseResponse, response);
						if(baseResponse.getStatus() == 0) {
							isNotificationChecked = requested;
							if(isNotificationChecked) {
								notificationSwitchTextView.setAlpha(1.0f);
							} else {
								notificationSwitchTextView.setAlpha(0.2f);
							}
						}
					}
				});
			}
		});
	}

	private void loadTags() {
		// Tags are put into a FlowLayout found through the activity; with no tags the whole layout
		// is hidden.
		final FlowLayout allTagsLayout = (FlowLayout) getActivity().findViewById(R.id.eventTagsLayout);

		if(event.getTags().isEmpty()) {
			allTagsLayout.setVisibility(View.GONE);
		} else {
			for(final Tag tag : event.getTags()) {
				TextView textView = getTextViewForFlowLayout(tag.getName(), R.dimen.spacing_tiny);
				allTagsLayout.addView(textView);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap opens the events list filtered by this tag and passes the api
						// client on, so the new screen can also report App Indexing actions.
						EventsFragment fragment = EventsFragment.newInstance(R.layout.events, events, tag, null);
						fragment.setApiClient(apiClient);

						FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
						// Uses the activity's support manager and commitAllowingStateLoss, so a
						// tap that lands after state saving still goes through, though the change
						// may be lost on restore.
						fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
					}
				});
			}
		}
	}

	/**
	 * Builds a bordered tag chip that starts with the icon-font tag glyph, followed by a space and
	 * the tag name.
	 */
	private TextView getTextViewForFlowLayout(CharSequence text, int paddingId) {
		Typeface typeface = Utils.getTypeface(getActivity(), Utils.IconFont.FONTAWESOME);
		SpannableStringBuilder tagBuilder = new SpannableStringBuilder(getString(R.string.fa_tag) + " " + text);
		// The spans cover only index 0 to 1, so just the first character gets the icon typeface
		// and the link colour, and the name keeps the plain text colour.
		tagBuilder.setSpan(new CustomTypefaceSpan(typeface), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tagBuilder.setSpan(new ForegroundColorSpan(Colors.buttonsLinksColor), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		TextView textView = new TextView(getContext());
		// The dimension resource is in pixels and is truncated to an int, then used for all four
		// sides.
		int p = (int) getResources().getDimension(paddingId);
		textView.setPadding(p, p, p, p);
		textView.setBackgroundResource(R.drawable.border_button);
		// SRC_ATOP tints only the opaque pixels of the border drawable, so its shape stays and its
		// colour becomes the border colour.
		textView.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_default));
		textView.setTextColor(Colors.mainTextsColor);
		textView.setText(tagBuilder);
		return textView;
	}


	private void createShareContent() {
		// Looks the button up again through the activity, replacing the bound reference, before
		// attaching the listener.
		shareButton = (Button) getActivity().findViewById(R.id.shareButton);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The full text adds the share text after the URL; the short text stops at the
				// URL, e.g. "Run\n<start> - <end>\nPark\n\n<url>", and it is passed for both of
				// the last two text slots.
				String fullText = event.getTitle() + '\n' + ConfigParser.DATE_FORMAT.format(event.getStartDate()) + " - " + ConfigParser.DATE_FORMAT.format(event.getEndDate()) + '\n' + event.getLocation() + "\n\n" + event.getURL() + "\n\n" + event.getShareText();
				String smsText = event.getTitle() + '\n' + ConfigParser.DATE_FORMAT.format(event.getStartDate()) + " - " + ConfigParser.DATE_FORMAT.format(event.getEndDate()) + '\n' + event.getLocation() + "\n\n" + event.getURL();

				// Logs the share before the chooser opens, so it is counted even when the user
				// cancels.
				AnalyticsManager.getInstance().addAnalyticsActions(events, event, "Event_Shared");

				Utils.startShareIntent(getActivity(), event, shareBitmap, fullText, smsText, smsText);
			}
		});
	}

	private void setUpFeedbackButton() {
		Feedback feedback = null;
		// Only the first Feedback feature is used; the loop stops as soon as one is found.
		for(Feature feature1 : Main.application.getFeatures()) {
			if(feature1 instanceof Feedback) {
				feedback = (Feedback) feature1;
				break;
			}
		}

		if(feedback != null) {
			final Feedback finalFeedback = feedback;
			feedbackLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					FeedbackFragment feedbackFragment = FeedbackFragment.newInstance(finalFeedback, events.getAppItemID(), event.getId());
					FragmentManager fm = getFragmentManager();
					fm.beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).replace(R.id.content_frame, feedbackFragment).addToBackStack(null).commit();
				}
			});
		} else {
			// With no feedback feature, the row and the separator next to it are both removed.
			feedbackLayout.setVisibility(View.GONE);
			getActivity().findViewById(R.id.separator5).setVisibility(View.GONE);
		}
	}
	/* Client used to interact with Google APIs. */
	private GoogleApiClient apiClient;

	/**
	 * Must be called before onStart for App Indexing to run; when apiClient is null, onStart and
	 * onStop do nothing.
	 */
	public void setApiClient(GoogleApiClient apiClient) {
		this.apiClient = apiClient;
	}

	/**
	 * The action started in onStart, kept so that onStop ends the same one.
	 */
	private Action viewAction;

	@Override
	public void onStart() {
		super.onStart();

		if(apiClient != null) {
			// Encoding keeps titles with spaces or slashes from splitting the deep-link path, e.g.
			// "A/B" becomes "A%2FB".
			String featureTitle = Uri.encode(events.getTitle());
			String itemTitle = Uri.encode(event.getTitle());
			// Deep link to this event for App Indexing
			Uri appUri = Uri.parse("android-app://" + getActivity().getPackageName() + "/" + getString(R.string.indexing_scheme) + "/" + getString(R.string.indexing_host_name) + "/" + featureTitle + "/" + itemTitle);
			// The action name decodes the encoded title back to the plain event title, while the
			// app URI keeps the encoded form.
			viewAction = Action.newAction("http://schema.org/ViewAction", Uri.decode(itemTitle), null, appUri);
			AppIndex.AppIndexApi.start(apiClient, viewAction);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		if(apiClient != null) {
			// Ends the action that onStart began, which pairs each start with an end across the
			// visible lifetime.
			AppIndex.AppIndexApi.end(apiClient, viewAction);
		}
	}

	/**
	 * Must run after onCreateView, since getView() is used for the background; it runs last in
	 * onActivityCreated, so every row it colours, hidden or not, already exists.
	 */
	private void applyTheme() {
		// Background
		getView().setBackgroundColor(Colors.contentBackgroundsColor);

		// Title
		titleTextView.setTextColor(Colors.titlesColor);

		// Descriptions
		descriptionTextView.setTextColor(Colors.mainTextsColor);
		promoTextView.setTextColor(Colors.mainTextsColor);

		// Button
		shareButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
		shareButton.setTextColor(Colors.buttonsTextColor);
		shareButton.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));


		// Address
		addressIconTextView.setTextColor(Colors.iconsColor);
		addressTextView.setTextColor(Colors.mainTextsColor);

		// Type
		eventTypeIconTextView.setTextColor(Colors.iconsColor);
		eventTypeTextView.setTextColor(Colors.mainTextsColor);

		// Starts
		startTimeTextView.setTextColor(Colors.mainTextsColor);
		startDateTextView.setTextColor(Colors.mainTextsColor);
		startIconTextView.setTextColor(Colors.iconsColor);

		// Ends
		endTimeTextView.setTextColor(Colors.mainTextsColor);
		endDateTextView.setTextColor(Colors.mainTextsColor);
		endIconTextView.setTextColor(Colors.iconsColor);

		// Calendar layout
		calendarTextView.setTextColor(Colors.mainTextsColor);
		calendarArrowTextView.setTextColor(Colors.bordersColor);
		calendarIconTextView.setTextColor(Colors.iconsColor);

		// Map
		mapIconTextView.setTextColor(Colors.iconsColor);
		mapArrowTextView.setTextColor(Colors.bordersColor);
		mapTextView.setTextColor(Colors.mainTextsColor);

		// Feedback
		feedbackArrowTextView.setTextColor(Colors.bordersColor);
		feedbackTextView.setTextColor(Colors.mainTextsColor);
		feedbackIconTextView.setTextColor(Colors.iconsColor);

		// Notifications
		notificationTextView.setTextColor(Colors.bordersColor);
		notificationTextView.setTextColor(Colors.mainTextsColor);
		notificationIconTextView.setTextColor(Colors.iconsColor);
		notificationSwitchTextView.setTextColor(Colors.mainTextsColor);
		// Dimmed is the default, "off" look of the switch; the status reply raises it to 1.0 when
		// notifications are on.
		notificationSwitchTextView.setAlpha(0.2f);

		// Places layout
		placesLabel.setTextColor(Colors.mainTextsColor);
		placesListLinearLayout.setDividerColor(Colors.bordersColor);

		// Staff layout
		staffLabel.setTextColor(Colors.mainTextsColor);
		staffListLinearLayout.setDividerColor(Colors.bordersColor);

		// Borders
		getActivity().findViewById(R.id.separator1).setBackgroundColor(Colors.bordersColor);
		getActivity().findViewById(R.id.separator2).setBackgroundColor(Colors.bordersColor);
		getActivity().findViewById(R.id.separator3).setBackgroundColor(Colors.bordersColor);
		getActivity().findViewById(R.id.separator4).setBackgroundColor(Colors.bordersColor);
		getActivity().findViewById(R.id.separator5).setBackgroundColor(Colors.bordersColor);
		getActivity().findViewById(R.id.separator6).setBackgroundColor(Colors.bordersColor);
	}
}
