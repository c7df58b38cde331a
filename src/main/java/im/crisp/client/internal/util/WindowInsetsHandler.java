package im.crisp.client.internal.util;

import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import im.crisp.client.internal.helpers.DimensionUtils;

import java.util.List;

/**
 * Applies system bar and keyboard insets to the chatbox and animates it along with the keyboard.
 */
public final class WindowInsetsHandler extends WindowInsetsAnimationCompat.Callback implements OnApplyWindowInsetsListener {
    private View rootView;

    private AnimationState state = AnimationState.HIDDEN;
    private WindowInsetsCompat lastInsets;
    private static int topOffset = 0;

    private boolean animating = false;
    private int savedBottomInset = 0;

    /**
     * Keyboard states of the chatbox UI.
     */
    private enum AnimationState {
        /**
         * The keyboard is hidden.
         */
        HIDDEN,
        /**
         * The keyboard is being shown.
         */
        EXPANDING,
        /**
         * The keyboard is shown.
         */
        EXPANDED,
        /**
         * The keyboard is being hidden.
         */
        HIDING
    }

    /**
     * @param window the window whose decor view no longer fits the system windows.
     */
    public WindowInsetsHandler(Window window) {
        // Child views keep receiving the animation callbacks, so views below the chatbox still see
        // keyboard insets.
        super(DISPATCH_MODE_CONTINUE_ON_SUBTREE);
        // The offset is static and computed from the first window's density only; later windows
        // reuse it.
        if (topOffset == 0) {
            topOffset = DimensionUtils.dpToPx(window.getContext(), 10);
        }
        // Without this the system pads the decor view itself and the margins set here would be
        // counted twice.
        WindowCompat.setDecorFitsSystemWindows(window, false);
    }

    /**
     * Additionally keeps track of the last-known keyboard state.
     * @param decorView the chatbox view the insets are applied to.
     * @param windowInsets the insets to apply.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View decorView, WindowInsetsCompat windowInsets) {
        // The view and insets are kept so that onEnd can re-apply the final layout once the
        // keyboard animation stops.
        this.rootView = decorView;
        this.lastInsets = windowInsets;

        final int imeType = WindowInsetsCompat.Type.ime();
        final int systemBars = WindowInsetsCompat.Type.systemBars();

        final Insets innerSafeArea = windowInsets.getInsets(systemBars);
        final Insets outerSafeArea = windowInsets.getInsets(systemBars | imeType);
        // Keyboard height with the system bars taken out, floored at zero. For example, outer
        // bottom 900 and inner bottom 48 give an ime bottom of 852.
        final Insets ime = Insets.max(Insets.subtract(outerSafeArea, innerSafeArea), Insets.NONE);

        final boolean imeVisible = windowInsets.isVisible(imeType);

        // Track the keyboard state unless an animation is running.
        if (!animating) state = imeVisible ? AnimationState.EXPANDED : AnimationState.HIDDEN;

        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) decorView.getLayoutParams();

        // EXPANDING and HIDING leave the margins unchanged, so the translation set in onProgress
        // moves the view instead.
        switch (state) {
            case EXPANDED:
                if (!animating) { // Keyboard shown: shift the margins by the keyboard height.
                    final int ORIGINAL_BOTTOM = outerSafeArea.bottom;
                    final int DIFF = ime.bottom;
                    // The top margin is reduced by the keyboard height, so the chatbox is pulled
                    // up by the same amount it is pushed from the bottom.
                    layoutParams.topMargin = topOffset + innerSafeArea.top - DIFF;
                    layoutParams.bottomMargin = ORIGINAL_BOTTOM;
                    // HIDING uses this value as the starting offset for its translation.
                    savedBottomInset = DIFF;
                }
                break;
            case HIDDEN:
                // Keyboard is closed, so only the system bars count.
                layoutParams.topMargin = topOffset + innerSafeArea.top;
                layoutParams.bottomMargin = innerSafeArea.bottom;
                if (!animating) savedBottomInset = 0;
                break;
            default:
                break;
        }

        decorView.setLayoutParams(layoutParams);
        decorView.setPadding(innerSafeArea.left, 0, innerSafeArea.right, 0);

        // The insets are consumed, so child views never receive them through this dispatch.
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    public void onEnd(
            WindowInsetsAnimationCompat animation
    ) {
        // Only react to the end of a keyboard animation
        if (animating && (animation.getTypeMask() & WindowInsetsCompat.Type.ime()) != 0) {
            animating = false;

            // Re-dispatch the last insets to apply the final state, then drop the translation
            if (rootView != null && lastInsets != null) {
                ViewCompat.dispatchApplyWindowInsets(rootView, lastInsets);
                // The translation is reset only after the margins are re-applied, so the view does
                // not jump to the old margins for a frame.
                rootView.setTranslationY(0);
            }
        }
    }

    @Override
    public void onPrepare(WindowInsetsAnimationCompat animation) {
        // This must run before the inset dispatch at animation start, so onApplyWindowInsets stops
        // overwriting the state.
        if ((animation.getTypeMask() & WindowInsetsCompat.Type.ime()) != 0) animating = true;
    }

    /**
     * Translates the chatbox along with the keyboard while it animates.
     * @param windowInsets the current insets during the animation.
     * @param runningAnimations the running animations, not used.
     */
    @Override
    public WindowInsetsCompat onProgress(
            WindowInsetsCompat windowInsets,
            List<WindowInsetsAnimationCompat> runningAnimations
    ) {
        final int systemBars = WindowInsetsCompat.Type.systemBars();
        final int imeType = WindowInsetsCompat.Type.ime();

        final Insets innerSafeArea = windowInsets.getInsets(systemBars);
        final Insets outerSafeArea = windowInsets.getInsets(systemBars | imeType);
        final Insets ime = Insets.max(Insets.subtract(outerSafeArea, innerSafeArea), Insets.NONE);
        final boolean imeVisible = windowInsets.isVisible(imeType);

        switch (state) {
            case HIDDEN:
            case EXPANDED:
                // The first progress frame only records the direction. Insets that are already
                // visible mean the keyboard is going away, otherwise it is coming in.
                state = imeVisible ? AnimationState.HIDING : AnimationState.EXPANDING;
                return windowInsets;
            case EXPANDING:
                // The ime bottom grows from 0, so the translation is negative and moves the view
                // up with the keyboard.
                rootView.setTranslationY(ime.top - ime.bottom);
                return windowInsets;
            case HIDING:
                // The translation starts at savedBottomInset minus the current height, which is 0
                // at first, and ends at savedBottomInset when the keyboard is gone.
                rootView.setTranslationY(savedBottomInset - (ime.bottom - ime.top));
                return windowInsets;
            default:
                return windowInsets;
        }
    }
}
