/*
 * A listener on the content view's tree observer works out, on every global layout, whether the
 * keyboard is up. It calls the client only when that answer changes. The static factory keeps no
 * reference, so the observer's registration is what keeps each instance in use.
 */
package com.peltetra.cuentacheques.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes. With adjustResize the keyboard takes its space
 * from the content view, so on each layout the root view is compared with the content.
 */
public class KeyboardUtils implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Smallest height, in dp, taken as a keyboard. It is above the action and status bars.
     */
    private static final int ALTURA_TECLADO_DP = 200;

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    private final View contentView;
    private final SoftKeyboardToggleListener listener;
    /**
     * Starts false, so if the keyboard is already up at the first layout, true is reported once.
     */
    private boolean isVisible = false;

    private KeyboardUtils(Activity activity, SoftKeyboardToggleListener listener) {
        this.listener = listener;
        contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener) {
        new KeyboardUtils(activity, listener);
    }

    @Override
    public void onGlobalLayout() {
        // Example: at density 2 the threshold is 400 px, and a 1920 px root over a 1000 px content
        // gives 920, which counts as the keyboard being open.
        int diferencia = contentView.getRootView().getHeight() - contentView.getHeight();
        boolean visible = diferencia > ALTURA_TECLADO_DP * contentView.getResources().getDisplayMetrics().density;
        // Only a change of state is reported.
        if (visible != isVisible) {
            isVisible = visible;
            listener.onToggleSoftKeyboard(visible);
        }
    }
}
