/*
 * Two-page pager for Wi-Fi sync. Page 0 is an upload fragment built from the Android dive list,
 * and page 1 a download fragment built from the Mac dive list. The page the pager marks as primary
 * is remembered in mCurrentFragment. findFragmentByPosition goes through instantiateItem, which
 * returns the fragment the adapter already holds for that page. Only when it holds none does
 * instantiateItem create one through getItem.
 */
package com.elvefen.diverlogplus.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvefen.diverlogplus.adddive.wifisync.FrgSyncDownloadByWifi;
import com.elvefen.diverlogplus.adddive.wifisync.FrgSyncUploadByWifi;

import java.util.ArrayList;
import java.util.Map;

public class WifiSyncSlideAdapter extends FragmentStatePagerAdapter {
    private Fragment mCurrentFragment;
    private ArrayList<Map<String, ArrayList<String>>> EDIVERLOG_listDivesOnAndroid = new ArrayList<>();
    private ArrayList<Map<String, ArrayList<String>>> DIVERLOG_listDivesOnMac = new ArrayList<>();
    private ArrayList<Map<String, ArrayList<String>>> DIVERLOG_listDivesOnMacANDAndroid = new ArrayList<>();

    public WifiSyncSlideAdapter(FragmentManager fm, ArrayList<Map<String, ArrayList<String>>> listDivesOnAndroid, ArrayList<Map<String, ArrayList<String>>> listDivesOnMac) {
        super(fm);
        this.EDIVERLOG_listDivesOnAndroid = listDivesOnAndroid;
        this.DIVERLOG_listDivesOnMac = listDivesOnMac;
    }

    public Fragment findFragmentByPosition(ViewPager viewPager, int position) {
        // This can return an existing page or a new one made by getItem. The pager position must
        // be in 0..1.
        return (Fragment) instantiateItem(viewPager, position);
    }

    @Override
    public int getCount() {
        // Fixed at two pages, matching the two cases in getItem.
        return 2;
    }

    public Fragment getCurrentFragment() {
        // Null until the pager first calls setPrimaryItem, so callers must allow for null before
        // the pager has laid out.
        return mCurrentFragment;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return FrgSyncUploadByWifi.newInstance(this.EDIVERLOG_listDivesOnAndroid);
            case 1:
                return FrgSyncDownloadByWifi.newInstance(this.DIVERLOG_listDivesOnMac);
            default:
                // Not reached while getCount returns 2.
                return null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The reference changes only when the pager moves to a different page. The super call
        // still runs every time so the base class keeps its own record of the primary page.
        if (mCurrentFragment != object) {
            mCurrentFragment = ((Fragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }
}
