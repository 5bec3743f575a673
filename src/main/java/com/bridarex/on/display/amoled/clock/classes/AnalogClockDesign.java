/*
 * Draws an analog clock as a dial plus hour, minute and second hand drawables, each rotated about
 * the view's centre on the canvas. A broadcast receiver for time tick, time change and time-zone
 * change recomputes the hour and minute values and sets boundsDirty. Separately, a SecondTicker
 * countdown sets the second angle and secondDirty once a second and restarts itself every ten
 * seconds. onDraw reads and clears both flags, resets drawable bounds only for the flagged parts,
 * and scales the canvas down when the dial is larger than the view. Attaching registers the
 * receiver and starts the ticker; detaching cancels both.
 */
package com.bridarex.on.display.amoled.clock.classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.bridarex.on.display.amoled.clock.R;

import java.util.TimeZone;

import app.blocker.BlockerPrefs;

/**
 * Analog clock view that draws a dial plus hour, minute and second hands, each rotated about the
 * centre of the view.
 */
@RemoteViews.RemoteView
public class AnalogClockDesign extends View {
    /**
     * These are static, so they hold the resource IDs from the latest setDrawables call on any
     * instance, shared by every instance.
     */
    public static int dialResId;
    public static int hourResId;
    public static int minuteResId;
    public static int secondResId;
    /**
     * The receiver is registered with this handler, so onReceive runs on the looper of the thread
     * that constructed the view.
     */
    private final Handler handler = new Handler();
    Context context;
    public Drawable dial;
    /**
     * The ticker ticks every 1000 ms for 10 s, and onFinish starts it again, so it keeps ticking
     * until onDetachedFromWindow cancels it.
     */
    SecondTicker ticker = new SecondTicker(10 * 1000, 1000);
    /**
     * onTick sets this flag and onDraw clears it; while it is set, onDraw recomputes the second
     * hand's bounds.
     */
    boolean secondDirty = false;
    /**
     * The angle is in degrees clockwise from twelve, computed as seconds × 6; for example, 45 s
     * gives 270.
     */
    float secondAngle = 0;
    BlockerPrefs prefs;
    private int baseHeight;
    private int baseWidth;
    /**
     * updateTime and onSizeChanged set this flag; while it is set, onDraw recomputes the bounds of
     * the dial, hour hand and minute hand.
     */
    private boolean boundsDirty;
    private Drawable hourHand;
    /**
     * This holds hours with fractional minutes on the 0–24 range of Time.hour; for example,
     * 14:30:00 gives 14.5.
     */
    private float hourValue;
    private Drawable minuteHand;
    /**
     * This holds minutes with fractional seconds; for example, 10:15:30 gives 15.5.
     */
    private float minuteFraction;
    private Drawable secondHand;
    /**
     * The flag keeps the receiver from being registered twice, and onDetachedFromWindow
     * unregisters only when it is set.
     */
    private boolean registered;
    private Time time;
    private final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                final String action = intent.getAction();
                // On a time-zone change, the Time is rebuilt for the new zone so that later
                // setToNow calls read local time there.
                if (action != null && action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                    final String tz = intent.getStringExtra("time-zone");
                    if (tz != null)
                        time = new Time(TimeZone.getTimeZone(tz).getID());
                }

                // Every received action, including the per-minute tick, recomputes the hand values
                // and requests a redraw.
                updateTime();
                invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public AnalogClockDesign(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnalogClockDesign(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // These are the default dial and hands; the call comes after this.context is assigned
        // because setDrawables loads through that field.
        setDrawables(R.drawable.flat_analog_simple_dial, R.drawable.flat_analog_simple_hour, R.drawable.flat_analog_simple_minute,
                R.drawable.flat_analog_simple_sec);
        time = new Time();
        // 550 × 550 is the preferred size that onMeasure shrinks from when the parent offers less.
        baseWidth = 550;
        baseHeight = 550;
    }

    private void updateTime() {
        try {
            time.setToNow();
            // At 3:40:30, minuteFraction = 40 + 30/60 = 40.5, and hourValue = 3 + 40.5/60 = 3.675,
            // so the hour hand creeps between hour marks.
            minuteFraction = time.minute + (time.second / 60.0f);
            hourValue = time.hour + (minuteFraction / 60.0f);
            boundsDirty = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This loads all four drawables through ContextCompat; their bounds are set only at an onDraw
     * in which the matching dirty flag is set.
     */
    public void setDrawables(
            int dialResId,
            int hourHandResId,
            int minuteHandResId,
            int secondHandResId) {
        prefs = new BlockerPrefs(context);
        dial = ContextCompat.getDrawable(context, dialResId);
        hourHand = ContextCompat.getDrawable(context, hourHandResId);
        this.dialResId = dialResId;
        this.hourResId = hourHandResId;
        this.minuteResId = minuteHandResId;
        this.secondResId = secondHandResId;
        minuteHand = ContextCompat.getDrawable(context, minuteHandResId);
        secondHand = ContextCompat.getDrawable(context, secondHandResId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!registered) {
            registered = true;
            final IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

            // From API 33 (TIRAMISU), the overload with an export flag is used, passing
            // RECEIVER_EXPORTED; older versions use the four-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                getContext().registerReceiver(timeReceiver, filter, null, handler, Context.RECEIVER_EXPORTED);
            else getContext().registerReceiver(timeReceiver, filter, null, handler);
        }

        // A fresh Time in the default zone is filled by updateTime, which also sets boundsDirty,
        // so the first draw positions the dial and the hour and minute hands.
        time = new Time();
        updateTime();
        ticker.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The ticker is cancelled only inside this branch, together with unregistering the
        // receiver.
        if (registered) {
            ticker.cancel();
            getContext().unregisterReceiver(timeReceiver);
            registered = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each flag is copied to a local and cleared up front, so one flag set triggers exactly
        // one bounds update during this draw.
        boolean invalidateBounds = boundsDirty;
        boolean invalidateSecond = secondDirty;
        if (invalidateBounds) {
            boundsDirty = false;
        }
        if (invalidateSecond) {
            secondDirty = false;
        }

        Drawable dial = this.dial;
        final int availableWidth = getWidth();
        final int availableHeight = getHeight();

        // The view's centre is the pivot for both the scaling and every hand rotation.
        final int x = availableWidth / 2;
        final int y = availableHeight / 2;

        int w = dial.getIntrinsicWidth();
        int h = dial.getIntrinsicHeight();
        boolean scaled = false;

        // The canvas is only scaled down when the dial is larger than the view; a smaller dial
        // is drawn at its natural size.
        if (availableWidth < w || availableHeight < h) {
            // For example, a 400 × 400 view with a 550 × 550 dial gives scale = min(400/550,
            // 400/550) ≈ 0.727, applied uniformly about the centre.
            float scale = Math.min((float) availableWidth / (float) w, (float) availableHeight / (float) h);
            canvas.save();
            canvas.scale(scale, scale, x, y);
            scaled = true;
        }

        if (invalidateBounds) {
            // Bounds are centred on the view's centre using the drawable's intrinsic size.
            dial.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y + (h / 2));
        }
        dial.draw(canvas);

        // Each hand is drawn between save and restore so its rotation does not carry over to the
        // next hand.
        canvas.save();
        // 12 hours map to 360°, so 3.5 gives 105°; afternoon values such as 15.5 give 465°, which
        // draws the same as 105°.
        final float hourAngle = (hourValue / 12.0f) * 360.0f;
        canvas.rotate(hourAngle, x, y);
        Drawable hand = hourHand;
        if (invalidateBounds) {
            w = hand.getIntrinsicWidth();
            h = hand.getIntrinsicHeight();
            hand.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y + (h / 2));
        }
        hand.draw(canvas);
        canvas.restore();

        canvas.save();
        // 60 minutes map to 360°; for example, 15.5 gives 93°.
        final float minuteAngle = (minuteFraction / 60.0f) * 360.0f;
        canvas.rotate(minuteAngle, x, y);
        hand = minuteHand;
        if (invalidateBounds) {
            w = hand.getIntrinsicWidth();
            h = hand.getIntrinsicHeight();
            hand.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y + (h / 2));
        }
        hand.draw(canvas);
        canvas.restore();
        canvas.save();
        canvas.rotate(secondAngle, x, y);

        // The second hand follows secondDirty rather than boundsDirty, so after a size change its
        // bounds move at the next tick.
        if (invalidateSecond) {
            w = secondHand.getIntrinsicWidth();
            h = secondHand.getIntrinsicHeight();
            secondHand.setBounds(x - (w / 2), y - (h / 2), x + (w / 2), y + (h / 2));
        }

        secondHand.draw(canvas);
        canvas.restore();

        // This pops the save made for scaling, keeping saves and restores balanced.
        if (scaled) {
            canvas.restore();
        }
    }

    /**
     * Each dimension bounded below 550 yields a scale, and the smaller scale applies to both,
     * keeping the view square; for example, AT_MOST 400 wide and 800 high gives minScale =
     * 400/550, requests 400 × 400, and resolveSize then fits that to each spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        float widthScale = 1.0f;
        float heightScale = 1.0f;

        if (widthMode != MeasureSpec.UNSPECIFIED && widthSize < baseWidth) {
            widthScale = (float) widthSize / (float) baseWidth;
        }

        if (heightMode != MeasureSpec.UNSPECIFIED && heightSize < baseHeight) {
            heightScale = (float) heightSize / (float) baseHeight;
        }

        final float minScale = Math.min(widthScale, heightScale);
        setMeasuredDimension(resolveSize((int) (baseWidth * minScale), widthMeasureSpec),
                resolveSize((int) (baseHeight * minScale), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change moves the centre, so the dial and hand bounds must be recomputed at the
        // next draw.
        boundsDirty = true;
    }

    public class SecondTicker extends CountDownTimer {

        public SecondTicker(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restarting from onFinish turns the ten-second countdown into an endless one-second
            // tick.
            ticker.start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            time.setToNow();
            int secs = time.second;

            // Whole seconds × 6 make the hand jump in 6° steps, for example 30 s gives 180°.
            secondAngle = secs * 6;
            secondDirty = true;
            invalidate();
        }
    }
}
