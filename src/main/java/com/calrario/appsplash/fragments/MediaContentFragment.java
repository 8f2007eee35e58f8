/*
 * Shows the detail screen for one media item from a collection. The item and its collection are
 * put into the arguments by newInstance and read back in onCreate. In onActivityCreated a player
 * is chosen from the item's url and placed in the playerFrame container, either as a child
 * fragment or as a web view. Then the text fields, tag chips, link row and theme colors are filled
 * in. Tag chips open a filtered MediaListFragment and the link row opens a WebUriFragment, each
 * replacing content_frame. A Vimeo web view, when one exists, follows the fragment's start, stop
 * and destroy-view calls.
 */
package com.calrario.appsplash.fragments;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import biz.galtetec.vimeoplayer.HTML5WebView;

import com.garraro.R;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.calrario.appsplash.analytics.AnalyticsManager;
import com.calrario.appsplash.model.Tag;
import com.calrario.appsplash.model.descriptions.Video;
import com.calrario.appsplash.model.features.Videos;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.ConfigParser;
import com.calrario.appsplash.utility.CustomTypefaceSpan;
import com.calrario.appsplash.utility.Utils;
import com.calrario.appsplash.views.FlowLayout;

import org.json.JSONException;

public class MediaContentFragment extends GarraroContactFragment
{
	/**
	 * Argument keys; newInstance and onCreate must use the same pair of keys, or onCreate reads
	 * back null.
	 */
	private static final String ARG_VIDEO = "video";
	private static final String ARG_VIDEOS = "videos";
	private static final String TAG = MediaContentFragment.class.getName();
	private Video video;
	private Videos videos;
	private TextView titleTextView;
	private TextView descriptionTextView;
	private TextView shortDescriptionTextView;
	private TextView authorTextView;
	private TextView dateTextView;
	private HTML5WebView vimeoWebView;
	private TextView authorIconTextView;
	private TextView dateIconTextView;
	private TextView authorLabelTextView;
	private TextView dateLabelTextView;
	private TextView urlTextView;
	private TextView urlArrowTextView;
	private TextView urlIconTextView;
	/**
	 * Handed on to the MediaListFragment opened from a tag chip; it stays null unless setApiClient
	 * is called before the chips are tapped.
	 */
	private GoogleApiClient apiClient;

	/**
	 * Both objects go into the arguments Bundle, which the system keeps when it recreates the
	 * fragment, so onCreate can always read them back with the same keys.
	 */
	public static MediaContentFragment newInstance(Videos videos, Video video)
	{
		MediaContentFragment fragment = new MediaContentFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_VIDEO, video);
		args.putSerializable(ARG_VIDEOS, videos);
		fragment.setArguments(args);
		return fragment;
	}

	public MediaContentFragment()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			video = (Video) getArguments().getSerializable(ARG_VIDEO);
			videos = (Videos) getArguments().getSerializable(ARG_VIDEOS);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		// Combines the collection and item titles, e.g. collection "Talks" and item "Opening" give
		// "Talks: Opening".
		screenName = videos.getTitle() + ": " + video.getTitle();
		return inflater.inflate(R.layout.fragment_media_content, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// The player is set up before the title view check, so media still loads when the layout
		// has no text views.
		initializePlayer();
		titleTextView = (TextView) getActivity().findViewById(R.id.titleTextView);
		// Views are looked up through the activity, which works here because the fragment's view
		// is attached by the time onActivityCreated runs. When the title view is absent, the tags,
		// link row and theme are all skipped.
		if (titleTextView != null)
		{
			titleTextView.setText(video.getTitle());
			authorIconTextView = (TextView) getActivity().findViewById(R.id.authorIconTextView);
			authorLabelTextView = (TextView) getActivity().findViewById(R.id.authorLabelTextView);
			authorTextView = (TextView) getActivity().findViewById(R.id.authorTextView);
			authorTextView.setText(video.getAuthor());
			dateIconTextView = (TextView) getActivity().findViewById(R.id.dateIconTextView);
			dateLabelTextView = (TextView) getActivity().findViewById(R.id.dateLabelTextView);
			dateTextView = (TextView) getActivity().findViewById(R.id.dateTextView);
			// Uses the shared ConfigParser.DATE_FORMAT, so every screen shows publication dates in
			// the same format.
			dateTextView.setText(ConfigParser.DATE_FORMAT.format(video.getPublicationDate()));
			shortDescriptionTextView = (TextView) getActivity().findViewById(R.id.shortDescriptionTextView);
			shortDescriptionTextView.setText(video.getShortDescription());
			descriptionTextView = (TextView) getActivity().findViewById(R.id.descriptionTextView);
			descriptionTextView.setText(video.getLongDescription());
			loadTags();
			setUpUrlButton();
			// Must run after setUpUrlButton, because it styles the url text views that are
			// assigned there.
			applyTheme();
		}
	}

	/**
	 * Sets up the url button for video content (if any)
	 */
	private void setUpUrlButton()
	{
		urlIconTextView = (TextView) getActivity().findViewById(R.id.urlIconTextView);
		urlArrowTextView = (TextView) getActivity().findViewById(R.id.urlArrowTextView);
		urlTextView = (TextView) getActivity().findViewById(R.id.urlTextView);
		RelativeLayout urlLayout = (RelativeLayout) getActivity().findViewById(R.id.urlLayout);
		// TextUtils.isEmpty treats null and "" alike. The row and both separators are hidden only
		// when both the page url and the stream url are empty.
		if (TextUtils.isEmpty(video.getUrl()) && TextUtils.isEmpty(video.getStreamUrl()))
		{
			urlLayout.setVisibility(View.GONE);
			getActivity().findViewById(R.id.separator1).setVisibility(View.GONE);
			getActivity().findViewById(R.id.separator2).setVisibility(View.GONE);
		}
		else
		{
			final String url;
			// The stream url wins when both are set; the same value is shown in the row and opened
			// on click.
			if (!TextUtils.isEmpty(video.getStreamUrl()))
			{
				url = video.getStreamUrl();
			}
			else
			{
				url = video.getUrl();
			}
			urlTextView.setText(url);
			urlLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					WebUriFragment webUriFragment = new WebUriFragment();
					// The protocol is added only when the url is opened; the row displays the url
					// as stored.
					webUriFragment.setUri(Utils.addProtocol(url));
					webUriFragment.setTitle(video.getTitle());
					FragmentManager fm = getFragmentManager();
					// The four animations are enter, exit, pop enter and pop exit. Adding the
					// transaction to the back stack lets Back return to this detail screen.
					fm.beginTransaction()
						.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
						.replace(R.id.content_frame, webUriFragment).addToBackStack(null).commit();
					AnalyticsManager.getInstance().addAnalyticsActions(videos, video, "About_WebsiteLoaded");
				}
			});
		}
	}

	/**
	 * Loads the video tags
	 */
	private void loadTags()
	{
		FlowLayout allTagsLayout = (FlowLayout) getActivity().findViewById(R.id.allTagsLayout);
		// With no tags, the whole chip area is hidden instead of being left empty.
		if (video.getTags().isEmpty())
		{
			allTagsLayout.setVisibility(View.GONE);
		}
		else
		{
			for (final Tag tag : video.getTags())
			{
				// Each tag gets its own chip. The listener captures that chip's final tag, so
				// tapping it opens the list filtered on exactly that tag.
				TextView textView = getTextViewForFlowLayout(tag.getName(), R.dimen.spacing_tiny);
				allTagsLayout.addView(textView);
				textView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// User has selected a single tag
						MediaListFragment fragment = MediaListFragment.newInstance(R.layout.generic_description_list, videos, tag);
						fragment.setApiClient(apiClient);
						FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
						// commitAllowingStateLoss lets the transaction go through even after the
						// activity has saved its state, at the cost that it may not survive a
						// restore.
						fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
					}
				});
			}
		}
	}

	/**
	 * Returns a textview for flow layout
	 *
	 * @param text The text to display
	 * @param paddingId The resource id of the padding to be used
	 * @return The textview
	 */
	private TextView getTextViewForFlowLayout(CharSequence text, int paddingId)
	{
		Typeface typeface = Utils.getTypeface(getActivity(), Utils.IconFont.FONTAWESOME);
		// The tag icon glyph comes first, then a space and the tag text. Both spans cover index 0
		// to 1 only, so just the one-character glyph gets the icon font and the link color. For
		// example, "news" becomes glyph + " news", with only the glyph styled.
		SpannableStringBuilder tagBuilder = new SpannableStringBuilder(getString(R.string.fa_tag) + " " + text);
		tagBuilder.setSpan(new CustomTypefaceSpan(typeface), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tagBuilder.setSpan(new ForegroundColorSpan(Colors.buttonsLinksColor), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		TextView textView = new TextView(getContext());
		// getDimension returns pixels, which are truncated to an int; the same padding is used on
		// all four sides.
		int p = (int) getResources().getDimension(paddingId);
		textView.setPadding(p, p, p, p);
		textView.setBackgroundResource(R.drawable.border_button);
		// SRC_ATOP tints the border drawable with bordersColor only where the drawable is already
		// drawn, so its outline shape is kept.
		textView.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
		// The size is given in pixels because getDimension has already converted it; passing the
		// same number as sp would scale it a second time.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_default));
		textView.setTextColor(Colors.mainTextsColor);
		textView.setText(tagBuilder);
		return textView;
	}

	/**
	 * Applies the configured theme
	 */
	private void applyTheme()
	{
		titleTextView.setTextColor(Colors.titlesColor);
		shortDescriptionTextView.setTextColor(Colors.mainTextsColor);
		descriptionTextView.setTextColor(Colors.mainTextsColor);
		authorTextView.setTextColor(Colors.mainTextsColor);
		authorLabelTextView.setTextColor(Colors.mainTextsColor);
		authorIconTextView.setTextColor(Colors.iconsColor);
		dateTextView.setTextColor(Colors.mainTextsColor);
		dateLabelTextView.setTextColor(Colors.mainTextsColor);
		dateIconTextView.setTextColor(Colors.iconsColor);
		Typeface icons = Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME);
		urlArrowTextView.setTypeface(icons);
		urlArrowTextView.setTextColor(Colors.bordersColor);
		urlTextView.setTextColor(Colors.mainTextsColor);
		urlIconTextView.setTypeface(icons);
		urlIconTextView.setTextColor(Colors.iconsColor);
		authorIconTextView.setTypeface(icons);
		dateIconTextView.setTypeface(icons);
		// Separators 1 and 2 are colored even when setUpUrlButton has hidden them, so their color
		// is right if they are shown again.
		getActivity().findViewById(R.id.separator).setBackgroundColor(Colors.mainTextsColor);
		getActivity().findViewById(R.id.separator1).setBackgroundColor(Colors.mainTextsColor);
		getActivity().findViewById(R.id.separator2).setBackgroundColor(Colors.mainTextsColor);
	}

	private void initializePlayer()
	{
		String url = video.getUrl();
		if (url.contains("youtube.com"))
		{
			initializeYoutubePlayer();
		}
		else if (url.contains("vimeo.com"))
		{
			initializeVimeoPlayer();
		}
		else if (url.contains("soundcloud.com"))
		{
			initializeSoundcloudPlayer();
		}
		else if (url.contains("facebook.com"))
		{
			initializeFacebookPlayer();
		}
		else
		{
			// The video should be hosted on a direct http url
			initializeDefaultVideoPlayer();
		}
	}

	private void initializeFacebookPlayer()
	{
		// With a current access token the video loads at once. Otherwise a login fragment is put
		// in playerFrame. Its callback loads the video on success; on cancel or error it only
		// logs, so the login fragment stays in place.
		if (AccessToken.getCurrentAccessToken() != null)
		{
			loadFacebookVideo();
		}
		else
		{
			GetFacebookTokenFragment fragment = new GetFacebookTokenFragment();
			fragment.setCallback(new FacebookCallback<LoginResult>()
			{
				@Override
				public void onSuccess(LoginResult loginResult)
				{
					loadFacebookVideo();
				}

				@Override
				public void onCancel()
				{
					Log.e(TAG, "facebook login canceled");
				}

				@Override
				public void onError(FacebookException error)
				{
					Log.e(TAG, "facebook login failed.", error);
				}
			});
			FragmentManager fragmentManager = getChildFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.playerFrame, fragment).commit();
		}
	}

	public void loadFacebookVideo()
	{
		// The video id is the last path segment. Because split drops trailing empty strings, both
		// ".../videos/987" and ".../videos/987/" give "987".
		String[] tokens = video.getUrl().split("/");
		String videoId = tokens[tokens.length - 1];
		// Asks the Graph API for the id's node with only the "source" field. The answer arrives
		// later on the callback, not in this method.
		GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), videoId, null, HttpMethod.GET, new GraphRequest.Callback()
		{
			@Override
			public void onCompleted(GraphResponse response)
			{
				try
				{
					// A null JSON body means the request failed; the error is logged and
					// playerFrame is left as it is.
					if (response.getJSONObject() == null)
					{
						Log.e(TAG, "facebook video request failed: " + response.getError());
						return;
					}
					// "source" is a direct stream url. It is played by a VideoPlayerFragment that
					// replaces whatever is in playerFrame, including the login fragment.
					String source = response.getJSONObject().getString("source");
					VideoPlayerFragment videoPlayerFragment = VideoPlayerFragment.newInstance(source);
					FragmentManager fragmentManager = getChildFragmentManager();
					fragmentManager.beginTransaction().replace(R.id.playerFrame, videoPlayerFragment).commit();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
		Bundle parameters = new Bundle();
		parameters.putString("fields", "source");
		request.setParameters(parameters);
		request.executeAsync();
	}

	/**
	 * Initializes a player for the video at the url passed by
	 */
	private void initializeDefaultVideoPlayer()
	{
		VideoPlayerFragment videoPlayerFragment = VideoPlayerFragment.newInstance(video.getUrl());
		FragmentManager fragmentManager = getChildFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.playerFrame, videoPlayerFragment).commit();
	}

	/**
	 * Initializes a player for a soundcloud audio track
	 */
	private void initializeSoundcloudPlayer()
	{
		String streamUrl = video.getStreamUrl();
		// SoundCloud items are played only from their stream url; when it is empty, nothing is put
		// in playerFrame.
		if (!TextUtils.isEmpty(streamUrl))
		{
			String imageUrl = Utils.getImageUrl(video.getImage());
			AudioPlayerFragment audioPlayerFragment = AudioPlayerFragment.newInstance(video.getStreamUrl(), imageUrl);
			FragmentManager fragmentManager = getChildFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.playerFrame, audioPlayerFragment).commit();
		}
	}

	private void initializeVimeoPlayer()
	{
		// This is the only place vimeoWebView is created; onDestroyView destroys it.
		vimeoWebView = new HTML5WebView(getContext());
		// Unlike the other players, this web view is added straight to playerFrame as a view, not
		// through the child fragment manager.
		FrameLayout playerFrame = (FrameLayout) getActivity().findViewById(R.id.playerFrame);
		playerFrame.addView(vimeoWebView.getLayout());
		String videoId = video.getUrl().substring(video.getUrl().lastIndexOf("/") + 1);
		// A minimal page that embeds the player iframe with autoplay on a black, margin-free body.
		String iFrame = "<html>" +
			"<head></head>" +
			"<body style=\"background: #000;margin: 0px;\">" +
			"<iframe src=\"https://player.vimeo.com/video/" + videoId + "?autoplay=1\" width=\"1280\" height=\"720\"  " +
			"frameborder=\"0\" align=\"middle\" webkitallowfullscreen mozallowfullscreen allowfullscreen></iframe>" +
			"</body></html>";
		vimeoWebView.loadDataWithBaseURL(null, iFrame, "text/html", "utf-8", null);
	}

	private void initializeYoutubePlayer()
	{
		YouTubePlayerSupportFragment youTubePlayerFragment = new YouTubePlayerSupportFragment();
		FragmentManager fragmentManager = getChildFragmentManager();
		// The player fragment is committed before initialize. The listener below runs only once
		// the player service answers.
		fragmentManager.beginTransaction().replace(R.id.playerFrame, youTubePlayerFragment).commit();
		// The id is the "v" query parameter, e.g. "watch?v=abc&t=5" gives "abc". Without it, the
		// last path segment is used, e.g. "embed/abc" gives "abc".
		Uri videoUri = Uri.parse(video.getUrl());
		final String videoId = videoUri.getQueryParameter("v") != null ? videoUri.getQueryParameter("v") : videoUri.getLastPathSegment();
		youTubePlayerFragment.initialize(getString(R.string.google_api_key), new YouTubePlayer.OnInitializedListener()
		{
			@Override
			public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored)
			{
				// A restored player keeps its own state, and loading the video again would restart
				// playback, so only a new player loads it.
				if (!wasRestored)
				{
					player.loadVideo(videoId);
				}
				player.setShowFullscreenButton(false);
			}

			@Override
			public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result)
			{
				Log.e(TAG, "Failed to initialize the youtube player: " + result.name());
				if (result.isUserRecoverableError())
				{
					// Shown only for errors the user can fix, such as a missing or outdated player
					// service; request code 0 is passed with the dialog.
					result.getErrorDialog(getActivity(), 0).show();
				}
			}
		});
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// vimeoWebView is null for non-Vimeo items, so these lifecycle hooks act only when the
		// Vimeo player was created.
		if (vimeoWebView != null)
		{
			vimeoWebView.onResume();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if (vimeoWebView != null)
		{
			vimeoWebView.onPause();
		}
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if (vimeoWebView != null)
		{
			vimeoWebView.destroy();
		}
	}

	public void setApiClient(GoogleApiClient apiClient)
	{
		this.apiClient = apiClient;
	}

	/**
	 * Passes the onActivityResult() on to the child fragments
	 * @param requestCode The requestCode
	 * @param resultCode The resultCode
	 * @param data The data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the child fragments. A child placed in playerFrame, such as the
		// Facebook login fragment, does not otherwise receive results of activities it started.
		for (Fragment fragment : getChildFragmentManager().getFragments())
		{
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
