/*
 * Recolors the text cursor and the selection handles of input fields. On Android 10 (API 29) and
 * later it uses public APIs. On older versions it reaches into TextView's private fields by
 * reflection, and any failure there is caught so the view keeps its default look.
 */
package im.crisp.client.internal.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.material.textfield.TextInputLayout;

import im.crisp.client.R;
import im.crisp.client.internal.helpers.ColorUtils;

import java.lang.reflect.Field;

public final class TextViewTinter {
    /**
     * Sets cursor color within {@code TextInputLayout}.
     * @param layout the {@code TextInputLayout} whose cursor is targeted.
     * @param colorInt the new color.
     */
    public static void setCursorColor(
            TextInputLayout layout,
            int colorInt
    ) {
        // From API 29 the color is wrapped in a ColorStateList for the layout. Below that,
        // TextView's private cursor resource field is pointed at a fixed drawable, so colorInt
        // itself is not applied and the drawable decides the color.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            layout.setCursorColor(ColorUtils.toColorStateList(colorInt));
        } else {
            try {
                Field editorField = TextView.class.getDeclaredField("mCursorDrawableRes");
                editorField.setAccessible(true);
                editorField.set(layout.getEditText(), R.drawable.crisp_sdk_textview_cursor);
            } catch (Throwable throwable) {
                // A missing field or an absent EditText only prints a stack trace; the cursor
                // stays unchanged.
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Sets handle color for text selection within {@code TextView}.
     * @param _textView the {@code TextView} whose handle(s) are targeted.
     * @param _colorInt the new color.
     */
    public static void setSelectHandleColor(
            TextView _textView,
            int _colorInt
    ) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Drawable drawable;
            // Each of the three handles is tinted separately, and a handle the view does not have
            // is skipped.
            drawable = _textView.getTextSelectHandle();
            if (drawable != null) drawable.setTint(_colorInt);
            drawable = _textView.getTextSelectHandleLeft();
            if (drawable != null) drawable.setTint(_colorInt);
            drawable = _textView.getTextSelectHandleRight();
            if (drawable != null) drawable.setTint(_colorInt);
        } else {
            try {
                Context context = _textView.getContext();

                Field editorField = TextView.class.getDeclaredField("mEditor");
                editorField.setAccessible(true);
                // The editor holds the handle drawables that are actually drawn; on a TextView
                // without one, getClass throws and the catch leaves all handles untouched.
                Object editor = editorField.get(_textView);
                Class<?> editorClass = editor.getClass();

                Field handleLeftField = TextView.class.getDeclaredField("mTextSelectHandleLeftRes");
                handleLeftField.setAccessible(true);
                // For each handle, the resource id is read from TextView, then the drawable is
                // loaded, tinted and stored into the matching editor field; the order is left,
                // right, center.
                Drawable handleLeftDrawable = AppCompatResources.getDrawable(context, handleLeftField.getInt(_textView));
                handleLeftDrawable.setTint(_colorInt);

                Field selectHandleLeftField = editorClass.getDeclaredField("mSelectHandleLeft");
                selectHandleLeftField.setAccessible(true);
                selectHandleLeftField.set(editor, handleLeftDrawable);

                Field handleRightField = TextView.class.getDeclaredField("mTextSelectHandleRightRes");
                handleRightField.setAccessible(true);
                Drawable handleRightDrawable = AppCompatResources.getDrawable(context, handleRightField.getInt(_textView));
                handleRightDrawable.setTint(_colorInt);

                Field selectHandleRightField = editorClass.getDeclaredField("mSelectHandleRight");
                selectHandleRightField.setAccessible(true);
                selectHandleRightField.set(editor, handleRightDrawable);

                // If any earlier step failed, this point is never reached and the center handle
                // keeps its default drawable; handles already stored stay tinted.
                Field handleCenterField = TextView.class.getDeclaredField("mTextSelectHandleRes");
                handleCenterField.setAccessible(true);
                Drawable handleCenterDrawable = AppCompatResources.getDrawable(context, handleCenterField.getInt(_textView));
                handleCenterDrawable.setTint(_colorInt);

                Field selectHandleCenterField = editorClass.getDeclaredField("mSelectHandleCenter");
                selectHandleCenterField.setAccessible(true);
                selectHandleCenterField.set(editor, handleCenterDrawable);
            } catch (Throwable ignored) { }
        }
    }
}
