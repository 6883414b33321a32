/*
 * Supplies a two-page ViewPager with sync fragments. Page 0 downloads and is built from the server
 * file map. Page 1 uploads and is built from the client file map. Both pages also get the local
 * data map. The adapter records whichever fragment the pager last made primary, so callers can
 * reach the page on screen.
 */
package com.elvefen.diverlogplus.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elvefen.diverlogplus.adddive.divecloudsync.FrgSyncDownloadDiveCloud;
import com.elvefen.diverlogplus.adddive.divecloudsync.FrgSyncUploadDiveCloud;

import java.util.HashMap;

public class AddDiveFromCloudAdapter extends FragmentStatePagerAdapter {

    private HashMap<String, HashMap<String, String>> filesListClient = new HashMap<>();
    private HashMap<String, HashMap<String, String>> filesListServer = new HashMap<>();
    private HashMap<String, HashMap<String, String>> localDataDict = new HashMap<>();
    private Fragment mCurrentFragment;

    public AddDiveFromCloudAdapter(FragmentManager fm, HashMap<String, HashMap<String, String>> filesListClient,HashMap<String, HashMap<String, String>> filesListServer,HashMap<String, HashMap<String, String>> localDataDict) {
        super(fm);
        this.filesListClient = filesListClient;
        this.filesListServer = filesListServer;
        this.localDataDict = localDataDict;
    }

    @Override
    public Fragment getItem(int pos) {

        switch(pos) {

            case 0: return FrgSyncDownloadDiveCloud.newInstance(this.filesListServer,this.localDataDict);
            case 1: return FrgSyncUploadDiveCloud.newInstance(this.filesListClient,this.localDataDict);
            default: return null;
        }
    }

    /**
     * instantiateItem returns the fragment already held for this position, or creates one through
     * getItem.
     */
    public Fragment findFragmentByPosition(ViewPager viewPager, int position) {
        return (Fragment) instantiateItem(viewPager, position);
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * The ViewPager calls this with the page now on screen, and keeping it here lets
     * getCurrentFragment return that page.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (mCurrentFragment != object) {
            mCurrentFragment = ((Fragment)object);
        }
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Returns null until setPrimaryItem has run at least once.
     */
    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

}
