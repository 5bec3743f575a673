// Stand-in for RotateLayout (com.github.rongi.rotate_layout.layout.RotateLayout): a layout that
// holds one child turned by its angle (degrees, counter-clockwise; 0 unless setAngle is called). It
// takes the size of the turned child's bounding box and centres the child in it.
package com.github.rongi.rotate_layout.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class RotateLayout extends ViewGroup {

    private int angle;

    public RotateLayout(Context context) {
        super(context);
    }

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child == null || child.getVisibility() == GONE) {
            setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
            return;
        }
        // A quarter turn gives the child the height to use as its width, and the width as height.
        if (Math.abs(angle % 180) == 90) {
            measureChild(child, heightMeasureSpec, widthMeasureSpec);
        } else {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
        double radians = Math.toRadians(angle);
        double cos = Math.abs(Math.cos(radians));
        double sin = Math.abs(Math.sin(radians));
        int w = child.getMeasuredWidth();
        int h = child.getMeasuredHeight();
        int boxWidth = (int) Math.round(w * cos + h * sin);
        int boxHeight = (int) Math.round(w * sin + h * cos);
        setMeasuredDimension(resolveSize(boxWidth, widthMeasureSpec), resolveSize(boxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child == null || child.getVisibility() == GONE) {
            return;
        }
        int w = child.getMeasuredWidth();
        int h = child.getMeasuredHeight();
        int left = (r - l - w) / 2;
        int top = (b - t - h) / 2;
        child.layout(left, top, left + w, top + h);
        // The child's own rotation turns both its drawing and its touch area about its centre.
        child.setRotation(-angle);
    }
}
