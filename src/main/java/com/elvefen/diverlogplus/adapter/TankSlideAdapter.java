/*
 * Gives a pager one FrgTank page per TankItem. The page receives its tank under "TANK_ITEM" and
 * the shared dive id under "DIVE_ID" as fragment arguments.
 */
package com.elvefen.diverlogplus.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.elvefen.diverlogplus.model.TankItem;
import com.elvefen.diverlogplus.tanks.FrgTank;

import java.util.ArrayList;

public class TankSlideAdapter extends FragmentStatePagerAdapter {
    private ArrayList<TankItem> mData = new ArrayList<>();
    private String mDiveID;

    public TankSlideAdapter(FragmentManager fm, ArrayList<TankItem> data, String itemID) {
        super(fm);
        mData = data;
        mDiveID = itemID;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built on each call. The state pager adapter calls this only when it
        // has no saved page for the position.
        Fragment fragment = new FrgTank();
        Bundle args = new Bundle();
        // putSerializable requires TankItem to be Serializable.
        args.putSerializable("TANK_ITEM", mData.get(position));
        args.putString("DIVE_ID", mDiveID);
        fragment.setArguments(args);
        return fragment;
    }
}
