/*
 * A ViewPager whose swiping can be switched off and whose height follows the view last passed to
 * measureCurrentView. Passing a page view stores it and requests a new layout. onMeasure then
 * measures that view with the pager's own specs and uses its height within the given limit.
 */
package com.evravan.chainsyscalendar.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Custom grid view pager
 */
public class CSCalendarGridViewPager extends ViewPager {
    private View mCurrentView;
    private boolean isPagingEnabled = true;

    public CSCalendarGridViewPager(Context context) {
        super(context);
    }

    public CSCalendarGridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With paging off, both touch handling and interception return false, so swipes do not
        // change pages and touches are left to child views.
        return this.isPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.isPagingEnabled && super.onInterceptTouchEvent(event);
    }

    public void setPagingEnabled(boolean isPagingEnabled) {
        this.isPagingEnabled = isPagingEnabled;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mCurrentView != null) {
            mCurrentView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        setMeasuredDimension(getMeasuredWidth(), measureHeight(heightMeasureSpec, mCurrentView));
    }

    private int measureHeight(int measureSpec, View view) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY keeps the given height. Otherwise the current view's height is used, capped
        // under AT_MOST: a limit of 800 with a 600 view gives 600, a 1000 view gives 800, and no
        // view gives 0.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            if (view != null) {
                result = view.getMeasuredHeight();
            }
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    public void measureCurrentView(View view) {
        mCurrentView = view;
        requestLayout();
    }
}
