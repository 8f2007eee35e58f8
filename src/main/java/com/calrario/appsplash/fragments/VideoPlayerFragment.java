/*
 * Plays a video from the address in the arguments inside a VideoView with a MediaController.
 * onCreateView sets up the controller and a prepared listener, then sets the URI, which starts
 * preparation. Once the media is prepared, onPrepared starts playback. onPause pauses it, and
 * onDestroyView stops it when the view goes away.
 */
package com.calrario.appsplash.fragments;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.garraro.R;

/**
 * Plays a video file or stream from a direct address, with the standard playback controls. It
 * sits in the playerFrame of a media screen and starts as soon as the video is ready.
 */
public class VideoPlayerFragment extends Fragment {

    private static final String ARG_URL = "url";

    private String url;
    private VideoView videoView;

    public VideoPlayerFragment() {
        // Required empty public constructor
    }

    public static VideoPlayerFragment newInstance(String url) {
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(ARG_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_player, container, false);
        videoView = (VideoView) view.findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(getActivity());
        // Anchoring lets the controller place its playback bar against the video view.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // The listener is set before setVideoURI, so it is already in place when preparation
        // finishes.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoView.start();
            }
        });
        // url is null when the fragment has no arguments, because onCreate then leaves it unset.
        videoView.setVideoURI(Uri.parse(url));
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nothing in this class restarts playback on resume, so the user continues with the
        // controller.
        videoView.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // stopPlayback ends playback when the view is torn down. A later onCreateView builds a new
        // VideoView and prepares the video again.
        videoView.stopPlayback();
    }
}
