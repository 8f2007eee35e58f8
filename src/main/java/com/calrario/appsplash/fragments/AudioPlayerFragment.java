/*
 * Plays one audio stream under its artwork, with a play/pause button and a bar for the music
 * volume. newInstance stores the stream and image URLs as arguments, onCreate reads them back, and
 * onCreateView builds the view and then calls preparePlayer, which creates the MediaPlayer and
 * prepares it asynchronously. The button and the prepared flag are shared between the UI listeners
 * and the player callbacks: onPrepared sets prepared, starts playback and enables the button.
 * onPause pauses playback and onDestroyView releases the player, so each new view builds a new
 * player.
 */
package com.calrario.appsplash.fragments;

import android.content.Context;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.garraro.R;
import com.calrario.appsplash.utility.Colors;
import com.squareup.picasso.Picasso;

import java.io.IOException;

/**
 * Plays an audio stream (e.g. a SoundCloud track) under its artwork, with a play/pause button and
 * a volume bar. Main keeps the bar (audio_seek_bar) in step with the volume keys.
 */
public class AudioPlayerFragment extends Fragment {

    private static final String TAG = AudioPlayerFragment.class.getSimpleName();
    /**
     * Argument keys: newInstance writes under these names and onCreate reads under the same ones.
     */
    private static final String ARG_STREAM_URL = "streamUrl";
    private static final String ARG_IMAGE_URL = "imageUrl";

    private String streamUrl;
    private String imageUrl;
    private MediaPlayer mediaPlayer;
    /**
     * Set in onPrepared and cleared in onDestroyView; onPause checks it so a player that is not
     * yet prepared is left alone.
     */
    private boolean prepared = false;
    private Button playButton;

    public AudioPlayerFragment() {
        // Required empty public constructor
    }

    /**
     * The URLs go in the arguments Bundle so that they survive the system recreating the fragment
     * through the empty constructor.
     */
    public static AudioPlayerFragment newInstance(String streamUrl, String imageUrl) {
        AudioPlayerFragment fragment = new AudioPlayerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_STREAM_URL, streamUrl);
        args.putString(ARG_IMAGE_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            streamUrl = getArguments().getString(ARG_STREAM_URL);
            imageUrl = getArguments().getString(ARG_IMAGE_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_player, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        // With no image URL the ImageView keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(getActivity()).load(imageUrl).into(imageView);
        }

        playButton = (Button) view.findViewById(R.id.playButton);
        playButton.setTextColor(Colors.buttonsTextColor);
        // SRC_ATOP tints the background drawable with the theme colour and keeps the drawable's
        // shape.
        playButton.getBackground().setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        // Enabled once the stream is ready to play.
        playButton.setEnabled(false);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the current state; the button is enabled only after preparation, so
                // the player is ready by the time a click arrives.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }
                refreshPlayButton();
            }
        });

        // The bar sets the music stream volume, from 0 to the device's maximum.
        final AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        SeekBar volumeSeekBar = (SeekBar) view.findViewById(R.id.audio_seek_bar);
        // The bar's range matches the device's volume steps; for example, a maximum of 15 gives
        // positions 0 to 15, and the bar starts at the current volume.
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the volume; progress set from code, as when the bar is
                // synced to the volume keys, is ignored so that it does not feed back.
                if (fromUser) {
                    // Flags 0 change the volume without showing the system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        view.setBackgroundColor(Colors.contentBackgroundsColor);
        preparePlayer();
        return view;
    }

    /**
     * The stream is buffered in the background and starts playing as soon as it is ready.
     */
    private void preparePlayer() {
        mediaPlayer = new MediaPlayer();
        // The stream type has to be set before preparing; it also ties playback to the music
        // volume that the bar controls.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.start();
                playButton.setEnabled(true);
                refreshPlayButton();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of the track playback stops, so the button reads Play again, and
                // start then plays from the beginning.
                refreshPlayButton();
            }
        });
        try {
            mediaPlayer.setDataSource(streamUrl);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "Cannot play " + streamUrl, e);
        }
    }

    private void refreshPlayButton() {
        playButton.setText(mediaPlayer.isPlaying() ? "Pause" : "Play");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            refreshPlayButton();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing frees the player's resources; the field is nulled and prepared is reset so
        // that nothing touches the released player.
        mediaPlayer.release();
        mediaPlayer = null;
        prepared = false;
    }
}
