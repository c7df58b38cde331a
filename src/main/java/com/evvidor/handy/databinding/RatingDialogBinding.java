/*
 * Holds typed references to the sixteen views of the rating_dialog layout, whose root is a
 * ScrollView. The layout has a title, subtitle and icon, a RatingBar with its own subtitle, three
 * TextView actions in a LinearLayout, a feedback EditText with a title and submit action in a
 * second LinearLayout, and a store prompt with positive and negative actions in a third. inflate
 * creates the tree and calls bind. bind resolves every id before building the instance, so a
 * caller either gets all sixteen views or an exception naming the first absent one.
 */
package com.evvidor.handy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvidor.handy.R;

public final class RatingDialogBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    /**
     * The action controls are bound as TextView, not Button, so any click handling a caller adds
     * goes through these TextViews.
     */
    @NonNull
    public final TextView ratingDialogButtonFeedbackSubmit;

    @NonNull
    public final TextView ratingDialogButtonLater;

    @NonNull
    public final TextView ratingDialogButtonNever;

    /**
     * The three LinearLayout fields are the containers of the action groups. They are bound
     * alongside their child TextViews, so a caller can act on a whole group at once, for example
     * by changing its visibility, without touching each child.
     */
    @NonNull
    public final LinearLayout ratingDialogButtons;

    /**
     * This EditText is the only editable view in the binding. Feedback text is read from it
     * directly.
     */
    @NonNull
    public final EditText ratingDialogFeedback;

    @NonNull
    public final LinearLayout ratingDialogFeedbackButtons;

    @NonNull
    public final TextView ratingDialogFeedbackTitle;

    @NonNull
    public final ImageView ratingDialogIcon;

    @NonNull
    public final TextView ratingDialogPlayStoreButtonNegative;

    @NonNull
    public final TextView ratingDialogPlayStoreButtonPositive;

    @NonNull
    public final LinearLayout ratingDialogPlayStoreButtons;

    @NonNull
    public final TextView ratingDialogPlayStoreTitle;

    /**
     * The RatingBar is typed precisely, so a caller can read its rating without a cast.
     */
    @NonNull
    public final RatingBar ratingDialogRatingBar;

    @NonNull
    public final TextView ratingDialogRatingBarSubtitle;

    @NonNull
    public final TextView ratingDialogSubtitle;

    @NonNull
    public final TextView ratingDialogTitle;

    /**
     * The constructor takes the root followed by all sixteen children in the same order as the
     * field declarations. Being private, it is reached only from bind, after every lookup has
     * returned a non-null view.
     */
    private RatingDialogBinding(@NonNull ScrollView rootView,
            @NonNull TextView ratingDialogButtonFeedbackSubmit,
            @NonNull TextView ratingDialogButtonLater,
            @NonNull TextView ratingDialogButtonNever,
            @NonNull LinearLayout ratingDialogButtons, @NonNull EditText ratingDialogFeedback,
            @NonNull LinearLayout ratingDialogFeedbackButtons,
            @NonNull TextView ratingDialogFeedbackTitle, @NonNull ImageView ratingDialogIcon,
            @NonNull TextView ratingDialogPlayStoreButtonNegative,
            @NonNull TextView ratingDialogPlayStoreButtonPositive,
            @NonNull LinearLayout ratingDialogPlayStoreButtons,
            @NonNull TextView ratingDialogPlayStoreTitle,
            @NonNull RatingBar ratingDialogRatingBar,
            @NonNull TextView ratingDialogRatingBarSubtitle,
            @NonNull TextView ratingDialogSubtitle, @NonNull TextView ratingDialogTitle) {
        this.rootView = rootView;
        this.ratingDialogButtonFeedbackSubmit = ratingDialogButtonFeedbackSubmit;
        this.ratingDialogButtonLater = ratingDialogButtonLater;
        this.ratingDialogButtonNever = ratingDialogButtonNever;
        this.ratingDialogButtons = ratingDialogButtons;
        this.ratingDialogFeedback = ratingDialogFeedback;
        this.ratingDialogFeedbackButtons = ratingDialogFeedbackButtons;
        this.ratingDialogFeedbackTitle = ratingDialogFeedbackTitle;
        this.ratingDialogIcon = ratingDialogIcon;
        this.ratingDialogPlayStoreButtonNegative = ratingDialogPlayStoreButtonNegative;
        this.ratingDialogPlayStoreButtonPositive = ratingDialogPlayStoreButtonPositive;
        this.ratingDialogPlayStoreButtons = ratingDialogPlayStoreButtons;
        this.ratingDialogPlayStoreTitle = ratingDialogPlayStoreTitle;
        this.ratingDialogRatingBar = ratingDialogRatingBar;
        this.ratingDialogRatingBarSubtitle = ratingDialogRatingBarSubtitle;
        this.ratingDialogSubtitle = ratingDialogSubtitle;
        this.ratingDialogTitle = ratingDialogTitle;
    }

    /**
     * The return type narrows ViewBinding's View to ScrollView, so callers needing scroll methods
     * get the exact type.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static RatingDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root gets no layout params from a container and is not attached
        // anywhere. The caller must place it, for example by setting it as a dialog's content.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RatingDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches through the inflater, so the returned view is always the
        // ScrollView root. Attaching is a separate addView on parent, which must then be non-null.
        View root = inflater.inflate(R.layout.rating_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RatingDialogBinding bind(@NonNull View rootView) {
        int id;
        // The sixteen lookups run in the alphabetical order of their id names. The first absent
        // one breaks out with id still set to it. For example, if rating_dialog_icon is missing,
        // the seven lookups before it succeed, id equals R.id.rating_dialog_icon when the block
        // exits, and the remaining eight ids are never checked.
        missingId: {
            id = R.id.rating_dialog_button_feedback_submit;
            TextView ratingDialogButtonFeedbackSubmit = ViewBindings.findChildViewById(rootView, id);
            if (ratingDialogButtonFeedbackSubmit == null) {
                break missingId;
            }

            id = R.id.rating_dialog_button_later;
            TextView ratingDialogButtonLater = ViewBindings.findChildViewById(rootView, id);
            if (ratingDialogButtonLater == null) {
                break missingId;
            }

            id = R.id.rating_dialog_button_never;
            TextView ratingDialogButtonNever = ViewBindings.findChildViewById(rootView, id);
            if (ratingDialogButtonNever == null) {
                break missingId;
            }

            id = R.id.rating_dialog_buttons;
            // The declared type of each local decides the cast applied to the found view. A view
            // of an incompatible class with this id throws ClassCastException here instead of
            // being reported as missing.
            LinearLayout ratingDialogButtons = ViewBindings.findChildViewById(rootView, id);
            if (ratingDialogButtons == null) {
                break missingId;
            }

            id = R.id.rating_dialog_feedback;
            // The id must belong to an EditText or a subclass of it. A plain TextView with this id
            // fails at this assignment.
            EditText ratingDialogFeedback = ViewBindings.findChildViewById(rootView, id);
            if (ratingDialogFeedback == null) {
                break missingId;
            }

            id = R.id.rating_dialog_feedback_buttons;
            LinearLayout ratingDialogFeedbackButtons = ViewBindings.findChildViewById(rootView, id);
            if (ratingDialogFeedbackButtons == null) {
                break missingId;
            }

            id = R.id.rating_dialog_feedback_title;
            TextView ratingDialogFeedbackTitle = ViewBindings.findChildViewById(rootView, id);
            if (ratingDialogFeedbackTitle == null) {
                break missingId;
            }

            id = R.id.rating_dialog_icon;
            ImageView ratingDialogIcon = ViewBindings.findChildViewById(rootView, id);
            if (ratingDialogIcon == null) {
                break missingId;
            }

            id = R.id.rating_dialog_play_store_button_negative;
            TextView ratingDialogPlayStoreButtonNegative = ViewBindings.findChildViewById(rootView, id);
            if (ratingDialogPlayStoreButtonNegative == null) {
                break missingId;
            }

            id = R.id.rating_dialog_play_store_button_positive;
            TextView ratingDialogPlayStoreButtonPositive = ViewBindings.findChildViewById(rootView, id);
            if (ratingDialogPlayStoreButtonPositive == null) {
                break missingId;
            }

            id = R.id.rating_dialog_play_store_buttons;
            LinearLayout ratingDialogPlayStoreButtons = ViewBindings.findChildViewById(rootView, id);
            if (ratingDialogPlayStoreButtons == null) {
                break missingId;
            }

            id = R.id.rating_dialog_play_store_title;
            TextView ratingDialogPlayStoreTitle = ViewBindings.findChildViewById(rootView, id);
            if (ratingDialogPlayStoreTitle == null) {
                break missingId;
            }

            id = R.id.rating_dialog_rating_bar;
            // The id must belong to a RatingBar or a subclass of it, for the same cast reason.
            RatingBar ratingDialogRatingBar = ViewBindings.findChildViewById(rootView, id);
            if (ratingDialogRatingBar == null) {
                break missingId;
            }

            id = R.id.rating_dialog_rating_bar_subtitle;
            TextView ratingDialogRatingBarSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (ratingDialogRatingBarSubtitle == null) {
                break missingId;
            }

            id = R.id.rating_dialog_subtitle;
            TextView ratingDialogSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (ratingDialogSubtitle == null) {
                break missingId;
            }

            id = R.id.rating_dialog_title;
            TextView ratingDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (ratingDialogTitle == null) {
                break missingId;
            }

            // The root is cast to ScrollView only after every child is found. A layout whose root
            // is another container fails here with ClassCastException, not with the missing-view
            // exception.
            return new RatingDialogBinding((ScrollView) rootView, ratingDialogButtonFeedbackSubmit,
                    ratingDialogButtonLater, ratingDialogButtonNever, ratingDialogButtons,
                    ratingDialogFeedback, ratingDialogFeedbackButtons, ratingDialogFeedbackTitle,
                    ratingDialogIcon, ratingDialogPlayStoreButtonNegative,
                    ratingDialogPlayStoreButtonPositive, ratingDialogPlayStoreButtons,
                    ratingDialogPlayStoreTitle, ratingDialogRatingBar, ratingDialogRatingBarSubtitle,
                    ratingDialogSubtitle, ratingDialogTitle);
        }
        // This point is reached only through a break, so id always holds a real id that was just
        // looked up. getResourceName turns it into a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
