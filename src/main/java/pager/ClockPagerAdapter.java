package pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.clock.ui.AnalogClockFragment;
import app.clock.ui.AnalogClockFragment2;
import app.clock.ui.AnalogClockFragment22;
import app.clock.ui.AnalogClockFragment32;
import app.clock.ui.AnalogClockFragment4;
import app.clock.ui.AnalogClockFragment42;
import app.clock.ui.AnalogClockFragment5;
import app.clock.ui.AnalogClockFragment52;
import app.clock.ui.ClockFragment;
import app.clock.ui.ClockFragment2;
import app.clock.ui.ClockFragment3;
import app.clock.ui.ClockFragment4;
import app.clock.ui.RewardClockFragment;
import app.clock.ui.SwipeClockFragment;

/**
 * Pages of the analog clock chooser, position p standing for clock id 101 + p (the table in
 * ActivityAnalogClock). No fragment writes 112; position 11 shows paid_ana_10, the face the
 * overlay draws for 112, through the fragment that holds it.
 */
public class ClockPagerAdapter extends FragmentPagerAdapter {

    public ClockPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: return new SwipeClockFragment();
            case 1: return new AnalogClockFragment22();
            case 2: return new AnalogClockFragment32();
            case 3: return new AnalogClockFragment42();
            case 4: return new AnalogClockFragment52();
            case 5: return new ClockFragment3();
            case 6: return new ClockFragment4();
            case 7: return new RewardClockFragment();
            case 8: return new ClockFragment();
            case 9: return new AnalogClockFragment();
            case 10: return new AnalogClockFragment2();
            case 11: return new AnalogClockFragment4();
            case 12: return new ClockFragment2();
            case 13: return new AnalogClockFragment4();
            default: return new AnalogClockFragment5();
        }
    }

    @Override
    public int getCount() {
        return 15;
    }
}
