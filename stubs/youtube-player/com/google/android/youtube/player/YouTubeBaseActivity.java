// Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no registry here serves.
// It plays nothing; only the members the app calls.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
