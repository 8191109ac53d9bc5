/*
 * Pager adapter that builds one ProfilePageFragment per entry of the shared static
 * firstActivity.profiles list. Both the page count and each page read that list, so it must be
 * filled before the pager is shown.
 */
package hd.infinityteam.girlsnumberforwhats.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import hd.infinityteam.girlsnumberforwhats.radheactivity.firstActivity;

public class DataPagerAdapter extends FragmentPagerAdapter {

    public DataPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return ProfilePageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return firstActivity.profiles.size();
    }
}
