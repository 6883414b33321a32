/*
 * Hosts the cylinder list screen: a toolbar with an add action and one FrgCylinderList placed in
 * R.id.fragment_container. The activity never touches the list itself. The fragment registers
 * three listeners here, and the activity forwards onResume and the item delete and edit callbacks
 * to whichever listener is set, doing nothing while it is null. The cylinder id and type from the
 * launching intent become fragment arguments so the fragment can preselect a row, and leaving goes
 * through the fragment, which writes the selection into the activity result.
 */
package com.elvefen.diverlogplus.tanks;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.iface.OnItemDelSelectListener;
import com.elvefen.diverlogplus.iface.OnItemEditSelectListener;

public class CylinderListActivity extends BaseActivity implements OnItemDelSelectListener, OnItemEditSelectListener {

    /**
     * Replaced in onCreate by the CYLINDER_ID extra, which is null when the launching intent has
     * none.
     */
    private String cylinderId = "";
    /**
     * Becomes -1 in onCreate when the intent carries no CYLINDER_TYPE extra.
     */
    private int cylinderType = 0;
    private OnRefreshListener mOnRefreshListener;
    private ItemDelListener mItemDelListener;
    private ItemEditListener mItemEditListener;

    public OnRefreshListener getmOnRefreshListener() {
        return mOnRefreshListener;
    }

    public void setmOnRefreshListener(OnRefreshListener mOnRefreshListener) {
        this.mOnRefreshListener = mOnRefreshListener;
    }

    public ItemDelListener getmItemDelListener() {
        return mItemDelListener;
    }

    public void setmItemDelListener(ItemDelListener mItemDelListener) {
        this.mItemDelListener = mItemDelListener;
    }

    public ItemEditListener getmItemEditListener() {
        return mItemEditListener;
    }

    public void setmItemEditListener(ItemEditListener mItemEditListener) {
        this.mItemEditListener = mItemEditListener;
    }

    public interface OnRefreshListener{
        void onRefreshCylinder();
    }

    public interface ItemDelListener{
        void onDelCylinder(int position);
    }

    public interface ItemEditListener{
        void onEditCylinder(int position);
    }

    private FrgCylinderList mFrgCylinderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cylinder);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.cylinder));
        this.cylinderId = getIntent().getStringExtra("CYLINDER_ID");
        this.cylinderType = getIntent().getIntExtra("CYLINDER_TYPE", -1);
        // On a fresh start the fragment is created and added. After recreation the FragmentManager
        // has already restored it, so only the reference is fetched, which avoids adding a second
        // copy to the container.
        if (savedInstanceState == null) {
            onAttachFrg();
        } else {
            mFrgCylinderList = (FrgCylinderList) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        }
    }

    @Override
    public void onBackPressed() {
        // Back neither calls super nor pops the fragment back stack. The fragment's onBack sets
        // RESULT_OK with the selected cylinder and finishes the activity, and the fade transition
        // follows.
        mFrgCylinderList.onBack();
        finish();
        overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            // Started without extras, so the add/edit screen gets no CYLINDER_SELECTED item. The
            // list is reloaded in onResume when the user comes back.
            startActivity(new Intent(this, AddEditCylinderActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list on every resume, which also picks up cylinders added or edited in
        // AddEditCylinderActivity.
        if(getmOnRefreshListener() != null){
            getmOnRefreshListener().onRefreshCylinder();
        }
    }

    @Override
    public void onItemDelete(int inedx) {
        // Passes the row index on unchanged; the fragment's listener asks for confirmation and
        // performs the delete.
        if(getmItemDelListener() != null){
            getmItemDelListener().onDelCylinder(inedx);
        }
    }

    @Override
    public void onItemEdit(int i) {
        // Passes the row index on unchanged; the fragment's listener opens the edit screen for
        // that row.
        if(getmItemEditListener() != null){
            getmItemEditListener().onEditCylinder(i);
        }
    }

    public void onAttachFrg(){
        mFrgCylinderList = new FrgCylinderList();
        Bundle args = new Bundle();
        // The fragment reads these keys in its onCreate, so the key strings must match on both
        // sides.
        args.putString("CYLINDER_ID", this.cylinderId);
        args.putInt("CYLINDER_TYPE", this.cylinderType);
        mFrgCylinderList.setArguments(args);
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.add(R.id.fragment_container, mFrgCylinderList);
        mFragmentTransaction.addToBackStack(null);
        mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        mFragmentTransaction.commit();
    }

}
