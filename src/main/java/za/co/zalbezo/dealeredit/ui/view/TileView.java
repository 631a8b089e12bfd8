/*
 * Makes an image view square: it measures normally, then forces the height to equal the measured
 * width, so each tile's side length follows whatever width its parent allows.
 */
package za.co.zalbezo.dealeredit.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TileView extends ImageView {

    public TileView(Context context) {
        super(context);
    }

    public TileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TileView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
