/*
 * Shows and edits a set of alarm settings that are stored as JSON in DataPreferences.
 * onActivityCreated wires the switches and clickable rows, then initData parses the stored
 * document, keeps its nested alarm object in the static obj and fills the views from it. A row
 * click records a picker kind in typeIndex and its options in listData, then opens a picker
 * dialog. The chosen index comes back either through onActivityResult, which dispatches on
 * typeIndex, or through a listener attached to that dialog. Every change is written into obj in
 * place, and nothing reaches preferences until saveJsonAlarmSetting runs.
 */
package com.elvefen.diverlogplus.mydevices.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.MaxDepthAdapter;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.customview.dialog.DialogAlarmPicker;
import com.elvefen.diverlogplus.customview.dialog.DialogSurfacePicker;
import com.elvefen.diverlogplus.iface.OnDataSelectedListener;
import com.elvefen.diverlogplus.iface.OnSurfaceTimeChangeListener;
import com.elvefen.diverlogplus.model.MaxDepth;
import com.elvefen.diverlogplus.utils.DataPreferences;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every clickable row and depth label, so a single onClick
 * dispatches on the view id.
 */
public class FrgSettingAlarm_I200C_REV2 extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.txt_max_depth_id)
    TextView valueMaxDepth;

    @BindView(R.id.layout_max_depth_id)
    LinearLayout layoutMaxDepth;

    @BindView(R.id.txt_elaspe_id)
    TextView valueElaspeTime;

    @BindView(R.id.txt_dive_time_id)
    TextView valueDiveTime;

    @BindView(R.id.txt_max_tissue_id)
    TextView valueMaxTissue;

    @BindView(R.id.txt_turn_press_id)
    TextView valueTurnPressure;

    @BindView(R.id.txt_end_press_id)
    TextView valueEndPressure;

    @BindView(R.id.txt_srt_value_id)
    TextView valueSRT;

    @BindView(R.id.txt_rti_value_id)
    TextView valueRTI;

    @BindView(R.id.txt_rdi_value_id)
    TextView valueRDI;

    @BindView(R.id.layout_elaspe_id)
    LinearLayout layoutElaspeTime;

    @BindView(R.id.layout_dive_time_id)
    LinearLayout layoutDiveTime;

    @BindView(R.id.layout_max_tissue_id)
    LinearLayout layoutMaxTissue;

    @BindView(R.id.layout_turn_press_id)
    LinearLayout layoutTurnPressure;

    @BindView(R.id.layout_end_press_id)
    LinearLayout layoutEndPressure;

    @BindView(R.id.layout_free_dive_id)
    LinearLayout layoutFreeDive;

    @BindView(R.id.layout_repeating_time_id)
    LinearLayout layoutRepeatingTime;

    @BindView(R.id.txt_alarm_elaspe_id)
    TextView tvAlarmElaspeTitle;

    @BindView(R.id.cb_rti_id)
    Switch cbRTI;

    @BindView(R.id.cb_repeating_time_id)
    Switch cbRepeatingTime;

    @BindView(R.id.layout_srt_id)
    LinearLayout layoutSRT;

    @BindView(R.id.layout_rti_id)
    LinearLayout layoutRTI;

    @BindView(R.id.layout_rdi_id)
    LinearLayout layoutRDI;

    @BindView(R.id.layout_audible_id)
    LinearLayout layoutAudible;
    @BindView(R.id.layout_ascent_id)
    LinearLayout layoutAscent;
    @BindView(R.id.layout_deco_id)
    LinearLayout layoutDeco;
    @BindView(R.id.layout_po2_id)
    LinearLayout layoutPO2;

    @BindView(R.id.cb_srt_id)
    Switch cbSRT;

    @BindView(R.id.cb_audible_id)
    Switch cbAudible;

    @BindView(R.id.cb_ascent_id)
    Switch cbAscent;

    @BindView(R.id.cb_deco_id)
    Switch cbDeco;
    @BindView(R.id.cb_po2_id)
    Switch cbPO2;
    @BindView(R.id.txt_dtr_id)
    TextView titleDiveTime;

    @BindView( R.id.txt_audible_id )
    TextView tvAudible;

    @BindView(R.id.id_tv_max_depth_title)
    TextView tvMaxDepthTitle;

    @BindView(R.id.id_tv_descending_depth_no)
    TextView tvDescendingDepthNo;

    @BindView(R.id.id_tv_descending_depth_alarm_value)
    TextView tvDescendingDepthAlarmValue;
    
    @BindView(R.id.id_tv_ascending_depth_no)
    TextView tvAscendingDepthNo;

    @BindView(R.id.id_tv_ascending_depth_alarm_value)
    TextView tvAscendingDepthAlarmValue;

    /**
     * Container that the audible switch shows or hides, but only when mModelId is 7085; its
     * children are not referenced here.
     */
    @BindView(R.id.id_Layout_alm_all_hide)
    LinearLayout layoutAlmAllHide;
    @BindView(R.id.txt_max_tissue_title)
    TextView tvMaxTissueTitle;

    @BindView( R.id.tv_repeating_time_id )
    TextView tvRepeatingTime;

    /**
     * Kind of picker most recently opened: 1 to 6 are resolved in onActivityResult, while 17 to 21
     * belong to dialogs that carry their own data listeners. It is saved and restored with the
     * instance state so a result that arrives after recreation is still routed correctly.
     */
    private int typeIndex = 0;
    /**
     * Options of the picker most recently opened. Every result handler treats the returned index
     * as a position in this list, so it must still be the list that was handed to that dialog when
     * the result arrives.
     */
    private List<String> listData;
    /**
     * Zero-based position of the descending depth slot currently shown and edited; slot title "1"
     * is index 0.
     */
    private int mCurrentIdxDescendingDepth;
    private int mCurrentIdxAscendingDepth;
    /**
     * Nine descending depth slots mirroring keys FDA1 to FDA9 in obj. Each value is the raw depth
     * number as text, and "0" marks the slot as off.
     */
    private ArrayList<MaxDepth> mListDescendingDepthAlarm;
    private ArrayList<MaxDepth> mListAscendingDepthAlarm;

    private List<String> mListFT = new ArrayList<>();
    private List<String> mListMT = new ArrayList<>();
    private int mModelId = 0;
    /**
     * Text shown for any alarm that is switched off. It is loaded before initData runs because
     * initData uses it.
     */
    private String msOff;
    /**
     * Whole parsed preference document. obj is the alarm object nested inside it, and
     * saveJsonAlarmSetting puts obj back under the alarmSetting key before writing the document
     * out.
     */
    private JSONObject objBase;
    /**
     * Static, so every instance of this fragment shares one alarm object; all listeners edit it in
     * place.
     */
    private static JSONObject obj;
    private MaxDepthAdapter mMaxDepthAdapter;
    /**
     * Unit system read from the stored setting. 0 selects feet and imperial lists; any other value
     * selects meters and metric lists.
     */
    private int units = 0;

    /**
     * Lists slot titles from slot 1 up to and including the first slot whose value is "0", so the
     * user can pick any set slot or the next empty one but nothing beyond it. Example: FDA1 "50",
     * FDA2 "80", FDA3 "0" gives ["1","2","3"]. If no slot is "0", all nine titles are returned. A
     * type of 1 reads the descending slots and any other value reads the ascending slots.
     */
    private ArrayList<String> generateAlarmNoList(int type) {
        ArrayList<String> list = new ArrayList< >();
        ArrayList<MaxDepth> listAlarm = new ArrayList< >();
        listAlarm.addAll(type == 1 ? mListDescendingDepthAlarm : mListAscendingDepthAlarm);
        for (int i = 0; i < listAlarm.size(); i++) {
            MaxDepth md = listAlarm.get(i);
            // The unset slot is added before the loop breaks, which keeps the next free slot
            // selectable while hiding every slot after it.
            if (md.getValue().equals("0"))
            {
                list.add(md.getTitle());
                break;
            }
            list.add(md.getTitle());
        }
        return list;
    }

    // level 1 lists depths deeper than the previous alarm, level 2 lists shallower ones
    private ArrayList<String> generateDepthList(int idxMaxDepth, int level)
    {
        // Index 0 is always the off label, so every caller treats a returned index of 0 as "store
        // 0". The parameter holds the depth value of the previous slot as passed by showFDAValue
        // and showFADValue, or -1 when there is none. A level other than 1 or 2 yields only the
        // off entry.
        ArrayList<String> list = new ArrayList<>();
        list.add( getString( R.string.dive_dc_off ));
        int start, end;
        if(level == 1)
        {
            if(units == 0)
            {
                // Feet range is 30 to 330 in steps of 10, starting 10 ft below the previous slot
                // when one is set. Example: previous 100 gives off, 110, 120, and so on up to 330.
                // A previous value of 330 gives a start of 340, the loop never runs, and only off
                // remains.
                start = 30;
                end = 330;
                if(idxMaxDepth != -1){
                    start = idxMaxDepth + 10;
                }
                for(int j = start; j <= end; j += 10){
                    list.add(String.valueOf(j).concat(" ").concat(getActivity().getResources().getString(R.string.depth_feet)));
                }
            }else
            {
                // Meter range is 10 to 100 in steps of 1, starting 1 m past the previous slot.
                // Example: previous 25 gives off, then 26 through 100.
                start = 10;
                end = 100;
                if(idxMaxDepth != -1){
                    start = idxMaxDepth + 1;
                }
                for(int j = start; j <= end; j++){
                    list.add(String.valueOf(j).concat(" ").concat(getActivity().getResources().getString(R.string.depth_meter)));
                }
            }
        }else  if(level == 2)
        {
            if(units == 0)
            {
                // Level 2 counts down, so each ascending slot must be shallower than the one
                // before it. Example in feet: previous 200 gives off, 190, 180, and so on down to
                // 30.
                start = 330;
                end = 30;
                if(idxMaxDepth != -1){
                    start = idxMaxDepth - 10;
                }
                for(int j = start; j >= end; j -= 10){
                    list.add(String.valueOf(j).concat(" ").concat(getActivity().getResources().getString(R.string.depth_feet)));
                }
            }else
            {
                // Meters count down from 100, or from the previous value minus 1, to 10. Example:
                // previous 20 gives off, then 19 down to 10. A previous value of 10 leaves only
                // off.
                start = 100;
                end = 10;
                if(idxMaxDepth != -1){
                    start = idxMaxDepth - 1;
                }
                for(int j = start; j >= end; j--){
                    list.add(String.valueOf(j).concat(" ").concat(getActivity().getResources().getString(R.string.depth_meter)));
                }
            }
        }
        return list;
    }

    /**
     * Every read sits inside one try, so a missing key makes getString throw JSONException and
     * stops the rest of the setup, leaving later views and the depth slot lists as
     * onActivityCreated left them.
     */
    private void initData() {
        try {
            objBase = new JSONObject( DataPreferences.getAlarmSetting(getActivity()) );
            obj = objBase.getJSONObject(DataPreferences.alarmSetting);

            // Parsed first because the unit suffixes and the depth slot units below depend on it.
            units = Integer.parseInt( obj.getString( DataPreferences.alarmSettingUnit));
            // A stored 0 means audible alarms are on, which matches the cbAudible listener writing
            // 0 when the switch is checked. That listener is already attached when this runs, so a
            // change of checked state here runs it and writes the value back into obj, which also
            // has the model 7085 side effects.
            if(Integer.parseInt( obj.getString( DataPreferences.audibleAlarmStatus)) == 0){
                cbAudible.setChecked(true);
            }else{
                cbAudible.setChecked(false);
            }
            // Each suffix is a space followed by a unit label, appended to raw numbers when they
            // are displayed.
            String sMaxDepth, sMaxDive;
            if(units == 0){
                sMaxDepth = "".concat(" ").concat(getActivity().getResources().getString(R.string.depth_feet)) ;
                sMaxDive = "".concat(" ").concat(getActivity().getResources().getString(R.string.imperial_pressure));
            }else{
                sMaxDepth = "".concat(" ").concat(getActivity().getResources().getString(R.string.depth_meter));
                sMaxDive = "".concat(" ").concat(getActivity().getResources().getString(R.string.metric_pressure));
            }
            // A max depth of "0" shows the off text; any other value is shown as the number
            // followed by the depth unit.
            valueMaxDepth.setText(obj.getString(DataPreferences.maxDepth).equals("0") ? msOff
                    : obj.getString( DataPreferences.maxDepth ).concat(sMaxDepth) );

            // An elapsed time of 0 shows off. Any other value also switches the row title to a
            // different string resource before the number is shown.
            int elaspeTime = Integer.parseInt( obj.getString( DataPreferences.diveTime ) );
            if (elaspeTime == 0 ) {
                valueElaspeTime.setText( msOff );
            } else {
                tvAlarmElaspeTitle.setText(getResources().getString(R.string.dive_dc_alarm_elaspe_ppx));
                valueElaspeTime.setText( String.valueOf( elaspeTime ) );
            }

            try {
                // The value can be non-numeric text, because the audible listener stores the off
                // label under this key for model 7085. A parse failure falls to the catch below
                // and shows off. Numbers are zero-padded, so "5" is shown as "05".
                if ( Integer.parseInt( obj.getString( DataPreferences.timeRemaining ).trim() ) == 0) {
                    valueDiveTime.setText( msOff );
                } else {
                    valueDiveTime.setText( String.format( "%02d", Integer.parseInt( obj.getString( DataPreferences.timeRemaining ).trim() )) );
                }
            } catch (Exception e) {
                valueDiveTime.setText( msOff );
            }
            try {
                // The stored tissue value is used as an index into the array. A non-numeric value
                // or an index outside the array falls to the catch, which shows entry 0.
                List<String> listSource = Arrays.asList(getResources().getStringArray( R.array.max_tissue_loading_i300c));
                valueMaxTissue.setText(listSource.get(Integer.parseInt(obj.getString(DataPreferences.tissueLoading).trim())));
            } catch (Exception e) {
                List<String> listSource = Arrays.asList(getResources().getStringArray(R.array.max_tissue_loading_i300c));
                valueMaxTissue.setText(listSource.get(0));
            }

            // Attached before the initial setChecked below, so that call also runs this listener.
            // Checking the switch while the minutes and seconds are both zero seeds 00:10, so an
            // enabled RTI never shows 00:00. Unchecking writes 00:00, which is how the code below
            // recognizes RTI as off.
            cbRTI.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try{
                        if (isChecked) {
                            if(Utilities.intValue(obj.getString("RTI_MIN")) == 0 && Utilities.intValue(obj.getString("RTI_SEC")) == 0){
                                obj.put("RTI_MIN", "00");
                                obj.put("RTI_SEC", "10");
                            }
                            String mins = String.format(Locale.US, "%02d", Utilities.intValue(obj.getString("RTI_MIN")));
                            String second = String.format(Locale.US, "%02d", Utilities.intValue(obj.getString("RTI_SEC")));
                            valueRTI.setText(mins.concat(":").concat(second));
                            valueRTI.setVisibility(View.VISIBLE);
                        } else {
                            obj.put("RTI_MIN", "00");
                            obj.put("RTI_SEC", "00");
                            valueRTI.setVisibility(View.INVISIBLE);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            });

            // Both parts are shown zero-padded, for example minutes 3 and seconds 5 as "03:05".
            String mins = String.format(Locale.US, "%02d", Utilities.intValue(obj.getString("RTI_MIN")));
            String second = String.format(Locale.US, "%02d", Utilities.intValue(obj.getString("RTI_SEC")));

            valueRTI.setText(mins.concat(":").concat(second));
            // 00:00 is treated as disabled. In the enabled branch, setChecked(true) runs the
            // listener, which reformats the same text without seeding because the values are
            // already nonzero.
            if(mins.equals("00") && second.equals("00")){
                valueRTI.setVisibility(View.INVISIBLE);
                cbRTI.setChecked(false);
            }else{
                cbRTI.setChecked(true);
                valueRTI.setVisibility(View.VISIBLE);
            }

            // Same scheme as RTI, except that enabling from 00:00 seeds 00:01.
            cbSRT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try{
                        if (isChecked) {
                            if(Utilities.intValue(obj.getString("SRT_MIN")) == 0 && Utilities.intValue(obj.getString("SRT_SEC")) == 0){
                                obj.put("SRT_MIN", "00");
                                obj.put("SRT_SEC", "01");
                            }
                            String mins = String.format(Locale.US, "%02d", Utilities.intValue(obj.getString("SRT_MIN")));
                            String second = String.format(Locale.US, "%02d", Utilities.intValue(obj.getString("SRT_SEC")));
                            valueSRT.setText(mins.concat(":").concat(second));
                            valueSRT.setVisibility(View.VISIBLE);
                        } else {
                            obj.put("SRT_MIN", "00");
                            obj.put("SRT_SEC", "00");
                            valueSRT.setVisibility(View.INVISIBLE);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            });

            // Separate variables from the RTI pair; the same formatting and the same off rule
            // apply to SRT.
            String minsSRT = String.format(Locale.US, "%02d", Utilities.intValue(obj.getString("SRT_MIN")));
            String secondSRT = String.format(Locale.US, "%02d", Utilities.intValue(obj.getString("SRT_SEC")));
            valueSRT.setText(minsSRT.concat(":").concat(secondSRT));
            if(minsSRT.equals("00") && secondSRT.equals("00")){
                valueSRT.setVisibility(View.INVISIBLE);
                cbSRT.setChecked(false);
            }else{
                cbSRT.setChecked(true);
                valueSRT.setVisibility(View.VISIBLE);
            }

            // Shows the raw stored depth followed by the unit. Unlike max depth, a stored "0" is
            // shown as a number with its unit, not as the off text.
            valueRDI.setText(obj.getString("RDI_DEPTH").concat(sMaxDepth));

            // Builds nine slots keyed FDA1 to FDA9. The title is the slot number and the value is
            // the raw text from obj. Each key must exist, or getString throws and the setup stops
            // here.
            mListDescendingDepthAlarm = new ArrayList<>();
            for (int i = 1; i <= 9; i++) {
                String tag = String.format(Locale.US, String.format("FDA%s", String.valueOf(i) ));
                MaxDepth md = new MaxDepth();
                md.setTitle(String.valueOf(i));
                md.setUnit(sMaxDepth);
                md.setValue(obj.getString(tag));
                md.setTag(tag);
                mListDescendingDepthAlarm.add(md);
            }
            // Starts the display on slot 1 so the number label and the value label agree with
            // mCurrentIdxDescendingDepth.
            mCurrentIdxDescendingDepth = 0;
            MaxDepth mMaxDepth = mListDescendingDepthAlarm.get(0);
            tvDescendingDepthNo.setText(mMaxDepth.getTitle());
            tvDescendingDepthAlarmValue.setText(mMaxDepth.getValueUnit());

            // Same construction for the ascending slots, keyed FAD1 to FAD9.
            mListAscendingDepthAlarm = new ArrayList<>();
            for (int i = 1; i <= 9; i++) {
                String tag = String.format(Locale.US, String.format("FAD%s", String.valueOf(i) ));
                MaxDepth md = new MaxDepth();
                md.setTitle(String.valueOf(i));
                md.setUnit(sMaxDepth);
                md.setValue(obj.getString(tag));
                md.setTag(tag);
                mListAscendingDepthAlarm.add(md);
            }
            mCurrentIdxAscendingDepth = 0;
            mMaxDepth = mListAscendingDepthAlarm.get(0);
            tvAscendingDepthNo.setText(mMaxDepth.getTitle());
            tvAscendingDepthAlarmValue.setText(mMaxDepth.getValueUnit());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the model id through fragment arguments, where Android keeps it across recreation;
     * onActivityCreated reads it back from there.
     */
    public static FrgSettingAlarm_I200C_REV2 newInstance(int modelId)
    {
        FrgSettingAlarm_I200C_REV2 frg = new FrgSettingAlarm_I200C_REV2();
        Bundle args = new Bundle();
        args.putInt("DC_MODEL_ID", modelId);
        frg.setArguments(args);
        return frg;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_dive_dc_alarm_i200c_rev2;
    }

    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null)
        {
            mModelId = getArguments().getInt( "DC_MODEL_ID" );
        }
        if (savedInstanceState != null) {
            // Restoring typeIndex and listData lets a picker that was open before recreation still
            // have its result mapped in onActivityResult.
            typeIndex = savedInstanceState.getInt("TYPE_INDEX");
            listData = savedInstanceState.getStringArrayList("LIST_DATA");
        }

        msOff = getResources().getString( R.string.dive_dc_off );
        mListFT = Arrays.asList( getResources().getStringArray( R.array.max_depth_array_01 ) );
        mListMT = Arrays.asList( getResources().getStringArray( R.array.max_depth_array_m_01 ) );

        // Empty lists rather than null, so generateAlarmNoList still works if initData stops
        // before it rebuilds them.
        mListDescendingDepthAlarm = new ArrayList<>();
        mListAscendingDepthAlarm = new ArrayList<>();

        tvRepeatingTime.setText(getActivity().getResources().getString(R.string.dive_dc_alarm_repeating_i300c));
        // The turn pressure, end pressure and repeating-time rows are hidden. Their listeners
        // below are still attached, and their cases in onActivityResult remain reachable only
        // through code paths that can open them.
        layoutTurnPressure.setVisibility(View.GONE);
        layoutEndPressure.setVisibility(View.GONE);
        layoutRepeatingTime.setVisibility(View.GONE);

        layoutMaxDepth.setOnClickListener( this );
        layoutElaspeTime.setOnClickListener( this );
        layoutDiveTime.setOnClickListener( this );
        layoutMaxTissue.setOnClickListener( this );
        layoutTurnPressure.setOnClickListener( this );
        layoutEndPressure.setOnClickListener( this );
        layoutRTI.setOnClickListener(this);
        layoutSRT.setOnClickListener(this);
        layoutRDI.setOnClickListener(this);

        tvDescendingDepthNo.setOnClickListener( this );
        tvDescendingDepthAlarmValue.setOnClickListener( this );
        tvAscendingDepthNo.setOnClickListener( this );
        tvAscendingDepthAlarmValue.setOnClickListener( this );

        // Writes 0 when checked and 1 when unchecked, which is the encoding initData reads back.
        cbAudible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    obj.put( DataPreferences.audibleAlarmStatus, isChecked ? 0 : 1 );
                    // Only model 7085 ties the rest of the panel to this switch. Turning audible
                    // off hides the grouped alarms, unchecks ascent, deco and PO2 (each of those
                    // listeners runs and writes its own key), and resets max depth, time remaining
                    // and both pressures to off. Max depth is stored as the number 0, while the
                    // other three are stored as the off label text.
                    if ( mModelId == 7085 )
                    {
                        if (isChecked) {
                            layoutAlmAllHide.setVisibility( View.VISIBLE );
                        }
                        else
                        {
                            layoutAlmAllHide.setVisibility( View.GONE );
                            try
                            {
                                cbAscent.setChecked( false );
                                cbDeco.setChecked( false );
                                cbPO2.setChecked( false );

                                valueMaxDepth.setText( getString( R.string.dive_dc_off ) );
                                valueDiveTime.setText( getString( R.string.dive_dc_off ) );
                                valueTurnPressure.setText( getString( R.string.dive_dc_off ) );
                                valueEndPressure.setText( getString( R.string.dive_dc_off ) );

                                // Written explicitly after the setChecked calls so these keys hold
                                // off even if a switch was already unchecked, in which case its
                                // listener would not have fired.
                                obj.put( DataPreferences.ascentStatus, 0 );
                                obj.put( DataPreferences.decoAlarm, 0 );
                                obj.put( DataPreferences.po2Alarm, 0 );
                                obj.put( DataPreferences.maxDepth, 0 );
                                obj.put( DataPreferences.timeRemaining, getString( R.string.dive_dc_off ) );
                                obj.put( DataPreferences.turnPressure, getString( R.string.dive_dc_off ) );
                                obj.put( DataPreferences.endPressure, getString( R.string.dive_dc_off ) );
                            }
                            catch(JSONException e )
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // For any model other than 7071, 7166 and 7085, toggling this switch leaves obj unchanged.
        cbAscent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try
                {
                    // models 7071 and 7166 store the flag inverted
                    if (mModelId == 7071
                            || mModelId == 7166 )
                    {
                        obj.put( DataPreferences.ascentStatus, isChecked ? 0 : 1 );
                    } else if (mModelId == 7085 )
                    {
                        // Model 7085 stores 1 for on, the opposite of the encoding used for 7071
                        // and 7166 above.
                        obj.put( DataPreferences.ascentStatus, isChecked ? 1 : 0 );
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
        // Deco and PO2 use the same encoding for every model: 1 when on, 0 when off.
        cbDeco.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    obj.put( DataPreferences.decoAlarm, isChecked ? 1 : 0 );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        cbPO2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    obj.put( DataPreferences.po2Alarm, (isChecked?1:0) );
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Its row is hidden in onActivityCreated, so this listener only runs if the switch is
        // changed in code.
        cbRepeatingTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    obj.put( DataPreferences.intervalAlarm, (isChecked?1:0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Must stay last: it reads msOff and triggers the listeners attached above.
        initData();
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        int value = data.getIntExtra("KEY_VALUE", -1);

        try {
            switch (typeIndex) {
                case 1:
                    // The number is recovered by stripping "FT" and "M" from the label, so a label
                    // like "120 FT" is stored as "120".
                    if (value == 0) {
                        obj.put(DataPreferences.maxDepth, "0");
                    } else {
                        obj.put(DataPreferences.maxDepth, listData.get(value).replace("FT", "").replace("M", "").trim());
                    }
                    valueMaxDepth.setText(listData.get(value));
                    break;

                case 2:
                    if (value == 0) {
                        obj.put(DataPreferences.diveTime, "0");
                    } else {
                        // The colon is removed, so a label like "1:30" is stored as "130".
                        obj.put(DataPreferences.diveTime, listData.get(value).replace(":", ""));
                    }
                    valueElaspeTime.setText(listData.get(value));
                    break;

                case 3:
                    if (value == 0) {
                        obj.put(DataPreferences.timeRemaining, "0");
                    } else {
                        // Stored exactly as the label reads. initData later parses it as an
                        // integer and shows off if that fails.
                        obj.put(DataPreferences.timeRemaining, listData.get(value));
                    }
                    valueDiveTime.setText(listData.get(value));
                    break;

                case 4:
                    // The label is shown first, then the stored form is chosen per model. Models
                    // 7071, 7166 and the long list store the index itself as a number. Model 6982
                    // and every unlisted model store the label with "%" removed, so a label like
                    // "80%" becomes "80".
                    valueMaxTissue.setText(listData.get(value));
                    if (value == 0) {
                        obj.put(DataPreferences.tissueLoading, "0");
                    } else if (mModelId == 6982) {
                        obj.put(DataPreferences.tissueLoading, listData.get(value).replace("%", "").trim());
                    } else if ( mModelId == 7071
                            || mModelId == 7166 ) {
                        obj.put(DataPreferences.tissueLoading, value);
                    } else if (mModelId == 7072
                            || mModelId == 7081
                            || mModelId == 7082
                            || mModelId == 7073
                            || mModelId == 7173
                            || mModelId == 7083
                            || mModelId == 7084
                            || mModelId == 7086
                            || mModelId == 7167
                            || mModelId == 7168
                            || mModelId == 7177
                            || mModelId == 7175 ) {
                        obj.put(DataPreferences.tissueLoading, value);
                    } else {
                        obj.put(DataPreferences.tissueLoading, listData.get(value).replace("%", "").trim());
                    }
                    break;

                case 5:
                    if (value == 0) {
                        obj.put(DataPreferences.turnPressure, "0");
                    } else {
                        // "PSI" and "BAR" are stripped, so a label like "1000 PSI" is stored as
                        // "1000".
                        obj.put(DataPreferences.turnPressure, listData.get(value).replace("PSI", "").replace("BAR", "").trim());
                    }
                    valueTurnPressure.setText(listData.get(value));
                    break;

                case 6:
                    // Only models 7085 and 7086 map index 0 to "0". Other models store whatever
                    // the label at index 0 reduces to after stripping the units.
                    if (mModelId == 7085
                            || mModelId == 7086) {
                        if (value == 0) {
                            obj.put(DataPreferences.endPressure, "0");
                        } else {
                            obj.put(DataPreferences.endPressure, listData.get(value).replace("PSI", "").replace("BAR", "").trim());
                        }
                    } else {
                        obj.put(DataPreferences.endPressure, listData.get(value).replace("PSI", "").replace("BAR", "").trim());
                    }
                    valueEndPressure.setText(listData.get(value));
                    break;
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout_max_depth_id:
                typeIndex = 1;
                listData = new ArrayList<>();
                if (units == 0)
                {
                    listData = Arrays.asList(getResources().getStringArray(R.array.max_depth_array));
                } else
                {
                    listData = Arrays.asList(getResources().getStringArray(R.array.max_depth_array_m));
                    // In metric, model 7085 replaces the regular metric max depth list with its
                    // own array.
                    if ( mModelId == 7085 )
                    {
                        listData = Arrays.asList( getResources().getStringArray( R.array.max_depth_array_m_wisdom_4 ) );
                    }
                }

                DialogAlarmPicker dialogAlarmPicker = DialogAlarmPicker.newInstance(mModelId, typeIndex, valueMaxDepth.getText().toString(), listData);
                dialogAlarmPicker.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                dialogAlarmPicker.setTargetFragment(this, typeIndex);
                dialogAlarmPicker.show(getFragmentManager(), "MaxPicker");
                break;

            case R.id.layout_elaspe_id:

                typeIndex = 2;
                listData = new ArrayList<>();
                listData = Arrays.asList(getResources().getStringArray(R.array.elaspe_dive_time_ppx));
                DialogAlarmPicker dialogAlarmTime = DialogAlarmPicker.newInstance(mModelId, typeIndex, valueElaspeTime.getText().toString(), listData);
                dialogAlarmTime.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                dialogAlarmTime.setTargetFragment(this, typeIndex);
                dialogAlarmTime.show(getFragmentManager(), "MaxPicker");

                break;

            case R.id.layout_dive_time_id:

                typeIndex = 3;
                listData = new ArrayList<>();
                listData = Arrays.asList(getResources().getStringArray(R.array.dive_time_remainning));

                DialogAlarmPicker dialogAlarmDiveTime = DialogAlarmPicker.newInstance(mModelId, typeIndex, valueDiveTime.getText().toString(), listData);
                dialogAlarmDiveTime.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                dialogAlarmDiveTime.setTargetFragment(this, typeIndex);
                dialogAlarmDiveTime.show(getFragmentManager(), "MaxPicker");

                break;

            case R.id.layout_max_tissue_id:

                typeIndex = 4;
                listData = new ArrayList<>();
                listData = Arrays.asList( getResources().getStringArray( R.array.max_tissue_loading_i300c ) );

                DialogAlarmPicker dialogAlarmTissueLoading = DialogAlarmPicker.newInstance(mModelId, typeIndex, valueMaxTissue.getText().toString(), listData);
                dialogAlarmTissueLoading.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                dialogAlarmTissueLoading.setTargetFragment(this, typeIndex);
                dialogAlarmTissueLoading.show(getFragmentManager(), "MaxPicker");

                break;

            case R.id.layout_turn_press_id:

                typeIndex = 5;
                listData = new ArrayList<>();
                if (units == 0) {
                    listData = Arrays.asList(getResources().getStringArray(R.array.turn_pressure));
                } else {
                    listData = Arrays.asList(getResources().getStringArray(R.array.turn_pressure_bar));
                }

                DialogAlarmPicker dialogAlarmTurnPress = DialogAlarmPicker.newInstance(mModelId, typeIndex, valueTurnPressure.getText().toString(), listData);
                dialogAlarmTurnPress.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                dialogAlarmTurnPress.setTargetFragment(this, typeIndex);
                dialogAlarmTurnPress.show(getFragmentManager(), "MaxPicker");
                break;

            case R.id.layout_end_press_id:

                typeIndex = 6;

                listData = new ArrayList<>();
                if (units == 0) {
                    listData = Arrays.asList(getResources().getStringArray(R.array.end_pressure));
                } else {
                    listData = Arrays.asList(getResources().getStringArray(R.array.end_pressure_bar));
                }

                DialogAlarmPicker dialogAlarmEndPress = DialogAlarmPicker.newInstance(mModelId, typeIndex, valueEndPressure.getText().toString(), listData);
                dialogAlarmEndPress.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                dialogAlarmEndPress.setTargetFragment(this, typeIndex);
                dialogAlarmEndPress.show(getFragmentManager(), "MaxPicker");
                break;

            case R.id.layout_rti_id:

                // Opens a minutes-and-seconds picker seeded with the current text. typeIndex is
                // left unchanged because the answer comes back through the listener, not through
                // onActivityResult.
                String rti = valueRTI.getText().toString();
                String title = getString(R.string.dive_dc_alarm_rti);
                OnSurfaceTimeChangeListener listener = new OnSurfaceTimeChangeListener()
                {
                    @Override
                    public void surfaceTimeSelected( String value )
                    {
                        try
                        {
                            // The answer is split on ":" and zero-padded, so "2:5" is stored as
                            // "02" and "05". A value without a colon fails at array[1] before
                            // anything is written, so obj and the view stay unchanged.
                            String[] array = value.split( ":" );
                            String mins = String.format( Locale.US, "%02d", Utilities.intValue( array[0] ) );
                            String second = String.format( Locale.US, "%02d", Utilities.intValue( array[1] ) );
                            obj.put( "RTI_MIN", mins );
                            obj.put( "RTI_SEC", second );
                            valueRTI.setText( mins.concat( ":" ).concat( second ) );
                            valueRTI.setVisibility( View.VISIBLE );
                        }
                        catch(Exception e)
                        {
                        }
                    }
                };
                DialogSurfacePicker diveTime = DialogSurfacePicker.newInstance( rti, "RTI", title, listener );
                diveTime.show( getFragmentManager(), "Breathing" );

                break;

            case R.id.layout_srt_id:

                String srt = valueSRT.getText().toString();
                title = getString(R.string.dive_dc_alarm_srt);
                listener = new OnSurfaceTimeChangeListener()
                {
                    @Override
                    public void surfaceTimeSelected( String value )
                    {
                        try
                        {
                            // Same parsing as RTI, written to the SRT keys.
                            String[] array = value.split( ":" );
                            String mins = String.format( Locale.US, "%02d", Utilities.intValue( array[0] ) );
                            String second = String.format( Locale.US, "%02d", Utilities.intValue( array[1] ) );
                            obj.put( "SRT_MIN", mins );
                            obj.put( "SRT_SEC", second );
                            valueSRT.setText( mins.concat( ":" ).concat( second ) );
                            valueSRT.setVisibility( View.VISIBLE );
                        }
                        catch(Exception e)
                        {
                        }
                    }
                };
                diveTime = DialogSurfacePicker.newInstance( srt, "SRT", title, listener );
                diveTime.show( getFragmentManager(), "Breathing" );

                break;

            case R.id.layout_rdi_id:

                // Kind 17 is resolved by the data listener below. The listener receives the chosen
                // index as text and looks it up in listData, which still holds this RDI list
                // because showing the dialog does not change it.
                typeIndex = 17;
                listData = new ArrayList<>();

                if(units == 0){
                    listData = Arrays.asList(getResources().getStringArray(R.array.recurring_depth_interval_ft));
                }else{
                    listData = Arrays.asList(getResources().getStringArray(R.array.recurring_depth_interval_m));
                }

                DialogAlarmPicker dialogAlarmRDI = DialogAlarmPicker.newInstance(mModelId, typeIndex, valueRDI.getText().toString(), listData);
                dialogAlarmRDI.setStyle( DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                dialogAlarmRDI.setTargetFragment(this, typeIndex);
                dialogAlarmRDI.setDataListener(new OnDataSelectedListener() {
                    @Override
                    public void dataSelected(String value) {
                        try
                        {
                            // Index 0 stores "0". Any other index stores the label with "FT" and
                            // "M" stripped, so a label like "30 FT" becomes "30".
                            int option = Utilities.intValue( value );
                            if(option == 0)
                            {
                                obj.put("RDI_DEPTH", "0");
                            }
                            else
                            {
                                obj.put("RDI_DEPTH", listData.get(option).replace("FT", "").replace("M", "").trim());
                            }
                            valueRDI.setText( listData.get( option ) );
                        }
                        catch (Exception e){}
                    }
                });
                dialogAlarmRDI.show(getFragmentManager(), "RDI");

                break;

            case R.id.id_tv_descending_depth_no:
                typeIndex = 20;
                listData = new ArrayList<>();
                // Offers only the slots up to the first unset one. The returned titles are a
                // prefix of the slot list, so the chosen index is also the slot's index; for
                // example, index 2 selects slot "3".
                listData = generateAlarmNoList(1);

                DialogAlarmPicker PickerDescendingDepth = DialogAlarmPicker.newInstance(mModelId, typeIndex, tvDescendingDepthNo.getText().toString(), listData);
                PickerDescendingDepth.setStyle( DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                PickerDescendingDepth.setTargetFragment(this, typeIndex);
                PickerDescendingDepth.setDataListener(new OnDataSelectedListener() {
                    @Override
                    public void dataSelected(String value) {
                        try
                        {
                            // Changing the slot updates only the two labels. obj is untouched
                            // until a value is picked for that slot.
                            mCurrentIdxDescendingDepth = Utilities.intValue( value );
                            MaxDepth depth = mListDescendingDepthAlarm.get(mCurrentIdxDescendingDepth);
                            tvDescendingDepthNo.setText(depth.getTitle());
                            tvDescendingDepthAlarmValue.setText(depth.getValueUnit());
                        }
                        catch (Exception e){}
                    }
                });
                PickerDescendingDepth.show(getFragmentManager(), "FDA");
                break;

            case R.id.id_tv_descending_depth_alarm_value:
                showFDAValue();
                break;

            case R.id.id_tv_ascending_depth_no:
                typeIndex = 21;
                listData = new ArrayList<>();
                // Same as the descending case, using the FAD slots.
                listData = generateAlarmNoList(2);

                DialogAlarmPicker PickerAscendingDepth = DialogAlarmPicker.newInstance(mModelId, typeIndex, tvAscendingDepthNo.getText().toString(), listData);
                PickerAscendingDepth.setStyle( DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                PickerAscendingDepth.setTargetFragment(this, typeIndex);
                PickerAscendingDepth.setDataListener(new OnDataSelectedListener() {
                    @Override
                    public void dataSelected(String value) {
                        try
                        {
                            mCurrentIdxAscendingDepth = Utilities.intValue( value );
                            MaxDepth depth = mListAscendingDepthAlarm.get(mCurrentIdxAscendingDepth);
                            tvAscendingDepthNo.setText(depth.getTitle());
                            tvAscendingDepthAlarmValue.setText(depth.getValueUnit());
                        }
                        catch (Exception e){}
                    }
                });
                PickerAscendingDepth.show(getFragmentManager(), "FAD");
                break;

            case R.id.id_tv_ascending_depth_alarm_value:
                showFADValue();
                break;
        }
    }

    /**
     * Each descending slot must be deeper than the one before it, so the previous slot's value
     * becomes the lower bound. Slot 1 has no bound and is passed -1. Example: editing slot 3 in
     * feet with FDA2 at "80" offers off, then 90 up to 330.
     */
    private void showFDAValue()
    {
        typeIndex = 18;
        int maxDepth = -1;
        if(mCurrentIdxDescendingDepth > 0)
        {
            MaxDepth preDepth = mListDescendingDepthAlarm.get(mCurrentIdxDescendingDepth - 1);
            maxDepth = Utilities.intValue( preDepth.getValue() );
        }
        listData = new ArrayList<>();
        listData = generateDepthList(maxDepth, 1);

        // The dialog receives both the slot title and the slot's current value text along with the
        // depth options.
        DialogAlarmPicker PickerDescendingAlarmValue = DialogAlarmPicker.newInstance(mModelId, typeIndex, tvDescendingDepthNo.getText().toString(), tvDescendingDepthAlarmValue.getText().toString(), listData);
        PickerDescendingAlarmValue.setStyle( DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
        PickerDescendingAlarmValue.setTargetFragment(this, typeIndex);
        PickerDescendingAlarmValue.setDataListener(new OnDataSelectedListener() {
            @Override
            public void dataSelected(String value) {
                try
                {
                    // The index is mapped back through listData. 0 stores "0", and any other index
                    // stores the label with its unit stripped, in both obj and the in-memory slot.
                    int option = Utilities.intValue( value );
                    String tag = mListDescendingDepthAlarm.get(mCurrentIdxDescendingDepth).getTag();
                    if(option == 0)
                    {
                        obj.put(tag, "0");
                        mListDescendingDepthAlarm.get(mCurrentIdxDescendingDepth).setValue("0");
                    }
                    else
                    {
                        String newValue = listData.get(option).replace("FT" , "").replace("M", "").trim();
                        obj.put(tag, newValue);
                        mListDescendingDepthAlarm.get(mCurrentIdxDescendingDepth).setValue(newValue);
                    }
                    // reset every later alarm
                    for(int i = mCurrentIdxDescendingDepth + 1; i < mListDescendingDepthAlarm.size(); i++)
                    {
                        mListDescendingDepthAlarm.get(i).setValue("0");
                        obj.put(mListDescendingDepthAlarm.get(i).getTag(), "0");
                    }
                    tvDescendingDepthAlarmValue.setText( listData.get( option ) );
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        PickerDescendingAlarmValue.show(getFragmentManager(), "FDA");
    }
    /**
     * Mirror of showFDAValue for ascending slots: the previous slot's value is an upper bound, and
     * every option is shallower. Example in meters with FAD1 at "20": editing slot 2 offers off,
     * then 19 down to 10.
     */
    private void showFADValue()
    {
        typeIndex = 19;
        int minDepth = -1;
        if(mCurrentIdxAscendingDepth > 0)
        {
            MaxDepth preDepth = mListAscendingDepthAlarm.get(mCurrentIdxAscendingDepth - 1);
            minDepth = Utilities.intValue( preDepth.getValue() );
        }
        listData = new ArrayList<>();
        listData = generateDepthList(minDepth, 2);

        DialogAlarmPicker PickerAscendingAlarmValue = DialogAlarmPicker.newInstance(mModelId, typeIndex, tvAscendingDepthNo.getText().toString(), tvAscendingDepthAlarmValue.getText().toString(),  listData);
        PickerAscendingAlarmValue.setStyle( DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
        PickerAscendingAlarmValue.setTargetFragment(this, typeIndex);
        PickerAscendingAlarmValue.setDataListener(new OnDataSelectedListener() {
            @Override
            public void dataSelected(String value) {
                try
                {
                    // Applies the same store-then-clear rule as the descending slots, writing to
                    // the FAD keys.
                    int option = Utilities.intValue( value );
                    String tag = mListAscendingDepthAlarm.get(mCurrentIdxAscendingDepth).getTag();
                    if(option == 0)
                    {
                        obj.put(tag, "0");
                        mListAscendingDepthAlarm.get(mCurrentIdxAscendingDepth).setValue("0");
                    }
                    else
                    {
                        String newValue = listData.get(option).replace("FT" , "").replace("M", "").trim();
                        obj.put(tag, newValue);
                        mListAscendingDepthAlarm.get(mCurrentIdxAscendingDepth).setValue(newValue);
                    }
                    // reset every later alarm
                    for(int i = mCurrentIdxAscendingDepth + 1; i < mListAscendingDepthAlarm.size(); i++)
                    {
                        mListAscendingDepthAlarm.get(i).setValue( "0" );
                        obj.put(mListAscendingDepthAlarm.get(i).getTag(), "0");
                    }
                    tvAscendingDepthAlarmValue.setText( listData.get( option ) );
                }
                catch (Exception e){}
            }
        });
        PickerAscendingAlarmValue.show(getFragmentManager(), "FDA");
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("TYPE_INDEX", typeIndex);
        // Bundle needs an ArrayList, and the lists from Arrays.asList are not java.util.ArrayList
        // instances, so listData is copied. A null listData is stored as null.
        outState.putStringArrayList("LIST_DATA", listData == null ? null : new ArrayList<>(listData));
    }

    /**
     * Edits made in this fragment stay in obj only until this runs. It puts obj back under the
     * alarmSetting key in objBase and writes the whole document to DataPreferences as a string. A
     * JSONException is printed and nothing is written.
     */
    public void saveJsonAlarmSetting()
    {
        try {
            objBase.put(DataPreferences.alarmSetting, obj);
            DataPreferences.setAlarmSetting(objBase.toString(), getActivity());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
