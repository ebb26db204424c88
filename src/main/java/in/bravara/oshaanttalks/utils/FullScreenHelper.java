/*
 * Toggles an activity between full-screen and normal display. Entering sets immersive system UI
 * flags on the window's decor view and hides each given view, while exiting restores the
 * stable-layout flag and shows those views again. Both methods act on the activity and views
 * captured at construction.
 */
package in.bravara.oshaanttalks.utils;

import android.app.Activity;
import android.view.View;

public class FullScreenHelper {

    private View[] views;
    private Activity context;

    /**
     * The views list may be empty, in which case only the system bars change.
     */
    public FullScreenHelper(Activity context, View... views){
        this.context = context;
        this.views = views;
    }

    public void enterFullScreen(){
        hideSystemUi(context.getWindow().getDecorView());
        for (View view : views){
            view.setVisibility(View.GONE);
            view.invalidate();
        }
    }
    public void exitFullScreen(){
        showSystemUi(context.getWindow().getDecorView());
        for (View view : views){
            view.setVisibility(View.VISIBLE);
            view.invalidate();
        }
    }
    // immersive sticky: hides status and navigation bars with a stable, full-screen layout
    private void hideSystemUi(View mDecorView) {
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void showSystemUi(View mDecorView) {
        // Keeping only LAYOUT_STABLE clears the hide and full-screen flags, so the bars return.
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

}
