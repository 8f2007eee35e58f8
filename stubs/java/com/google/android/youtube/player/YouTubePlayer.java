// Stand-in for the YouTube Android Player API (com.google.android.youtube.player.YouTubePlayer):
// the player handed to the app once a player fragment is initialized.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    void loadVideo(String videoId);

    void cueVideo(String videoId);

    void setShowFullscreenButton(boolean show);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setFullscreen(boolean fullscreen);

    /** What initializes players; the player fragment is one. */
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }
}
