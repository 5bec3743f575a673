package com.bridarex.on.display.amoled.clock.edgelightening.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Frame layout that paints a solid-colour mask over its corners, leaving a rounded window in the
 * middle through which the children show.
 */
public class RoundedCorner extends FrameLayout {
    private float cornerRadius;
    private Paint paint;

    private Bitmap maskBitmap;
    private int opacity;
    private int color;

    public RoundedCorner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setWillNotDraw(false);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void draw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Children are drawn first so the corner mask is painted over them.
        super.draw(canvas);

        // Create the mask bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(bitmap);

        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(color);

        // Fill the bitmap with the mask color
        maskCanvas.drawRect(0, 0, width, height, maskPaint);

        // Cut a rounded rectangle out of the mask, leaving only the corners
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The CLEAR pass punches out a rounded rectangle with radius 1.4 times cornerRadius, e.g.
        // 20 becomes 28, so only the corners keep the mask colour.
        maskCanvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius*1.4f, cornerRadius*1.4f, maskPaint);

        maskBitmap = bitmap;



        // Draw the mask in a layer with the set opacity
        Log.d("f6135df6135d", "draw:             "+opacity+"        "+cornerRadius);
        // From API 28 the ALL_SAVE_FLAG constant is used; older levels receive the raw flag value
        // 4 instead.
        if (Build.VERSION.SDK_INT>=28)
             canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), opacity, Canvas.ALL_SAVE_FLAG);
        else
            canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), opacity, 4);


        // The mask is drawn into the alpha layer, so opacity (0–255) controls how strongly the
        // corners cover the children; restore composites the layer onto the canvas.
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }
}
