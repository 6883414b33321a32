/*
 * Hosts the gear bag list screen. On first creation it places a FrgGearBagList in the container,
 * offers an add action that opens a DialogAddNews, and stores an entered name through
 * SQLDiveGearBag. Row deletions and list refreshes go to whatever objects registered through the
 * two listener setters. The activity keeps at most one of each, and a later registration replaces
 * the earlier one. With none registered, deletes are dropped, and inserts still happen but nothing
 * is told to refresh.
 */
package com.elvefen.diverlogplus.gearbag;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.customview.dialog.DialogAddNews;
import com.elvefen.diverlogplus.database.SQLDiveGearBag;
import com.elvefen.diverlogplus.iface.OnAddNewListener;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.iface.OnItemDelSelectListener;

public class GearBagListActivity  extends BaseActivity implements OnItemDelSelectListener, OnDataSelectedListener, OnAddNewListener {
    /**
     * Created in onCreate, so dataSelected relies on onCreate having run first.
     */
    private SQLDiveGearBag sqlGearBag;
    private MyGearBagDelListener mMyGearBagDelListener;
    private MyListRefreshListener mMyListRefreshListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gear_bag_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.menu_left_title_gears));

        sqlGearBag = new SQLDiveGearBag(this);
        // On recreation the fragment manager restores the existing fragment, so adding one again
        // would stack a second copy.
        if (savedInstanceState == null) {
            onAttachFrgGearList();
        }
    }

        public void onAttachFrgGearList() {
        FrgGearBagList fragment = new FrgGearBagList();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, fragment);
        // The fragment sits on the back stack, which is why onBackPressed below finishes the
        // activity rather than letting back pop it and leave an empty container.
        transaction.addToBackStack(null);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly and plays the left fade pair as the exit animation.
        finish();
        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public void onItemDelete(int position) {
        // Delete requests carry the row position and are forwarded unchanged; with no listener set
        // they are ignored.
        if (getmMyGearBagDelListener() != null) {
            getmMyGearBagDelListener().onDelGearBag(position);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_add: {
                DialogAddNews dialogAdd = DialogAddNews.newInstance(getString(R.string.gear_bag_add_gear_bag), "", "");
                dialogAdd.show(getSupportFragmentManager(), "AddNew");
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public interface MyGearBagDelListener {
        void onDelGearBag(int pos);
    }

    public void setmMyGearBagDelListener(MyGearBagDelListener mMyGearBagDelListener) {
        this.mMyGearBagDelListener = mMyGearBagDelListener;
    }

    public MyGearBagDelListener getmMyGearBagDelListener() {
        return mMyGearBagDelListener;
    }

    @Override
    public void onAddNewData(int pos) {
        // The position argument is not used; the same empty add dialog opens as from the toolbar
        // action.
        DialogAddNews dialogAdd = DialogAddNews.newInstance(getString(R.string.gear_bag_add_gear_bag), "", "");
        dialogAdd.show(getSupportFragmentManager(), "AddNew");
    }

    @Override
    public void dataSelected(String content) {
        // The insert runs whether or not a refresh listener exists; only the list update depends
        // on it.
        sqlGearBag.insertGearBag(content);
        if (getmMyListRefreshListener() != null) {
            getmMyListRefreshListener().onRefreshList();
        }
    }

    public interface MyListRefreshListener {
        void onRefreshList();
    }

    public void setmMyListRefreshListener(MyListRefreshListener mMyListRefreshListener) {
        this.mMyListRefreshListener = mMyListRefreshListener;
    }

    public MyListRefreshListener getmMyListRefreshListener() {
        return mMyListRefreshListener;
    }
}
