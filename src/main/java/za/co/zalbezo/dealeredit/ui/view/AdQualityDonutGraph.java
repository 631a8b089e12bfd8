package za.co.zalbezo.dealeredit.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import za.co.zalbezo.dealeredit.DealerEditApplication;
import za.co.zalbezo.dealeredit.R;

/**
 * Custom graph to display "Ad Quality" information.
 */
public class AdQualityDonutGraph extends View {
    /**
     * The preferred height is width × 1.5. For example, a 400 px width asks for 600 px, limited to
     * the available height.
     */
    private static final float IDEAL_ASPECT_RATIO = 1.5f;
    private static final float CIRCLE_RADIUS_SCALE = 0.295f;
    private static final float AD_QUALITY_PERCENT_Y_SCALE = 0.335f;
    private static final float TEXT_SIZE_SCALE = 0.125f;
    private static final float TITLE_LINE_1_Y_SCALE = 0.165f;
    /**
     * 3.6 degrees per percent, so 100% sweeps the full 360°.
     */
    private static final float PERCENT_TO_ANGLE_CONVERSION_FACTOR = 3.6f;
    /**
     * drawArc starts at the 3 o'clock position. Rotating by -90° makes the arc, and its sweep
     * gradient, start at 12 o'clock.
     */
    private static final float CANVAS_ROTATION_DEGREES = -90f;
    private static final float STROKE_WIDTH_SCALE = 0.1f;

    /**
     * Contains the ad quality percentage with a % sign appended to it.
     */
    private String adQualityPercentText;

    /**
     * The x-coordinate of the pixel position where the ad quality percentage string should be
     * drawn within this view.
     */
    private float adQualityPercentX;

    /**
     * The y-coordinate of the pixel position where the ad quality percentage string should be
     * drawn within this view.
     */
    private float adQualityPercentY;

    /**
     * The bounding box that the circle will be drawn in, centered horizontally on the view.
     */
    private RectF donutBoundingBox;

    /**
     * Stroke style, so only the ring is drawn, not a filled disc.
     */
    private Paint donutPaint;

    /**
     * The half of the width.
     */
    private float halfWidth;

    /**
     * The first {@link SweepGradient} color.
     */
    private int shaderColor1;

    /**
     * The second {@link SweepGradient} color.
     */
    private int shaderColor2;

    private float sweepAngle;

    private Paint textPaint;

    /**
     * Contains the first text line of static graph text. It will be displayed above the ad quality
     * percent text.
     */
    private String titleLine1Text;

    /**
     * The x-coordinate of the pixel position where the first static header line should be drawn
     * within this view.
     */
    private float titleLine1X;

    /**
     * The y-coordinate of the pixel position where the first static header line should be drawn
     * within this view.
     */
    private float titleLine1Y;

    /**
     * Contains the second text line of static graph text. It will be displayed directly below
     * {@link #titleLine1Text}.
     */
    private String titleLine2Text;

    private float titleLine2X;

    private float titleLine2Y;

    public AdQualityDonutGraph(final Context context,
                               final AttributeSet attributeSet) {
        super(context, attributeSet);
        initializeView(context);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Draw the text lines
        canvas.drawText(titleLine1Text, titleLine1X, titleLine1Y, textPaint);
        canvas.drawText(titleLine2Text, titleLine2X, titleLine2Y, textPaint);
        // All text is drawn before the rotation so it stays upright.
        canvas.drawText(adQualityPercentText, adQualityPercentX, adQualityPercentY, textPaint);

        // Save the current Canvas state for later restoration and rotate the Canvas around the X
        // and Y coordinates of the centre point of the bounding box
        canvas.save();
        canvas.rotate(CANVAS_ROTATION_DEGREES, donutBoundingBox.centerX(), donutBoundingBox.centerY());
        canvas.drawArc(donutBoundingBox, 0, sweepAngle, false, donutPaint);
        // Restore the Canvas to the correct position for subsequent drawings
        canvas.restore();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,
                             final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        // Truncated to int. For example, width 401 gives 601.
        int computedHeight = (int) (width * IDEAL_ASPECT_RATIO);
        // The height is capped at the available height
        computedHeight = (computedHeight < height ? computedHeight : height);
        setMeasuredDimension(width, computedHeight);
    }

    @Override
    protected void onSizeChanged(final int newWidth,
                                 final int newHeight,
                                 final int oldWidth,
                                 final int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // Integer division. An odd width such as 401 gives 200, not 200.5.
        halfWidth = newWidth / 2;
        // Text size follows the height (12.5%), while the ring thickness follows the width (10%).
        textPaint.setTextSize(newHeight * TEXT_SIZE_SCALE);
        donutPaint.setStrokeWidth(newWidth * STROKE_WIDTH_SCALE);

        titleLine1X = halfWidth - textPaint.measureText(titleLine1Text) / 2;
        titleLine1Y = newHeight * TITLE_LINE_1_Y_SCALE;

        titleLine2X = halfWidth - textPaint.measureText(titleLine2Text) / 2;
        // Line up the start of line 2 with the bottom of line 1
        titleLine2Y = titleLine1Y - textPaint.ascent() + textPaint.descent();

        adQualityPercentX = halfWidth - textPaint.measureText(adQualityPercentText) / 2;
        // The percent baseline sits at 66.5% of the height. For example, a height of 600 gives
        // 399.
        adQualityPercentY = (newHeight - (newHeight * AD_QUALITY_PERCENT_Y_SCALE));

        // The radius is 29.5% of the width. With a 10% stroke centred on the circle, a 400 px
        // width gives a 118 px radius and an outer edge of 138 px, inside the 200 px half width.
        final float circleRadius = (newWidth * CIRCLE_RADIUS_SCALE);
        // The circle is centred horizontally and shifted up by the text descent, so the percent
        // text sits near the middle of the ring.
        donutBoundingBox = new RectF(halfWidth - circleRadius, adQualityPercentY - circleRadius
                - textPaint.descent(), halfWidth + circleRadius, adQualityPercentY + circleRadius - textPaint.descent());

        // The gradient is centred on the ring so the colour changes around the circumference.
        donutPaint.setShader(new SweepGradient(donutBoundingBox.centerX(), donutBoundingBox.centerY(), shaderColor1, shaderColor2));
    }

    /**
     * Sets the ad quality percent text and updates its x-coordinate, ensuring that the update is to
     * be drawn again with the updated percentage.
     *
     * @param adQualityPercent The whole number percentage value.
     */
    public void setAdQualityPercent(final int adQualityPercent) {
        adQualityPercentText = adQualityPercent + "%";
        // The text width changes with the number of digits, so X is recomputed. Before the first
        // onSizeChanged, halfWidth is 0 and X is negative until onSizeChanged sets it again.
        adQualityPercentX = halfWidth - textPaint.measureText(adQualityPercentText) / 2;
        // For example, 50% gives a 180° sweep. Values are not clamped, so anything at or above 100
        // draws a full ring.
        sweepAngle = adQualityPercent * PERCENT_TO_ANGLE_CONVERSION_FACTOR;
        invalidate();
        requestLayout();
    }

    private void initializeView(final Context context) {
        final Resources resources = context.getResources();
        this.titleLine1Text = resources.getString(R.string.stock_list_item_ad_quality_title_line_1);
        this.titleLine2Text = resources.getString(R.string.stock_list_item_ad_quality_title_line_2);

        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(resources.getColor(R.color.stock_list_item_ad_quality));
        textPaint.setTypeface(Typeface.create(DealerEditApplication.AppConfig.DEFAULT_TYPEFACE, Typeface.BOLD));

        this.donutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        donutPaint.setStyle(Paint.Style.STROKE);
        this.shaderColor1 = resources.getColor(R.color.ad_quality_red);
        this.shaderColor2 = resources.getColor(R.color.ad_quality_green);
        // Must run after textPaint is created, because setAdQualityPercent measures the text with
        // it.
        setAdQualityPercent(0);
    }
}
