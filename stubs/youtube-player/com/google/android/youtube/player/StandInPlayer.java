// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no registry here serves.
// It plays nothing; only the members the app calls.
package com.google.android.youtube.player;

/**
 * Keeps the cued video id and the fullscreen flags; setFullscreen reports to the listener.
 */
class StandInPlayer implements YouTubePlayer {

    private String cuedVideoId;
    private int fullscreenControlFlags;
    private OnFullscreenListener fullscreenListener;

    String getCuedVideoId() {
        return cuedVideoId;
    }

    @Override
    public void cueVideo(String videoId) {
        cuedVideoId = videoId;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreen(fullscreen);
        }
    }

    @Override
    public void addFullscreenControlFlag(int flag) {
        fullscreenControlFlags |= flag;
    }

    @Override
    public int getFullscreenControlFlags() {
        return fullscreenControlFlags;
    }

    @Override
    public void setFullscreenControlFlags(int flags) {
        fullscreenControlFlags = flags;
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }
}
