/*
 * Shows and edits one tank of a dive: cylinder, oxygen fraction, start and end pressure, average
 * depth, dive time, the derived SAC and RMV rates, and a gauge drawn as two stacked bars. onAttach
 * creates the SQLCylinder helper, onCreate reads the tank and dive id from the arguments, and
 * onViewCreated picks this tank's database column names and fills the views. The tank normally
 * holds pressures in PSI, depth in feet and time in seconds, and converts to BAR, meters and
 * minutes only for display when its unit is metric. Taps open dialogs or the cylinder list, and
 * their results return through onActivityResult, which writes the column through SQLCylinder,
 * updates the tank, redraws the gauge and recomputes SAC and RMV.
 */
package com.elvefen.diverlogplus.tanks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adddive.enterdive.EnterDiveActivity;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.customview.dialog.DialogFo2Picker;
import com.elvefen.diverlogplus.customview.dialog.DialogInputPressure;
import com.elvefen.diverlogplus.customview.dialog.DialogInputValues;
import com.elvefen.diverlogplus.database.SQLCylinder;
import com.elvefen.diverlogplus.model.CylinderItem;
import com.elvefen.diverlogplus.model.DataSwap;
import com.elvefen.diverlogplus.model.TankItem;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.Utilities;

public class FrgTank extends BaseFragment implements View.OnClickListener {
	
	public static FrgTank newInstance() {
		return new FrgTank();
	}

	@BindView(R.id.parent_id) RelativeLayout layoutParent;
	@BindView(R.id.layout_red_id) RelativeLayout layoutRed;
	@BindView(R.id.layout_green_id) RelativeLayout layoutGreen;
	@BindView(R.id.id_tv_tank_index) TextView tvIndex;
	@BindView(R.id.txt_end_id) TextView tvRedPressure;
	@BindView(R.id.txt_start_id) TextView tvGreenPressure;
	@BindView(R.id.id_tv_cylinder) TextView tvCylinder;
	@BindView(R.id.id_tv_fo2) TextView tvFo2;
	@BindView(R.id.id_tv_start_pressure) TextView tvStartPressure;
	@BindView(R.id.id_tv_end_pressure) TextView tvEndPressure;
	@BindView(R.id.id_tv_avg_depth) TextView tvAvgDepth;
	@BindView(R.id.id_tv_avg_depth_unit) TextView tvAvgDepthUnit;
	@BindView(R.id.id_tv_sac) TextView tvSac;
	@BindView(R.id.id_tv_sac_unit) TextView tvSacUnit;
	@BindView(R.id.id_tv_rmv) TextView tvRmv;
	@BindView(R.id.id_tv_rmv_unit) TextView tvRmvUnit;
	@BindView(R.id.id_tv_dive_time) TextView tvDiveTime;
	@BindView(R.id.id_tv_dive_time_unit) TextView tvDiveTimeUnit;
	@BindView(R.id.id_tv_start_pressure_unit) TextView tvStartPressureUnit;
	@BindView(R.id.id_tv_end_pressure_unit) TextView tvEndPressureUnit;
	@BindView(R.id.id_layout_sac) LinearLayout layoutSac;
	@BindView(R.id.id_layout_rmv) LinearLayout layoutRmv;
	
	@BindView(R.id.id_layout_start_pressure) LinearLayout layoutStartPressure;
	@BindView(R.id.id_layout_end_pressure) LinearLayout layoutEndPressure;
	@BindView(R.id.id_layout_fo2) LinearLayout layoutFo2;
	@BindView(R.id.id_layout_cylinder) LinearLayout layoutCylinder;
	@BindView(R.id.id_layout_dive_time) LinearLayout layoutDiveTime;
	
	@BindView(R.id.id_layout_avg_depth) LinearLayout layoutAvgDepth;

	private int heightParent = 0;
	private int heightTank = 0;
	private int heightTankHeader = 0;
	/**
	 * Top of the gauge scale in PSI; onViewCreated raises it to the cylinder's working pressure or
	 * the start pressure when a cylinder is known, and a cylinder pick resets it.
	 */
	private double maxPressure = 5000.0;

	private LinearLayout.LayoutParams lpRed;
	private LinearLayout.LayoutParams lpGreen;

	private int heightRed = 0;
	private int heightGreen = 0;
	private int totalHeight = 0;

	private int h_imgRed = 0;
	private int h_imgGreen = 0;
	private int maxHeight = 0;
	private int minHeight = 0;

	private String pressureUnit = "PSI";
	/**
	 * Holds the index of the tank that opened the cylinder list; -1 means no pick is pending, so a
	 * cylinder result is applied only by the fragment whose index matches.
	 */
	private int tankIndex = -1;
	// True while mTank holds the displayed BAR pressures loaded by onClick.
	private boolean pressuresInBar = false;

	/**
	 * Request codes shared by the dialogs and the cylinder activity; the pressure, depth and time
	 * dialogs also return these same values as their result codes.
	 */
	public static final int CHANGE_FO2VALUE = 1;
	public static final int CHANGE_START_PRESSURE = 2;
	public static final int CHANGE_END_PRESSURE = 3;
	public static final int CHANGE_AVG_DEPTH = 4;
	public static final int CHANGE_B_TIME = 5;
	public static final int CHANGE_CYLINDER = 6;

	public static final String KEY_CHANGE_PRESSURE = "TANK_PRESSURE";
	public static final String KEY_CHANGE_AVGDEPTH = "AVG_DEPTH";
	public static final String KEY_CHANGE_CYLINDER = "TANK_CYLINDER";
	public static final String KEY_CHANGE_BTIME = "B_TIME";
	public static final String KEY_VALUE = "KEY_VALUE";
	public static final String KEY_DIVEFO2 = "DIVE_FO2";

	private TankItem mTank;
	/**
	 * Gauge scale in pixels per PSI, the usable tank height divided by maxPressure.
	 */
	private double unitDP;

	private String mDiveID;
	private int mDiveUnit;

	private CylinderItem cylinderSelected;

	private DataSwap cylinderData;
	private String clinderUnits, cylinderSize, clinderWorkingPSI;
	private SQLCylinder sqlCylinder;

	/**
	 * Names of this tank's database columns, chosen by tank index in onViewCreated and passed to
	 * SQLCylinder on every update.
	 */
	private String spsi, epsi, fo2, avgDepthStr, btimeStr, cyl;
	private String avgDepthUnit;
	private double avgDepthToShow;
	private int _btime;

	@Override
	public int getLayoutResId() {
		return R.layout.fragment_tanks_item;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every branch persists the new value under this tank's column and mirrors it in mTank;
		// the steps after the switch run for every result, cancelled ones included.
		switch (requestCode) {

		case CHANGE_FO2VALUE:

			if (resultCode == Activity.RESULT_OK) {
				String fo2 = data.getStringExtra(KEY_VALUE);
				tvFo2.setText(fo2);

				// "Air" is stored as 0, and any other choice is stored with its percent sign
				// removed, so "32%" becomes "32".
				if (fo2.trim().equals("Air")) {
					sqlCylinder.UpdateTanks(mDiveID, this.fo2, "0");
				} else {
					sqlCylinder.UpdateTanks(mDiveID, this.fo2, fo2.replace("%", ""));
				}
			}
			break;

		case CHANGE_START_PRESSURE:

			// The value is treated as PSI: it is written to the database and to mTank unchanged,
			// and converted to BAR only for the labels.
			if (resultCode == CHANGE_START_PRESSURE) {
				double value = Double.parseDouble(data.getStringExtra(KEY_VALUE));
				sqlCylinder.UpdateTanks(mDiveID, this.spsi, String.valueOf(value));
				mTank.setPressureStart(value);

				// onClick loaded both pressures in BAR for a metric tank, so the end pressure is
				// turned back into PSI here and the flag is cleared before the gauge is redrawn in
				// PSI.
				if (mTank.getUnit() == AppConstants.METRIC) {
					value = Utilities.convertUnit_PSI_to_BAR(value);
					mTank.setPressureEnd(Utilities.convertUnit_BAR_to_PSI(mTank.getPressureEnd()));
					pressuresInBar = false;
				}

				tvStartPressure.setText(Utilities.formatNumber(value));
				tvGreenPressure.setText(Utilities.formatNumber(value).concat(pressureUnit));

				updatePressure();
			}

			break;
		case CHANGE_END_PRESSURE:

			// Mirror of the start-pressure branch, with the start pressure being the one turned
			// back into PSI.
			if (resultCode == CHANGE_END_PRESSURE) {
				double value = Double.parseDouble(data.getStringExtra(KEY_VALUE));
				mTank.setPressureEnd(value);
				sqlCylinder.UpdateTanks(mDiveID, this.epsi, String.valueOf(value));
				if (mTank.getUnit() == AppConstants.METRIC) {
					value = Utilities.convertUnit_PSI_to_BAR(value);
					mTank.setPressureStart(Utilities.convertUnit_BAR_to_PSI(mTank.getPressureStart()));
					pressuresInBar = false;
				}
				tvEndPressure.setText(Utilities.formatNumber(value));
				tvRedPressure.setText(Utilities.formatNumber(value).concat(pressureUnit));

				updatePressure();
			}

			break;

		case CHANGE_AVG_DEPTH:

			// Input that does not parse leaves the tank and the database untouched; the typed
			// number is shown as entered and, for a metric tank, converted from meters to feet
			// before it is stored.
			if (resultCode == CHANGE_AVG_DEPTH) {
				double value;
				try {
					value = Double.parseDouble(data.getStringExtra(KEY_VALUE));
				} catch (NumberFormatException e) {
					break;
				}
				tvAvgDepth.setText(Utilities.formatNumber(value));
				if (mTank.getUnit() == AppConstants.METRIC) {
					// convert to feet
					value = Utilities.convertUnit_Meter_to_Feet(value);
				}
				mTank.setAvgDepth(String.valueOf(value));
				sqlCylinder.UpdateTanks(mDiveID, this.avgDepthStr, String.valueOf(value));
			}
			break;

		case CHANGE_B_TIME:

			// The dialog returns whole minutes; they are shown as typed and stored as seconds, so
			// 45 becomes "2700".
			if (resultCode == CHANGE_B_TIME) {
				String value = data.getStringExtra(KEY_VALUE);
				int minutes;
				try {
					minutes = Integer.parseInt(value);
				} catch (NumberFormatException e) {
					break;
				}
				tvDiveTime.setText(value);
				// convert minute to seconds
				value = String.valueOf(minutes * 60);

				sqlCylinder.UpdateTanks(mDiveID, this.btimeStr, value);
				mTank.setbTime(value);
			}
			break;

		case CHANGE_CYLINDER:
			if (resultCode == Activity.RESULT_OK) {

				cylinderSelected = (CylinderItem) data.getSerializableExtra("CYLINDER_SELECTED");

				// The tankIndex check drops results meant for another tank fragment; an unselected
				// cylinder means "None", id -1 and zero working pressure.
				if (cylinderSelected != null && tankIndex == mTank.getTankIndex()) {

					String cylinderID;
					String cylinderName;
					if (cylinderSelected.isSelected()) {
						cylinderName = cylinderSelected.getCylinderName();
						cylinderID = cylinderSelected.getCylinderId();
						mTank.setCylinderPressure(Double.parseDouble(cylinderSelected.getCylinderPressure()));

					} else {
						cylinderName = "None";
						cylinderID = "-1";
						mTank.setCylinderPressure(0);
					}

					tvCylinder.setText(cylinderName);
					mTank.setCylinderID(Utilities.intValue(cylinderID));
					if (Utilities.intValue(cylinderID) > 0) {
						this.cylinderSize = cylinderSelected.getCylinderSize();
						this.clinderUnits = cylinderSelected.getCylinderUnit();
						this.clinderWorkingPSI = cylinderSelected.getCylinderPressure();

						// The start label is in BAR for a metric tank, so it is turned back into
						// PSI before the scale becomes the larger of it and the cylinder's working
						// pressure, e.g. 3000 against a start of 3200 gives 3200.
						double startPsi = Double.parseDouble(tvStartPressure.getText().toString().replace(",", "."));
						if (mTank.getUnit() == AppConstants.METRIC) {
							startPsi = Utilities.convertUnit_BAR_to_PSI(startPsi);
						}

						double psi = Double.parseDouble(cylinderSelected.getCylinderPressure());
						maxPressure = psi > startPsi ? psi : startPsi;
						updatePressure();
						calculateSacRate_RMV();
						layoutSac.setVisibility(View.VISIBLE);
						layoutRmv.setVisibility(View.VISIBLE);
					} else {
						// Without a cylinder the scale falls back to the fixed imperial maximum
						// and SAC and RMV are hidden, as they need the cylinder size.
						maxPressure = AppConstants.MAX_PRESSURE_IMPERIAL;
						updatePressure();
						layoutSac.setVisibility(View.GONE);
						layoutRmv.setVisibility(View.GONE);
					}

					// Stores the chosen cylinder id (or "-1") under this tank's cylinder column,
					// then clears the pending pick.
					sqlCylinder.checkDuplicateDive_cylinder(mDiveID, this.cyl, cylinderID);
					tankIndex = -1;
				}
			}

			break;
		}

		// Covers cancelled or rejected pressure dialogs, whose branches did not convert the BAR
		// values loaded by onClick back to PSI.
		restorePsiPressures();
		// re-calculate SAC, RMV
		calculateSacRate_RMV();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Created here so it exists before onViewCreated and onActivityResult query or update the
		// database.
		sqlCylinder = new SQLCylinder(context);
	}

	@Override
	public void onClick(View v) {
		DialogFragment mFragment = null;
		Intent intent;
		// Undoes any BAR values left from a previous dialog before this tap loads fresh ones.
		restorePsiPressures();
		switch (v.getId()) {

		case R.id.id_layout_fo2:
			mFragment = DialogFo2Picker.newInstance(tvFo2.getText().toString());
			mFragment.setTargetFragment(this, CHANGE_FO2VALUE);
			mFragment.show(getFragmentManager(), "Fo2Picker");
			break;
		case R.id.id_layout_start_pressure:

			// put information
			mTank.setmSUnit(pressureUnit);
			// Input type 1 marks the start pressure; the end-pressure branch uses 2.
			mTank.setTypeInput(1);

			// The labels are parsed with commas turned into dots so locale-formatted numbers
			// parse; for a metric tank these values are BAR, which pressuresInBar records until
			// restorePsiPressures or a result handler converts them back.
			double startPck = Double.parseDouble(tvStartPressure.getText().toString().trim().replace(",", "."));
			double endPck = Double.parseDouble(tvEndPressure.getText().toString().trim().replace(",", "."));

			double curPCK = Double.parseDouble(tvStartPressure.getText().toString().trim().replace(",", "."));

			mTank.setPressureStart(startPck);
			mTank.setPressureEnd(endPck);
			mTank.setCurrentValue(curPCK);
			pressuresInBar = mTank.getUnit() == AppConstants.METRIC;

			mFragment = DialogInputPressure.newInstance(CHANGE_START_PRESSURE, mTank);
			mFragment.setTargetFragment(this, CHANGE_START_PRESSURE);
			mFragment.show(getFragmentManager(), "CHANGE_START_PRESSURE");
			break;

		case R.id.id_layout_end_pressure:
			// put information
			mTank.setmSUnit(pressureUnit);
			mTank.setTypeInput(2);

			startPck = Double.parseDouble(tvStartPressure.getText().toString().trim().replace(",", "."));
			endPck = Double.parseDouble(tvEndPressure.getText().toString().trim().replace(",", "."));

			curPCK = Double.parseDouble(tvEndPressure.getText().toString().trim().replace(",", "."));

			mTank.setPressureStart(startPck);
			mTank.setPressureEnd(endPck);
			mTank.setCurrentValue(curPCK);
			pressuresInBar = mTank.getUnit() == AppConstants.METRIC;

			mFragment = DialogInputPressure.newInstance(CHANGE_END_PRESSURE, mTank);
			mFragment.setTargetFragment(this, CHANGE_END_PRESSURE);
			mFragment.show(getFragmentManager(), "CHANGE_END_PRESSURE");
			break;

		case R.id.id_layout_avg_depth:

			// Average depth and dive time can be edited only for manually entered dives; for other
			// dives these taps do nothing.
			if (mTank.isManualDive()) {

				String num = tvAvgDepth.getText().toString();
				String unit = tvAvgDepthUnit.getText().toString();

				mFragment = DialogInputValues.newInstance(CHANGE_AVG_DEPTH, getResources().getString(R.string.avg_depth), num.concat(" ").concat(unit));
				mFragment.setTargetFragment(this, CHANGE_AVG_DEPTH);
				mFragment.show(getFragmentManager(), "CHANGE_AVG_DEPTH");
			}

			break;

		case R.id.id_layout_dive_time:

			if (mTank.isManualDive()) {
				// The dialog is seeded with whole minutes from the stored seconds, e.g. 2730
				// seconds gives 45.
				String num = String.valueOf(Integer.parseInt(mTank.getbTime()) / 60);
				String unit = tvDiveTimeUnit.getText().toString();

				mFragment = DialogInputValues.newInstance(CHANGE_B_TIME, getResources().getString(R.string.dive_time), num.concat(" ").concat(unit));
				mFragment.setTargetFragment(this, CHANGE_B_TIME);
				mFragment.show(getFragmentManager(), "CHANGE_B_TIME");
			}

			break;
		case R.id.id_layout_cylinder:
			// Remembered so the matching result is applied only by this tank's fragment.
			tankIndex = mTank.getTankIndex();
			intent = new Intent(getActivity(), CylinderListActivity.class);
			// The current cylinder id is passed so the list can show it, with -1 when none is
			// chosen.
			intent.putExtra("CYLINDER_ID", String.valueOf(mTank.getCylinderID()));
			intent.putExtra("CYLINDER_TYPE", 0);
			startActivityForResult(intent, CHANGE_CYLINDER);
			getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments carry the tank under "TANK_ITEM" and its dive id under "DIVE_ID".
		if (getArguments() != null) {
			mTank = (TankItem) getArguments().getSerializable("TANK_ITEM");
			mDiveID = getArguments().getString("DIVE_ID");
		}

		// Add Manual Dive
		if (mDiveID == null) {
			// When adding a manual dive without a dive id, the id and unit come from
			// EnterDiveActivity's static fields; mDiveUnit is otherwise left at 0 and is used only
			// when no tank was passed.
			if (AppCommon.isModeAddManualDive) {
				mDiveID = EnterDiveActivity.mDiveID;
				mDiveUnit = EnterDiveActivity.mDiveUnit;
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		layoutCylinder.setOnClickListener(this);
		layoutFo2.setOnClickListener(this);
		layoutStartPressure.setOnClickListener(this);
		layoutEndPressure.setOnClickListener(this);
		layoutAvgDepth.setOnClickListener(this);
		layoutDiveTime.setOnClickListener(this);

		// SAC and RMV rows have no case in onClick, so tapping them only runs restorePsiPressures.
		layoutSac.setOnClickListener(this);
		layoutRmv.setOnClickListener(this);

		if (mTank == null) {
			// A blank manual tank in the dive's unit stands in when no tank was passed, so the
			// rest of the setup can read it.
			mTank = new TankItem(0, "0", 0, 0, "0", "0", 1);
			mTank.setUnit(mDiveUnit);
			mTank.setManualDive(true);
		}


		// Maps tank index 0 to 3 onto that tank's columns; any other index leaves the column names
		// null.
		switch (mTank.getTankIndex()) {
			case 0:
				spsi = "spsi";
				epsi = "epsi";
				fo2 = "FO2";
				avgDepthStr = "avgdepth1";
				btimeStr = "btime1";
				cyl = "CYL1";

				break;
			case 1:
				spsi = "spsi2";
				epsi = "epsi2";
				fo2 = "FO2GAS2";
				avgDepthStr = "avgdepth2";
				btimeStr = "btime2";
				cyl = "CYL2";

				break;

			case 2:
				spsi = "spsi3";
				epsi = "epsi3";
				fo2 = "FO2GAS3";
				avgDepthStr = "avgdepth3";
				btimeStr = "btime3";
				cyl = "CYL3";

				break;

			case 3:
				spsi = "spsi4";
				epsi = "epsi4";
				fo2 = "FO2GAS4";
				avgDepthStr = "avgdepth4";
				btimeStr = "btime4";
				cyl = "CYL4";
				break;
		}

		// Bind data
		tvIndex.setText(String.valueOf(mTank.getTankIndex() + 1));

		// The cylinder row is looked up by id; SIZE, UNITS and WORKINGPSI feed the gauge scale and
		// the SAC and RMV formulas, and any of them may be null.
		cylinderData = sqlCylinder.getCylinderById(String.valueOf(mTank.getCylinderID()));

		cylinderSize = cylinderData.getmData().get("SIZE");
		clinderUnits = cylinderData.getmData().get("UNITS");
		clinderWorkingPSI = cylinderData.getmData().get("WORKINGPSI");

		// The gauge is scaled to the larger of the working pressure and the start pressure so the
		// green bar fits; otherwise the default 5000 PSI scale stays.
		if (clinderWorkingPSI != null && Double.parseDouble(clinderWorkingPSI) > 0) {

			mTank.setCylinderPressure(Double.parseDouble(clinderWorkingPSI));

			// check start PSI and WorkingPSI
			maxPressure = Double.parseDouble(clinderWorkingPSI) > mTank.getPressureStart() ? Double.parseDouble(clinderWorkingPSI) : mTank.getPressureStart();
		}

		try {

			// A missing or empty description, or any failure reading it, shows "None".
			if (!TextUtils.isEmpty((CharSequence) cylinderData.getmData().get("DESCRIPTION"))) {
				tvCylinder.setText((CharSequence) cylinderData.getmData().get("DESCRIPTION"));
			} else {
				tvCylinder.setText("None");
			}
		} catch (Exception e) {
			tvCylinder.setText("None");
		}

		try {
			if (mTank.getPercent() != null) {
				tvFo2.setText(mTank.getPercent().concat("%"));
				// Percentages under 21, a null value or an unparseable one all show "Air";
				// otherwise the stored number gets a percent sign, e.g. "32%".
				if (Utilities.intValue(mTank.getPercent()) < 21) {
					tvFo2.setText("Air");
				}
			} else {
				tvFo2.setText("Air");
			}
		} catch (Exception e) {
			tvFo2.setText("Air");
		}

		pressureUnit = mTank.getUnit() == AppConstants.METRIC ? "BAR" : "PSI";

		tvStartPressureUnit.setText(pressureUnit);
		tvEndPressureUnit.setText(pressureUnit);

		// Stored PSI values are shown in BAR for a metric tank.
		tvStartPressure
				.setText(Utilities.formatNumber(mTank.getUnit() == AppConstants.METRIC ? Utilities.convertUnit_PSI_to_BAR(mTank.getPressureStart()) : mTank.getPressureStart()));
		tvEndPressure
				.setText(Utilities.formatNumber(mTank.getUnit() == AppConstants.METRIC ? Utilities.convertUnit_PSI_to_BAR(mTank.getPressureEnd()) : mTank.getPressureEnd()));

		_btime = Utilities.intValue(mTank.getbTime());

		// Integer division shows whole minutes, so 2730 seconds shows 45.
		tvDiveTime.setText(String.valueOf(_btime / 60));

		boolean isUseMetricUnits = mTank.getUnit() == AppConstants.METRIC;

		if (isUseMetricUnits) {
			// Depth is stored in feet and shown in meters for a metric tank.
			avgDepthToShow = Utilities.convertUnit_Feet_to_Meter(Double.parseDouble(mTank.getAvgDepth()));
			avgDepthUnit = "M";
		} else {
			avgDepthToShow = Double.parseDouble(mTank.getAvgDepth());
			avgDepthUnit = "FT";
		}

		tvAvgDepth.setText(Utilities.formatNumber(avgDepthToShow));
		tvAvgDepthUnit.setText(avgDepthUnit);

		// SAC and RMV are hidden without a cylinder and computed only when the cylinder lookup
		// returned data.
		if (mTank.getCylinderID() == -1) {
			layoutSac.setVisibility(View.GONE);
			layoutRmv.setVisibility(View.GONE);
		} else {
			layoutSac.setVisibility(View.VISIBLE);
			layoutRmv.setVisibility(View.VISIBLE);
			if (cylinderData.getmData().size() > 0) {
				calculateSacRate_RMV();
			}
		}

		layoutParent = (RelativeLayout) view.findViewById(R.id.parent_id);

		heightParent = getResources().getDimensionPixelOffset(R.dimen.h_tank);
		//有效高度
		heightTank = getResources().getDimensionPixelOffset(R.dimen.h_tank_);
		// Pixels per PSI: with a 200 px tank and a 4000 PSI scale each PSI is 0.05 px.
		unitDP = heightTank / maxPressure;
		heightTankHeader = getResources().getDimensionPixelOffset(R.dimen.h_tank_header);

		// Red
		lpRed = (LinearLayout.LayoutParams) layoutRed.getLayoutParams();
		// The red bar's height follows the end pressure, e.g. 500 PSI at 0.05 px gives 25 px.
		heightRed = (int) (mTank.getPressureEnd() * unitDP);
		lpRed.height = heightRed;
		layoutRed.setLayoutParams(lpRed);

		// bar
		double redPCK = mTank.getUnit() == AppConstants.METRIC ? Utilities.convertUnit_PSI_to_BAR(mTank.getPressureEnd()) : mTank.getPressureEnd();

		// The label is converted for display while the bar stays on the PSI scale.
		tvRedPressure.setText(Utilities.formatNumber(redPCK).concat(pressureUnit));
		h_imgRed = getResources().getDimensionPixelOffset(R.dimen.h_tank_circle);

		// Green
		lpGreen = (LinearLayout.LayoutParams) layoutGreen.getLayoutParams();
		// The green bar stacks above the red one, so it takes only the part from end to start: a
		// 3000 PSI start at 0.05 px gives 150 px, minus 25 gives 125 px.
		heightGreen = (int) (mTank.getPressureStart() * unitDP) - heightRed;
		lpGreen.height = heightGreen;
		layoutGreen.setLayoutParams(lpGreen);
		double greePCK = mTank.getUnit() == AppConstants.METRIC ? Utilities.convertUnit_PSI_to_BAR(mTank.getPressureStart()) : mTank.getPressureStart();
		tvGreenPressure.setText(Utilities.formatNumber(greePCK).concat(pressureUnit));
		h_imgGreen = getResources().getDimensionPixelOffset(R.dimen.h_tank_circle);

		try {
			// Static flag telling EnterDiveActivity that a tank view finished binding.
			EnterDiveActivity.isTankLoaded = true;
		} catch (Exception e) {
		}
		
	}

	/**
	 * Computes SAC and RMV from the tank and the cylinder fields and writes them to the labels;
	 * any exception, such as parseDouble on a null cylinder size, shows 0.00 for both.
	 */
	private void calculateSacRate_RMV() {

		try {

			double sacRate = 0;
			double rmvRate = 0;
			double avgDepth;
			double bTimeToCal;

			double elapsedTime = Double.parseDouble(mTank.getbTime());
			avgDepth = Double.parseDouble(mTank.getAvgDepth());

			// Elapsed seconds become whole minutes, with anything under 60 seconds counted as 0.
			if (elapsedTime < 60) {
				bTimeToCal = 0;
			} else {
				bTimeToCal = ((int) (elapsedTime / 60));
			}

			// TANK CAPACITY
			double size = Double.parseDouble(cylinderSize);
			// IN PSI OR BAR
			double workingPsi = Double.parseDouble(clinderWorkingPSI);

			// When the tank and cylinder units differ, the cylinder size is converted between
			// liters and cubic feet so the formulas get matching units.
			if (mTank.getUnit() != Utilities.intValue(clinderUnits)) {

				switch (Utilities.intValue(clinderUnits)) {
				// Cylinder units 0 switch the computation to metric: pressures PSI to BAR, depth
				// feet to meters.
				case 0:
					double start = Utilities.convertUnit_PSI_to_BAR(mTank.getPressureStart());
					double end = Utilities.convertUnit_PSI_to_BAR(mTank.getPressureEnd());
					double pressureTank = Double.parseDouble(clinderWorkingPSI);
					double avgDepth_m = Utilities.convertUnit_Feet_to_Meter(avgDepth);

					// CUFT to TankCapacity
					size = size * 28.31684 / (pressureTank / 14.504);

					sacRate = Utilities.To_SAC_M(start, end, pressureTank, size, bTimeToCal, avgDepth_m);
					rmvRate = Utilities.To_RMV_M(start, end, pressureTank, size, bTimeToCal, avgDepth_m);
					break;
				case 1:
					// Cylinder units 1 keep the PSI pressures and feet depth and only turn the
					// working pressure into BAR.
					start = mTank.getPressureStart();
					end = mTank.getPressureEnd();
					pressureTank = Double.parseDouble(clinderWorkingPSI);
					pressureTank = Utilities.convertUnit_PSI_to_BAR(pressureTank);

					// SAC uses the size in liters; the size is converted to cubic feet only
					// afterwards, for RMV, e.g. 11 L × 207 BAR / 28.31684 ≈ 80.4 cuft.
					sacRate = Utilities.To_SAC(start, end, pressureTank, size, bTimeToCal, avgDepth);
					// liters to cuft
					size = size * (pressureTank / 28.31684);
					rmvRate = Utilities.To_RMV(start, end, Double.parseDouble(clinderWorkingPSI), size, bTimeToCal, avgDepth);
					break;
				default:
					break;
				}

			} else {

				// With matching units, tank unit 0 uses stored PSI and feet directly, and unit 1
				// converts pressures, working pressure and depth to BAR and meters.
				switch (mTank.getUnit()) {
				case 0:

					double start = mTank.getPressureStart();
					double end = mTank.getPressureEnd();
					sacRate = Utilities.To_SAC(start, end, workingPsi, size, bTimeToCal, avgDepth);
					rmvRate = Utilities.To_RMV(start, end, workingPsi, size, bTimeToCal, avgDepth);

					break;
				case 1:

					start = Utilities.convertUnit_PSI_to_BAR(mTank.getPressureStart());
					end = Utilities.convertUnit_PSI_to_BAR(mTank.getPressureEnd());
					double pressureTank = Double.parseDouble(clinderWorkingPSI);
					double avgDepth_m = Utilities.convertUnit_Feet_to_Meter(avgDepth);
					pressureTank = Utilities.convertUnit_PSI_to_BAR(pressureTank);

					sacRate = Utilities.To_SAC_M(start, end, pressureTank, size, bTimeToCal, avgDepth_m);
					rmvRate = Utilities.To_RMV_M(start, end, pressureTank, size, bTimeToCal, avgDepth_m);

					break;
				default:
					break;
				}
			}

			tvSacUnit.setText(mTank.getUnit() == AppConstants.IMPERIAL ? " PSI/min" : " BAR/min");

			// A negative, infinite or NaN rate shows as 0.00 instead of the raw value.
			if (sacRate < 0 || Double.isInfinite(sacRate) || Double.isNaN(sacRate)) {
				tvSac.setText("0.00");
			} else {
				tvSac.setText(Utilities.formatNumber(sacRate));
			}

			tvRmvUnit.setText(mTank.getUnit() == AppConstants.IMPERIAL ? " CuFT/min" : " L/min");

			if (rmvRate < 0 || Double.isInfinite(rmvRate) || Double.isNaN(rmvRate)) {
				tvRmv.setText("0.00");
			} else {
				tvRmv.setText(Utilities.formatNumber(rmvRate));
			}

		}

		catch (Exception e) {
			// error
			tvSac.setText("0.00");
			tvRmv.setText("0.00");
		}

	}

	/**
	 * Turns pressures that onClick loaded in BAR back into PSI, once; the flag prevents converting
	 * twice.
	 */
	private void restorePsiPressures() {
		if (pressuresInBar) {
			mTank.setPressureStart(Utilities.convertUnit_BAR_to_PSI(mTank.getPressureStart()));
			mTank.setPressureEnd(Utilities.convertUnit_BAR_to_PSI(mTank.getPressureEnd()));
			pressuresInBar = false;
		}
	}

	/**
	 * Redraws both bars from the PSI pressures on the current maxPressure scale and must run after
	 * the pressures are back in PSI; e.g. a 200 px tank at 4000 PSI, end 1000 and start 3000 give
	 * red 50 px and green 100 px.
	 */
	private void updatePressure() {

		unitDP = heightTank / maxPressure;

		// Red
		heightRed = (int) (mTank.getPressureEnd() * unitDP);
		lpRed.height = heightRed;
		layoutRed.setLayoutParams(lpRed);

		// Start
		heightGreen = (int) (mTank.getPressureStart() * unitDP) - heightRed;
		lpGreen.height = heightGreen;
		layoutGreen.setLayoutParams(lpGreen);
	}
}
