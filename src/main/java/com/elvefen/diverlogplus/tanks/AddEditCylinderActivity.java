/*
 * Lets the user add a new cylinder or edit an existing one, entering name, size and pressure with
 * a switch between imperial and metric units. onCreate sizes the dialog, installs two listeners
 * that warn when the pressure exceeds the current unit's limit and, when a CylinderItem arrives in
 * the intent, switches to edit mode and fills the form. onClick validates the input, checks the
 * name through SQLCylinder, then inserts or updates and closes on success. The fields mode and
 * type, set in onCreate and by the switch listener, decide which branch onClick takes.
 */
package com.elvefen.diverlogplus.tanks;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.database.SQLCylinder;
import com.elvefen.diverlogplus.model.CylinderItem;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.Utilities;

public class AddEditCylinderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onCreate uses layoutDialog right after setContentView, so these fields must already be bound
     * when that call returns.
     */
    @BindView(R.id.id_tv_title)
    TextView tvTitle;
    @BindView(R.id.edt_name_id)
    EditText edtName;
    @BindView(R.id.edt_size_id)
    EditText edtSize;
    @BindView(R.id.unit_size_id)
    TextView tvUnitSize;
    @BindView(R.id.edt_pressure_id)
    EditText edtPressure;
    @BindView(R.id.unit_pressure_id)
    TextView tvUnitPressure;
    @BindView(R.id.id_switch_unit)
    Switch switchUnit;
    @BindView(R.id.bt_ok_id)
    TextView btnOK;
    @BindView(R.id.bt_cancel_id)
    TextView btnCancel;
    @BindView(R.id.id_layout_dialog)
    LinearLayout layoutDialog;
    @BindView(R.id.layout_note_msg_id)
    LinearLayout layoutNoteMsg;
    @BindView(R.id.txt_note_id)
    TextView tvNoteMsg;

    /**
     * 1 adds a new cylinder and 2 edits cylinderSeclected; it becomes 2 only when the intent
     * carries a cylinder.
     */
    private int mode = 1;
    /**
     * Null in add mode; in edit mode it supplies the id passed to updateCylinder and compared with
     * a duplicate's ID.
     */
    private CylinderItem cylinderSeclected;
    private SQLCylinder sqlCylinder;
    /**
     * Also written as the cylinder's unit string, and it selects the pressure limit and whether a
     * bar-to-PSI conversion applies.
     */
    private int type = 0;//0: UNIT_IMPERIAL, 1: UNIT_METRIC;

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 26 the screen is locked to portrait; from API 26 on the requested orientation
        // is left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_add_edit_cylinder);

        // Sizes the dialog container to the width Utilities.getWidthOfDialog computes for this
        // activity.
        ViewGroup.LayoutParams layoutParams = layoutDialog.getLayoutParams();
        layoutParams.width = Utilities.getWidthOfDialog(this);
        layoutDialog.setLayoutParams(layoutParams);

        Intent intent = getIntent();
        cylinderSeclected = (CylinderItem) intent.getSerializableExtra("CYLINDER_SELECTED");

        sqlCylinder = new SQLCylinder(this);
        btnOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        tvUnitSize.setText(getResources().getString(R.string.imperial_size));
        tvUnitPressure.setText(getResources().getString(R.string.imperial_pressure));
        // The switch starts checked, meaning imperial, and the listener is attached only
        // afterwards, so this call fires no callback and type keeps its initial 0.
        switchUnit.setChecked(true);
        switchUnit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Hides any old note first, so a warning stays only when the current number
                // exceeds the newly chosen unit's maximum; the digits in the field are not
                // converted, so switching to metric re-checks the same number against
                // MAX_PRESSURE_METRIC.
                layoutNoteMsg.setVisibility(View.GONE);
                if (b) {
                    type = 0;
                    tvUnitSize.setText(getResources().getString(R.string.imperial_size));
                    tvUnitPressure.setText(getResources().getString(R.string.imperial_pressure));
                    try {
                        // Empty or non-numeric text makes parseDouble throw, which is caught, so
                        // no warning appears.
                        if (Double.parseDouble(edtPressure.getText().toString().trim()) > AppConstants.MAX_PRESSURE_IMPERIAL) {
                            layoutNoteMsg.setVisibility(View.VISIBLE);
                            tvNoteMsg.setText(getResources().getString(R.string.imperial_note_msg));
                        }
                    } catch (NumberFormatException ex) {
                        // non-numeric pressure: no note shown
                    }
                } else {
                    type = 1;
                    tvUnitSize.setText(getResources().getString(R.string.metric_size));
                    tvUnitPressure.setText(getResources().getString(R.string.metric_pressure));
                    try {
                        if (Double.parseDouble(edtPressure.getText().toString().trim()) > AppConstants.MAX_PRESSURE_METRIC) {
                            layoutNoteMsg.setVisibility(View.VISIBLE);
                            tvNoteMsg.setText(getResources().getString(R.string.metric_note_msg));
                        }
                    } catch (NumberFormatException ex) {
                        // non-numeric pressure: no note shown
                    }
                }
            }
        });

        // Repeats the limit check on every edit using the current type, so the note follows the
        // text as it is typed.
        edtPressure.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Hidden first so that a value brought back under the limit clears an earlier
                // warning.
                layoutNoteMsg.setVisibility(View.GONE);
                switch (type) {
                    case 0:
                        try {
                            if (Double.parseDouble(editable.toString().trim()) > AppConstants.MAX_PRESSURE_IMPERIAL) {
                                layoutNoteMsg.setVisibility(View.VISIBLE);
                                tvNoteMsg.setText(getResources().getString(R.string.imperial_note_msg));
                            }
                        } catch (NumberFormatException ex) {
                            // non-numeric pressure: no note shown
                        }
                        break;
                    case 1:
                        try {
                            if (Double.parseDouble(editable.toString().trim()) > AppConstants.MAX_PRESSURE_METRIC) {
                                layoutNoteMsg.setVisibility(View.VISIBLE);
                                tvNoteMsg.setText(getResources().getString(R.string.metric_note_msg));
                            }
                        } catch (NumberFormatException ex) {
                            // non-numeric pressure: no note shown
                        }
                        break;
                }
            }
        });

        // Edit mode fills the form from the selected cylinder; the switch is set before the
        // pressure text so that the text watcher checks the pressure against the right unit's
        // limit.
        if (cylinderSeclected != null) {
            mode = 2;
            tvTitle.setText(getString(R.string.edit_cylinder));
            edtName.setText(cylinderSeclected.getCylinderName());
            // Puts the cursor after the last character of the name.
            edtName.setSelection(edtName.getText().toString().length());
            edtSize.setText(cylinderSeclected.getCylinderSize());
            // The stored unit string is parsed as an int; a value other than 0 or 1 leaves the
            // switch and pressure field untouched, and non-numeric text throws
            // NumberFormatException.
            switch (Integer.parseInt(cylinderSeclected.getCylinderUnit())) {
                case 0:
                    // The switch is already checked, so this fires no change and type stays 0.
                    switchUnit.setChecked(true);
                    edtPressure.setText(cylinderSeclected.getCylinderPressure());
                    break;
                case 1:
                    // Unchecking fires the listener, which sets type to 1 and the metric labels
                    // before the pressure is written.
                    switchUnit.setChecked(false);
                    // The pressure saved for a metric cylinder is in PSI (see the metric insert
                    // below), so it is converted to bar for display.
                    edtPressure.setText(Utilities.formatNumber(Utilities.convertUnit_PSI_to_BAR(Double.parseDouble(cylinderSeclected.getCylinderPressure()))));
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        String size = "", pressure = "";
        switch (v.getId()) {
            case R.id.bt_ok_id:
                // The checks run in field order and stop at the first failure, marking only that
                // field with an error.
                if (TextUtils.isEmpty(edtName.getText().toString().trim())) {
                    edtName.setError(getString(R.string.msg_error_empty));
                    return;
                } else if (TextUtils.isEmpty(edtSize.getText().toString().trim())) {
                    edtSize.setError(getString(R.string.msg_error_empty));
                    return;
                } else if (TextUtils.isEmpty(edtPressure.getText().toString().trim())) {
                    edtPressure.setError(getString(R.string.msg_error_empty));
                    return;
                } else if (isNotPositive(edtPressure.getText().toString().trim())) {
                    edtPressure.setError(getResources().getString(R.string.txt_require_value_not_zero));
                    return;
                }

                // A size of zero or less, or no number such as a lone ".", is saved as an empty string.
                if (!TextUtils.isEmpty(edtSize.getText().toString().trim()) && !isNotPositive(edtSize.getText().toString().trim())) {
                    size = Utilities.formatNumber(Double.parseDouble(edtSize.getText().toString().trim()));
                }
                if (!TextUtils.isEmpty(edtPressure.getText().toString().trim()) && Double.parseDouble(edtPressure.getText().toString().trim()) > 0) {
                    pressure = Utilities.formatNumber(Double.parseDouble(edtPressure.getText().toString().trim()));
                } else {
                    pressure = "0";
                }

                // Stays -1 unless an insert or update runs; only a positive result closes the
                // screen, so a rejected pressure, a name clash or a null duplicate check leaves
                // the form open.
                long action = -1;
                String msg = "";
                // The outer switch picks insert (mode 1) or update (mode 2) and the inner one the
                // unit, giving four branches that each check the pressure limit first and the name
                // second.
                switch (mode) {
                    case 1: {
                        switch (type) {
                            case 0:
                                // parseDouble accepts only a point as decimal separator, so any
                                // comma in the formatted pressure is turned into one before the
                                // comparison.
                                if (Double.parseDouble(pressure.replace(",", ".")) > 5000.0) {
                                    msg = getString(R.string.cylinder_note_msg).concat(" ").concat("<= 5000 PSI");
                                    showDialogOK(getString(R.string.error_error_title), msg, null);
                                } else {
                                    // By the code below, EXIST 0 leads to the insert and EXIST 1
                                    // to the name-exists dialog; a null result ends the branch
                                    // with nothing saved.
                                    ContentValues contentValues = sqlCylinder.checkDuplicateCylinderName(edtName.getText().toString(), size, pressure, String.valueOf(type));
                                    if (contentValues != null) {
                                        // getAsInteger returns an Integer, and unboxing it throws
                                        // if EXIST is absent from the result.
                                        int exist = contentValues.getAsInteger("EXIST");
                                        switch (exist) {
                                            case 0:
                                                action = sqlCylinder.insertCylinder(edtName.getText().toString(), size, pressure, String.valueOf(type));
                                                break;
                                            case 1:
                                                showDialogOK(getString(R.string.error_error_title), getString(R.string.error_name_exists), null);
                                                break;
                                        }
                                    }
                                }
                                break;
                            case 1:
                                if (Double.parseDouble(pressure.replace(",", ".")) > 344.75) {
                                    msg = getString(R.string.cylinder_note_msg).concat(" ").concat("<= 344.75 BAR");
                                    showDialogOK(getString(R.string.error_error_title), msg, null);
                                } else {
                                    ContentValues contentValues = sqlCylinder.checkDuplicateCylinderName(edtName.getText().toString(), size, pressure, String.valueOf(type));
                                    if (contentValues != null) {
                                        int exist = contentValues.getAsInteger("EXIST");
                                        switch (exist) {
                                            case 0:
                                                // The metric pressure is converted from bar to PSI
                                                // before the insert, so the saved pressure is in PSI
                                                // while the unit column records which unit was
                                                // entered.
                                                action = sqlCylinder.insertCylinder(edtName.getText().toString(), size,
                                                        String.valueOf(Utilities.convertUnit_BAR_to_PSI(Double.parseDouble(pressure))),
                                                        String.valueOf(type));
                                                break;
                                            case 1:
                                                showDialogOK(getString(R.string.error_error_title), getString(R.string.error_name_exists), null);
                                                break;
                                        }
                                    }
                                }
                                break;
                        }

                        break;
                    }
                    case 2: {
                        switch (type) {
                            case 0:
                                if (Double.parseDouble(pressure.replace(",", ".")) > AppConstants.MAX_PRESSURE_IMPERIAL) {
                                    msg = getString(R.string.cylinder_note_msg).concat(" ").concat("<= 5000 PSI");
                                    showDialogOK(getString(R.string.error_error_title), msg, null);
                                } else {
                                    ContentValues contentValues = sqlCylinder.checkDuplicateCylinderName(edtName.getText().toString(), size, pressure, String.valueOf(type));
                                    if (contentValues != null) {
                                        int exist = contentValues.getAsInteger("EXIST");
                                        switch (exist) {
                                            case 0:
                                                // The update keeps the cylinder's id and overwrites
                                                // its name, size, pressure and unit.
                                                action = sqlCylinder.updateCylinder(cylinderSeclected.getCylinderId(), edtName.getText().toString(), size, pressure, String.valueOf(type));
                                                break;
                                            case 1:
                                                // A clash with the cylinder's own row is allowed, so
                                                // saving with an unchanged name still updates. The
                                                // ID is parsed and printed again so it compares in
                                                // plain decimal form: ID 12 against "12" updates,
                                                // and ID 7 against "12" shows the error.
                                                if (String.valueOf(Integer.parseInt(contentValues.get("ID").toString())).equals(cylinderSeclected.getCylinderId())) {
                                                    action = sqlCylinder.updateCylinder(cylinderSeclected.getCylinderId(), edtName.getText().toString(), size, pressure, String.valueOf(type));
                                                } else {
                                                    showDialogOK(getString(R.string.error_error_title), getString(R.string.error_name_exists), null);
                                                }
                                                break;
                                        }
                                    }
                                }
                                break;
                            case 1:
                                if (Double.parseDouble(pressure.replace(",", ".")) > AppConstants.MAX_PRESSURE_METRIC) {
                                    msg = getString(R.string.cylinder_note_msg).concat(" ").concat("<= 344.75 BAR");
                                    showDialogOK(getString(R.string.error_error_title), msg, null);
                                } else {
                                    // Here the name check receives the pressure already converted
                                    // to PSI, the same value that updateCylinder then writes.
                                    ContentValues contentValues = sqlCylinder.checkDuplicateCylinderName(edtName.getText().toString(), size,
                                            String.valueOf(Utilities.convertUnit_BAR_to_PSI(Double.parseDouble(pressure))),
                                            String.valueOf(type));
                                    if (contentValues != null) {
                                        int exist = contentValues.getAsInteger("EXIST");
                                        switch (exist) {
                                            case 0:
                                                action = sqlCylinder.updateCylinder(cylinderSeclected.getCylinderId(), edtName.getText().toString(), size,
                                                        String.valueOf(Utilities.convertUnit_BAR_to_PSI(Double.parseDouble(pressure))),
                                                        String.valueOf(type));
                                                break;
                                            case 1:
                                                if (String.valueOf(Integer.parseInt(contentValues.get("ID").toString())).equals(cylinderSeclected.getCylinderId())) {
                                                    action = sqlCylinder.updateCylinder(cylinderSeclected.getCylinderId(), edtName.getText().toString(), size,
                                                            String.valueOf(Utilities.convertUnit_BAR_to_PSI(Double.parseDouble(pressure))),
                                                            String.valueOf(type));
                                                } else {
                                                    action = -1;
                                                    showDialogOK(getString(R.string.error_error_title), getString(R.string.error_name_exists), null);
                                                }
                                                break;
                                        }
                                    }
                                }
                                break;
                        }
                    }
                }

                // Closes only when insert or update returned a positive value; otherwise the user
                // stays on the form with any dialog shown above.
                if (action > 0) {
                    onBackPressed();
                }
                break;

            // Cancel closes without validating or saving.
            case R.id.bt_cancel_id:
                finish();
                break;
        }
    }

    /**
     * Returns true for zero, negatives and text that is not a number: "2.5" gives false, "0" and
     * "-1" give true, and "abc" makes parseDouble throw, which gives true.
     */
    private static boolean isNotPositive(String value) {
        try {
            return Double.parseDouble(value) <= 0;
        } catch (NumberFormatException ex) {
            return true;
        }
    }
}
