/*
 * Switches a screen between its content and overlay states for loading, empty data, errors and a
 * subscription notice. The constructor inflates the four overlay layouts, hides them, fills their
 * texts from string resources, and then adds them to the given root. Each text setter stores its
 * string and hides its view when the string is null or empty, so passing null removes a line or a
 * button. Callers set texts and button listeners, then call a show method whenever the data state
 * changes. All of it works on views, so calls belong on the UI thread.
 */
package in.bravara.oshaanttalks.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import in.bravara.oshaanttalks.R;

/**
 * Embedded progress bar, empty view, error view
 */
public class EELViewUtils {

    Context mContext;
    ViewGroup mMainLayout;
    View mContentLayout, vLoading, vEmpty, vError, vErrorSubscriptions;

    TextView tvLoadingText1, tvLoadingText2, tvEmptyTitle, tvEmptySubtitle, tvErrorText1, tvErrorText2;
    ImageView ivEmptyImage, ivErrorIcon;
    Button btnEmptyButton, btnErrorButton;
    /**
     * Current texts; a null or empty value means the matching view is hidden, and sLoadingText2,
     * sEmptyButton, sErrorText1 and sErrorText2 start as null.
     */
    String sLoadingText1, sLoadingText2, sEmptyTitle, sEmptySubtitle, sEmptyButton, sErrorText1, sErrorText2, sErrorButton;

    /**
     * rootView receives the overlays and supplies the Context; contentLayout is the view the show
     * methods toggle against them.
     */
    public EELViewUtils(ViewGroup rootView, View contentLayout) {
        mContext = rootView.getContext();
        mMainLayout = rootView;
        mContentLayout = contentLayout;
        init();
    }

    private void init() {
        // attachToRoot is false so the root's layout params apply but nothing is attached yet; the
        // views are added only after their texts are set.
        vLoading = LayoutInflater.from(mContext).inflate(R.layout.include_loading, mMainLayout, false);
        vEmpty = LayoutInflater.from(mContext).inflate(R.layout.include_empty, mMainLayout, false);
        vError = LayoutInflater.from(mContext).inflate(R.layout.include_error, mMainLayout, false);
        vErrorSubscriptions = LayoutInflater.from(mContext).inflate(R.layout.include_empty_subscription, mMainLayout, false);
        // Starting as GONE keeps the overlays from covering the content until a show method is
        // called.
        vLoading.setVisibility(View.GONE);
        vEmpty.setVisibility(View.GONE);
        vError.setVisibility(View.GONE);
        vErrorSubscriptions.setVisibility(View.GONE);

        // loading
        tvLoadingText1 = vLoading.findViewById(R.id.tvLoadingText1);
        tvLoadingText2 = vLoading.findViewById(R.id.tvLoadingText2);

        // empty
        ivEmptyImage = vEmpty.findViewById(R.id.ivEmptyImage);
        tvEmptyTitle = vEmpty.findViewById(R.id.tvEmptyTitle);
        tvEmptySubtitle = vEmpty.findViewById(R.id.tvEmptySubtitle);
        btnEmptyButton = vEmpty.findViewById(R.id.btnEmptyButton);

        // error
        ivErrorIcon = vError.findViewById(R.id.ivErrorIcon);
        tvErrorText1 = vError.findViewById(R.id.tvErrorText1);
        tvErrorText2 = vError.findViewById(R.id.tvErrorText2);
        btnErrorButton = vError.findViewById(R.id.btnErrorButton);

        // Only these four get defaults; for example sErrorText1 stays null, so setErrorText1(null)
        // hides tvErrorText1 until error text is given.
        sLoadingText1 = mContext.getString(R.string.loading);
        sEmptyTitle = mContext.getString(R.string.no_data_title);
        sEmptySubtitle =mContext. getString(R.string.no_data_msg);
        sErrorButton = mContext.getString(R.string.retry);

        setLoadingText1(sLoadingText1);
        setLoadingText2(sLoadingText2);
        setEmptyTitle(sEmptyTitle);
        setEmptySubtitle(sEmptySubtitle);
        // With no text and a null listener the empty button starts hidden.
        setEmptyButtonText(sEmptyButton, null);
        setErrorText1(sErrorText1);
        setErrorText2(sErrorText2);
        // The retry button is shown with its text but has no listener until
        // setErrorButtonText(listener) is called.
        setErrorButtonText(sErrorButton, null);

        // Added after the root's existing children, in the order loading, empty, error,
        // subscription.
        mMainLayout.addView(vLoading);
        mMainLayout.addView(vEmpty);
        mMainLayout.addView(vError);
        mMainLayout.addView(vErrorSubscriptions);
    }

    /**
     * Example: setLoadingText1("") hides the first loading line, and setLoadingText1("Wait") shows
     * it with that text.
     */
    public void setLoadingText1(String text) {
        sLoadingText1 = text;
        if (tvLoadingText1 != null) {
            if (TextUtils.isEmpty(sLoadingText1)) {
                tvLoadingText1.setVisibility(View.GONE);
            } else {
                tvLoadingText1.setVisibility(View.VISIBLE);
                tvLoadingText1.setText(sLoadingText1);
            }
        }
    }

    public void setLoadingText2(String text) {
        sLoadingText2 = text;
        if (tvLoadingText2 != null) {
            if (TextUtils.isEmpty(sLoadingText2)) {
                tvLoadingText2.setVisibility(View.GONE);
            } else {
                tvLoadingText2.setVisibility(View.VISIBLE);
                tvLoadingText2.setText(sLoadingText2);
            }
        }
    }

    /**
     * Makes the image visible even if setEmptyImageVisibility(false) hid it earlier.
     */
    public void setEmptyImage(int imageId) {
        if (ivEmptyImage != null) {
            ivEmptyImage.setVisibility(View.VISIBLE);
            ivEmptyImage.setImageResource(imageId);
        }
    }

    public void setEmptyImageVisibility(boolean isVisible) {
        if (ivEmptyImage != null) {
            ivEmptyImage.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setEmptyTitle(String title) {
        sEmptyTitle = title;
        if (tvEmptyTitle != null) {
            if (TextUtils.isEmpty(sEmptyTitle)) {
                tvEmptyTitle.setVisibility(View.GONE);
            } else {
                tvEmptyTitle.setVisibility(View.VISIBLE);
                tvEmptyTitle.setText(sEmptyTitle);
            }
        }
    }

    public void setEmptySubtitle(String subtitle) {
        sEmptySubtitle = subtitle;
        if (tvEmptySubtitle != null) {
            if (TextUtils.isEmpty(sEmptySubtitle)) {
                tvEmptySubtitle.setVisibility(View.GONE);
            } else {
                tvEmptySubtitle.setVisibility(View.VISIBLE);
                tvEmptySubtitle.setText(sEmptySubtitle);
            }
        }
    }

    public void setErrorImageVisibility(boolean isVisible) {
        if (ivErrorIcon != null) {
            ivErrorIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setErrorText1(String errorText1) {
        sErrorText1 = errorText1;
        if (tvErrorText1 != null) {
            if (TextUtils.isEmpty(sErrorText1)) {
                tvErrorText1.setVisibility(View.GONE);
            } else {
                tvErrorText1.setVisibility(View.VISIBLE);
                tvErrorText1.setText(sErrorText1);
            }
        }
    }

    public void setErrorText2(String errorText2) {
        sErrorText2 = errorText2;
        if (tvErrorText2 != null) {
            if (TextUtils.isEmpty(sErrorText2)) {
                tvErrorText2.setVisibility(View.GONE);
            } else {
                tvErrorText2.setVisibility(View.VISIBLE);
                tvErrorText2.setText(sErrorText2);
            }
        }
    }

    /**
     * Reuses the stored button text; if none was ever set, the button stays hidden and the
     * listener is not attached.
     */
    public void setEmptyButtonText(View.OnClickListener onClickListener) {
        setEmptyButtonText(sEmptyButton, onClickListener);
    }

    /**
     * The listener is attached only when the text is non-empty; otherwise the button is hidden and
     * the old listener stays on it.
     */
    public void setEmptyButtonText(String buttonText, View.OnClickListener onClickListener) {
        sEmptyButton = buttonText;
        if (btnEmptyButton != null) {
            if (TextUtils.isEmpty(sEmptyButton)) {
                btnEmptyButton.setVisibility(View.GONE);
            } else {
                btnEmptyButton.setVisibility(View.VISIBLE);
                btnEmptyButton.setText(sEmptyButton);
                btnEmptyButton.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * With the default retry text from init this shows the button and attaches the listener.
     */
    public void setErrorButtonText(View.OnClickListener onClickListener) {
        setErrorButtonText(sErrorButton, onClickListener);
    }

    public void setErrorButtonText(String buttonText, View.OnClickListener onClickListener) {
        sErrorButton = buttonText;
        if (btnErrorButton != null) {
            if (TextUtils.isEmpty(sErrorButton)) {
                btnErrorButton.setVisibility(View.GONE);
            } else {
                btnErrorButton.setVisibility(View.VISIBLE);
                btnErrorButton.setText(sErrorButton);
                btnErrorButton.setOnClickListener(onClickListener);
            }
        }
    }

    /**
     * Shows the content and hides all four overlays.
     */
    public void showContentView() {
        mContentLayout.setVisibility(View.VISIBLE);
        vLoading.setVisibility(View.GONE);
        vEmpty.setVisibility(View.GONE);
        vError.setVisibility(View.GONE);
        vErrorSubscriptions.setVisibility(View.GONE);
    }

    public void showLoadingView() {
        mContentLayout.setVisibility(View.GONE);
        vLoading.setVisibility(View.VISIBLE);
        vEmpty.setVisibility(View.GONE);
        vError.setVisibility(View.GONE);
        vErrorSubscriptions.setVisibility(View.GONE);
    }

    public void showEmptyView() {
        mContentLayout.setVisibility(View.GONE);
        vLoading.setVisibility(View.GONE);
        vEmpty.setVisibility(View.VISIBLE);
        vError.setVisibility(View.GONE);
        vErrorSubscriptions.setVisibility(View.GONE);
    }

    /**
     * Shows the subscription overlay in place of content, loading and error; the empty overlay
     * keeps whatever visibility it had.
     */
    public void showEmptyView2() {
        mContentLayout.setVisibility(View.GONE);
        vLoading.setVisibility(View.GONE);
        vErrorSubscriptions.setVisibility(View.VISIBLE);
        vError.setVisibility(View.GONE);
    }

    public void showErrorView() {
        mContentLayout.setVisibility(View.GONE);
        vLoading.setVisibility(View.GONE);
        vEmpty.setVisibility(View.GONE);
        vError.setVisibility(View.VISIBLE);
        vErrorSubscriptions.setVisibility(View.GONE);
    }

    /**
     * Shows the error view with the network texts for a network error, else with the general ones.
     */
    public void showErrorView(boolean networkError) {
        // These texts replace any custom error texts set before, and are set before the view is
        // shown.
        setErrorText1(mContext.getString(networkError ? R.string.network_error_title : R.string.error));
        setErrorText2(mContext.getString(networkError ? R.string.network_error_msg : R.string.error_msg));
        showErrorView();
    }

    /**
     * Hides the content and every overlay, leaving the root with none of them shown.
     */
    public void setEmptyView() {
        mContentLayout.setVisibility(View.GONE);
        vLoading.setVisibility(View.GONE);
        vEmpty.setVisibility(View.GONE);
        vError.setVisibility(View.GONE);
        vErrorSubscriptions.setVisibility(View.GONE);
    }
}
