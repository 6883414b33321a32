package com.elvefen.diverlogplus.gearbag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.AcessSectionAdapter;
import com.elvefen.diverlogplus.adapter.AirSectionAdapter;
import com.elvefen.diverlogplus.adapter.BCSectionAdapter;
import com.elvefen.diverlogplus.adapter.BootsSectionAdapter;
import com.elvefen.diverlogplus.adapter.ComputerSectionAdapter;
import com.elvefen.diverlogplus.adapter.FinsSectionAdapter;
import com.elvefen.diverlogplus.adapter.GaugeSectionAdapter;
import com.elvefen.diverlogplus.adapter.GearSectionAdapter;
import com.elvefen.diverlogplus.adapter.GlovesSectionAdapter;
import com.elvefen.diverlogplus.adapter.HoodSectionAdapter;
import com.elvefen.diverlogplus.adapter.MaskSectionAdapter;
import com.elvefen.diverlogplus.adapter.RegulorSectionAdapter;
import com.elvefen.diverlogplus.adapter.SnokelSectionAdapter;
import com.elvefen.diverlogplus.adapter.SuiteSectionAdapter;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.customview.PinnedSectionListView;
import com.elvefen.diverlogplus.customview.dialog.DialogAddDCInfo;
import com.elvefen.diverlogplus.customview.dialog.DialogAddNews;
import com.elvefen.diverlogplus.customview.quickaction.ActionItem;
import com.elvefen.diverlogplus.customview.quickaction.QuickAction;
import com.elvefen.diverlogplus.database.SQLDiveGearBag;
import com.elvefen.diverlogplus.iface.OnAddNewListener;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.model.DataAccessoriesSwap;
import com.elvefen.diverlogplus.model.DataGearSwap;
import com.elvefen.diverlogplus.model.DataSwap;
import com.elvefen.diverlogplus.model.ItemComputer;
import com.elvefen.diverlogplus.model.ItemGearAccessories;
import com.elvefen.diverlogplus.model.ItemGearAir;
import com.elvefen.diverlogplus.model.ItemGearBC;
import com.elvefen.diverlogplus.model.ItemGearBag;
import com.elvefen.diverlogplus.model.ItemGearBoots;
import com.elvefen.diverlogplus.model.ItemGearFins;
import com.elvefen.diverlogplus.model.ItemGearGauge;
import com.elvefen.diverlogplus.model.ItemGearGloves;
import com.elvefen.diverlogplus.model.ItemGearHood;
import com.elvefen.diverlogplus.model.ItemGearMask;
import com.elvefen.diverlogplus.model.ItemGearRegulator;
import com.elvefen.diverlogplus.model.ItemGearSnorkel;
import com.elvefen.diverlogplus.model.ItemGearSuite;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The host must be a SelectGearBagActivity that also implements OnAddNewListener. onCreate and
 * many handlers cast getActivity() to these types, and any other host fails with
 * ClassCastException.
 */
public class FrgSelectGearBags extends BaseFragment {

    /**
     * Label and icon of the empty placeholder. When nothing can be shown, initData sets them to
     * the add prompt of the current category; type 2 sets only the text.
     */
    @BindView(R.id.txt_gear_empty_id)
    TextView tvEmpty;
    @BindView(R.id.img_gear_empty_id)
    ImageView imgEmpty;
    /**
     * Gets a new adapter on every initData call. Its item positions drive selection, long-press
     * menus and accessory toggling.
     */
    @BindView(R.id.id_lv)
    PinnedSectionListView mListView;
    /**
     * Shown in place of the list when a category has nothing to show. Tapping it asks the host to
     * add a new entry of the current type.
     */
    @BindView(R.id.id_layout_empty)
    LinearLayout layoutEmpty;
    @BindView(R.id.id_search)
    SearchView mSearchView;
    /**
     * Spinner shown while a search task runs. Each task's onPreExecute shows it, and its
     * onPostExecute path hides it.
     */
    @BindView(R.id.pb_loading_indicator)
    ProgressBar mProgressSearching;

    /**
     * Current choice for every gear slot. Selecting an item writes one slot, or the whole object
     * for a bag. The object is returned by onBack and pushed to the host after each edit or
     * delete. onCreate replaces it with the CURRENT_GEAR argument.
     */
    private DataGearSwap gearSwap = new DataGearSwap();
    /**
     * Opened in onAttach, so it exists before onCreate and onViewCreated run any query.
     */
    SQLDiveGearBag sqlGearBag;
	/**
	 * Adapter that initData built last. Search results refresh it through notifyDataSetChanged
	 * instead of rebuilding it.
	 */
	private BaseAdapter mBaseAdapter;
    private OnAddNewListener mOnAddNewListener;
    /**
     * Full computer list built by getAllComputer. Computer searches filter this list and write the
     * matches into mListComputerTemp, so this one always keeps every model.
     */
    private ArrayList<ItemComputer> mListComputer;
    /**
     * Backing list handed to ComputerSectionAdapter. Searches replace its contents in place, and
     * clearing the search copies mListComputer back into it.
     */
    private ArrayList<ItemComputer> mListComputerTemp;
    /**
     * Sectioned accessory list from generateDataset, the same object that is given to
     * AcessSectionAdapter. Searches overwrite its contents in place, and clicks index it by
     * adapter position.
     */
    private ArrayList<ItemGearAccessories> mListAccessories;
    /**
     * Manufacturer names; each one gets a header row in the computer list.
     */
    private ArrayList<String> mListManufactory;
    /**
     * Names of ticked accessories, from the ACCESSORIES_SELECTED argument. Every toggle, rename
     * and delete keeps it in step, and it is pushed to the host each time.
     */
    private ArrayList<String> mListAccessoriesSelected;

	/**
	 * Name of the entry currently chosen in this category. initData scrolls to it and passes it to
	 * the adapters. Editing or deleting an item with this name also patches gearSwap.
	 */
	private String tvSelected = "";
    /**
     * Dive whose accessory links change when an accessory is toggled. When it is empty, the click
     * handler touches only the gear bag links.
     */
    private String mDiveID = "";
    /**
     * Bag name taken from gearSwap in onCreate; accessory toggles link to this name. It is not
     * refreshed when the bag is renamed later.
     */
    private String mGearName = "";

	/**
	 * Category code from TYPE_GEAR that every switch dispatches on: 1 for bags, 2 for computers, 3
	 * to 13 for the single-item slots of gearSwap, and 14 for accessories.
	 */
	int type = 0;
	/**
	 * Old name of the item being edited, held until the edit dialog returns the new one.
	 */
	private String mValueWillBeReplace = "";
    /**
     * Rows for the current category as loaded by initData, which getSearchList filters. After a
     * search with matches it holds only those matches, so a further search narrows them, until
     * initData(type, null) reloads it.
     */
    private ArrayList<DataSwap> gearList = new ArrayList<DataSwap>();
    /**
     * Computer model currently in use, from MODEL_NAME. getAllComputer ticks the row whose model
     * name matches it, or the NONE row when it equals the R.string.computer text.
     */
    private String modelName = "";
    /**
     * Text field inside mSearchView, looked up in onViewCreated through the support library's
     * search_src_text id.
     */
    private EditText searchEditText;
    /**
     * Debounce timer for searches. Each qualifying text change cancels it and replaces it, and
     * onDetach cancels it.
     */
    private Timer timer;

    @SuppressLint("NewApi")
    final void deleteDatabase(final int type, final Object gearItem) {
        switch (type) {
            case 1:
                // gearItem must be the class that matches the category; a mismatch throws
                // ClassCastException at the cast.
                ItemGearBag itemGearbag = (ItemGearBag) gearItem;
                sqlGearBag.deleteGearBag(itemGearbag.getGearName());
                // Deleting the selected bag discards every slot of the current selection.
                if (tvSelected.equals(itemGearbag.getGearName())) {
                    this.gearSwap = new DataGearSwap();
                }
                break;
            case 2:

                break;
            case 3:
                ItemGearRegulator itemGearRegulator = (ItemGearRegulator) gearItem;
                // Slots 3 to 13 all use deleteDataAnother with a table name and the item's name.
                // The name comparison afterwards resets the slot only when that item was the
                // chosen one.
                sqlGearBag.deleteDataAnother("regulators", itemGearRegulator.getRegulatorName());

                if (tvSelected.equals(itemGearRegulator.getRegulatorName())) {
                    this.gearSwap.setRegulator("NONE");
                }
                break;
            case 4:
                ItemGearAir itemGearAir = (ItemGearAir) gearItem;
                sqlGearBag.deleteDataAnother("altairsource", itemGearAir.getAirName());

                if (tvSelected.equals(itemGearAir.getAirName())) {
                    this.gearSwap.setAirSource("NONE");
                }
                break;
            case 5:
                ItemGearBC itemGearBC = (ItemGearBC) gearItem;
                sqlGearBag.deleteDataAnother("bcs", itemGearBC.getBcName());

                if (tvSelected.equals(itemGearBC.getBcName())) {
                    this.gearSwap.setBC("NONE");
                }
                break;
            case 6:
                ItemGearGauge itemGearGauge = (ItemGearGauge) gearItem;
                sqlGearBag.deleteDataAnother("gauges", itemGearGauge.getGaugeName());

                if (tvSelected.equals(itemGearGauge.getGaugeName())) {
                    this.gearSwap.setGauges("NONE");
                }
                break;
            case 7:
                ItemGearSuite itemGearSuit = (ItemGearSuite) gearItem;
                sqlGearBag.deleteDataAnother("suits", itemGearSuit.getSuiteName());

                if (tvSelected.equals(itemGearSuit.getSuiteName())) {
                    this.gearSwap.setSuit("NONE");
                }
                break;
            case 8:
                ItemGearBoots itemGearBoots = (ItemGearBoots) gearItem;
                sqlGearBag.deleteDataAnother("boots", itemGearBoots.getBootsName());

                if (tvSelected.equals(itemGearBoots.getBootsName())) {
                    this.gearSwap.setBoots("NONE");
                }
                break;
            case 9:
                ItemGearGloves itemGearGloves = (ItemGearGloves) gearItem;
                sqlGearBag.deleteDataAnother("gloves", itemGearGloves.getGlovesName());

                if (tvSelected.equals(itemGearGloves.getGlovesName())) {
                    this.gearSwap.setGloves("NONE");
                }
                break;
            case 10:
                ItemGearHood itemGearHood = (ItemGearHood) gearItem;
                sqlGearBag.deleteDataAnother("hoods", itemGearHood.getHoodName());

                if (tvSelected.equals(itemGearHood.getHoodName())) {
                    this.gearSwap.setHood("NONE");
                }
                break;
            case 11:
                ItemGearMask itemGearMask = (ItemGearMask) gearItem;
                sqlGearBag.deleteDataAnother("masks", itemGearMask.getMaskName());

                if (tvSelected.equals(itemGearMask.getMaskName())) {
                    this.gearSwap.setMask("NONE");
                }
                break;
            case 12:
                ItemGearSnorkel itemGearSnorkel = (ItemGearSnorkel) gearItem;
                sqlGearBag.deleteDataAnother("snorkels", itemGearSnorkel.getSnorkelName());


                if (tvSelected.equals(itemGearSnorkel.getSnorkelName())) {
                    this.gearSwap.setSnorkel("NONE");
                }
                break;
            case 13:
                ItemGearFins itemGearFins = (ItemGearFins) gearItem;
                sqlGearBag.deleteDataAnother("fins", itemGearFins.getFinsName());

                if (tvSelected.equals(itemGearFins.getFinsName())) {
                    this.gearSwap.setFins("NONE");
                }
                break;
            case 14:
                ItemGearAccessories itemGearAcc = (ItemGearAccessories) gearItem;
                // A ticked accessory is first unlinked from the dive in mDiveID; then its own
                // record is deleted by name.
                if (itemGearAcc.isSelected()) {
                    sqlGearBag.deleteDiveAccessories(itemGearAcc.getmAccessories().getId(), mDiveID);
                }
                sqlGearBag.deleteAccessoryData(itemGearAcc.getAccessoriesName());
                // Keeps the host's ticked list free of an accessory that no longer exists.
                // Removing by value does nothing when the name wasn't ticked.
                mListAccessoriesSelected.remove(itemGearAcc.getAccessoriesName());
                ((SelectGearBagActivity) getActivity()).setChangeAccessoriesData(mListAccessoriesSelected);
                break;

        }
        ((SelectGearBagActivity) getActivity()).setChangeGearData(gearSwap);
        initData(type, null);
    }

    /**
     * Rebuilds the computer list from the OEM tables: a NONE entry first, then for each
     * manufacturer a header row (type 1) followed by its model rows (type 0). When it finishes,
     * mListComputer and mListComputerTemp hold the same entries, and the adapter shows
     * mListComputerTemp.
     */
    private void getAllComputer() {
        mListComputer = new ArrayList<ItemComputer>();
        mListComputerTemp = new ArrayList<ItemComputer>();
        mListManufactory = new ArrayList<String>();

        mListManufactory = sqlGearBag.getAllOEM_DCS_MANUFAC();

        // The NONE entry always comes first, so the list is never empty. It is ticked when
        // modelName equals the R.string.computer text, and in that case no model row is ticked.
        ItemComputer noneComputer = new ItemComputer(0, "NONE");
        if (modelName.equals(getResources().getString(R.string.computer))) {
            noneComputer.setSelected(true);
        }
        mListComputer.add(noneComputer);

        for (String s : mListManufactory) {
            // Header row for this manufacturer. It is added even if none of the manufacturer's
            // models pass the filter below.
            ItemComputer item = new ItemComputer(1, s);
            mListComputer.add(item);

            ArrayList<DataSwap> list = new ArrayList<DataSwap>();
            // Models are read per manufacturer; each row is a map holding MODELID, MODELNAME and
            // MANUFACTURING values.
            list = sqlGearBag.getAllOEM_DCS_ByManufactory(s);
            for (DataSwap dataSwap : list) {
                ItemComputer _item = new ItemComputer(0, dataSwap.getmData().get("MODELID")
                        , dataSwap.getmData().get("MODELNAME")
                        , dataSwap.getmData().get("MANUFACTURING"));
                // A model row is ticked when its MODELNAME equals modelName. If names repeat, more
                // than one row can be ticked.
                if (!modelName.equals(getResources().getString(R.string.computer))) {
                    if (dataSwap.getmData().get("MODELNAME").equals(modelName)) {
                        _item.setSelected(true);
                    }
                }

                // Models of the three named manufacturers are always kept. For any other
                // manufacturer the model id must be longer than 4 characters: id "12345" is kept
                // and "1234" is dropped. The long-press handler opens no menu for ids of 4 or
                // fewer characters.
                if (_item.getManufactoryName().equals("AQUALUNG")
                        || _item.getManufactoryName().equals("OCEANIC")
                        || _item.getManufactoryName().equals("SHERWOOD")) {
                    mListComputer.add(_item);
                } else {
                    if (_item.getModelId().length() > 4) {
                        mListComputer.add(_item);
                    }
                }
            }
        }
        // Only the last entry is checked. A trailing header whose manufacturer contributed no
        // models is removed, while empty headers earlier in the list stay. The size check always
        // passes because NONE is present.
        if ((mListComputer.size() - 1) >= 0) {
            if (mListComputer.get(mListComputer.size() - 1).getType() == 1) {
                mListComputer.remove(mListComputer.size() - 1);
            }
        }
        // Copies the entries, so a search can narrow the adapter's list while mListComputer keeps
        // the full set.
        mListComputerTemp.addAll(mListComputer);
    }

    /**
     * Runs on the search task's background thread and returns the rows of gearList whose Name
     * value contains name, ignoring case; for example "reg" matches "Main Regulator". Being
     * synchronized, it shares the fragment's lock with initData, so the scan can't interleave with
     * a rebuild of gearList. Any exception, such as a row without a Name value, ends the scan and
     * returns the matches found so far.
     */
    private synchronized ArrayList<DataSwap> getSearchList(String name) {
        ArrayList<DataSwap> listFilter = new ArrayList<DataSwap>();
        try {
            if (gearList.size() > 0) {
                for (int i = 0; i < gearList.size(); i++) {
                    if (gearList.get(i).getmData().get("Name").toLowerCase().contains(name.toLowerCase())) {
                        listFilter.add(gearList.get(i));
                    }
                }
            }
        } catch (Exception ex) {
            ;
        }
        return listFilter;
    }

    /**
     * Same contains-ignoring-case filter, applied to mListAccessories by accessory name. It
     * returns an empty list when mListAccessories is null. An exception partway through returns
     * the matches collected before it.
     */
    private ArrayList<ItemGearAccessories> getSearchListAccessories(String name) {
        ArrayList<ItemGearAccessories> listFilter = new ArrayList<ItemGearAccessories>();
        try {
            if (mListAccessories != null) {
                if (mListAccessories.size() > 0) {
                    for (int i = 0; i < mListAccessories.size(); i++) {
                        if (mListAccessories.get(i).getAccessoriesName().toLowerCase().contains(name.toLowerCase())) {
                            listFilter.add(mListAccessories.get(i));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ;
        }
        return listFilter;
    }

    /**
     * Filters mListComputer, the full list, by model name. Each computer search therefore starts
     * from every model rather than from the previous result.
     */
    private ArrayList<ItemComputer> getSearchListDC(String name) {
        ArrayList<ItemComputer> list = new ArrayList<ItemComputer>();
        try {
            if (mListComputer != null) {
                if (mListComputer.size() > 0) {
                    for (int i = 0; i < mListComputer.size(); i++) {
                        if (mListComputer.get(i).getModelName().toLowerCase().contains(name.toLowerCase())) {
                            list.add(mListComputer.get(i));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ;
        }
        return list;
    }

	@SuppressLint("NewApi")
    private synchronized void initData(int type, final ArrayList<DataSwap> dataListItem) {
        // Cleared first, then either replaced by a fresh query result or refilled from
        // dataListItem, so rows from an earlier load or search never carry over.
        gearList.clear();
        // Made visible up front; the empty branches below hide it again.
        mListView.setVisibility(View.VISIBLE);

        int position = 0;

        switch (type) {
            case 1:
                if (dataListItem == null) {
                    // Replaces the field with the list object the store returns, which may be
                    // null; the check below allows for that.
                    gearList = sqlGearBag.getAllGearBag();
                } else {
                    gearList.addAll(dataListItem);
                }

                // Because && binds tighter than ||, the list is shown when the store returned 2 or
                // more rows, or when a search supplied at least one row. A store load of exactly
                // one row, or of none, shows the empty placeholder instead, while a one-row search
                // result still shows.
                if ((gearList != null && gearList.size() > 0) && (gearList.size() != 1)
                        || (dataListItem != null && dataListItem.size() != 0)) {
                    layoutEmpty.setVisibility(View.GONE);
                    mBaseAdapter = new GearSectionAdapter(getActivity(),
                            android.R.layout.simple_list_item_1, android.R.id.text1,
                            gearList, tvSelected);
                    mListView.setAdapter(mBaseAdapter);

                    // Scans adapter positions for the first row whose name equals tvSelected and
                    // scrolls it to 300 pixels below the top of the list; setSelection is the
                    // fallback if that call throws. When no row matches, the list stays at the
                    // top.
                    for (int i = 0; i < mListView.getAdapter().getCount(); i++) {
                        if (((ItemGearBag) mListView.getAdapter().getItem(i)).getGearName().equals(tvSelected)) {
                            position = i;
                            try {
                                mListView.setSelectionFromTop(position, 300);
                            } catch (Exception ex) {
                                mListView.setSelection(position);
                            }
                            break;
                        }
                    }
                } else {
                    // A search with no matches restores gearList from the store, so the next
                    // search filters the full set again; meanwhile the placeholder is shown.
                    if (dataListItem != null) {
                        gearList = sqlGearBag.getAllGearBag();
                    }
                    layoutEmpty.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    tvEmpty.setText(getResources().getString(R.string.gear_bag_add_gear_bag));
                    imgEmpty.setImageResource(R.drawable.add_gear_icon);
                }

                break;

            case 2:
                // Rebuilds both computer lists, so any narrowing of mListComputerTemp by a search
                // is lost here.
                getAllComputer();
                // A list holding only the NONE entry shows the placeholder. The placeholder icon
                // is left unchanged for this type.
                if (mListComputerTemp.size() > 0 && (mListComputerTemp.size() != 1)) {
                    layoutEmpty.setVisibility(View.GONE);
                    mBaseAdapter = new ComputerSectionAdapter(getActivity(), mListComputerTemp);
                    mListView.setAdapter(mBaseAdapter);

                    for (int i = 0; i < mListView.getAdapter().getCount(); i++) {
                        if (((ItemComputer) mListView.getAdapter().getItem(i)).getModelName().equals(tvSelected)) {
                            position = i;
                            try {
                                mListView.setSelectionFromTop(position, 300);
                            } catch (Exception ex) {
                                mListView.setSelection(position);
                            }
                            break;
                        }
                    }
                } else {
                    layoutEmpty.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    tvEmpty.setText(getResources().getString(R.string.gear_bag_add_gear_bag));
                }
                break;
            // Same flow as case 1, using the regulator query and adapter; cases 4 to 13 repeat it
            // for their own slot, text and icon.
            case 3:
                if (dataListItem == null) {
                    gearList = sqlGearBag.getAllRegulators();
                } else {
                    gearList.addAll(dataListItem);
                }

                if ((gearList != null && gearList.size() > 0) && (gearList.size() != 1)
                        || (dataListItem != null && dataListItem.size() != 0)) {
                    layoutEmpty.setVisibility(View.GONE);
                    mBaseAdapter = new RegulorSectionAdapter(getActivity(),
                            android.R.layout.simple_list_item_1, android.R.id.text1,
                            gearList, tvSelected);
                    mListView.setAdapter(mBaseAdapter);

                    for (int i = 0; i < mListView.getAdapter().getCount(); i++) {
                        if (((ItemGearRegulator) mListView.getAdapter().getItem(i)).getRegulatorName().equals(tvSelected)) {
                            position = i;
                            try {
                                mListView.setSelectionFromTop(position, 300);
                            } catch (Exception ex) {
                                mListView.setSelection(position);
                            }
                            break;
                        }
                    }
                } else {
                    if (dataListItem != null) {
                        gearList = sqlGearBag.getAllRegulators();
                    }
                    layoutEmpty.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    tvEmpty.setText(getResources().getString(R.string.gear_bag_add_regulator));
                    imgEmpty.setImageResource(R.drawable.add_regulator_icon);
                }
                break;
            case 4:
                if (dataListItem == null) {
                    gearList = sqlGearBag.getAllAir();
                } else {
                    gearList.addAll(dataListItem);
                }

                if ((gearList != null && gearList.size() > 0) && (gearList.size() != 1)
                        || (dataListItem != null && dataListItem.size() != 0)) {
                    layoutEmpty.setVisibility(View.GONE);
                    mBaseAdapter = new AirSectionAdapter(getActivity(),
                            android.R.layout.simple_list_item_1, android.R.id.text1,
                            gearList, tvSelected);
                    mListView.setAdapter(mBaseAdapter);

                    for (int i = 0; i < mListView.getAdapter().getCount(); i++) {
                        if (((ItemGearAir) mListView.getAdapter().getItem(i)).getAirName().equals(tvSelected)) {
                            position = i;
                            try {
                                mListView.setSelectionFromTop(position, 300);
                            } catch (Exception ex) {
                                mListView.setSelection(position);
                            }
                            break;
                        }
                    }
                } else {
                    if (dataListItem != null) {
                        gearList = sqlGearBag.getAllAir();
                    }
                    layoutEmpty.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    tvEmpty.setText(getResources().getString(R.string.gear_bag_add_air_source));
                    imgEmpty.setImageResource(R.drawable.add_accessories_icon);
                }
                break;
            case 5:
                if (dataListItem == null) {
                    gearList = sqlGearBag.getAllBC();
                } else {
                    gearList.addAll(dataListItem);
                }

                if ((gearList != null && gearList.size() > 0) && (gearList.size() != 1)
                        || (dataListItem != null && dataListItem.size() != 0)) {
                    layoutEmpty.setVisibility(View.GONE);
                    mBaseAdapter = new BCSectionAdapter(getActivity(),
                            android.R.layout.simple_list_item_1, android.R.id.text1,
                            gearList, tvSelected);
                    mListView.setAdapter(mBaseAdapter);


                    for (int i = 0; i < mListView.getAdapter().getCount(); i++) {
                        if (((ItemGearBC) mListView.getAdapter().getItem(i)).getBcName().equals(tvSelected)) {
                            position = i;
                            try {
                                mListView.setSelectionFromTop(position, 300);
                            } catch (Exception ex) {
                                mListView.setSelection(position);
                            }
                            break;
                        }
                    }
                } else {
                    if (dataListItem != null) {
                        gearList = sqlGearBag.getAllBC();
                    }
                    layoutEmpty.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    tvEmpty.setText(getResources().getString(R.string.gear_bag_add_bc));
                    imgEmpty.setImageResource(R.drawable.add_bc_icon);
                }
                break;
            case 6:
                if (dataListItem == null) {
                    gearList = sqlGearBag.getAllGauge();
                } else {
                    gearList.addAll(dataListItem);
                }

                if ((gearList != null && gearList.size() > 0) && (gearList.size() != 1)
                        || (dataListItem != null && dataListItem.size() != 0)) {
                    layoutEmpty.setVisibility(View.GONE);
                    mBaseAdapter = new GaugeSectionAdapter(getActivity(),
                            android.R.layout.simple_list_item_1, android.R.id.text1,
                            gearList, tvSelected);
                    mListView.setAdapter(mBaseAdapter);


                    for (int i = 0; i < mListView.getAdapter().getCount(); i++) {
                        if (((ItemGearGauge) mListView.getAdapter().getItem(i)).getGaugeName().equals(tvSelected)) {
                            position = i;
                            try {
                                mListView.setSelectionFromTop(position, 300);
                            } catch (Exception ex) {
                                mListView.setSelection(position);
                            }
                            break;
                        }
                    }
                } else {
                    if (dataListItem != null) {
                        gearList = sqlGearBag.getAllGauge();
                    }
                    layoutEmpty.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    tvEmpty.setText(getResources().getString(R.string.gear_bag_add_gauge));
                    imgEmpty.setImageResource(R.drawable.add_gauge_icon);
                }
                break;
            case 7:
                if (dataListItem == null) {
                    gearList = sqlGearBag.getAllSuite();
                } else {
                    gearList.addAll(dataListItem);
                }

                if ((gearList != null && gearList.size() > 0) && (gearList.size() != 1)
                        || (dataListItem != null && dataListItem.size() != 0)) {
                    layoutEmpty.setVisibility(View.GONE);
                    mBaseAdapter = new SuiteSectionAdapter(getActivity(),
                            android.R.layout.simple_list_item_1, android.R.id.text1,
                            gearList, tvSelected);
                    mListView.setAdapter(mBaseAdapter);

                    for (int i = 0; i < mListView.getAdapter().getCount(); i++) {
                        if (((ItemGearSuite) mListView.getAdapter().getItem(i)).getSuiteName().equals(tvSelected)) {
                            position = i;
                            try {
                                mListView.setSelectionFromTop(position, 300);
                            } catch (Exception ex) {
                                mListView.setSelection(position);
                            }
                            break;
                        }
                    }
                } else {
                    if (dataListItem != null) {
                        gearList = sqlGearBag.getAllSuite();
                    }
                    layoutEmpty.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    tvEmpty.setText(getResources().getString(R.string.gear_bag_add_suit));
                    imgEmpty.setImageResource(R.drawable.add_suit_icon);
                }
                break;
            case 8:
                if (dataListItem == null) {
                    gearList = sqlGearBag.getAllBoots();
                } else {
                    gearList.addAll(dataListItem);
                }

                if ((gearList != null && gearList.size() > 0) && (gearList.size() != 1)
                        || (dataListItem != null && dataListItem.size() != 0)) {
                    layoutEmpty.setVisibility(View.GONE);
                    mBaseAdapter = new BootsSectionAdapter(getActivity(),
                            android.R.layout.simple_list_item_1, android.R.id.text1,
                            gearList, tvSelected);
                    mListView.setAdapter(mBaseAdapter);

                    for (int i = 0; i < mListView.getAdapter().getCount(); i++) {
                        if (((ItemGearBoots) mListView.getAdapter().getItem(i)).getBootsName().equals(tvSelected)) {
                            position = i;
                            try {
                                mListView.setSelectionFromTop(position, 300);
                            } catch (Exception ex) {
                                mListView.setSelection(position);
                            }
                            break;
                        }
                    }
                } else {
                    if (dataListItem != null) {
                        gearList = sqlGearBag.getAllBoots();
                    }
                    layoutEmpty.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    tvEmpty.setText(getResources().getString(R.string.gear_bag_add_boots));
                    imgEmpty.setImageResource(R.drawable.add_boots_icon);
                }
                break;
            case 9:
                if (dataListItem == null) {
                    gearList = sqlGearBag.getAllGloves();
                } else {
                    gearList.addAll(dataListItem);
                }

                if ((gearList != null && gearList.size() > 0) && (gearList.size() != 1)
                        || (dataListItem != null && dataListItem.size() != 0)) {
                    layoutEmpty.setVisibility(View.GONE);
                    mBaseAdapter = new GlovesSectionAdapter(getActivity(),
                            android.R.layout.simple_list_item_1, android.R.id.text1,
                            gearList, tvSelected);
                    mListView.setAdapter(mBaseAdapter);

                    for (int i = 0; i < mListView.getAdapter().getCount(); i++) {
                        if (((ItemGearGloves) mListView.getAdapter().getItem(i)).getGlovesName().equals(tvSelected)) {
                            position = i;
                            try {
                                mListView.setSelectionFromTop(position, 300);
                            } catch (Exception ex) {
                                mListView.setSelection(position);
                            }
                            break;
                        }
                    }
                } else {
                    if (dataListItem != null) {
                        gearList = sqlGearBag.getAllGloves();
                    }
                    layoutEmpty.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    tvEmpty.setText(getResources().getString(R.string.gear_bag_add_gloves));
                    imgEmpty.setImageResource(R.drawable.add_gloves_icon);
                }
                break;
            case 10:
                if (dataListItem == null) {
                    gearList = sqlGearBag.getAllHood();
                } else {
                    gearList.addAll(dataListItem);
                }

                if ((gearList != null && gearList.size() > 0) && (gearList.size() != 1)
                        || (dataListItem != null && dataListItem.size() != 0)) {
                    layoutEmpty.setVisibility(View.GONE);
                    mBaseAdapter = new HoodSectionAdapter(getActivity(),
                            android.R.layout.simple_list_item_1, android.R.id.text1,
                            gearList, tvSelected);
                    mListView.setAdapter(mBaseAdapter);

                    for (int i = 0; i < mListView.getAdapter().getCount(); i++) {
                        if (((ItemGearHood) mListView.getAdapter().getItem(i)).getHoodName().equals(tvSelected)) {
                            position = i;
                            try {
                                mListView.setSelectionFromTop(position, 300);
                            } catch (Exception ex) {
                                mListView.setSelection(position);
                            }
                            break;
                        }
                    }
                } else {
                    if (dataListItem != null) {
                        gearList = sqlGearBag.getAllHood();
                    }
                    layoutEmpty.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    tvEmpty.setText(getResources().getString(R.string.gear_bag_add_hood));
                    imgEmpty.setImageResource(R.drawable.add_hood_icon);
                }
                break;
            case 11:
                if (dataListItem == null) {
                    gearList = sqlGearBag.getAllMask();
                } else {
                    gearList.addAll(dataListItem);
                }

                if ((gearList != null && gearList.size() > 0) && (gearList.size() != 1)
                        || (dataListItem != null && dataListItem.size() != 0)) {
                    layoutEmpty.setVisibility(View.GONE);
                    mBaseAdapter = new MaskSectionAdapter(getActivity(),
                            android.R.layout.simple_list_item_1, android.R.id.text1,
                            gearList, tvSelected);
                    mListView.setAdapter(mBaseAdapter);

                    for (int i = 0; i < mListView.getAdapter().getCount(); i++) {
                        if (((ItemGearMask) mListView.getAdapter().getItem(i)).getMaskName().equals(tvSelected)) {
                            position = i;
                            try {
                                mListView.setSelectionFromTop(position, 300);
                            } catch (Exception ex) {
                                mListView.setSelection(position);
                            }
                            break;
                        }
                    }
                } else {
                    if (dataListItem != null) {
                        gearList = sqlGearBag.getAllMask();
                    }
                    layoutEmpty.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    tvEmpty.setText(getResources().getString(R.string.gear_bag_add_mask));
                    imgEmpty.setImageResource(R.drawable.add_mask_icon);
                }
                break;
            case 12:
                if (dataListItem == null) {
                    gearList = sqlGearBag.getAllSnorkel();
                } else {
                    gearList.addAll(dataListItem);
                }

                if ((gearList != null && gearList.size() > 0) && (gearList.size() != 1)
                        || (dataListItem != null && dataListItem.size() != 0)) {
                    layoutEmpty.setVisibility(View.GONE);
                    mBaseAdapter = new SnokelSectionAdapter(getActivity(),
                            android.R.layout.simple_list_item_1, android.R.id.text1,
                            gearList, tvSelected);
                    mListView.setAdapter(mBaseAdapter);

                    for (int i = 0; i < mListView.getAdapter().getCount(); i++) {
                        if (((ItemGearSnorkel) mListView.getAdapter().getItem(i)).getSnorkelName().equals(tvSelected)) {
                            position = i;
                            try {
                                mListView.setSelectionFromTop(position, 300);
                            } catch (Exception ex) {
                                mListView.setSelection(position);
                            }
                            break;
                        }
                    }
                } else {
                    if (dataListItem != null) {
                        gearList = sqlGearBag.getAllSnorkel();
                    }
                    layoutEmpty.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    tvEmpty.setText(getResources().getString(R.string.gear_bag_add_snorkel));
                    imgEmpty.setImageResource(R.drawable.add_snorkel_icon);
                }
                break;
            case 13:
                if (dataListItem == null) {
                    gearList = sqlGearBag.getAllFins();
                } else {
                    gearList.addAll(dataListItem);
                }

                if ((gearList != null && gearList.size() > 0) && (gearList.size() != 1)
                        || (dataListItem != null && dataListItem.size() != 0)) {
                    layoutEmpty.setVisibility(View.GONE);
                    mBaseAdapter = new FinsSectionAdapter(getActivity(),
                            android.R.layout.simple_list_item_1, android.R.id.text1,
                            gearList, tvSelected);
                    mListView.setAdapter(mBaseAdapter);

                    for (int i = 0; i < mListView.getAdapter().getCount(); i++) {
                        if (((ItemGearFins) mListView.getAdapter().getItem(i)).getFinsName().equals(tvSelected)) {
                            position = i;
                            try {
                                mListView.setSelectionFromTop(position, 300);
                            } catch (Exception ex) {
                                mListView.setSelection(position);
                            }
                            break;
                        }
                    }
                } else {
                    if (dataListItem != null) {
                        gearList = sqlGearBag.getAllFins();
                    }
                    layoutEmpty.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    tvEmpty.setText(getResources().getString(R.string.gear_bag_add_fins));
                    imgEmpty.setImageResource(R.drawable.add_fins_icon);
                }
                break;
            case 14:
                // Accessories ignore dataListItem. Searches for type 14 update mListAccessories
                // directly and never come through here.
                gearList = sqlGearBag.getAllAccessories();
                // Unlike the other cases, a single accessory row is enough to show the list.
                if ((gearList != null && gearList.size() > 0) || (dataListItem != null && dataListItem.size() != 0)) {

                    layoutEmpty.setVisibility(View.GONE);
                    // generateDataset turns the flat rows into digit and letter sections and ticks
                    // the rows whose names appear in mListAccessoriesSelected.
                    mBaseAdapter = new AcessSectionAdapter(getActivity(), generateDataset('A', 'Z', gearList));
                    mListView.setAdapter(mBaseAdapter);
                } else {
                    layoutEmpty.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    tvEmpty.setText(getResources().getString(R.string.gear_bag_add_accessories));
                    imgEmpty.setImageResource(R.drawable.add_accessories_icon);
                }
                break;
        }
    }
	
	/**
	 * No-argument constructor that Android's fragment manager uses when it recreates the fragment;
	 * all state comes from the arguments bundle instead.
	 */
	public FrgSelectGearBags() {

	}

	/**
	 * Returns a fragment with no arguments attached. The caller has to set them before onCreate;
	 * without them type stays 0 and initData matches no case.
	 */
	public static FrgSelectGearBags newInstance() {
		FrgSelectGearBags fragment = new FrgSelectGearBags();
		return fragment;
	}

    /**
     * Returns gearSwap to the calling activity under CURRENT_GEAR with RESULT_OK, then finishes
     * with the fade_in_left / fade_out_left transition. The computer paths send an ItemComputer
     * under the same key, so the receiver has to expect either class there.
     */
    private void onBack() {
        Intent intent = new Intent();
        intent.putExtra("CURRENT_GEAR", gearSwap);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        getActivity().overridePendingTransition(R.anim.fade_in_left,R.anim.fade_out_left);
    }

    /**
     * Opens the edit dialog prefilled with the item's current name and stores that name in
     * mValueWillBeReplace. Confirming calls updateToDatabase with the old and new names. It
     * switches on the field type, not on a parameter. Type 2 would only reach the default with an
     * empty message, and the long-press menu sends computers to AddComputerActivity instead.
     */
    final void showPopupConfirmUpdate(final Object gearItem) {
        String message;
		switch (type) {
            case 1:
                message = getResources().getString(R.string.update_gear);
                mValueWillBeReplace = ((ItemGearBag)gearItem).getGearName();
                break;
            case 3:
                message = getResources().getString(R.string.update_regulator);
                mValueWillBeReplace = ((ItemGearRegulator)gearItem).getRegulatorName();
                break;
            case 4:
                message = getResources().getString(R.string.update_air);
                mValueWillBeReplace = ((ItemGearAir)gearItem).getAirName();
                break;
            case 5:
                message = getResources().getString(R.string.update_bc);
                mValueWillBeReplace = ((ItemGearBC)gearItem).getBcName();
                break;
            case 6:
                message = getResources().getString(R.string.update_gauge);
                mValueWillBeReplace = ((ItemGearGauge)gearItem).getGaugeName();
                break;
            case 7:
                message = getResources().getString(R.string.update_suite);
                mValueWillBeReplace = ((ItemGearSuite)gearItem).getSuiteName();
                break;
            case 8:
                message = getResources().getString(R.string.update_boots);
                mValueWillBeReplace = ((ItemGearBoots)gearItem).getBootsName();
                break;
            case 9:
                message = getResources().getString(R.string.update_gloves);
                mValueWillBeReplace = ((ItemGearGloves)gearItem).getGlovesName();
                break;
            case 10:
                message = getResources().getString(R.string.update_hood);
                mValueWillBeReplace = ((ItemGearHood)gearItem).getHoodName();
                break;
            case 11:
                message = getResources().getString(R.string.update_mask);
                mValueWillBeReplace = ((ItemGearMask)gearItem).getMaskName();
                break;
            case 12:
                message = getResources().getString(R.string.update_snorkel);
                mValueWillBeReplace = ((ItemGearSnorkel)gearItem).getSnorkelName();
                break;
            case 13:
                message = getResources().getString(R.string.update_fins);
                mValueWillBeReplace = ((ItemGearFins)gearItem).getFinsName();
                break;
            case 14:
                message = getResources().getString(R.string.update_accessories);
                mValueWillBeReplace = ((ItemGearAccessories)gearItem).getAccessoriesName();
                break;
            default:
                message = "";
                break;
        }
		
		DialogAddNews dialogCreateTable = DialogAddNews.newInstance(
                message, "", mValueWillBeReplace);
        dialogCreateTable.show(getFragmentManager(), "Edit");
        // The callback reads mValueWillBeReplace when it fires, not when the dialog opened.
        dialogCreateTable.setOnDialogListener(new OnDataSelectedListener() {

            @Override
			public void dataSelected(String outData) {
				updateToDatabase(type, mValueWillBeReplace, outData);
			}
		});
	}

    @SuppressLint("NewApi")
    private void updateToDatabase(int type, String valueWillReplace, String outData) {
        switch (type) {
            case 1:
                // A bag rename counts only when the store reports more than zero updated rows;
                // with zero, neither gearSwap nor the accessory links change.
                long update = sqlGearBag.UpdateGearBag(valueWillReplace, outData);

                if (update > 0) {
                    if (tvSelected.equals(valueWillReplace)) {
                        gearSwap.setName(outData);
                    }
                    // Accessory links are re-pointed only when the old bag has at least one. The
                    // update call repeats once per linked row with the same two names.
                    ArrayList<DataSwap> list = sqlGearBag.getGearAccessories(valueWillReplace);
                    for(DataSwap _d: list){
                        sqlGearBag.UpdateGearBagInAccessories(valueWillReplace,outData);
                    }

                }
                break;
            case 2:

                break;
            case 3:
                // Slots 3 to 13 call UpdateDataAnother with their table name and, unlike bags,
                // don't check a row count before patching gearSwap.
                sqlGearBag.UpdateDataAnother("regulators", valueWillReplace, outData);
                if (tvSelected.equals(valueWillReplace)) gearSwap.setRegulator(outData);
                break;
            case 4:
                sqlGearBag.UpdateDataAnother("altairsource", valueWillReplace, outData);
                if (tvSelected.equals(valueWillReplace)) gearSwap.setAirSource(outData);
                break;
            case 5:
                sqlGearBag.UpdateDataAnother("bcs", valueWillReplace, outData);
                if (tvSelected.equals(valueWillReplace)) gearSwap.setBC(outData);
                break;
            case 6:
                sqlGearBag.UpdateDataAnother("gauges", valueWillReplace, outData);
                if (tvSelected.equals(valueWillReplace)) gearSwap.setGauges(outData);
                break;
            case 7:
                sqlGearBag.UpdateDataAnother("suits", valueWillReplace, outData);
                if (tvSelected.equals(valueWillReplace)) gearSwap.setSuit(outData);
                break;
            case 8:
                sqlGearBag.UpdateDataAnother("boots", valueWillReplace, outData);
                if (tvSelected.equals(valueWillReplace)) gearSwap.setBoots(outData);
                break;
            case 9:
                sqlGearBag.UpdateDataAnother("gloves", valueWillReplace, outData);
                if (tvSelected.equals(valueWillReplace)) gearSwap.setGloves(outData);
                break;
            case 10:
                sqlGearBag.UpdateDataAnother("hoods", valueWillReplace, outData);
                if (tvSelected.equals(valueWillReplace)) gearSwap.setHood(outData);
                break;
            case 11:
                sqlGearBag.UpdateDataAnother("masks", valueWillReplace, outData);
                if (tvSelected.equals(valueWillReplace)) gearSwap.setMask(outData);
                break;
            case 12:
                sqlGearBag.UpdateDataAnother("snorkels", valueWillReplace, outData);
                if (tvSelected.equals(valueWillReplace)) gearSwap.setSnorkel(outData);
                break;
            case 13:
                sqlGearBag.UpdateDataAnother("fins", valueWillReplace, outData);
                if (tvSelected.equals(valueWillReplace)) gearSwap.setFins(outData);
                break;
            case 14:
                // The rename goes ahead only when checkDuplicateAccessory(outData) returns -1; any
                // other result leaves the record and the ticked names as they were.
                // updateAccessoriesData takes the new name first, the reverse of the other update
                // calls.
                long result = sqlGearBag.checkDuplicateAccessory(outData);
                if (result == -1) {
                    sqlGearBag.updateAccessoriesData(outData, valueWillReplace);
                    // A ticked accessory's name is swapped for the new one, so the tick survives
                    // the rename; an unticked one stays unticked.
                    if (mListAccessoriesSelected.remove(valueWillReplace)) mListAccessoriesSelected.add(outData);
                    ((SelectGearBagActivity) getActivity()).setChangeAccessoriesData(mListAccessoriesSelected);
                }
                break;
        }
        // Runs for every type after the switch, whether or not the store update in the case went
        // ahead.
        if (tvSelected.equals(valueWillReplace)) {
            tvSelected = outData;
        }
        ((SelectGearBagActivity) getActivity()).setChangeGearData(gearSwap);
        initData(type, null);
	}

    /**
     * Applies a tap on list position position for types 1 to 13, ignoring header rows (getType()
     * other than 0). A bag replaces the whole gearSwap with that bag's gear, and a slot type sets
     * only its own field; both end in onBack. Computers return through their own result path. Any
     * other type, including 14, returns without effect.
     */
    protected void selectGearItem(int position) {
        Object gearItem = mListView.getAdapter().getItem(position);
        switch (type) {
            case 1:
                ItemGearBag itemGearbag = (ItemGearBag) gearItem;
                // A bag row's gear replaces every slot of the selection at once.
                if (itemGearbag.getType() == 0) {
                    gearSwap = new DataGearSwap();
                    gearSwap = itemGearbag.getmGear();
                } else {
                    return;
                }
                break;
            case 2:
                // Declared final so the dialog callback below can reach it.
                final ItemComputer itemComputer = (ItemComputer) gearItem;
                if (itemComputer.getType() == 0) {
                    // Choosing NONE skips the details dialog and at once returns a computer with
                    // model id "-1" and serial and firmware "0".
                    if (itemComputer.getModelName().equals("NONE")) {
                        itemComputer.setModelId("-1");
                        itemComputer.setSerialNumber("0");
                        itemComputer.setFwRevision("0");
                        Intent intent = new Intent();
                        intent.putExtra("CURRENT_GEAR", itemComputer);
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.fade_in_left,R.anim.fade_out_left);
                        return;
                    }

                    DialogAddDCInfo dialog = DialogAddDCInfo.newInstance(itemComputer.getModelName());
                    dialog.show(getFragmentManager(), "DialogAddDCInfo");
                    // The dialog returns "serial,firmware": for example "A1B2,1.04" gives serial
                    // "A1B2" and firmware "1.04". The text has to contain a comma, because info[1]
                    // is read unconditionally.
                    dialog.setOnDialogListener(new OnDataSelectedListener() {
                        @Override
                        public void dataSelected(String data) {
                            String info[] = data.split(",");
                            String serialNumber = info[0];
                            String FWR = info[1];

                            itemComputer.setSerialNumber(serialNumber);
                            itemComputer.setFwRevision(FWR);

                            // A serial or firmware of "0" turns the result into the same NONE
                            // computer that the NONE row returns.
                            if (serialNumber.equals("0") || FWR.equals("0")) {
                                itemComputer.setModelName("NONE");
                                itemComputer.setModelId("-1");
                                itemComputer.setSerialNumber("0");
                                itemComputer.setFwRevision("0");
                            }

                            Intent intent = new Intent();
                            intent.putExtra("CURRENT_GEAR", itemComputer);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.fade_in_left,R.anim.fade_out_left);
                        }
                    });
                }
                // Computers always return from here. Any result is sent from the dialog callback,
                // not from onBack.
                return;
            case 3:
                ItemGearRegulator itemGearRegulator = (ItemGearRegulator) gearItem;
                if (itemGearRegulator.getType() == 0) {
                    gearSwap.setRegulator(itemGearRegulator.getRegulatorName());
                } else {
                    return;
                }
                break;
            case 4:
                ItemGearAir airSource = (ItemGearAir) gearItem;
                if (airSource.getType() == 0) {
                    gearSwap.setAirSource(airSource.getAirName());
                } else {
                    return;
                }
                break;
            case 5:
                ItemGearBC itemGearBC = (ItemGearBC) gearItem;
                if (itemGearBC.getType() == 0) {
                    gearSwap.setBC(itemGearBC.getBcName());
                } else {
                    return;
                }
                break;
            case 6:
                ItemGearGauge itemGearGauge = (ItemGearGauge) gearItem;
                if (itemGearGauge.getType() == 0) {
                    gearSwap.setGauges(itemGearGauge.getGaugeName());
                } else {
                    return;
                }
                break;
            case 7:
                ItemGearSuite itemSuite = (ItemGearSuite) gearItem;
                if (itemSuite.getType() == 0) {
                    gearSwap.setSuit(itemSuite.getSuiteName());
                } else {
                    return;
                }
                break;
            case 8:
                ItemGearBoots itemGearBoots = (ItemGearBoots) gearItem;
                if (itemGearBoots.getType() == 0) {
                    gearSwap.setBoots(itemGearBoots.getBootsName());
                } else {
                    return;
                }
                break;
            case 9:
                ItemGearGloves itemGearGloves = (ItemGearGloves) gearItem;
                if (itemGearGloves.getType() == 0) {
                    gearSwap.setGloves(itemGearGloves.getGlovesName());
                } else {
                    return;
                }
                break;
            case 10:
                ItemGearHood itemGearHood = (ItemGearHood) gearItem;
                if (itemGearHood.getType() == 0) {
                    gearSwap.setHood(itemGearHood.getHoodName());
                } else {
                    return;
                }
                break;
            case 11:
                ItemGearMask itemGearMasks = (ItemGearMask) gearItem;
                if (itemGearMasks.getType() == 0) {
                    gearSwap.setMask(itemGearMasks.getMaskName());
                } else {
                    return;
                }
                break;
            case 12:
                ItemGearSnorkel itemGearSnorkel = (ItemGearSnorkel) gearItem;
                if (itemGearSnorkel.getType() == 0) {
                    gearSwap.setSnorkel(itemGearSnorkel.getSnorkelName());
                } else {
                    return;
                }
                break;
            case 13:
                ItemGearFins itemGearFins = (ItemGearFins) gearItem;
                if (itemGearFins.getType() == 0) {
                    gearSwap.setFins(itemGearFins.getFinsName());
                } else {
                    return;
                }
                break;
            // Type 14 lands here because the click listener handles accessory taps, so nothing is
            // returned to the host.
            default:
                return;
        }
        onBack();
    }

    /**
     * Builds the sectioned accessory list in mListAccessories and returns that same object. Digit
     * sections '0' to '9' come first, then letter sections from 'A' onward, then any rows not yet
     * placed. Each section starts with a header item (type 1) that is removed again if no row
     * lands in it. Rows are ticked when their trimmed ACCESSORY value is in
     * mListAccessoriesSelected. Any failure outside the per-row guards leaves an empty list.
     */
    public ArrayList<ItemGearAccessories> generateDataset(char from, char to, ArrayList<DataSwap> listData) {
        try{
            mListAccessories = new ArrayList<ItemGearAccessories>();

            // Number of letter sections. With 'A' and 'Z' this is 26, and the letter loop runs
            // from 'A' to 'A' + 25 = 'Z'; from only affects this count.
            final int count = to - from + 1;


            // Digit sections cover '0' through '9'. An accessory that starts with any other
            // character gets no header and is appended by the final loop.
            for (int i = 0; i < 10; i++) {
                boolean added = false;
                ItemGearAccessories itemAcc = new ItemGearAccessories(1, String.valueOf(i), null);
                mListAccessories.add(itemAcc);

                for (int j = 0; j < listData.size(); j++) {
                    try {
                        // substring(0, 1) throws on an empty name, and the lookup throws on a
                        // missing ACCESSORY value. The outer catch skips that row for this section
                        // only.
                        if (listData.get(j).getmData().get("ACCESSORY").substring(0, 1).equals(String.valueOf(i))) {
                            try {
                                DataAccessoriesSwap ac = new DataAccessoriesSwap(listData.get(j).getmData().get("ID"), listData.get(j).getmData().get("ACCESSORY"));
                                ItemGearAccessories item = new ItemGearAccessories(0, listData.get(j).getmData().get("ACCESSORY"), ac);
                                if (mListAccessoriesSelected.contains(listData.get(j).getmData().get("ACCESSORY").trim())) {
                                    item.setSelected(true);
                                } else {
                                    item.setSelected(false);
                                }
                                mListAccessories.add(item);
                                added = true;
                            } catch (Exception ex) {
                                added = true;
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // remove(Object) drops the header added at the start of this pass, so an empty
                // section leaves no header behind.
                if (!added) {
                    mListAccessories.remove(itemAcc);
                }
            }
        
            // Letter sections always start at 'A'
            for (char item = 'A'; item < 'A' + count; ++item) {
                final String alphabetItem = (String.valueOf(item));
                boolean added = false;
    
                ItemGearAccessories itemAcc = new ItemGearAccessories(1, alphabetItem, null);
                mListAccessories.add(itemAcc);
                for (int i = 0; i < listData.size(); i++) {
                    try {
                        // The first character is upper-cased with Locale.ROOT so that lower-case
                        // names fall into their letter, e.g. "weight belt" under "W". Accented and
                        // other characters match no letter and are left for the final loop.
                        if (listData.get(i).getmData().get("ACCESSORY").substring(0, 1).toUpperCase(Locale.ROOT).equals(alphabetItem)) {
                            try {
                                DataAccessoriesSwap ac = new DataAccessoriesSwap(listData.get(i).getmData().get("ID"), listData.get(i).getmData().get("ACCESSORY"));
                                ItemGearAccessories item2 = new ItemGearAccessories(0, listData.get(i).getmData().get("ACCESSORY"), ac);
                                if (mListAccessoriesSelected.contains(listData.get(i).getmData().get("ACCESSORY").trim())) {
                                    item2.setSelected(true);
                                } else {
                                    item2.setSelected(false);
                                }
                                mListAccessories.add(item2);
                                added = true;
                            } catch (Exception ex) {
                                added = true;
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (!added) {
                    mListAccessories.remove(itemAcc);
                }
            }

            // Append entries that did not fall under any section
            try {
                for(DataSwap dataSwap: listData){
                    boolean has = false;
                    for (ItemGearAccessories itemGear: mListAccessories){
                        // A row counts as already placed when its Name value equals a placed
                        // item's accessory name. The sections were built from ACCESSORY, so the
                        // two values have to agree for placed rows to be recognised.
                        if(dataSwap.getmData().get("Name").equals(itemGear.getAccessoriesName())){
                            has = true;
                            break;
                        }
                        
                    }
                    if(!has){
                        DataAccessoriesSwap ac = new DataAccessoriesSwap(dataSwap.getmData().get("ID"), dataSwap.getmData().get("ACCESSORY"));
                        ItemGearAccessories itemAcc = new ItemGearAccessories(0, dataSwap.getmData().get("ACCESSORY"), ac);
                        if (mListAccessoriesSelected.contains(dataSwap.getmData().get("ACCESSORY").trim())) {
                            itemAcc.setSelected(true);
                        } else {
                            itemAcc.setSelected(false);
                        }
                        mListAccessories.add(itemAcc);
                    }
                }
            } catch (Exception ex) {
            }

        } catch (Exception ex) {
            // An unexpected failure discards partial sections and returns an empty list.
            mListAccessories = new ArrayList<ItemGearAccessories>();
        }

        if(mListAccessories == null){
            mListAccessories = new ArrayList<ItemGearAccessories>();
        }

        return mListAccessories;
    }

    @Override
	public int getLayoutResId() {
		return R.layout.fragment_select_gear_bag;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		sqlGearBag = new SQLDiveGearBag(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gearSwap = (DataGearSwap) getArguments().getSerializable("CURRENT_GEAR");
            mDiveID = getArguments().getString("DIVE_ID");
            tvSelected = getArguments().getString("TXT_SELECTED");
            // type stays 0 when TYPE_GEAR is missing, and no switch in this class handles 0.
            type = getArguments().getInt("TYPE_GEAR");
            modelName = getArguments().getString("MODEL_NAME");
            // May be null when the key is absent; the accessory code calls contains, remove and
            // add on it.
            mListAccessoriesSelected = getArguments().getStringArrayList("ACCESSORIES_SELECTED");

            // Captured once. Accessory toggles link to this bag name for the fragment's whole
            // lifetime.
            mGearName = gearSwap.getName();
        }
        mOnAddNewListener = (OnAddNewListener) getActivity();
	}

    @Override
    public void onDetach() {
        super.onDetach();
        if (timer != null) {
            timer.cancel();
        }
    }

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        searchEditText = (EditText) mSearchView.findViewById(R.id.search_src_text);
        searchEditText.setTextSize(16);
        searchEditText.setGravity(Gravity.CENTER);
        searchEditText.setHint(getString(R.string.statistics_search_title));
        mProgressSearching.getIndeterminateDrawable().setColorFilter(0x9016AB05, PorterDuff.Mode.MULTIPLY);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // Queries of 2 or more characters restart a 300 ms timer, so only the last change
                // in a burst searches. For example, typing "fin" quickly cancels the search for
                // "fi" and searches "fin". Shorter queries start nothing, and the TextWatcher
                // handles text shrinking to blank.
                if(newText.length()>= 2){
                    if(timer != null){
                        timer.cancel();
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            
                            // This runs on the Timer's thread, so each task's onPreExecute runs
                            // there too, which is why they show the spinner through runOnUiThread.
                            // Types 2 and 14 search their own lists; every other type filters
                            // gearList.
                            if(type != 2 && type != 14){
                                new getSearchList().execute(newText);
                            }else{
                                if(type == 2){
                                    new getSearchListDC().execute(newText);
                                }else if(type == 14){
                                    new getSearchListAccessories().execute(newText);
                                }
                            }
                                
                        }
                    }, 300);
                }
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // before > count means characters were just deleted. Once the box is blank after
                // trimming, the full list is restored, just as the close button does.
                if (before > count) {
                    //delete button press
                    if (TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        // setText("") fires this listener again. Deleting the last character of
                        // "r" gives before 1 and count 0 and lands here; the reset then gives
                        // before 0 and count 0, so the reload runs only once.
                        searchEditText.setText("");
                        searchEditText.setHint(getString(R.string.statistics_search_title));
                        mSearchView.clearFocus();
                        // The computer lists exist only after getAllComputer has run for type 2.
                        // For other types the copy throws and the exception is ignored.
                        try{
                            mListComputerTemp.clear();
                            mListComputerTemp.addAll(mListComputer);
                        }catch (Exception ex){
                            ;
                        }
                        
                        initData(type, null);
                    }
                }
            }
        });

        // The close button performs the same reset as clearing by deletion: empty text, hint
        // restored, focus dropped, computer list restored and a full reload.
        mSearchView.findViewById(R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                searchEditText.setHint(getString(R.string.statistics_search_title));
                mSearchView.clearFocus();
                try{
                    mListComputerTemp.clear();
                    mListComputerTemp.addAll(mListComputer);
                }catch (Exception ex){
                    ;
                }
                initData(type, null);

            }
        });
        // Expands the search view so the field is visible from the start, then drops focus so it
        // isn't focused when the screen opens.
        mSearchView.onActionViewExpanded();
        mSearchView.clearFocus();

        layoutEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current type so the host knows which kind of entry to add.
                mOnAddNewListener.onAddNewData(type);
            }
        });

        ((SelectGearBagActivity) getActivity()).setmMyListRefreshListener(new SelectGearBagActivity.MyListRefreshListener() {
            @Override
            public void onRefreshList(int type) {
                // The reload uses the type the host passes, not this fragment's type field.
                initData(type, null);
            }
        });

        // First load, made after the refresh hook is registered.
        initData(type, null);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
				// Types other than 14 pick an item and usually finish the screen. Accessories
				// toggle in place instead, so several can be ticked while the screen stays open.
				if (type != 14) {
                    selectGearItem(position);
                } else {
                    ItemGearAccessories itemAcc = (ItemGearAccessories) mListView.getAdapter().getItem(position);
                    if (itemAcc.getType() == 0) {
                        // Unticking removes the dive link (only when a dive id was given) and the
                        // link to mGearName; ticking inserts both. mListAccessories is indexed by
                        // the adapter position, so the adapter must show that list in the same
                        // order.
                        if (itemAcc.isSelected()) {
                            if (!TextUtils.isEmpty(mDiveID)) {
                                sqlGearBag.deleteDiveAccessories(itemAcc.getmAccessories().getId(), mDiveID);
                            }

                            sqlGearBag.deleteGearAccessories(itemAcc.getmAccessories().getId(), mGearName);
                            mListAccessories.get(position).setSelected(false);
                            mListAccessoriesSelected.remove(itemAcc.getAccessoriesName());
                        } else {
                            if (!TextUtils.isEmpty(mDiveID)) {
                                sqlGearBag.insertDiveAccessories(itemAcc.getmAccessories().getId(), mDiveID);
                            }

                            sqlGearBag.insertGearAccessories(itemAcc.getmAccessories().getId(), mGearName);
                            mListAccessories.get(position).setSelected(true);
                            mListAccessoriesSelected.add(itemAcc.getAccessoriesName());
                        }

                        // The adapter is refreshed in place, and the host gets the updated ticked
                        // names after every toggle.
                        mBaseAdapter.notifyDataSetChanged();
                        ((SelectGearBagActivity) getActivity()).setChangeAccessoriesData(mListAccessoriesSelected);
                    }
                }
				}catch (Exception ex){}
            }
		});

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Header rows return false, so the long press isn't consumed and no menu opens;
				// data rows fall through to the action menu.
				final Object gearItem = mListView.getAdapter().getItem(position);
				if(type == 1){
			 		if(((ItemGearBag) gearItem).getType() == 1){
			 			return false;
			 		}
			 	}else if(type == 2){
                    // A computer whose model id is non-empty and 4 or fewer characters long is
                    // consumed without a menu, and so is an item that fails the cast. A longer or
                    // empty id gets the menu.
                    try{
                        ItemComputer comp = (ItemComputer)gearItem;
                        if(!TextUtils.isEmpty(comp.getModelId())){
                            if(comp.getModelId().length() <=4 ){
                                return true;
                            }
                        }
                    }catch (Exception ex){
                        return true;
                    }
                    
			 	}else if(type == 3){
			 		if(((ItemGearRegulator) gearItem).getType() == 1){
			 			return false;
			 		}
			 	}else if(type == 4){
			 		if(((ItemGearAir) gearItem).getType() == 1){
			 			return false;
			 		}
			 	}else if(type == 5){
			 		if(((ItemGearBC) gearItem).getType() == 1){
			 			return false;
			 		}
			 	}else if(type == 6){
			 		if(((ItemGearGauge) gearItem).getType() == 1){
			 			return false;
			 		}
			 	}else if(type == 7){
			 		if(((ItemGearSuite) gearItem).getType() == 1){
			 			return false;
			 		}
			 	}else if(type == 8){
			 		if(((ItemGearBoots) gearItem).getType() == 1){
			 			return false;
			 		}
			 	}else if(type == 9){
			 		if(((ItemGearGloves) gearItem).getType() == 1){
			 			return false;
			 		}
			 	}else if(type == 10){
			 		if(((ItemGearHood) gearItem).getType() == 1){
			 			return false;
			 		}
			 	}else if(type == 11){
			 		if(((ItemGearMask) gearItem).getType() == 1){
			 			return false;
			 		}
			 	}else if(type == 12){
			 		if(((ItemGearSnorkel) gearItem).getType() == 1){
			 			return false;
			 		}
			 	}else if(type == 13){
			 		if(((ItemGearFins) gearItem).getType() == 1){
			 			return false;
			 		}
			 	}else if(type == 14){
			 		if(((ItemGearAccessories) gearItem).getType() == 1){
			 			return false;
			 		}
			 	}
		 		// Menu entries pair label i with icon i, so the label array needs at least as many
		 		// entries as the icon array. Position 0 deletes and position 1 edits.
		 		String[] fabMenuLabels = getResources().getStringArray(R.array.action_label_array);
				TypedArray fabMenuIcons = getResources().obtainTypedArray(R.array.action_icon_array);
				final int length = fabMenuIcons.length();
				final QuickAction quickAction = new QuickAction(getActivity(), 0);
				for (int i = 0; i < length; i++) {
			    	quickAction.addActionItem(new ActionItem(i, fabMenuLabels[i], fabMenuIcons.getDrawable(i)));
			    }
				quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

					@Override
					public void onItemClick(QuickAction source, int pos, int actionId) {

						switch (pos) {
							case 0:
                                FrgSelectGearBags.this.showDialogConfirm(
                                        getString(R.string.confirm_delete_title)
                                        , getString(R.string.error_delete_msg)
                                        , getString(R.string.error_delete_title)
		                			, new DialogInterface.OnClickListener() {

                                    @Override
									public void onClick(DialogInterface dialog,
											int which) {

                                            // Non-computer items go through deleteDatabase, which
                                            // reloads the list. A computer is deleted by model id
                                            // and the activity finishes at once, returning a NONE
                                            // computer.
                                            if(type != 2){
                                                FrgSelectGearBags.this.deleteDatabase(type,
                                                        gearItem);
                                            }else{
                                                final ItemComputer itemComputer = (ItemComputer) gearItem;
                                                sqlGearBag.deleteComputer(itemComputer.getModelId());

                                                ItemComputer computer = new ItemComputer();
                                                computer.setModelName("NONE");

                                                // The result is sent only when the new item reports
                                                // type 0.
                                                if(computer.getType()== 0){
                                                    Intent intent = new Intent();
                                                    intent.putExtra("CURRENT_GEAR", computer);
                                                    getActivity().setResult(Activity.RESULT_OK, intent);
                                                    getActivity().finish();
                                                    getActivity().overridePendingTransition(R.anim.fade_in_left,R.anim.fade_out_left);
                                                }
                                            }
									}
								}
								, null);
								break;
							case 1:
	                			// Computers are edited in AddComputerActivity, which is started
	                			// through the host with request code type (2). The host's
	                			// onActivityResult therefore receives the outcome, not this
	                			// fragment.
	                			if(type != 2){
                                    showPopupConfirmUpdate(gearItem);
                                }else{
                                    ItemComputer comp = (ItemComputer)gearItem;
                                    Intent intent = new Intent(getActivity(), AddComputerActivity.class);
                                    intent.putExtra("COMPUTER_SELECTED", comp);
                                    getActivity().startActivityForResult(intent, type);
                                }
								break;
							default:
								break;
						}
					}
				});
				quickAction.show(view);
				// Recycled after the menu is built; the drawables were already read out in the
				// loop.
				fabMenuIcons.recycle();
				
				// Returning true consumes the long press, so a normal click isn't also delivered.
				return true;
			}
		});
        
        // Accessories allow several checked rows; all other types allow one.
        mListView.setChoiceMode(type==14?ListView.CHOICE_MODE_MULTIPLE:ListView.CHOICE_MODE_SINGLE);
	}

    /**
     * Filters accessories off the main thread, then, 600 ms after the result arrives, replaces
     * mListAccessories in place and refreshes the adapter. The replacement happens only while the
     * search box still holds text and the result is non-empty; otherwise the shown list stays as
     * it was. The spinner is hidden either way.
     */
    private class getSearchListAccessories extends AsyncTask<String, Void, ArrayList<ItemGearAccessories>> {

        @Override
        protected ArrayList<ItemGearAccessories> doInBackground(String... values) {
            return getSearchListAccessories(values[0]);
        }

        @Override
        protected void onPostExecute(final ArrayList<ItemGearAccessories> list) {
            super.onPostExecute(list);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                            if (list != null) {
                                if (list.size() > 0) {
                                    mListAccessories.clear();
                                    mListAccessories.addAll(list);
                                    mBaseAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ;
                    }

                   // Skips the spinner update when the fragment has left its activity during the
                   // delay.
                   if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressSearching.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, 600);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the thread that called execute(), here the Timer's thread,
            // hence the post to the UI thread.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressSearching.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }
    
    /**
     * Filters computers from the full mListComputer. When there are matches and the box still has
     * text, it copies them into mListComputerTemp, then after 300 ms hides the spinner and
     * refreshes the adapter. With no matches or a cleared box, this task touches neither the list
     * nor the spinner.
     */
    private class getSearchListDC extends AsyncTask<String, Void, ArrayList<ItemComputer>> {

        @Override
        protected ArrayList<ItemComputer> doInBackground(String... values) {
            return getSearchListDC(values[0]);
        }

        @Override
        protected void onPostExecute(final ArrayList<ItemComputer> list) {
            super.onPostExecute(list);
            try{
                if (list.size() > 0) {
                    if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                        mListComputerTemp.clear();
                        mListComputerTemp.addAll(list);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mProgressSearching.setVisibility(View.GONE);
                                            mBaseAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        }, 300);
                    }
                }
            }catch (Exception ex){
                
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressSearching.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Filters gearList for the bag and slot types. 300 ms after the result, it hides the spinner
     * and passes the matches to initData, which shows them or, when there are none, the
     * placeholder.
     */
    private class getSearchList extends AsyncTask<String, Void, ArrayList<DataSwap>> {

        @Override
        protected ArrayList<DataSwap> doInBackground(String... values) {
            return getSearchList(values[0]);
        }

        @Override
        protected void onPostExecute(final ArrayList<DataSwap> list) {
            super.onPostExecute(list);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressSearching.setVisibility(View.GONE);
                                // Skips the result when the box was cleared in the meantime, so a
                                // late task can't override the full list restored by the reset.
                                if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
                                    initData(type, list);
                                }
                            }
                        });
                    }
                }
            }, 300);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressSearching.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

}
