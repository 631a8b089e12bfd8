/*
 * Extends the platform number picker so its text size, text color and selection divider can come
 * from XML attributes or from setters. The constructor reads the attributes into fields and
 * applies them, and each setter stores one value and reapplies only its own part. Applying uses
 * reflection on private NumberPicker fields: the paint that draws the wheel values and the divider
 * drawable. A reflection failure is only logged.
 */
package za.co.zalbezo.dealeredit.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.util.LogUtil;

/**
 * Number picker view, that allows to customize its text size, color
 * and selection divider color
 */
public class CustomizableNumberPicker extends NumberPicker {
    private static final String TAG =
            CustomizableNumberPicker.class.getSimpleName();

    /**
     * Size in pixels; -1 marks that no size was given, so the stock size is left alone.
     */
    private float               textSize;
    private ColorStateList      textColor;
    private Drawable            dividerColor;

    public CustomizableNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Keeps the inner EditText from taking focus.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        initAttributes(attrs);
        // Runs after super so the EditText child that NumberPicker creates already exists to be
        // styled.
        updateView();
    }

    @Override
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        updateEditText();
    }

    public void setTextColor(ColorStateList color) {
        textColor = color;
        updateEditText();
    }

    public void setDividerColor(Drawable color) {
        this.dividerColor = color;
        updateSelectionDivider();
    }

    private void initAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.customizable_number_picker, 0, 0);

        try {
            // attribute indices: 0 = text size, 1 = text color, 2 = selection divider
            textSize     = a.getDimension(0, -1);
            // Color and divider stay null when the attribute is absent, and the update methods
            // treat null as keeping the default.
            textColor    = a.getColorStateList(1);
            dividerColor = a.getDrawable(2);
        } finally {
            // The TypedArray is recycled in finally, even if a read throws.
            a.recycle();
        }
    }

    private void updateView() {
        updateEditText();
        updateSelectionDivider();
    }

    private void updateEditText() {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if (child instanceof EditText) {

                try {
                    // Wheel values are drawn with this private Paint, not by the EditText, so both
                    // get the same color and size. The Paint takes a single color, so it gets the
                    // ColorStateList's default color.
                    Field selectorWheelPaintField = NumberPicker.class
                            .getDeclaredField("mSelectorWheelPaint");

                    selectorWheelPaintField.setAccessible(true);
                    // update text color
                    if (textColor != null) {
                        ((Paint) selectorWheelPaintField.
                                get(this)).setColor(textColor.getDefaultColor());
                        ((EditText) child).setTextColor(textColor);
                    }
                    // update text size
                    if (textSize != -1) {
                        ((Paint) selectorWheelPaintField.
                                get(this)).setTextSize(textSize);
                        ((EditText) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    }

                    // Redraw so the wheel uses the changed paint.
                    invalidate();

                } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException exception) {
                    LogUtil.w(TAG, "Error occurred while customizing text editor!", exception);
                }
            }
        }
    }

    private void updateSelectionDivider() {
        // Searches only fields declared on NumberPicker itself and stops at the first match. A
        // null divider keeps the current drawable.
        Field[] fields = NumberPicker.class.getDeclaredFields();
        for (Field field : fields) {
            if ("mSelectionDivider".equals(field.getName())) {
                field.setAccessible(true);
                try {
                    if (dividerColor != null) {
                        field.set(this, dividerColor);
                    }
                    invalidate();

                } catch (IllegalAccessException | IllegalArgumentException exception) {
                    LogUtil.w(TAG, "Error occurred while customizing selection divider!", exception);
                }

                break;
            }
        }
    }
}
