/*
 * Shows a fixed menu of nine entries, each of which opens an activity, a help page or a support
 * dialog. onViewCreated builds the rows as ContentValues, gives them to MenuListAdapter, installs
 * a click handler keyed by row position and registers a refresh callback with MainActivity.
 * onDestroyView removes that callback so MainActivity stops calling into an adapter whose view is
 * gone. The order of rows built in onViewCreated must match the case numbers in the click switch.
 */
package com.elvefen.diverlogplus.maintab;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.elvefen.diverlogplus.MainActivity;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.MenuListAdapter;
import com.elvefen.diverlogplus.adddive.AddDiveActivity;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.buddies.BuddiesListActivity;
import com.elvefen.diverlogplus.customview.dialog.DialogTechSupport;
import com.elvefen.diverlogplus.gearbag.GearBagListActivity;
import com.elvefen.diverlogplus.location.LocationMenuActivity;
import com.elvefen.diverlogplus.moreact.AboutActivity;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesActivity;
import com.elvefen.diverlogplus.notify.NotifyActivity;
import com.elvefen.diverlogplus.statistics.MainStatisticsActivity;
import com.elvefen.diverlogplus.utils.AppConstants;

import java.util.ArrayList;

public class MoreMenuTab extends BaseFragment implements View.OnClickListener {

    /**
     * Package-private so MoreMenuTab_ViewBinding can assign it; it is null outside the bound view
     * lifetime.
     */
    @BindView(R.id.id_list)
    ListView lvMenu;

    /**
     * One ContentValues per row, holding a MENU_ICON drawable id and a MENU_NAME string.
     */
    private ArrayList<ContentValues> mListValue;
    private MenuListAdapter menuAdapter;

    public MoreMenuTab() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment MoreMenuTab.
     */
    public static MoreMenuTab newInstance() {
        return new MoreMenuTab();
    }


    @Override
    public int getLayoutResId() {
        // The layout must contain a ListView with id id_list, or binding lvMenu fails.
        return R.layout.fragment_more_menu_tab;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // Only the add-device button is handled and opens the Bluetooth scan screen; any other id
        // falls through to default and does nothing.
        switch (v.getId()) {
        case R.id.id_btn_add_device:
            Intent intent = new Intent(getActivity(), ScanBTDevicesActivity.class);
            startActivity(intent);
            // Called right after startActivity so the fade animations apply to that transition.
            getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Only a MainActivity host keeps the refresh callback, so any other host needs nothing
        // cleared.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setNotifyTabRefreshListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new list on every view creation keeps the nine rows from being appended twice when the
        // view is rebuilt.
        mListValue = new ArrayList<ContentValues>();

        // Row 0; each following block adds the next index, ending with About at index 8.
        ContentValues menuItem = new ContentValues();
        menuItem.put("MENU_ICON", R.drawable.ic_buddies);
        menuItem.put("MENU_NAME", this.getString(R.string.tab_indicator_title_buddies));
        mListValue.add(menuItem);

        menuItem = new ContentValues();
        menuItem.put("MENU_ICON", R.drawable.ic_location);
        menuItem.put("MENU_NAME", this.getString(R.string.tab_indicator_title_location));
        mListValue.add(menuItem);

        menuItem = new ContentValues();
        menuItem.put("MENU_ICON", R.drawable.ic_gear);
        menuItem.put("MENU_NAME", this.getString(R.string.menu_left_title_gears));
        mListValue.add(menuItem);

        menuItem = new ContentValues();
        menuItem.put("MENU_ICON", R.drawable.ic_add_dives_small);
        menuItem.put("MENU_NAME", this.getString(R.string.menu_left_title_add_dive));
        mListValue.add(menuItem);

        menuItem = new ContentValues();
        menuItem.put("MENU_ICON", R.drawable.ic_statistics);
        menuItem.put("MENU_NAME", this.getString(R.string.menu_left_title_statistics));
        mListValue.add(menuItem);

        menuItem = new ContentValues();
        menuItem.put("MENU_ICON", R.drawable.ic_notify);
        menuItem.put("MENU_NAME", this.getString(R.string.tv_notify));
        mListValue.add(menuItem);

        menuItem = new ContentValues();
        menuItem.put("MENU_ICON", R.drawable.ic_help);
        menuItem.put("MENU_NAME", this.getString(R.string.tv_help));
        mListValue.add(menuItem);

        menuItem = new ContentValues();
        menuItem.put("MENU_ICON", R.drawable.ic_bug);
        menuItem.put("MENU_NAME", this.getString(R.string.tv_debug));
        mListValue.add(menuItem);

        menuItem = new ContentValues();
        menuItem.put("MENU_ICON", R.drawable.ic_about);
        menuItem.put("MENU_NAME", this.getString(R.string.setting_dive_about));
        mListValue.add(menuItem);

        // The adapter reads rows from mListValue, the same list built above.
        menuAdapter = new MenuListAdapter(getActivity(), mListValue);
        lvMenu.setAdapter(menuAdapter);
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = null;
                // position is the row index from the list above; for example, a tap on the fifth
                // row gives 4 and opens statistics.
                switch (position) {
                case 0:
                    intent = new Intent(getActivity(), BuddiesListActivity.class);
                    // Both extras are passed as strings; DIVE_ID is empty here.
                    intent.putExtra("DIVE_ID", "");
                    intent.putExtra("DISPLAY_TYPE", "2");
                    break;
                case 1:
                    intent = new Intent(getActivity(), LocationMenuActivity.class);
                    break;
                case 2:
                    intent = new Intent(getActivity(), GearBagListActivity.class);
                    break;
                case 3:
                    intent = new Intent(getActivity(), AddDiveActivity.class);
                    break;
                case 4:
                    intent = new Intent(getActivity(), MainStatisticsActivity.class);
                    break;
                case 5:
                    intent = new Intent(getActivity(), NotifyActivity.class);
                    break;
                case 6:
                    // Help opens AppConstants.HELP_APP in whatever app handles ACTION_VIEW for
                    // that URI.
                    Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW);
                    sendIntent.setData(Uri.parse(AppConstants.HELP_APP));
                    startActivity(sendIntent);
                    // Returns early so the slide animation below is skipped for the external page.
                    return;
                case 7:
                    // Debug shows the tech-support dialog under the tag SEND_TECH_SUPPORT instead
                    // of starting an activity.
                    DialogTechSupport sendEmail = DialogTechSupport.newInstance();
                    sendEmail.show(getFragmentManager(), "SEND_TECH_SUPPORT");
                    // Returns early, as with the help row, so no activity transition is applied.
                    return;
                case 8:
                    intent = new Intent(getActivity(), AboutActivity.class);
                    break;
                }
                // Any position outside 0 to 8 leaves intent null, so the tap is ignored.
                if (null != intent) {
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                }
            }
        });

        // This tab holds the notifications entry, so MainActivity's notice fetch and its page-4
        // deletes report here; the badge is shown only while this listener is set.
        ((MainActivity) getActivity()).setNotifyTabRefreshListener(new MainActivity.NotifyTabRefreshListener() {
            @Override
            public void onRefreshNotifyList(int position) {
                // The position argument is ignored; the whole list is redrawn so the adapter
                // re-reads its rows.
                menuAdapter.notifyDataSetChanged();
            }
        });
    }
}
