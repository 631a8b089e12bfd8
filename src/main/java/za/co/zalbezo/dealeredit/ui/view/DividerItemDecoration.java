package za.co.zalbezo.dealeredit.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider below every row of a vertical RecyclerView.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    /**
     * @param divider the divider drawable; null uses the theme's list divider (android:listDivider)
     */
    public DividerItemDecoration(Context context, Drawable divider) {
        if (divider == null) {
            TypedArray attributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            divider = attributes.getDrawable(0);
            attributes.recycle();
        }
        this.divider = divider;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        for (int index = 0; index < parent.getChildCount(); index++) {
            View child = parent.getChildAt(index);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider follows the row while it is animated vertically.
            int top = child.getBottom() + layoutParams.bottomMargin + Math.round(child.getTranslationY());
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Room for the divider below each row.
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }
}
