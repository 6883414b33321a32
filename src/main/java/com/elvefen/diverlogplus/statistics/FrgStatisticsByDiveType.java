/*
 * Shows a fixed menu of five dive categories and turns a tap into either a callback to the host
 * activity or a result for the caller. In browse mode the host's OnItemSelectedListener receives
 * the tapped position. In select mode the chosen row's ContentValues is returned in a result
 * intent and the activity closes. The mode is read from the arguments in onCreate. onViewCreated
 * depends on it, because it sets each row's SEARCH_TYPE flag.
 */
package com.elvefen.diverlogplus.statistics;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.MenuListAdapter;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.iface.OnItemSelectedListener;

import java.util.ArrayList;

public class FrgStatisticsByDiveType extends BaseFragment {
    @BindView(R.id.id_list)
    ListView lvMenu;
    private MenuListAdapter menuAdapter;

    private OnItemSelectedListener mOnItemSelectedListener;
    /**
     * A value of -1 means browse mode. Any other value means select mode; only the difference from
     * -1 is checked, never the value itself.
     */
    private int selectMode = -1;
    private ArrayList<ContentValues> mListValue;

    public static FrgStatisticsByDiveType newInstance() {
        return new FrgStatisticsByDiveType();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_statistics_dive_type;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnItemSelectedListener, or this cast throws
        // ClassCastException when the fragment attaches.
        mOnItemSelectedListener = (OnItemSelectedListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // If the argument is missing, the default of -1 keeps the fragment in browse mode.
            selectMode = getArguments().getInt("SELECT_MODE", -1);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is rebuilt every time the view is recreated. The row order is therefore fixed:
        // 0 air, 1 nitrox, 2 decompression, 3 no-decompression, 4 free dive.
        mListValue = new ArrayList<>();

        ContentValues value = new ContentValues();
        value.put("MENU_NAME", getString(R.string.dive_type_air_dive));
        // SEARCH_TYPE starts as false and is set to true only in select mode. The same pattern
        // repeats for every row below.
        value.put("SEARCH_TYPE", false);
        if (selectMode != -1) {
            value.put("SEARCH_TYPE", true);
        }
        mListValue.add(value);

        value = new ContentValues();
        value.put("MENU_NAME", getString(R.string.dive_type_nitrox_dive));
        value.put("SEARCH_TYPE", false);
        if (selectMode != -1) {
            value.put("SEARCH_TYPE", true);
        }
        mListValue.add(value);

        value = new ContentValues();
        value.put("MENU_NAME", getString(R.string.dive_status_decompres));
        value.put("SEARCH_TYPE", false);
        if (selectMode != -1) {
            value.put("SEARCH_TYPE", true);
        }
        mListValue.add(value);

        value = new ContentValues();
        value.put("MENU_NAME", getString(R.string.dive_status_no_decompres));
        value.put("SEARCH_TYPE", false);
        if (selectMode != -1) {
            value.put("SEARCH_TYPE", true);
        }
        mListValue.add(value);

        value = new ContentValues();
        value.put("MENU_NAME", getString(R.string.dive_type_free_dive));
        value.put("SEARCH_TYPE", false);
        if (selectMode != -1) {
            value.put("SEARCH_TYPE", true);
        }
        mListValue.add(value);

        menuAdapter = new MenuListAdapter(getActivity(), mListValue);
        lvMenu.setAdapter(menuAdapter);

        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In browse mode only the row index is passed, so the listener has to map it using
                // the fixed order above. For example, position 1 means nitrox.
                if (selectMode == -1) {
                    mOnItemSelectedListener.onItemSelected(position);
                } else {
                    Intent resultIntent = new Intent();
                    // The whole row, name and SEARCH_TYPE flag together, is returned as the extra.
                    // The menu name is the localized string, not a code.
                    resultIntent.putExtra("DIVE_TYPE_SELECTED", mListValue.get(position));
                    getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    getActivity().finish();
                    // The transition override comes after finish(), so the closing activity uses
                    // these fade animations.
                    getActivity().overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
                }
            }
        });
    }
}
