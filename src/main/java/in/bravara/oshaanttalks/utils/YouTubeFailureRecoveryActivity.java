/*
 * Base for YouTube player screens that recover from a failed player start. A recoverable failure
 * shows the library's error dialog under request code 1. When a result for that code returns, the
 * player from getYouTubePlayerProvider is initialised again with this activity as listener.
 * Subclasses supply the provider and the success callback.
 */
package in.bravara.oshaanttalks.utils;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Shows the player's recovery dialog when initialising fails, and initialises again when that
 * dialog's activity returns.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener {

    private static final int RECOVERY_DIALOG_REQUEST = 1;

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            // A failure the user can't fix only gets a long toast with the reason; nothing retries
            // it.
            String errorMessage = "Could not initialise the YouTube player: " + errorReason.toString();
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Initialising again reports back to this activity through onInitializationSuccess or
            // onInitializationFailure, so a second failure can show the dialog again.
            getYouTubePlayerProvider().initialize(DeveloperKey.DEVELOPER_KEY, this);
        }
    }

    protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();

}
