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
 * ActivityAnalogClock), each page the fragment whose face OverlayScreenBinder draws for that id.
 * No fragment shows paid_ana_8 (110): position 9 repeats position 11's AnalogClockFragment4, and
 * the activity's table gives it 112, the id of that face.
 */
public class ClockPagerAdapter extends FragmentPagerAdapter {

    public ClockPagerAdapter(FragmentManager fm) {
        // Only the visible page is resumed; the other pages stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // Position p is clock id 101 + p, e.g. position 4 is 105. Keep this order in step with
        // ActivityAnalogClock's table.
        switch (position) {
            case 0: return new SwipeClockFragment();
            case 1: return new AnalogClockFragment22();
            case 2: return new AnalogClockFragment32();
            case 3: return new AnalogClockFragment42();
            case 4: return new AnalogClockFragment52();
            case 5: return new AnalogClockFragment2();
            case 6: return new ClockFragment3();
            case 7: return new AnalogClockFragment();
            case 8: return new ClockFragment4();
            // Position 9 (id 110) shows the same face as position 11; see the class comment.
            case 9: return new AnalogClockFragment4();
            case 10: return new ClockFragment2();
            case 11: return new AnalogClockFragment4();
            case 12: return new AnalogClockFragment5();
            case 13: return new RewardClockFragment();
            // Only position 14 (id 115) reaches here while the count is 15.
            default: return new ClockFragment();
        }
    }

    @Override
    public int getCount() {
        // Positions 0 to 14, ids 101 to 115; change this together with the switch.
        return 15;
    }
}
