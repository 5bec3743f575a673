package app.clock.digital;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.blocker.BlockerPrefs;
import app.events.StatusEvent;
import app.overlay.OverlayScreenBinder;

import com.bridarex.on.display.amoled.clock.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Digital clock face with hour and minute digits, date, battery and a status header. Colors come
 * from BlockerPrefs. The fragment re-registers with the event bus across its lifecycle.
 */
public class DigitalClockFragment7 extends Fragment{
    View rootView;
    LinearLayout clockLayout;
    RelativeLayout digitsLayout;
    OverlayScreenBinder displayHelper;
    BlockerPrefs settings;
    FragmentActivity hostActivity;
    TextView bottomHeadView;
    TextView batteryView;
    private Calendar calendar;
    TextView hourView;
    TextView minuteView;
    TextView dateView;
    private Handler tickHandler;
    private Runnable tickRunnable;
    private String hourFormat = "hh";
    private String minuteFormat="mm";
    private boolean isDestroyed = false;
    @Override
    public void A0(Bundle savedInstanceState) {
        super.A0(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        settings = new BlockerPrefs(hostActivity);
        // Registered before inflation. A sticky StatusEvent delivered right now would reach null
        // views, unless delivery is posted to a later main-thread turn.
        d9.c_2.c().q(this);

        rootView = inflater.inflate(R.layout.fragment_digital_clock_2, container, false);
        clockLayout = rootView.findViewById(R.id.linear_clock);
        digitsLayout = rootView.findViewById(R.id.rel_digi_col);
        batteryView = rootView.findViewById(R.id.txt_battery);
        batteryView.setText(settings.getBatteryLevel() + "% ");
        batteryView.setTextColor(settings.getAccentColor());
        bottomHeadView = rootView.findViewById(R.id.bottomHead);
        Typeface typeface = Typeface.createFromAsset(hostActivity.getAssets(), "bebasneueregular.ttf");
        bottomHeadView.setTypeface(typeface);
        bottomHeadView.setTextColor(settings.getAccentColor());
        hourFormat=settings.is12HourFormat() ? "hh" : "HH";

        hourView=rootView.findViewById(R.id.indihour);
        minuteView=rootView.findViewById(R.id.indimin);
        hourView.setTypeface(Typeface.createFromAsset(B().getAssets(), "digital7.ttf"));
        minuteView.setTypeface(Typeface.createFromAsset(B().getAssets(), "digital7.ttf"));
        bottomHeadView.setText(settings.getBottomHeadText() != null ? settings.getBottomHeadText() : "");

        dateView = rootView.findViewById(R.id.tv_date);
        updateDate();
        displayHelper = new OverlayScreenBinder();
        // Applies the accent color once at creation. After that, only StatusEvents refresh it.
        updateBatteryColors();
        startClockTicker();

        return rootView;
    }

    @Override
    public void M0() {
        // Only the flag is set. The pending tick still fires once, sees the flag, and stops.
        isDestroyed = true;
        super.M0();
    }

    @Override
    public void O0() {
        // The unregister guard lets both this callback and f1 run without a double unregister.
        if (d9.c_2.c().j(this))
            d9.c_2.c().s(this);
        super.O0();
    }

    @Override
    public void c1() {
        // Guarded because registering an already registered subscriber throws.
        if (!d9.c_2.c().j(this))
            d9.c_2.c().q(this);
        super.c1();
    }

    @Override
    public void f1() {
        if (d9.c_2.c().j(this))
            d9.c_2.c().s(this);
        super.f1();
    }




    public void updateBatteryColors() {
        batteryView.setText(settings.getBatteryLevel()+"% ");
        batteryView.setTextColor(settings.getAccentColor());

        Drawable background = digitsLayout.getBackground();

        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(settings.getAccentColor());
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(settings.getAccentColor());
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(settings.getAccentColor());
        }
    }

    public void updateDate() {
        String date;
        Calendar c = Calendar.getInstance();
        Date date2 = c.getTime();
        // Fixed US locale, so the date text stays in English on every device.
        SimpleDateFormat spf = new SimpleDateFormat("dd MMMM", Locale.US);
        date = spf.format(date2);
        SimpleDateFormat sdf = new SimpleDateFormat("EE", Locale.US);
        String weekend = sdf.format(new Date());
        dateView.setText(weekend + "," + date);
        dateView.setTypeface(Typeface.createFromAsset(hostActivity.getAssets(), "date_font.otf"));
    }

    public void startClockTicker() {
        calendar = Calendar.getInstance();
        isDestroyed = false;
        // Handler() uses the looper of the current thread, so this must run on the main thread.
        tickHandler = new Handler();

        tickRunnable = new Runnable() {
            @Override
            public void run() {
                // The loop ends only through this flag. No callbacks are removed from tickHandler.
                if (isDestroyed) return; // STOP HERE

                calendar.setTimeInMillis(System.currentTimeMillis());
                hourView.setText(DateFormat.format(hourFormat, calendar));
                minuteView.setText(DateFormat.format(minuteFormat, calendar));

                // Aligns the next tick to the next whole second. At 09:15:42.900, for example, the
                // wait is 100 ms.
                long next = SystemClock.uptimeMillis()
                        + (1000 - (System.currentTimeMillis() % 1000));

                minuteView.setTextColor(settings.getMinuteColor());
                hourView.setTextColor(settings.getHourColor());
                dateView.setTextColor(settings.getDateColor());

                tickHandler.postAtTime(this, next);
            }
        };
        tickRunnable.run();
    }
    /**
     * Sticky main-thread delivery, so the latest status is shown as soon as the fragment
     * registers.
     */
    @d9.m_2(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent response) {
        // Update UI
        bottomHeadView.setTextColor(settings.getAccentColor());
        batteryView.setText(settings.getBatteryLevel()+"% ");
        batteryView.setTextColor(settings.getAccentColor());
        if (response.getText()!=null) {
            bottomHeadView.setText(response.getText());
        }else{
            bottomHeadView.setText("");
        }
        updateBatteryColors();
    }

}
