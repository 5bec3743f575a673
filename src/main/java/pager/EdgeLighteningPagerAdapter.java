/*
 * Single-page FragmentPagerAdapter: every position yields a new EnableAppsFragment titled "Apps",
 * and only the current page is resumed.
 */
package pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import jalnetor.EnableAppsFragment;

/**
 * The tabs of ActivityEdgeLightening; the app list (EnableAppsFragment) is its one page.
 */
public class EdgeLighteningPagerAdapter extends FragmentPagerAdapter {
    public EdgeLighteningPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // The position is ignored; with a count of 1, only position 0 is ever requested.
        return new EnableAppsFragment();
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Apps";
    }
}
