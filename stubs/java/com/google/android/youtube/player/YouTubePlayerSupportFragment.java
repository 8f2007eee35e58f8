// Stand-in for the YouTube Android Player API (com.google.android.youtube.player.YouTubePlayerSupportFragment).
// No video is played: the fragment's view is a dark box naming the video that was cued or loaded,
// with a full screen button while the app shows it. initialize() hands the player to the app's
// listener on the main thread once the fragment's view exists; switching full screen (the button
// or setFullscreen) only tells the app's full screen listener.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private YouTubePlayer.OnInitializedListener pendingListener;
    private Player player;

    /**
     * The developer key is ignored and initialization never fails; the listener is held until the
     * view exists and is then run on the main thread.
     */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        pendingListener = listener;
        if (player != null) {
            deliverPlayer();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout box = new LinearLayout(inflater.getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundColor(Color.rgb(33, 33, 33));
        player = new Player(box);
        deliverPlayer();
        return box;
    }

    private void deliverPlayer() {
        new Handler(Looper.getMainLooper()).post(() -> {
            YouTubePlayer.OnInitializedListener listener = pendingListener;
            pendingListener = null;
            if (listener != null) {
                // wasRestored is always false here, even when the real fragment would report a
                // restored player.
                listener.onInitializationSuccess(this, player, false);
            }
        });
    }

    private static final class Player implements YouTubePlayer {
        private final TextView videoView;
        private final Button fullscreenButton;
        private OnFullscreenListener fullscreenListener;
        private boolean fullscreen;

        Player(LinearLayout box) {
            videoView = new TextView(box.getContext());
            videoView.setTextColor(Color.WHITE);
            videoView.setText("YouTube player");
            box.addView(videoView);
            fullscreenButton = new Button(box.getContext());
            fullscreenButton.setText("Full screen");
            fullscreenButton.setVisibility(View.GONE);
            fullscreenButton.setOnClickListener(v -> setFullscreen(!fullscreen));
            box.addView(fullscreenButton);
        }

        @Override
        public void loadVideo(String videoId) {
            // Only the id is shown; nothing is fetched or played.
            videoView.setText("YouTube video " + videoId + " (playing)");
        }

        @Override
        public void cueVideo(String videoId) {
            videoView.setText("YouTube video " + videoId);
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
            fullscreenButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            if (this.fullscreen == fullscreen) {
                return;
            }
            this.fullscreen = fullscreen;
            fullscreenButton.setText(fullscreen ? "Exit full screen" : "Full screen");
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }
    }
}
