/*
 * Paints one string with a caller-supplied typeface, centred horizontally and vertically. On each
 * draw, the text size is set to the smaller side of the current bounds. actionBarSize and color
 * return this, so calls can be chained. Until actionBarSize is called, the intrinsic size is -1,
 * and the bounds set by the host view decide the size.
 */
package com.evravan.appContainer.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Draws one glyph of an icon font (assets/fonts/icomoon.ttf), centred in its bounds, e.g. as a menu
 * item icon.
 */
public class FontIconDrawable extends Drawable {

    /** Size of an action bar icon, in dp. */
    private static final int ACTION_BAR_ICON_SIZE_DP = 24;

    private final Context mContext;
    private final String mGlyph;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 is the Drawable value for "no intrinsic size".
     */
    private int mSize = -1;

    public FontIconDrawable(Context context, String glyph, Typeface typeface) {
        mContext = context;
        mGlyph = glyph;
        mPaint.setTypeface(typeface);
        // With CENTER alignment, the x value passed to drawText is the middle of the glyph rather
        // than its left edge.
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Opaque black until color() is called.
        mPaint.setColor(0xFF000000);
    }

    /** Gives the drawable the size of an action bar icon. */
    public FontIconDrawable actionBarSize() {
        // Converts dp to pixels. For example, at density 2.0, 24 dp becomes 48 px; the int cast
        // drops any fraction.
        mSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ACTION_BAR_ICON_SIZE_DP,
                mContext.getResources().getDisplayMetrics());
        // Sets the bounds as well, so the drawable can be used without the host calling setBounds.
        setBounds(0, 0, mSize, mSize);
        invalidateSelf();
        return this;
    }

    /** Sets the glyph colour (ARGB). */
    public FontIconDrawable color(int color) {
        mPaint.setColor(color);
        invalidateSelf();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // Fits the glyph to the shorter side. For example, bounds of 48×30 px give a 30 px text
        // size.
        mPaint.setTextSize(Math.min(bounds.width(), bounds.height()));
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // ascent is negative and descent is positive, so subtracting half their sum moves the
        // baseline down from the centre. For example, ascent -28 and descent 8 give a baseline 10
        // px below centre.
        float baseline = bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(mGlyph, bounds.exactCenterX(), baseline, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the anti-aliased edges and the empty space around the
        // glyph let the background show through.
        return PixelFormat.TRANSLUCENT;
    }
}
