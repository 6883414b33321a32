/*
 * Binds each DiveData record to a swipeable list row that shows a dive-type icon, a running dive
 * number, the location, the dive computer label, a date/depth/time/temperature summary and a line
 * with one entry per gas. BaseSwipeAdapter calls generateView to inflate a row and wire its two
 * buttons, then fillValues to fill that row for a position. The delete button carries the position
 * as its tag, so the click handler set once at inflation reports the row the view shows now. The
 * numbering offset and direction, set through the constructor, setDTLN and sortDiveList, are read
 * only in fillValues, so they show once rows are filled again.
 */
package com.elvefen.diverlogplus.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.iface.OnItemDelSelectListener;
import com.elvefen.diverlogplus.model.DiveData;
import com.elvefen.diverlogplus.utils.DataPreferences;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.Locale;

public class DiveInfoSwipeAdapter extends BaseSwipeAdapter {

    private ArrayList<DiveData> divedataList;
    private Activity mActivity;
    /**
     * Unit code from the row's UNITS entry: 0 labels depth in feet and temperature in °F, 1
     * converts both to meters and °C.
     */
    private int unit;
    private int air;
    /**
     * Scratch values rebuilt in every fillValues call for the row being filled; maxTemperature is
     * reset to empty first, so a unit other than 0 or 1 leaves it empty.
     */
    private String maxTemperature;
    private String mDepth;
    private String bTime;
    private boolean isDecoDive = false;
    private boolean isSortAsc = false;
    private boolean isFreeDive = false;
    private String nitroxAirStr;
    /**
     * Offset added to every shown dive number, kept one below the stored preference so that a
     * preference of 1 numbers the first dive 1.
     */
    private int settingLTLN = 1;

    private OnItemDelSelectListener mOnDiveDelSelectListener;

    public DiveInfoSwipeAdapter(Activity mActivity, ArrayList<DiveData> divedataList) {
        this.mActivity = mActivity;
        this.divedataList = divedataList;
        this.settingLTLN = DataPreferences.getLTDN(mActivity) - 1;
        // The host Activity must implement OnItemDelSelectListener, or this cast throws
        // ClassCastException when the adapter is built.
        mOnDiveDelSelectListener=(OnItemDelSelectListener)mActivity;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        ImageView imageDiveType = (ImageView) convertView.findViewById(R.id.image_dive_type);
        TextView tvDiveNumber = (TextView) convertView.findViewById(R.id.id_tv_dive_number);
        TextView tvDiveLocation = (TextView) convertView.findViewById(R.id.id_tv_dive_location);
        TextView tvDiveInfo = (TextView) convertView.findViewById(R.id.id_tv_dive_info);
        TextView tvDiveDc = (TextView) convertView.findViewById(R.id.id_tv_dive_dc);
        TextView tvDiveData = (TextView) convertView.findViewById(R.id.id_tv_dive_data);
        Button btDel = (Button) convertView.findViewById(R.id.delete);

        // Refreshed on every fill because a recycled view may now show another position; the
        // delete handler in generateView reads this tag at click time.
        btDel.setTag(position);
        DiveData divedata = divedataList.get(position);

        // These fields outlive a single call, so they are cleared here; otherwise the previous
        // row's free-dive flag would pick the wrong time format below.
        air = 0;
        nitroxAirStr = "";
        maxTemperature = "";


        isDecoDive = false;
        isFreeDive = false;
        // Manual dives are checked first, then "No Decompression" before "Decompression", because
        // the first text contains the second. Any other mode counts as a free dive. If DIVEMODE is
        // absent, contains throws on null, and the catch shows the no-deco icon with both flags
        // left false.
        try {
            if (Utilities.checkManualDive(Utilities.intValue(divedata.getmDiveData().get("DATATYPE")))) {
                imageDiveType.setImageResource(R.drawable.ic_manual_dive);
            } else if (divedata.getmDiveData().get("DIVEMODE").contains("No Decompression")) {
                imageDiveType.setImageResource(R.drawable.ic_no_deco_dive);
            } else if (divedata.getmDiveData().get("DIVEMODE").contains("Decompression")) {
                imageDiveType.setImageResource(R.drawable.ic_deco_dive);
                isDecoDive = true;
            } else {
                imageDiveType.setImageResource(R.drawable.ic_free_dive);
                isFreeDive = true;
            }
        } catch (Exception e) {
            imageDiveType.setImageResource(R.drawable.ic_no_deco_dive);
        }

        /**
         * Dive Number
         **/
        tvDiveNumber.setText(isSortAsc ? String.valueOf((position + 1) + settingLTLN)
                : String.valueOf(divedataList.size() - position + settingLTLN));

        /**
         * Dive Location
         **/
        StringBuilder stringBuilder = new StringBuilder();
        // Name, city, province and country are joined with ", ", and empty parts are skipped; a
        // separator is added only when text already precedes it. For example, an empty name, city
        // A and country B give "A, B".
        if (!TextUtils.isEmpty(divedata.getmDiveData().get("LOCATIONNAME"))) {
            stringBuilder.append(divedata.getmDiveData().get("LOCATIONNAME"));
        }
        if (!TextUtils.isEmpty(divedata.getmDiveData().get("LOCATIONCITY"))) {
            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(divedata.getmDiveData().get("LOCATIONCITY"));
        }
        if (!TextUtils.isEmpty(divedata.getmDiveData().get("LOCATIONPROVINCE"))) {
            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(divedata.getmDiveData().get("LOCATIONPROVINCE"));
        }
        if (!TextUtils.isEmpty(divedata.getmDiveData().get("LOCATIONCOUNTRY"))) {
            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(divedata.getmDiveData().get("LOCATIONCOUNTRY"));
        }
        // The location line is hidden when all four parts are empty.
        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            tvDiveLocation.setText(stringBuilder.toString());
            tvDiveLocation.setVisibility(View.VISIBLE);
        } else {
            tvDiveLocation.setVisibility(View.GONE);
        }

        /**
         * Dive DC
         **/
        stringBuilder = new StringBuilder();
        // A serial number is added only when it parses above zero, padded to six digits, so "42"
        // becomes "-000042". The owner in parentheses appears only with a serial. If parsing
        // throws, the text built so far is kept.
        if (!TextUtils.isEmpty(divedata.getmDiveData().get("MODELNAME"))) {
            stringBuilder.append(divedata.getmDiveData().get("MODELNAME"));
            try {
                if (!TextUtils.isEmpty(divedata.getmDiveData().get("MODELSERNO"))
                        && Utilities.intValue(divedata.getmDiveData().get("MODELSERNO").trim()) > 0) {
                    String str_diveSerialNo = String.format("%06d", Utilities.intValue(divedata.getmDiveData().get("MODELSERNO").trim()));
                    stringBuilder.append("-").append(str_diveSerialNo);
                    if (!TextUtils.isEmpty(divedata.getmDiveData().get("OWNERNAME"))) {
                        stringBuilder.append(" (").append(divedata.getmDiveData().get("OWNERNAME")).append(")");
                    }
                }
            } catch (Exception ex) {
            }
            tvDiveDc.setText(stringBuilder.toString());
            tvDiveDc.setVisibility(View.VISIBLE);
        } else {
            tvDiveDc.setVisibility(View.GONE);
        }

        /**
         * Dive Info
         **/
        stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(divedata.getmDiveData().get("DIVEDATE"))) {
            stringBuilder.append(Utilities.formatDateShortUS(divedata.getmDiveData().get("DIVEDATE"), mActivity));
        }
        if (!TextUtils.isEmpty(divedata.getmDiveData().get("DIVETIME"))) {
            // Spaces are removed from the formatted time before it is appended.
            stringBuilder.append(", ").append(Utilities.formatTimeShortUS(divedata.getmDiveData().get("DIVETIME"), mActivity).replaceAll(" ", ""));
        }
        stringBuilder.append(", ");
        unit = Utilities.intValue(divedata.getmDiveData().get("UNITS"));
        // The raw MDEPTH text is kept as a fallback in case parsing or formatting below throws.
        mDepth = divedata.getmDiveData().get("MDEPTH");


        // Stored depth is in feet; unit 1 shows it in meters
        try {
            if (unit == 1) {
                mDepth = Utilities.formatNumber(Utilities.convertUnit_Feet_to_Meter(Utilities.parseDouble(divedata.getmDiveData().get("MDEPTH"))));
            } else {
                mDepth = Utilities.formatNumber(Utilities.parseDouble(divedata.getmDiveData().get("MDEPTH")));
            }
        } catch (Exception ex) {
        }

        // Only unit 0 is labelled "FT"; any other unit code gets "M".
        stringBuilder.append(mDepth).append(unit == 0 ? "FT" : "M");


        // Free dives show bottom time in seconds. BTIME_SEC is used when it is nonzero; otherwise
        // BTIME minutes are multiplied by 60, so BTIME "2" gives "120sec". If that conversion
        // throws, the raw BTIME is shown with "min".
        if (isFreeDive) {
            int btime_sec = 0;
            try {
                btime_sec = Utilities.intValue(divedata.getmDiveData().get("BTIME_SEC"));
            } catch (Exception ex) {
            }
            try {
                bTime = btime_sec == 0 ? String.valueOf(Utilities.intValue(divedata.getmDiveData().get("BTIME")) * 60) : String.valueOf(btime_sec);
                stringBuilder.append(", ").append(bTime).append("sec");
            } catch (Exception ex) {
                bTime = divedata.getmDiveData().get("BTIME");
                stringBuilder.append(", ").append(bTime).append("min");
            }
        } else {
            bTime = divedata.getmDiveData().get("BTIME");
            stringBuilder.append(", ").append(bTime).append("min");
        }


        // For unit 1, TEMP is read as °F and converted to °C; a result of zero or below, or a
        // parse failure, shows "0°C". For unit 0, the raw TEMP is shown with °F.
        switch (unit) {
            case 1:
                try {
                    double tempF = Double.parseDouble(divedata.getmDiveData().get("TEMP"));
                    double tempC = Utilities.convertUnit_F_to_C(tempF);
                    maxTemperature = tempC > 0.0 ? String.format("%s\u00b0C", Utilities.formatNumber(tempC)) : "0\u00b0C";
                } catch (Exception ex) {
                    maxTemperature = "0\u00b0C";
                }
                break;
            case 0:
                maxTemperature = String.format("%s\u00b0F", divedata.getmDiveData().get("TEMP"));
                break;
            default:
                break;

        }
        stringBuilder.append(", ").append(maxTemperature);
        tvDiveInfo.setText(stringBuilder.toString());

        /**
         * Dive Data
         * */
        StringBuilder stringBuilder1 = new StringBuilder();
        // When DATATYPE divided by 16 equals 2 (values 32 to 47), the gas line is left blank.
        if (Utilities.intValue(divedata.getmDiveData().get("DATATYPE")) / 16 == 2) {
            tvDiveData.setText("");
        } else {
            // The gas count is the larger of WIRELESS and TANK_SWITCHING, so 2 and 3 give 3 gases.
            // A result of zero, or any parse failure, falls back to one gas.
            int maxNumGas = 1;
            try {
                maxNumGas = Integer.parseInt(Integer.parseInt(divedata.getmDiveData().get("WIRELESS")) > Integer.parseInt(divedata.getmDiveData().get("TANK_SWITCHING")) ? divedata.getmDiveData().get("WIRELESS") : divedata.getmDiveData().get("TANK_SWITCHING"));
                if (maxNumGas == 0) {
                    maxNumGas = 1;
                }
            } catch (Exception ex) {
                maxNumGas = 1;
            }

            // Gas indexes 0 to 3 read FO2 and FO2GAS2 to FO2GAS4. A value below 21 shows "AIR",
            // and anything else shows the value plus "%". Any index above 3 shows "AIR".
            for (int i = 0; i < maxNumGas; i++) {
                switch (i) {
                    case 0:
                        if (Utilities.intValue(divedata.getmDiveData().get("FO2")) < 21) {
                            nitroxAirStr = "AIR";
                        } else {
                            nitroxAirStr = divedata.getmDiveData().get("FO2").concat("%");
                        }

                        break;
                    case 1:
                        if (Utilities.intValue(divedata.getmDiveData().get("FO2GAS2")) < 21) {
                            nitroxAirStr = "AIR";
                        } else {
                            nitroxAirStr = divedata.getmDiveData().get("FO2GAS2").concat("%");
                        }
                        break;
                    case 2:
                        if (Utilities.intValue(divedata.getmDiveData().get("FO2GAS3")) < 21) {
                            nitroxAirStr = "AIR";
                        } else {
                            nitroxAirStr = divedata.getmDiveData().get("FO2GAS3").concat("%");
                        }
                        break;
                    case 3:
                        if (Utilities.intValue(divedata.getmDiveData().get("FO2GAS4")) < 21) {
                            nitroxAirStr = "AIR";
                        } else {
                            nitroxAirStr = divedata.getmDiveData().get("FO2GAS4").concat("%");
                        }
                        break;
                    default:
                        nitroxAirStr = "AIR";
                        break;
                }

                // Each entry starts with ", " and uses the gas label string resource followed by
                // the one-based gas number.
                stringBuilder1.append((String.format(Locale.US, ", %s%s: %s", mActivity.getString(R.string.tv_dive_dc_gas), String.valueOf(i + 1), nitroxAirStr)));
            }

            // replaceFirst drops only the first entry's leading comma, so ", L1: AIR, L2: 32%"
            // becomes "L1: AIR, L2: 32%".
            tvDiveData.setText(stringBuilder1.toString().replaceFirst(",", "").trim());
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // Passing the parent with attach set to false gives the row the parent's layout params and
        // leaves attaching to the list.
        View v = LayoutInflater.from(mActivity).inflate(R.layout.item_list_view_divelog_swipe, parent, false);
        final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));

        // The position is read from the tag, not from the position captured here, because the view
        // is reused for other rows. The swipe closes before the listener is told, so the row is
        // not left open.
        v.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = (Integer) view.getTag();
                swipeLayout.close();
                mOnDiveDelSelectListener.onItemDelete(pos);
            }
        });

        // Tapping this area only closes the swipe and deletes nothing.
        v.findViewById(R.id.id_layout_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeLayout.close();
            }
        });

        return v;
    }

    @Override
    public int getCount() {
        return divedataList.size();
    }

    @Override
    public Object getItem(int position) {
        return divedataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (divedataList.size() > 0) {
            return position;
        } else {
            return 0;
        }
    }


    /**
     * Stores one less than the given value, in the same way as the constructor.
     */
    public void setDTLN(int settingLTDN) {
        this.settingLTLN = settingLTDN - 1;
    }

    /**
     * Only sets a flag: the list itself is not reordered. Ascending numbers position p as p + 1 +
     * offset. Descending numbers it as size − p + offset, so with 10 dives and offset 0 the top
     * row shows 10.
     */
    public void sortDiveList(boolean sortAsc) {
        isSortAsc = sortAsc;
    }
}
