/*
 * Horizontal bar that shows a stock item's ad quality as a filled share of its width, over a plain
 * background colour and painted with a two-colour gradient. refresh asks AdQualityManager for a
 * percentage, stores it and redraws. onSizeChanged records the size and rebuilds the gradient.
 * onDraw fills from the left edge up to that share of the width. The bar shows 0 percent until
 * refresh is first called.
 */
package za.co.zalbezo.dealeredit.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.domain.StockItem;
import za.co.zalbezo.dealeredit.helper.measurer.AdQualityManager;

public class AdQualityBar extends View {
    /**
     * Divisor that turns the stored whole-number percent into a fraction of the width.
     */
    private static final float QUANTITY_TO_PERCENT_CONVERSION_FACTOR = 100.0f;
    private float width;
    private float height;
    private int adQualityPercent;
    private Paint barPaint;
    private int backgroundColor;
    private int shaderColor1;
    private int shaderColor2;

    public AdQualityBar(final Context context,
                        final AttributeSet attributeSet) {
        super(context, attributeSet);
        initializeView(context);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);
        // Example: 40 percent on a 500 px wide view fills 0 to 200 px. The gradient spans the
        // whole width, so a partial bar shows only the part of it nearest shaderColor1.
        canvas.drawRect(0, 0, adQualityPercent * width / QUANTITY_TO_PERCENT_CONVERSION_FACTOR,
                height, barPaint);
    }

    @Override
    protected void onSizeChanged(final int newWidth,
                                 final int newHeight,
                                 final int oldWidth,
                                 final int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        width = newWidth;
        height = newHeight;

        // The gradient is rebuilt here because its end point depends on the width, which is known
        // only once the view has been sized.
        barPaint.setShader(new LinearGradient(0, 0, width, 0, shaderColor1, shaderColor2,
                Shader.TileMode.CLAMP));
    }

    /**
     * Refresh the view to update the ad quality percentage of the given stock item.<BR> See the
     * {@link AdQualityManager} for more detail.
     *
     * @param stockItem The reference to the {@link StockItem} whose ad quality is measured.
     */
    public void refresh(final StockItem stockItem) {
        this.setAdQualityPercent(AdQualityManager.getInstance().measure(stockItem));
    }

    private void setAdQualityPercent(final int adQualityPercent) {
        this.adQualityPercent = adQualityPercent;
        invalidate();
        requestLayout();
    }

    private void initializeView(final Context context) {
        final Resources resources = context.getResources();
        this.barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundColor = resources.getColor(R.color.dealer_edit_light_gray);
        this.shaderColor1 = resources.getColor(R.color.ad_quality_red);
        this.shaderColor2 = resources.getColor(R.color.ad_quality_green);
        setAdQualityPercent(0);
    }
}
