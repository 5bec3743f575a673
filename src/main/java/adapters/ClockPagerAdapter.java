/*
 * Supplies the pages of a clock chooser pager for one of two families, fixed at construction. The
 * digital family maps each of 16 positions to its own clock fragment. The ZenvoTec family builds a
 * ZenvoTecFragment from the position for each of 41 pages. getCount and getItem must agree,
 * because the pager asks getItem only for positions below getCount.
 */
package adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.clock.digital.ClockFragment;
import app.clock.digital.DigitalClockBlackopsFragment;
import app.clock.digital.DigitalClockFragment;
import app.clock.digital.DigitalClockFragment2;
import app.clock.digital.DigitalClockFragment3;
import app.clock.digital.DigitalClockFragment4;
import app.clock.digital.DigitalClockFragment5;
import app.clock.digital.DigitalClockFragment6;
import app.clock.digital.DigitalClockFragment7;
import app.clock.digital.DigitalClockFragment8;
import app.clock.digital.DigitalClockFragment9;
import app.clock.digital.DigitalClockFredrickFragment;
import app.clock.digital.DigitalClockOrbitronFragment;
import app.clock.digital.DigitalClockReyFragment;
import app.clock.digital.PremiumDigitalClockFragment;
import app.clock.digital.UnlockClockFragment;
import app.zenvotec.ZenvoTecFragment;

/**
 * Pages of the digital clock chooser (ids 1-16, in id order) or of the ZenvoTec emoji clock
 * chooser (41 emoji pages, ids 201-241).
 */
public class ClockPagerAdapter extends FragmentPagerAdapter {
    public static final int DIGITAL = 0;
    public static final int ZENVOTEC = 1;
    /**
     * Page count of the ZenvoTec family; getItem passes each position from 0 to 40 straight to
     * ZenvoTecFragment.
     */
    private static final int EMOJI_PAGES = 41;

    private final int family;

    public ClockPagerAdapter(FragmentManager fm, int family) {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps off-screen pages at STARTED, so only the
        // visible clock fragment is resumed.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.family = family;
    }

    @Override
    public Fragment getItem(int position) {
        // Any family value other than ZENVOTEC falls through to the digital switch, not just
        // DIGITAL.
        if (family == ZENVOTEC) {
            return new ZenvoTecFragment(position);
        }
        switch (position) {
            case 0: return new ClockFragment();
            case 1: return new DigitalClockFragment7();
            case 2: return new DigitalClockOrbitronFragment();
            case 3: return new DigitalClockReyFragment();
            case 4: return new DigitalClockBlackopsFragment();
            case 5: return new DigitalClockFredrickFragment();
            case 6: return new DigitalClockFragment8();
            case 7: return new PremiumDigitalClockFragment();
            case 8: return new DigitalClockFragment9();
            case 9: return new DigitalClockFragment();
            case 10: return new DigitalClockFragment2();
            case 11: return new DigitalClockFragment3();
            case 12: return new DigitalClockFragment4();
            case 13: return new DigitalClockFragment5();
            case 14: return new DigitalClockFragment6();
            // Position 15, the last of the 16 digital pages, gets the unlock page; with getCount
            // at 16, no higher position reaches this case.
            default: return new UnlockClockFragment();
        }
    }

    @Override
    public int getCount() {
        // 16 covers positions 0-14 of the switch plus the default case at 15, so adding a digital
        // clock means raising this count too.
        return family == ZENVOTEC ? EMOJI_PAGES : 16;
    }
}
