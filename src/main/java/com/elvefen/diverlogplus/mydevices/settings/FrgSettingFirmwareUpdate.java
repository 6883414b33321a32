/*
 * Placeholder fragment that only inflates the firmware update layout, with no arguments, state or
 * listeners.
 */
package com.elvefen.diverlogplus.mydevices.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.elvefen.diverlogplus.R;

public class FrgSettingFirmwareUpdate extends Fragment {

    public static FrgSettingFirmwareUpdate newInstance() {
        FrgSettingFirmwareUpdate frgSettingFirmwareUpdate = new FrgSettingFirmwareUpdate();
        return frgSettingFirmwareUpdate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout's own root layout_ attributes are not
        // resolved against the container.
        return inflater.inflate(R.layout.layout_dive_firmaware_update, null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
