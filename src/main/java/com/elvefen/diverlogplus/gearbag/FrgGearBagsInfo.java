/*
 * Shows one gear bag's equipment, either for a dive or on its own, and writes changes to the
 * database through SQLDiveGearBag. onViewCreated picks the gear source (the dive's own columns, a
 * passed DataGearSwap, or none), fills the rows, and only then attaches the weight watchers, so
 * the initial fill is not written back. A row tap launches SelectGearBagActivity with a code kept
 * in type, and onActivityResult switches on that field to update the view, the bag named by
 * gearCurrent and, in dive mode, the dive row for mDiveID. gearSwap is the shared working copy: it
 * goes out with each picker and is replaced by the one that comes back.
 */
package com.elvefen.diverlogplus.gearbag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adddive.enterdive.EnterDiveActivity;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.customview.dialog.DialogAlarmPicker;
import com.elvefen.diverlogplus.database.SQLDiveGearBag;
import com.elvefen.diverlogplus.iface.OnRefreshListener;
import com.elvefen.diverlogplus.model.DataGearSwap;
import com.elvefen.diverlogplus.model.DataSwap;
import com.elvefen.diverlogplus.model.DiveData;
import com.elvefen.diverlogplus.model.ItemComputer;
import com.elvefen.diverlogplus.utils.Utilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One instance is the click listener for every clickable row and for the unit button; onClick
 * tells them apart by view id.
 */
public class FrgGearBagsInfo extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.tv_gear)
    TextView txt_gear_bag;
    /**
     * Placeholder shown by the no-gear branch of onViewCreated and when a result detaches the bag;
     * every path that settles on a bag or a standalone view hides it.
     */
    @BindView(R.id.id_layout_empty)
    FrameLayout layoutEmpty;

    /**
     * Unit label, pounds or kilograms; its current text is handed to the unit picker as the
     * current choice.
     */
    @BindView(R.id.id_tv_unit)
    TextView tvUnit;

    @BindView(R.id.id_layout_gear)
    LinearLayout layout_gear_bag;
    @BindView(R.id.id_layout_weight_belt)
    LinearLayout layout_weight_belt;
    @BindView(R.id.id_layout_unit)
    LinearLayout mBtnUnit;

    @BindView(R.id.id_layout_integrated_weights)
    LinearLayout layout_intergrated_weight;
    @BindView(R.id.id_layout_other_weights)
    LinearLayout layout_other_weight;
    @BindView(R.id.id_layout_regulator)
    LinearLayout layout_regulator;
    @BindView(R.id.id_layout_air_source)
    LinearLayout layout_air_source;
    @BindView(R.id.id_layout_bc)
    LinearLayout layout_bc;
    @BindView(R.id.id_layout_gauge)
    LinearLayout layout_gauge;
    @BindView(R.id.id_layout_suit)
    LinearLayout layout_suite;
    @BindView(R.id.id_layout_boots)
    LinearLayout layout_boots;
    @BindView(R.id.id_layout_gloves)
    LinearLayout layout_gloves;
    @BindView(R.id.id_layout_hood)
    LinearLayout layout_hood;
    @BindView(R.id.id_layout_mask)
    LinearLayout layout_mask;
    @BindView(R.id.id_layout_snorkel)
    LinearLayout layout_snorkel;
    @BindView(R.id.id_layout_fins)
    LinearLayout layout_fins;
    @BindView(R.id.id_layout_accessories)
    LinearLayout layout_accessories;
    /**
     * Holds the joined accessory names; it is made visible only when the list has at least one
     * entry and hidden otherwise.
     */
    @BindView(R.id.id_layout_accessories_data)
    LinearLayout layout_accessories_data;
    /**
     * Dive computer row: clickable only for manual dives or manual-add mode, and hidden when a bag
     * is shown on its own.
     */
    @BindView(R.id.id_layout_dc_name)
    LinearLayout layout_computer;
    @BindView(R.id.id_gear_bag_arrow)
    ImageView imgGearArrow;

    /**
     * The three weight fields are the only editable ones; each writes itself back through a
     * watcher attached at the end of onViewCreated.
     */
    @BindView(R.id.tv_weight_belt)
    EditText txt_weight_belt;
    @BindView(R.id.tv_integrated_weights)
    EditText txt_intergrated_weight;
    @BindView(R.id.tv_other_weights)
    EditText txt_other_weight;
    @BindView(R.id.tv_regulator)
    TextView txt_regulator;
    @BindView(R.id.tv_air_source)
    TextView txt_air_source;
    @BindView(R.id.tv_bc)
    TextView txt_bc;
    @BindView(R.id.tv_gauge)
    TextView txt_gauge;
    @BindView(R.id.tv_suit)
    TextView txt_suite;
    @BindView(R.id.tv_boots)
    TextView txt_boots;
    @BindView(R.id.tv_gloves)
    TextView txt_gloves;
    @BindView(R.id.tv_hood)
    TextView txt_hood;
    @BindView(R.id.tv_mask)
    TextView txt_mask;
    @BindView(R.id.tv_snorkel)
    TextView txt_snorkel;
    @BindView(R.id.tv_fins)
    TextView txt_fins;
    @BindView(R.id.tv_accessories)
    TextView txt_accessories;
    /**
     * While it shows the default R.string.computer text, onClick reports the computer selection as
     * "NONE".
     */
    @BindView(R.id.tv_dc_name)
    TextView txt_computer;

    @BindView(R.id.tv_gear_title)
    TextView txtTitleGear;

    private DataSwap dataUnit;
    /**
     * Unit names from R.array.measurement_unit, passed to the unit picker as its choices.
     */
    private List<String> listUnit;
    /**
     * The host activity, told of each gear bag change made through the bag picker.
     */
    private OnRefreshListener mOnRefreshListener;
    /**
     * Created in onAttach, which runs before onViewCreated, so every query made while building the
     * view has a helper.
     */
    private SQLDiveGearBag sqlGearBag;
    /**
     * Dive whose row gets the dive-mode writes; it is "" for a bag shown on its own. A non-empty
     * id also sends unit changes to the dive row instead of to the bag.
     */
    private String mDiveID = "";
    /**
     * Code of the last picker launched from onClick: 1 bag, 2 computer, 3 to 13 single items, 14
     * accessories. onActivityResult switches on this field, not on its requestCode, so it must
     * still hold the value set by the click that opened the picker; a new instance starts at 0,
     * which matches no case.
     */
    private int type = 0;
    /**
     * Rows read from the database; each carries an "ID" that links it to a dive and an "ACCESSORY"
     * name that is shown.
     */
    private ArrayList<DataSwap> dataAccessory;
    /**
     * All dive computer models; searched once for the dive's MODELID to label the computer row.
     */
    private ArrayList<DataSwap> deviceList = new ArrayList<>();
    /**
     * Name of the bag that item and weight edits are written to, and "" once a bag is detached.
     * The weight watchers read it only when their delayed write runs, not when the key is pressed.
     */
    private String gearCurrent = "";
    /**
     * Working copy of the shown gear, sent with every picker and replaced by the DataGearSwap a
     * picker returns.
     */
    private DataGearSwap gearSwap = new DataGearSwap();
    /**
     * Accessory names in display order, which is the reverse of the order they were read in; sent
     * as ACCESSORIES_SELECTED when the accessories row is tapped.
     */
    private ArrayList<String> mAccessori = new ArrayList<>();
    private DiveData diveDetails;
    /**
     * A value of 1 means dive mode: single-item and weight edits are also written to the dive row.
     * The value comes from GEAR_TYPE and is forced to 1 for manual dives.
     */
    private int mGearType = 1;
    /**
     * Last ItemComputer returned by a picker; a later result that carries no ItemComputer leaves
     * it in place.
     */
    private ItemComputer itemComputer;
    /**
     * Dives with no gear, loaded only when not adding a manual dive; read only by
     * updateAllGearBag.
     */
    private ArrayList<String> mListDiveID = new ArrayList<>();

    /**
     * Creates the fragment without arguments. Traced through onViewCreated, getArguments is null,
     * so diveDetails stays null, mDiveID stays "" and mGearType stays 1. That selects the
     * placeholder branch with an empty gearSwap.
     */
    public static FrgGearBagsInfo newInstance() {
        return new FrgGearBagsInfo();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_gear_bag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        sqlGearBag = new SQLDiveGearBag(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getInt gives 0 when GEAR_TYPE is absent, and 0 is handled like every value
            // other than 2, as a dive.
            mGearType = getArguments().getInt("GEAR_TYPE");
            if (mGearType != 2) {
                // With no DIVE_DATA, getSerializable returns null and the next line throws. The
                // catch then takes the id from EnterDiveActivity in manual-add mode; otherwise
                // mDiveID stays "".
                try {
                    diveDetails = (DiveData) getArguments().getSerializable("DIVE_DATA");
                    mDiveID = diveDetails.getmDiveData().get("DIVEID");
                } catch (Exception e) {
                    if (AppCommon.isModeAddManualDive) {
                        mDiveID = EnterDiveActivity.mDiveID;
                    }
                }
            } else {
                mDiveID = "";
            }
            try {
                // An absent GEAR_SELECTED yields null here and replaces the default empty
                // DataGearSwap, which is why the later fill steps test gearSwap for null.
                gearSwap = (DataGearSwap) getArguments().getSerializable("GEAR_SELECTED");
            } catch (Exception ignored) {
            }
        }
        // Throws ClassCastException unless the host activity implements OnRefreshListener.
        mOnRefreshListener = (OnRefreshListener) getActivity();
        layout_regulator.setOnClickListener(this);
        layout_air_source.setOnClickListener(this);
        layout_bc.setOnClickListener(this);
        layout_gauge.setOnClickListener(this);
        layout_suite.setOnClickListener(this);
        layout_boots.setOnClickListener(this);
        layout_gloves.setOnClickListener(this);
        layout_hood.setOnClickListener(this);
        layout_mask.setOnClickListener(this);
        layout_snorkel.setOnClickListener(this);
        layout_fins.setOnClickListener(this);
        layout_accessories.setOnClickListener(this);
        mBtnUnit.setOnClickListener(this);
        txtTitleGear.setText(getString(R.string.tab_indicator_title_gear));

        listUnit = Arrays.asList(getResources().getStringArray(R.array.measurement_unit));

        try {
            // A manual dive, or manual-add mode, gets a clickable computer row and is forced into
            // dive mode. If DATATYPE is missing or not a number, parseInt throws, and the catch
            // leaves the row unclickable with its layout colour without forcing mGearType.
            if (AppCommon.isModeAddManualDive || (diveDetails != null && Utilities.checkManualDive(Integer.parseInt(diveDetails.getmDiveData().get("DATATYPE"))))) {
                layout_computer.setOnClickListener(this);
                mGearType = 1;
                txt_computer.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                txt_computer.setTextColor(getResources().getColor(R.color.colorGrayText));
            }
        } catch (Exception ignored) {
        }
        // The gear row opens the bag picker only in dive mode or manual-add mode, so a bag shown
        // on its own cannot be swapped from here.
        if (mGearType == 1 || AppCommon.isModeAddManualDive) {
            layout_gear_bag.setOnClickListener(this);
        }
        if (!AppCommon.isModeAddManualDive) {
            mListDiveID = sqlGearBag.getAllDiveWithEmptyGear();
        }
        if (diveDetails != null) {
            // Stores the dive's model id in the in-memory map, then labels the computer row with
            // the first matching model's name. No match, or a blank name, leaves the default
            // R.string.computer text.
            String mId = sqlGearBag.selectModelId(mDiveID);
            diveDetails.getmDiveData().put("MODELID", mId);
            deviceList = sqlGearBag.getAllOEM_DCS();
            txt_computer.setText(getResources().getString(R.string.computer));
            for (int i = 0; i < deviceList.size(); i++) {
                if (diveDetails.getmDiveData().get("MODELID").equals(deviceList.get(i).getmData().get("MODELID"))) {
                    if (!TextUtils.isEmpty(deviceList.get(i).getmData().get("MODELNAME").trim()))
                        txt_computer.setText(deviceList.get(i).getmData().get("MODELNAME"));
                    break;
                }
            }
        }
        // Three exclusive sources of gear. For a dive whose GEAR is set and not "NONE", gearSwap
        // is rebuilt from the dive's own columns. Otherwise, outside dive mode and manual-add
        // mode, the passed gearSwap is kept, accessories come from the bag only, and the computer
        // row, empty view and arrow are hidden. Anything else gets an empty gearSwap and the
        // placeholder title. A manual dive without gear lands in that last case, since mGearType
        // was forced to 1 above.
        if (diveDetails != null && !diveDetails.getmDiveData().get("GEAR").equals("NONE") && !TextUtils.isEmpty(diveDetails.getmDiveData().get("GEAR").trim())) {
            gearSwap = new DataGearSwap();
            layoutEmpty.setVisibility(View.GONE);
            // Weights, items and units come from the dive row, not from the bag, so the rows show
            // what the dive recorded, whatever the bag holds now.
            gearSwap = new DataGearSwap("", diveDetails.getmDiveData().get("GEAR"), diveDetails.getmDiveData().get("BELTWEIGHT"),
                    diveDetails.getmDiveData().get("INTWEIGHT"), diveDetails.getmDiveData().get("OTHERWEIGHT"),
                    diveDetails.getmDiveData().get("REGULATOR"), diveDetails.getmDiveData().get("AIRSOURCE"),
                    diveDetails.getmDiveData().get("BC"), diveDetails.getmDiveData().get("GAUGES"),
                    diveDetails.getmDiveData().get("SUIT"), diveDetails.getmDiveData().get("BOOTS"),
                    diveDetails.getmDiveData().get("GLOVES"), diveDetails.getmDiveData().get("HOOD"),
                    diveDetails.getmDiveData().get("MASK"), diveDetails.getmDiveData().get("SNORKEL"),
                    diveDetails.getmDiveData().get("FINS"), "", diveDetails.getmDiveData().get("GEAR_UNITS"));
            gearCurrent = diveDetails.getmDiveData().get("GEAR");
            txt_gear_bag.setText(gearCurrent);

            // A dive with no accessory links yet gets one link per accessory of its bag, by each
            // row's "ID", so the next open reads them from the dive. Once links exist, the dive's
            // own list is used and the bag's list is not consulted here.
            dataAccessory = sqlGearBag.getDiveAccessories(mDiveID);
            if (dataAccessory == null || dataAccessory.size() == 0) {
                dataAccessory = sqlGearBag.getGearAccessories(gearSwap.getName());
                for (DataSwap data : dataAccessory) {
                    sqlGearBag.insertDiveAccessories(data.getmData().get("ID"), mDiveID);
                }
            }
            for (int i = 0; i < dataAccessory.size(); i++) {
                mAccessori.add(dataAccessory.get(i).getmData().get("ACCESSORY"));
            }
            if (mAccessori != null && mAccessori.size() > 0) {
                // Reverse, then join. Rows read as [Torch, Knife] become [Knife, Torch], whose
                // toString "[Knife, Torch]" loses its brackets and has ", " turned into a line
                // break, giving Knife and Torch on two lines. A name that itself contains ", " is
                // split across lines too.
                Collections.reverse(mAccessori);
                layout_accessories_data.setVisibility(View.VISIBLE);
                txt_accessories.setText(mAccessori.toString().replace("[", "").replace("]", "").replace(", ", "\n").trim());
            } else {
                layout_accessories_data.setVisibility(View.GONE);
            }
        } else if (mGearType != 1 && ! AppCommon.isModeAddManualDive) {
            if (gearSwap != null && !TextUtils.isEmpty(gearSwap.getName())) {
                // Only the bag's accessory list is read; nothing is linked to a dive in this
                // branch.
                dataAccessory = sqlGearBag.getGearAccessories(gearSwap.getName());
                for (int i = 0; i < dataAccessory.size(); i++) {
                    mAccessori.add(dataAccessory.get(i).getmData().get("ACCESSORY"));
                }
                if (mAccessori != null && mAccessori.size() > 0) {
                    Collections.reverse(mAccessori);
                    layout_accessories_data.setVisibility(View.VISIBLE);
                    txt_accessories.setText(mAccessori.toString().replace("[", "").replace("]", "").replace(", ", "\n").trim());
                } else {
                    layout_accessories_data.setVisibility(View.GONE);
                }
            }

            layout_computer.setVisibility(View.GONE);
            layoutEmpty.setVisibility(View.GONE);
            imgGearArrow.setVisibility(View.GONE);
        } else {
            gearSwap = new DataGearSwap();
            txt_gear_bag.setText(getResources().getString(R.string.menu_left_title_gears));
            layoutEmpty.setVisibility(View.VISIBLE);
        }

        // Fills the rows whenever a bag name is known, whichever branch supplied gearSwap.
        if (gearSwap != null && !TextUtils.isEmpty(gearSwap.getName())) {
            gearCurrent = gearSwap.getName();
            txt_gear_bag.setText(gearCurrent);
            // Units: "0" shows pounds, any other integer shows kilograms, and text that is not an
            // integer also shows kilograms through the catch. A null value leaves the label as the
            // layout set it.
            if (gearSwap.getUnits() != null) {
                try {
                    if (Integer.parseInt(gearSwap.getUnits()) == 0) {
                        tvUnit.setText(getString(R.string.hint_lbs));
                    } else {
                        tvUnit.setText(getString(R.string.hint_kgs));
                    }
                } catch (Exception e) {
                    tvUnit.setText(getString(R.string.hint_kgs));
                }
            }

            // A weight is shown only when it parses above zero, formatted by
            // Utilities.formatNumber. A value of "0", "" or "abc" leaves the field empty under its
            // layout hint.
            try {
                if (gearSwap.getBeltWeight() != null && !TextUtils.isEmpty(gearSwap.getBeltWeight().trim()) && Double.parseDouble(gearSwap.getBeltWeight()) > 0) {
                    txt_weight_belt.setText(Utilities.formatNumber(Double.parseDouble(gearSwap.getBeltWeight())));
                }
            } catch (NumberFormatException ignored) {
            }

            try {
                if (gearSwap.getIntWeight() != null && !TextUtils.isEmpty(gearSwap.getIntWeight().trim()) && Double.parseDouble(gearSwap.getIntWeight()) > 0) {
                    txt_intergrated_weight.setText(Utilities.formatNumber(Double.parseDouble(gearSwap.getIntWeight())));
                }
            } catch (NumberFormatException ignored) {
            }

            try {
                if (gearSwap.getOtherWeight() != null && !TextUtils.isEmpty(gearSwap.getOtherWeight().trim()) && Double.parseDouble(gearSwap.getOtherWeight()) > 0) {
                    txt_other_weight.setText(Utilities.formatNumber(Double.parseDouble(gearSwap.getOtherWeight())));
                }
            } catch (NumberFormatException ignored) {
            }

            // Items: a null, blank or, after trimming, "NONE" value counts as no item and shows
            // the hint. This block and the ten after it follow that rule.
            if (gearSwap.getRegulator() != null && !TextUtils.isEmpty(gearSwap.getRegulator().trim()) && !gearSwap.getRegulator().trim().equals("NONE")) {
                txt_regulator.setText(gearSwap.getRegulator());
            } else {
                txt_regulator.setText("");
                txt_regulator.setHint(getResources().getString(R.string.hint_regulator));
            }
            if (gearSwap.getAirSource() != null && !TextUtils.isEmpty(gearSwap.getAirSource().trim()) && !gearSwap.getAirSource().trim().equals("NONE")) {
                txt_air_source.setText(gearSwap.getAirSource());
            } else {
                txt_air_source.setText("");
                txt_air_source.setHint(getResources().getString(R.string.hint_air));
            }
            if (gearSwap.getBC() != null && !TextUtils.isEmpty(gearSwap.getBC().trim()) && !gearSwap.getBC().trim().equals("NONE")) {
                txt_bc.setText(gearSwap.getBC());
            } else {
                txt_bc.setText("");
                txt_bc.setHint(getResources().getString(R.string.hint_bc));
            }
            if (gearSwap.getGauges() != null && !TextUtils.isEmpty(gearSwap.getGauges().trim()) && !gearSwap.getGauges().trim().equals("NONE")) {
                txt_gauge.setText(gearSwap.getGauges());
            } else {
                txt_gauge.setText("");
                txt_gauge.setHint(getResources().getString(R.string.hint_gauge));
            }
            if (gearSwap.getSuit() != null && !TextUtils.isEmpty(gearSwap.getSuit().trim()) && !gearSwap.getSuit().trim().equals("NONE")) {
                txt_suite.setText(gearSwap.getSuit());
            } else {
                txt_suite.setText("");
                txt_suite.setHint(getResources().getString(R.string.hint_suite));
            }
            if (gearSwap.getBoots() != null && !TextUtils.isEmpty(gearSwap.getBoots().trim()) && !gearSwap.getBoots().trim().equals("NONE")) {
                txt_boots.setText(gearSwap.getBoots());
            } else {
                txt_boots.setText("");
                txt_boots.setHint(getResources().getString(R.string.hint_boots));
            }
            if (gearSwap.getGloves() != null && !TextUtils.isEmpty(gearSwap.getGloves().trim()) && !gearSwap.getGloves().trim().equals("NONE")) {
                txt_gloves.setText(gearSwap.getGloves());
            } else {
                txt_gloves.setText("");
                txt_gloves.setHint(getResources().getString(R.string.hint_gloves));
            }
            if (gearSwap.getHood() != null && !TextUtils.isEmpty(gearSwap.getHood().trim()) && !gearSwap.getHood().trim().equals("NONE")) {
                txt_hood.setText(gearSwap.getHood());
            } else {
                txt_hood.setText("");
                txt_hood.setHint(getResources().getString(R.string.hint_hood));
            }
            if (gearSwap.getMask() != null && !TextUtils.isEmpty(gearSwap.getMask().trim()) && !gearSwap.getMask().trim().equals("NONE")) {
                txt_mask.setText(gearSwap.getMask());
            } else {
                txt_mask.setText("");
                txt_mask.setHint(getResources().getString(R.string.hint_mask));
            }
            if (gearSwap.getSnorkel() != null && !TextUtils.isEmpty(gearSwap.getSnorkel().trim()) && !gearSwap.getSnorkel().trim().equals("NONE")) {
                txt_snorkel.setText(gearSwap.getSnorkel());
            } else {
                txt_snorkel.setText("");
                txt_snorkel.setHint(getResources().getString(R.string.hint_snorkel));
            }
            if (gearSwap.getFins() != null && !TextUtils.isEmpty(gearSwap.getFins().trim()) && !gearSwap.getFins().trim().equals("NONE")) {
                txt_fins.setText(gearSwap.getFins());
            } else {
                txt_fins.setText("");
                txt_fins.setHint(getResources().getString(R.string.hint_fins));
            }
        }

        // The watchers are attached only here, after the fill above, so the setText calls there do
        // not write back. The setText calls in onActivityResult do, because by then the watchers
        // exist.
        txt_weight_belt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Every edit posts its own write 300 ms later and nothing is cancelled, so a burst of
            // keystrokes gives one write per keystroke. The Editable is the field's live content,
            // so each delayed write stores the text as it is when it runs, not as it was at that
            // keystroke. The write goes to the gear bag named by gearCurrent at run time, and to
            // the dive row only in dive mode. The value also goes into gearSwap, which a picker
            // hands back and onActivityResult applies again. Any setText on this field also ends
            // up here, including the ones in onActivityResult.
            @Override
            public void afterTextChanged(final Editable editable) {
                // new Handler() takes the looper of the thread calling afterTextChanged, which is
                // the UI thread, so the delayed database writes also run on it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (editable != null) {
                                sqlGearBag.UpdateDataGears("BeltWeight", editable.toString(), gearCurrent);
                                if (mGearType == 1) {
                                    sqlGearBag.UpdateDiveDataGears("BELTWEIGHT", editable.toString(), mDiveID);
                                    AppCommon.isReloadDiveDetail = true;
                                }
                                gearSwap.setBeltWeight(editable.toString());
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }, 300);
            }
        });

        // Same delayed write as the belt weight watcher, to the IntWeight bag column and the
        // INTWEIGHT dive column.
        txt_intergrated_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (editable != null) {
                                sqlGearBag.UpdateDataGears("IntWeight", editable.toString(), gearCurrent);
                                if (mGearType == 1) {
                                    sqlGearBag.UpdateDiveDataGears("INTWEIGHT", editable.toString(), mDiveID);
                                    AppCommon.isReloadDiveDetail = true;
                                }
                                gearSwap.setIntWeight(editable.toString());
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }, 300);
            }
        });

        // Same delayed write as the belt weight watcher, to the OtherWeight bag column and the
        // OTHERWEIGHT dive column.
        txt_other_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (editable != null) {
                                sqlGearBag.UpdateDataGears("OtherWeight", editable.toString(), gearCurrent);
                                if (mGearType == 1) {
                                    sqlGearBag.UpdateDiveDataGears("OTHERWEIGHT", editable.toString(), mDiveID);
                                    AppCommon.isReloadDiveDetail = true;
                                }
                                gearSwap.setOtherWeight(editable.toString());
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }, 300);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {

        // Handled first; the return skips the focus clearing and the SelectGearBagActivity launch
        // below, and the current label text is given to the picker as the current choice.
        if (view.getId() == R.id.id_layout_unit) {
            // 15 is both the picker's request code and the result code handled in onActivityResult
            DialogAlarmPicker dialogFragment = DialogAlarmPicker.newInstance(Utilities.intValue(mDiveID), 15, tvUnit.getText().toString(), listUnit);
            dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
            dialogFragment.setTargetFragment(FrgGearBagsInfo.this, 15);
            dialogFragment.show(getFragmentManager(), "MaxPicker");
            return;
        }

        txt_weight_belt.clearFocus();
        txt_intergrated_weight.clearFocus();
        txt_other_weight.clearFocus();
        Intent intent = new Intent(getActivity(), SelectGearBagActivity.class);

        // A blank row text is sent as "NONE", the same marker the results use for no item.
        String currentSelected = "NONE";
        switch (view.getId()) {
            case R.id.id_layout_regulator:
                String txt_regulator_selected = txt_regulator.getText().toString();
                currentSelected = TextUtils.isEmpty(txt_regulator_selected) ? "NONE" : txt_regulator_selected;
                type = 3;
                break;
            case R.id.id_layout_air_source:
                String txt_air_source_selected = txt_air_source.getText().toString();
                currentSelected = TextUtils.isEmpty(txt_air_source_selected) ? "NONE" : txt_air_source_selected;
                type = 4;
                break;
            case R.id.id_layout_bc:
                String txt_bc_selected = txt_bc.getText().toString();
                currentSelected = TextUtils.isEmpty(txt_bc_selected) ? "NONE" : txt_bc_selected;
                type = 5;
                break;
            case R.id.id_layout_gauge:
                String txt_gauge_selected = txt_gauge.getText().toString();
                currentSelected = TextUtils.isEmpty(txt_gauge_selected) ? "NONE" : txt_gauge_selected;
                type = 6;
                break;
            case R.id.id_layout_suit:
                String txt_suite_selected = txt_suite.getText().toString();
                currentSelected = TextUtils.isEmpty(txt_suite_selected) ? "NONE" : txt_suite_selected;
                type = 7;
                break;
            case R.id.id_layout_boots:
                String txt_boot_selected = txt_boots.getText().toString();
                currentSelected = TextUtils.isEmpty(txt_boot_selected) ? "NONE" : txt_boot_selected;
                type = 8;
                break;
            case R.id.id_layout_gloves:
                String txt_glove_selected = txt_gloves.getText().toString();
                currentSelected = TextUtils.isEmpty(txt_glove_selected) ? "NONE" : txt_glove_selected;
                type = 9;
                break;
            case R.id.id_layout_hood:
                String txt_hood_selected = txt_hood.getText().toString();
                currentSelected = TextUtils.isEmpty(txt_hood_selected) ? "NONE" : txt_hood_selected;
                type = 10;
                break;
            case R.id.id_layout_mask:
                String txt_mask_selected = txt_mask.getText().toString();
                currentSelected = TextUtils.isEmpty(txt_mask_selected) ? "NONE" : txt_mask_selected;
                type = 11;
                break;
            case R.id.id_layout_snorkel:
                String txt_snorkel_selected = txt_snorkel.getText().toString();
                currentSelected = TextUtils.isEmpty(txt_snorkel_selected) ? "NONE" : txt_snorkel_selected;
                type = 12;
                break;
            case R.id.id_layout_fins:
                String txt_fins_selected = txt_fins.getText().toString();
                currentSelected = TextUtils.isEmpty(txt_fins_selected) ? "NONE" : txt_fins_selected;
                type = 13;
                break;
            // Accessories are sent as the displayed list in mAccessori, with an empty
            // TXT_SELECTED.
            case R.id.id_layout_accessories:
                currentSelected = "";
                intent.putStringArrayListExtra("ACCESSORIES_SELECTED", mAccessori);
                type = 14;
                break;
            case R.id.id_layout_dc_name: {
                String txt_computer_selected = txt_computer.getText().toString();
                currentSelected = txt_computer_selected.equals(getString(R.string.computer)) ? "NONE" : txt_computer_selected;
                intent.putExtra("MODEL_NAME", currentSelected);
                type = 2;
            }
            break;
            // The placeholder title means no bag attached and is sent as "NONE".
            case R.id.id_layout_gear:
                currentSelected = txt_gear_bag.getText().toString();
                currentSelected = currentSelected.equals(getString(R.string.menu_left_title_gears)) ? "NONE" : currentSelected;
                type = 1;
                break;
            // Only views without a case reach here; type then keeps the code from the previous
            // click, and that code becomes both the request code and the switch value on return.
            default:
                currentSelected = "";
                break;
        }
        // The picker gets the working gear, the dive id ("" for a bag on its own), the code and
        // the current text; onActivityResult reads CURRENT_GEAR back from the result.
        intent.putExtra("CURRENT_GEAR", gearSwap);
        intent.putExtra("DIVE_ID", mDiveID);
        intent.putExtra("TYPE_GEAR", type);
        intent.putExtra("TXT_SELECTED", currentSelected);
        startActivityForResult(intent, type);
        getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No data means nothing changes, not even the reload flag.
        if (data == null) return;
        // The class of CURRENT_GEAR decides which field is replaced; any other type, or none,
        // leaves both fields as they were.
        Serializable currentGear = data.getSerializableExtra("CURRENT_GEAR");
        if (currentGear instanceof DataGearSwap) {
            gearSwap = (DataGearSwap) currentGear;
        } else if (currentGear instanceof ItemComputer) {
            itemComputer = (ItemComputer) currentGear;
        }
        // Set for any result that carries data, including results that are not RESULT_OK.
        AppCommon.isReloadDiveDetail = true;
        if (resultCode == Activity.RESULT_OK) {
            switch (type) {
                case 1:
                    // A null, blank or "NONE" name detaches the bag. gearCurrent becomes "" before
                    // the weight fields are cleared, so each watcher's write, run 300 ms later,
                    // targets the bag name "" and, in dive mode, blanks the dive's weight columns.
                    // The dive's item columns and accessory links are not touched in this path.
                    if (gearSwap.getName() == null || gearSwap.getName().equals("NONE") || TextUtils.isEmpty(gearSwap.getName().trim())) {
                        mOnRefreshListener.onRefreshData(false, "NONE");
                        layoutEmpty.setVisibility(View.VISIBLE);
                        sqlGearBag.UpdateDiveDataGears("GEAR", "NONE", mDiveID);
                        gearCurrent = "";
                        txt_gear_bag.setText(getResources().getString(R.string.menu_left_title_gears));
                        tvUnit.setText(getString(R.string.hint_lbs));
                        txt_weight_belt.setText("");
                        txt_weight_belt.setHint(getResources().getString(R.string.hint_w_belt));
                        txt_intergrated_weight.setText("");
                        txt_intergrated_weight.setHint(getResources().getString(R.string.hint_w_integ));
                        txt_other_weight.setText("");
                        txt_other_weight.setHint(getResources().getString(R.string.hint_w_other));
                        txt_regulator.setText("");
                        txt_regulator.setHint(getResources().getString(R.string.hint_regulator));
                        txt_air_source.setText("");
                        txt_air_source.setHint(getResources().getString(R.string.hint_air));
                        txt_bc.setText("");
                        txt_bc.setHint(getResources().getString(R.string.hint_bc));
                        txt_gauge.setText("");
                        txt_gauge.setHint(getResources().getString(R.string.hint_gauge));
                        txt_suite.setText("");
                        txt_suite.setHint(getResources().getString(R.string.hint_suite));
                        txt_boots.setText("");
                        txt_boots.setHint(getResources().getString(R.string.hint_boots));
                        txt_gloves.setText("");
                        txt_gloves.setHint(getResources().getString(R.string.hint_gloves));
                        txt_hood.setText("");
                        txt_hood.setHint(getResources().getString(R.string.hint_hood));
                        txt_mask.setText("");
                        txt_mask.setHint(getResources().getString(R.string.hint_mask));
                        txt_snorkel.setText("");
                        txt_snorkel.setHint(getResources().getString(R.string.hint_snorkel));
                        txt_fins.setText("");
                        txt_fins.setHint(getResources().getString(R.string.hint_fins));
                        layout_accessories_data.setVisibility(View.GONE);
                        mAccessori.clear();
                        return;
                    }
                    // A real bag: the listener is told, and the dive's GEAR is set to the trimmed
                    // name, while gearCurrent keeps the name as received for bag writes.
                    mOnRefreshListener.onRefreshData(true, gearSwap.getName().trim());
                    layoutEmpty.setVisibility(View.GONE);
                    sqlGearBag.UpdateDiveDataGears("GEAR", gearSwap.getName().trim(), mDiveID);
                    // gearCurrent has to change before the weight setText calls below, since their
                    // delayed writes go to whichever bag it names when they run.
                    gearCurrent = gearSwap.getName();
                    txt_gear_bag.setText(gearCurrent);
                    // A value of "0" gives pounds, and "1" or null gives kilograms. Text that is
                    // not an integer throws here and leaves the previous label in place.
                    try {
                        if (gearSwap.getUnits() != null && Integer.parseInt(gearSwap.getUnits()) == 0) {
                            tvUnit.setText(getString(R.string.hint_lbs));
                        } else {
                            tvUnit.setText(getString(R.string.hint_kgs));
                        }
                    } catch (Exception ignored) {
                    }

                    // Weights are set as raw text, not formatted, and each setText fires a watcher
                    // that writes the value back to the bag and, in dive mode, to the dive. A
                    // weight of "0" therefore goes back as "", because its field is cleared.
                    if (gearSwap.getBeltWeight() != null && !TextUtils.isEmpty(gearSwap.getBeltWeight().trim()) && isPositive(gearSwap.getBeltWeight())) {
                        txt_weight_belt.setText(gearSwap.getBeltWeight());
                    } else {
                        txt_weight_belt.setText("");
                        txt_weight_belt.setHint(getResources().getString(R.string.hint_w_belt));
                    }
                    if (gearSwap.getIntWeight() != null && !TextUtils.isEmpty(gearSwap.getIntWeight().trim()) && isPositive(gearSwap.getIntWeight())) {
                        txt_intergrated_weight.setText(gearSwap.getIntWeight());
                    } else {
                        txt_intergrated_weight.setText("");
                        txt_intergrated_weight.setHint(getResources().getString(R.string.hint_w_integ));
                    }
                    if (gearSwap.getOtherWeight() != null && !TextUtils.isEmpty(gearSwap.getOtherWeight().trim()) && isPositive(gearSwap.getOtherWeight())) {
                        txt_other_weight.setText(gearSwap.getOtherWeight());
                    } else {
                        txt_other_weight.setText("");
                        txt_other_weight.setHint(getResources().getString(R.string.hint_w_other));
                    }
                    // In these eleven blocks "NONE" is compared on the untrimmed value.
                    if (gearSwap.getRegulator() != null && !TextUtils.isEmpty(gearSwap.getRegulator().trim()) && !gearSwap.getRegulator().equals("NONE")) {
                        txt_regulator.setText(gearSwap.getRegulator());
                    } else {
                        txt_regulator.setText("");
                        txt_regulator.setHint(getResources().getString(R.string.hint_regulator));
                    }
                    if (gearSwap.getAirSource() != null && !TextUtils.isEmpty(gearSwap.getAirSource().trim()) && !gearSwap.getAirSource().equals("NONE")) {
                        txt_air_source.setText(gearSwap.getAirSource());
                    } else {
                        txt_air_source.setText("");
                        txt_air_source.setHint(getResources().getString(R.string.hint_air));
                    }
                    if (gearSwap.getBC() != null && !TextUtils.isEmpty(gearSwap.getBC().trim()) && !gearSwap.getBC().equals("NONE")) {
                        txt_bc.setText(gearSwap.getBC());
                    } else {
                        txt_bc.setText("");
                        txt_bc.setHint(getResources().getString(R.string.hint_bc));
                    }
                    if (gearSwap.getGauges() != null && !TextUtils.isEmpty(gearSwap.getGauges().trim()) && !gearSwap.getGauges().equals("NONE")) {
                        txt_gauge.setText(gearSwap.getGauges());
                    } else {
                        txt_gauge.setText("");
                        txt_gauge.setHint(getResources().getString(R.string.hint_gauge));
                    }
                    if (gearSwap.getSuit() != null && !TextUtils.isEmpty(gearSwap.getSuit().trim()) && !gearSwap.getSuit().equals("NONE")) {
                        txt_suite.setText(gearSwap.getSuit());
                    } else {
                        txt_suite.setText("");
                        txt_suite.setHint(getResources().getString(R.string.hint_suite));
                    }
                    if (gearSwap.getBoots() != null && !TextUtils.isEmpty(gearSwap.getBoots().trim()) && !gearSwap.getBoots().equals("NONE")) {
                        txt_boots.setText(gearSwap.getBoots());
                    } else {
                        txt_boots.setText("");
                        txt_boots.setHint(getResources().getString(R.string.hint_boots));
                    }
                    if (gearSwap.getGloves() != null && !TextUtils.isEmpty(gearSwap.getGloves().trim()) && !gearSwap.getGloves().equals("NONE")) {
                        txt_gloves.setText(gearSwap.getGloves());
                    } else {
                        txt_gloves.setText("");
                        txt_gloves.setHint(getResources().getString(R.string.hint_gloves));
                    }
                    if (gearSwap.getHood() != null && !TextUtils.isEmpty(gearSwap.getHood().trim()) && !gearSwap.getHood().equals("NONE")) {
                        txt_hood.setText(gearSwap.getHood());
                    } else {
                        txt_hood.setText("");
                        txt_hood.setHint(getResources().getString(R.string.hint_hood));
                    }
                    if (gearSwap.getMask() != null && !TextUtils.isEmpty(gearSwap.getMask().trim()) && !gearSwap.getMask().equals("NONE")) {
                        txt_mask.setText(gearSwap.getMask());
                    } else {
                        txt_mask.setText("");
                        txt_mask.setHint(getResources().getString(R.string.hint_mask));
                    }
                    if (gearSwap.getSnorkel() != null && !TextUtils.isEmpty(gearSwap.getSnorkel().trim()) && !gearSwap.getSnorkel().equals("NONE")) {
                        txt_snorkel.setText(gearSwap.getSnorkel());
                    } else {
                        txt_snorkel.setText("");
                        txt_snorkel.setHint(getResources().getString(R.string.hint_snorkel));
                    }
                    if (gearSwap.getFins() != null && !TextUtils.isEmpty(gearSwap.getFins().trim()) && !gearSwap.getFins().equals("NONE")) {
                        txt_fins.setText(gearSwap.getFins());
                    } else {
                        txt_fins.setText("");
                        txt_fins.setHint(getResources().getString(R.string.hint_fins));
                    }
                    // The dive's accessory links are replaced by the new bag's. Old links are
                    // deleted only if any exist, new ones are inserted by "ID", and the shown list
                    // is built from the bag's rows in reverse order.
                    mAccessori = new ArrayList<>();
                    dataAccessory = sqlGearBag.getDiveAccessories(mDiveID);
                    if (dataAccessory != null && dataAccessory.size() > 0)
                        sqlGearBag.deleteDiveAccessoriesByDiveID(mDiveID);
                    dataAccessory = sqlGearBag.getGearAccessories(gearSwap.getName());
                    for (DataSwap dataAcc : dataAccessory) {
                        sqlGearBag.insertDiveAccessories(dataAcc.getmData().get("ID"), mDiveID);
                    }

                    for (int i = 0; i < dataAccessory.size(); i++) {
                        mAccessori.add(dataAccessory.get(i).getmData().get("ACCESSORY"));
                    }
                    if (mAccessori != null && mAccessori.size() > 0) {
                        Collections.reverse(mAccessori);
                        layout_accessories_data.setVisibility(View.VISIBLE);
                        txt_accessories.setText(mAccessori.toString().replace("[", "").replace("]", "").replace(", ", "\n").trim());
                    } else {
                        layout_accessories_data.setVisibility(View.GONE);
                    }
                    // Copies the bag's eleven item columns into the dive row, with null or empty
                    // written as "" and "NONE" kept as it is, then writes GEAR again, trimmed.
                    // These writes run whatever mGearType is; the weights reach the dive only
                    // through the watchers, and only in dive mode.
                    sqlGearBag.UpdateDiveDataGears("REGULATOR", TextUtils.isEmpty(gearSwap.getRegulator()) ? "" : gearSwap.getRegulator(), mDiveID);
                    sqlGearBag.UpdateDiveDataGears("AIRSOURCE", TextUtils.isEmpty(gearSwap.getAirSource()) ? "" : gearSwap.getAirSource(), mDiveID);
                    sqlGearBag.UpdateDiveDataGears("BC", TextUtils.isEmpty(gearSwap.getBC()) ? "" : gearSwap.getBC(), mDiveID);
                    sqlGearBag.UpdateDiveDataGears("GAUGES", TextUtils.isEmpty(gearSwap.getGauges()) ? "" : gearSwap.getGauges(), mDiveID);
                    sqlGearBag.UpdateDiveDataGears("SUIT", TextUtils.isEmpty(gearSwap.getSuit()) ? "" : gearSwap.getSuit(), mDiveID);
                    sqlGearBag.UpdateDiveDataGears("BOOTS", TextUtils.isEmpty(gearSwap.getBoots()) ? "" : gearSwap.getBoots(), mDiveID);
                    sqlGearBag.UpdateDiveDataGears("GLOVES", TextUtils.isEmpty(gearSwap.getGloves()) ? "" : gearSwap.getGloves(), mDiveID);
                    sqlGearBag.UpdateDiveDataGears("HOOD", TextUtils.isEmpty(gearSwap.getHood()) ? "" : gearSwap.getHood(), mDiveID);
                    sqlGearBag.UpdateDiveDataGears("MASK", TextUtils.isEmpty(gearSwap.getMask()) ? "" : gearSwap.getMask(), mDiveID);
                    sqlGearBag.UpdateDiveDataGears("SNORKEL", TextUtils.isEmpty(gearSwap.getSnorkel()) ? "" : gearSwap.getSnorkel(), mDiveID);
                    sqlGearBag.UpdateDiveDataGears("FINS", TextUtils.isEmpty(gearSwap.getFins()) ? "" : gearSwap.getFins(), mDiveID);
                    sqlGearBag.UpdateDiveDataGears("GEAR", gearCurrent.trim(), mDiveID);

                    break;
                case 2:
                    // A returned computer other than "NONE" is applied; a null itemComputer or a
                    // "NONE" name resets the dive to no computer.
                    if (itemComputer != null && !itemComputer.getModelName().equals("NONE")) {
                        // In manual-add mode the model id is also handed to EnterDiveActivity; an
                        // id that is not an integer leaves its old value.
                        if (AppCommon.isModeAddManualDive) {
                            try {
                                EnterDiveActivity.mModelDcId = Integer.parseInt(itemComputer.getModelId());
                            } catch (Exception ignored) {
                            }
                        }
                        txt_computer.setText(itemComputer.getModelName());
                        sqlGearBag.UpdateDiveDataGears("MODELID", itemComputer.getModelId(), mDiveID);
                        // Serial number and firmware are written only when given, so empty ones
                        // keep the dive's stored values.
                        if (!TextUtils.isEmpty(itemComputer.getSerialNumber())) {
                            sqlGearBag.UpdateDiveDataGears("MODELSERNO", itemComputer.getSerialNumber(), mDiveID);
                        }
                        if (!TextUtils.isEmpty(itemComputer.getFwRevision())) {
                            sqlGearBag.UpdateDiveDataGears("FIRMWAREREV", itemComputer.getFwRevision(), mDiveID);
                        }
                    } else {
                        // No computer is stored as model id "-1" with serial and firmware "0";
                        // mModelDcId is reset here even outside manual-add mode.
                        EnterDiveActivity.mModelDcId = -1;
                        sqlGearBag.UpdateDiveDataGears("MODELID", "-1", mDiveID);
                        sqlGearBag.UpdateDiveDataGears("MODELSERNO", "0", mDiveID);
                        sqlGearBag.UpdateDiveDataGears("FIRMWAREREV", "0", mDiveID);
                        txt_computer.setText(getResources().getString(R.string.computer));
                    }
                    break;
                case 3:
                    // Cases 3 to 13 follow one pattern, each with its own view and column. A
                    // non-blank value is shown, except "NONE", which clears the view to its hint.
                    // Either way the value, "NONE" included, is written to the bag named
                    // gearCurrent and, when mGearType is 1, to the dive row. A null or blank value
                    // only clears the view and writes nothing, so the stored value stays.
                    if (gearSwap.getRegulator() != null && !TextUtils.isEmpty(gearSwap.getRegulator().trim())) {
                        if (!gearSwap.getRegulator().equals("NONE")) {
                            txt_regulator.setText(gearSwap.getRegulator());
                        } else {
                            txt_regulator.setText("");
                            txt_regulator.setHint(getResources().getString(R.string.hint_regulator));
                        }
                        sqlGearBag.UpdateDataGears("REGULATOR", gearSwap.getRegulator(), gearCurrent);
                        if (mGearType == 1) {
                            sqlGearBag.UpdateDiveDataGears("REGULATOR", gearSwap.getRegulator(), mDiveID);
                        }
                    } else {
                        txt_regulator.setText("");
                        txt_regulator.setHint(getResources().getString(R.string.hint_regulator));
                    }
                    break;
                case 4:
                    if (gearSwap.getAirSource() != null && !TextUtils.isEmpty(gearSwap.getAirSource().trim())) {
                        if (!gearSwap.getAirSource().equals("NONE")) {
                            txt_air_source.setText(gearSwap.getAirSource());
                        } else {
                            txt_air_source.setText("");
                            txt_air_source.setHint(getResources().getString(R.string.hint_air));
                        }
                        sqlGearBag.UpdateDataGears("AIRSOURCE", gearSwap.getAirSource(), gearCurrent);
                        if (mGearType == 1) {
                            sqlGearBag.UpdateDiveDataGears("AIRSOURCE", gearSwap.getAirSource(), mDiveID);
                        }
                    } else {
                        txt_air_source.setText("");
                        txt_air_source.setHint(getResources().getString(R.string.hint_air));
                    }
                    break;
                case 5:
                    if (gearSwap.getBC() != null && !TextUtils.isEmpty(gearSwap.getBC().trim())) {
                        if (!gearSwap.getBC().equals("NONE")) {
                            txt_bc.setText(gearSwap.getBC());
                        } else {
                            txt_bc.setText("");
                            txt_bc.setHint(getResources().getString(R.string.hint_bc));
                        }
                        sqlGearBag.UpdateDataGears("BC", gearSwap.getBC(), gearCurrent);
                        if (mGearType == 1) {
                            sqlGearBag.UpdateDiveDataGears("BC", gearSwap.getBC(), mDiveID);
                        }
                    } else {
                        txt_bc.setText("");
                        txt_bc.setHint(getResources().getString(R.string.hint_bc));
                    }
                    break;
                case 6:
                    if (gearSwap.getGauges() != null && !TextUtils.isEmpty(gearSwap.getGauges().trim())) {
                        if (!gearSwap.getGauges().equals("NONE")) {
                            txt_gauge.setText(gearSwap.getGauges());
                        } else {
                            txt_gauge.setText("");
                            txt_gauge.setHint(getResources().getString(R.string.hint_gauge));
                        }
                        sqlGearBag.UpdateDataGears("GAUGES", gearSwap.getGauges(), gearCurrent);
                        if (mGearType == 1) {
                            sqlGearBag.UpdateDiveDataGears("GAUGES", gearSwap.getGauges(), mDiveID);
                        }
                    } else {
                        txt_gauge.setText("");
                        txt_gauge.setHint(getResources().getString(R.string.hint_gauge));
                    }
                    break;
                case 7:
                    if (gearSwap.getSuit() != null && !TextUtils.isEmpty(gearSwap.getSuit().trim())) {
                        if (!gearSwap.getSuit().equals("NONE")) {
                            txt_suite.setText(gearSwap.getSuit());
                        } else {
                            txt_suite.setText("");
                            txt_suite.setHint(getResources().getString(R.string.hint_suite));
                        }
                        sqlGearBag.UpdateDataGears("SUIT", gearSwap.getSuit(), gearCurrent);
                        if (mGearType == 1) {
                            sqlGearBag.UpdateDiveDataGears("SUIT", gearSwap.getSuit(), mDiveID);
                        }
                    } else {
                        txt_suite.setText("");
                        txt_suite.setHint(getResources().getString(R.string.hint_suite));
                    }
                    break;
                case 8:
                    if (gearSwap.getBoots() != null && !TextUtils.isEmpty(gearSwap.getBoots().trim())) {
                        if (!gearSwap.getBoots().equals("NONE")) {
                            txt_boots.setText(gearSwap.getBoots());
                        } else {
                            txt_boots.setText("");
                            txt_boots.setHint(getResources().getString(R.string.hint_boots));
                        }
                        sqlGearBag.UpdateDataGears("BOOTS", gearSwap.getBoots(), gearCurrent);
                        if (mGearType == 1) {
                            sqlGearBag.UpdateDiveDataGears("BOOTS", gearSwap.getBoots(), mDiveID);
                        }
                    } else {
                        txt_boots.setText("");
                        txt_boots.setHint(getResources().getString(R.string.hint_boots));
                    }
                    break;
                case 9:
                    if (gearSwap.getGloves() != null && !TextUtils.isEmpty(gearSwap.getGloves().trim())) {
                        if (!gearSwap.getGloves().equals("NONE")) {
                            txt_gloves.setText(gearSwap.getGloves());
                        } else {
                            txt_gloves.setText("");
                            txt_gloves.setHint(getResources().getString(R.string.hint_gloves));
                        }
                        sqlGearBag.UpdateDataGears("GLOVES", gearSwap.getGloves(), gearCurrent);
                        if (mGearType == 1) {
                            sqlGearBag.UpdateDiveDataGears("GLOVES", gearSwap.getGloves(), mDiveID);
                        }
                    } else {
                        txt_gloves.setText("");
                        txt_gloves.setHint(getResources().getString(R.string.hint_gloves));
                    }
                    break;
                case 10:
                    if (gearSwap.getHood() != null && !TextUtils.isEmpty(gearSwap.getHood().trim())) {
                        if (!gearSwap.getHood().equals("NONE")) {
                            txt_hood.setText(gearSwap.getHood());
                        } else {
                            txt_hood.setText("");
                            txt_hood.setHint(getResources().getString(R.string.hint_hood));
                        }
                        sqlGearBag.UpdateDataGears("HOOD", gearSwap.getHood(), gearCurrent);
                        if (mGearType == 1) {
                            sqlGearBag.UpdateDiveDataGears("HOOD", gearSwap.getHood(), mDiveID);
                        }
                    } else {
                        txt_hood.setText("");
                        txt_hood.setHint(getResources().getString(R.string.hint_hood));
                    }
                    break;
                case 11:
                    if (gearSwap.getMask() != null && !TextUtils.isEmpty(gearSwap.getMask().trim())) {
                        if (!gearSwap.getMask().equals("NONE")) {
                            txt_mask.setText(gearSwap.getMask());
                        } else {
                            txt_mask.setText("");
                            txt_mask.setHint(getResources().getString(R.string.hint_mask));
                        }
                        sqlGearBag.UpdateDataGears("MASK", gearSwap.getMask(), gearCurrent);
                        if (mGearType == 1) {
                            sqlGearBag.UpdateDiveDataGears("MASK", gearSwap.getMask(), mDiveID);
                        }
                    } else {
                        txt_mask.setText("");
                        txt_mask.setHint(getResources().getString(R.string.hint_mask));
                    }
                    break;
                case 12:
                    if (gearSwap.getSnorkel() != null && !TextUtils.isEmpty(gearSwap.getSnorkel().trim())) {
                        if (!gearSwap.getSnorkel().equals("NONE")) {
                            txt_snorkel.setText(gearSwap.getSnorkel());
                        } else {
                            txt_snorkel.setText("");
                            txt_snorkel.setHint(getResources().getString(R.string.hint_snorkel));
                        }
                        sqlGearBag.UpdateDataGears("SNORKEL", gearSwap.getSnorkel(), gearCurrent);
                        if (mGearType == 1) {
                            sqlGearBag.UpdateDiveDataGears("SNORKEL", gearSwap.getSnorkel(), mDiveID);
                        }
                    } else {
                        txt_snorkel.setText("");
                        txt_snorkel.setHint(getResources().getString(R.string.hint_snorkel));
                    }
                    break;
                case 13:
                    if (gearSwap.getFins() != null && !TextUtils.isEmpty(gearSwap.getFins().trim())) {
                        if (!gearSwap.getFins().equals("NONE")) {
                            txt_fins.setText(gearSwap.getFins());
                        } else {
                            txt_fins.setText("");
                            txt_fins.setHint(getResources().getString(R.string.hint_fins));
                        }
                        sqlGearBag.UpdateDataGears("FINS", gearSwap.getFins(), gearCurrent);
                        if (mGearType == 1) {
                            sqlGearBag.UpdateDiveDataGears("FINS", gearSwap.getFins(), mDiveID);
                        }
                    } else {
                        txt_fins.setText("");
                        txt_fins.setHint(getResources().getString(R.string.hint_fins));
                    }
                    break;
                case 14:
                    // The picker's list replaces mAccessori and is reversed for display; a missing
                    // or empty list hides the block. No accessory link is written to the database
                    // here.
                    mAccessori = data.getStringArrayListExtra("ACCESSORIES_SELECTED");
                    if (mAccessori != null && mAccessori.size() > 0) {
                        Collections.reverse(mAccessori);
                        layout_accessories_data.setVisibility(View.VISIBLE);
                        txt_accessories.setText(mAccessori.toString().replace("[", "").replace("]", "").replace(", ", "\n").trim());
                    } else {
                        layout_accessories_data.setVisibility(View.GONE);
                    }
                    break;
            }
        } else if (resultCode == 15) {
            // "1" stands for kilograms, "0" for pounds
            String unit = "0";
            // A missing KEY_VALUE reads as 0, so any value other than 1 means pounds.
            if (data.getIntExtra("KEY_VALUE", 0) == 1) {
                tvUnit.setText(getString(R.string.hint_kgs));
                unit = "1";
            } else {
                tvUnit.setText(getString(R.string.hint_lbs));
                unit = "0";
            }
            // With a dive, only the dive's unit column changes; with no dive id, the unit of the
            // bag named by gearCurrent changes instead.
            if (!TextUtils.isEmpty(mDiveID)) {
                sqlGearBag.UpdateDiveDataGearUnits(mDiveID, unit);
            } else {
                sqlGearBag.UpdateDataUnits(gearCurrent, unit);
            }
        }
    }

    /** A weight above zero. Text that is no number, such as a lone ".", is not. */
    private static boolean isPositive(String weight) {
        // Double.parseDouble trims surrounding whitespace, so " 3 " gives 3 and true. "-2" gives
        // false, and so does "NaN", because NaN compares false with 0.
        try {
            return Double.parseDouble(weight) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Copies the working gear onto every dive in mListDiveID on a background thread. It reads
     * gearSwap and gearCurrent at the time it runs, not at the time it is created.
     */
    private class updateAllGearBag extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Twelve writes per dive: the eleven item columns, with null or empty as "", then the
            // trimmed bag name. Weights and units are not copied. In manual-add mode mListDiveID
            // is left empty, so the loop does nothing.
            for (String divID : mListDiveID) {
                sqlGearBag.UpdateDiveDataGears("REGULATOR", TextUtils.isEmpty(gearSwap.getRegulator()) ? "" : gearSwap.getRegulator(), divID);
                sqlGearBag.UpdateDiveDataGears("AIRSOURCE", TextUtils.isEmpty(gearSwap.getAirSource()) ? "" : gearSwap.getAirSource(), divID);
                sqlGearBag.UpdateDiveDataGears("BC", TextUtils.isEmpty(gearSwap.getBC()) ? "" : gearSwap.getBC(), divID);
                sqlGearBag.UpdateDiveDataGears("GAUGES", TextUtils.isEmpty(gearSwap.getGauges()) ? "" : gearSwap.getGauges(), divID);
                sqlGearBag.UpdateDiveDataGears("SUIT", TextUtils.isEmpty(gearSwap.getSuit()) ? "" : gearSwap.getSuit(), divID);
                sqlGearBag.UpdateDiveDataGears("BOOTS", TextUtils.isEmpty(gearSwap.getBoots()) ? "" : gearSwap.getBoots(), divID);
                sqlGearBag.UpdateDiveDataGears("GLOVES", TextUtils.isEmpty(gearSwap.getGloves()) ? "" : gearSwap.getGloves(), divID);
                sqlGearBag.UpdateDiveDataGears("HOOD", TextUtils.isEmpty(gearSwap.getHood()) ? "" : gearSwap.getHood(), divID);
                sqlGearBag.UpdateDiveDataGears("MASK", TextUtils.isEmpty(gearSwap.getMask()) ? "" : gearSwap.getMask(), divID);
                sqlGearBag.UpdateDiveDataGears("SNORKEL", TextUtils.isEmpty(gearSwap.getSnorkel()) ? "" : gearSwap.getSnorkel(), divID);
                sqlGearBag.UpdateDiveDataGears("FINS", TextUtils.isEmpty(gearSwap.getFins()) ? "" : gearSwap.getFins(), divID);
                sqlGearBag.UpdateDiveDataGears("GEAR", gearCurrent.trim(), divID);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
