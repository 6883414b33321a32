/*
 * Builds one summary row per DiveData from its string map: a dive-type icon, a running dive
 * number, the location, the computer model and serial, a date/time/depth/bottom-time/temperature
 * line, and a gas list. getView works all of this out again for every row. Several instance fields
 * act as scratch space and are reset at the start of each call. reloadList copies the given list,
 * while updateList uses the caller's list directly. Both set the sort order used for numbering and
 * then notify the view. The number offset comes from DataPreferences and is read once, in the
 * constructor.
 */
package com.elvefen.diverlogplus.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.model.DiveData;
import com.elvefen.diverlogplus.utils.DataPreferences;
import com.elvefen.diverlogplus.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class RecycleDiveInfoAdapter extends BaseAdapter
{

	private ArrayList<DiveData> divedataList;
	private Activity mActivity;
	/**
	 * These fields are scratch values for the row being bound and mean nothing between calls.
	 */
	private String nitroxAirStr, mDepth, bTime, maxTemperature;
	private boolean isDecoDive = false;
	/**
	 * Sets whether getView numbers rows up or down; it is changed only by reloadList and
	 * updateList.
	 */
	private boolean isSortAsc = false;
	private int settingLTLN = 1;
	private int air;
	private int unit;
	private boolean isFreeDive = false;

	public RecycleDiveInfoAdapter(Activity context, ArrayList<DiveData> divedataList)
	{
		this.mActivity = context;
		this.divedataList = divedataList;
     	// The offset is getLTDN minus one and is read only here, so a later preference change
     	// takes effect only when a new adapter is built.
     	settingLTLN = DataPreferences.getLTDN(mActivity ) - 1;
	}

	@Override
	public int getCount()
	{
		return divedataList.size();
	}

	@Override
	public Object getItem(int position)
	{		
		return divedataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		if (divedataList.size() > 0)
		{
			return position;
		}
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		DivelogItemHolder diveLogItemHolder = null;
		
		if (view == null)
		{
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			view = inflater.inflate(R.layout.item_recycle_dive, parent, false);
			diveLogItemHolder = new DivelogItemHolder();
			
			diveLogItemHolder.imageDiveType = (ImageView) view.findViewById(R.id.image_dive_type);
			diveLogItemHolder.tvDiveNumber = (TextView) view.findViewById(R.id.id_tv_dive_number);
			diveLogItemHolder.tvDiveLocation = (TextView) view.findViewById(R.id.id_tv_dive_location);
			diveLogItemHolder.tvDiveDC = (TextView) view.findViewById(R.id.id_tv_dive_dc);
			diveLogItemHolder.tvDiveInfo = (TextView) view.findViewById(R.id.id_tv_dive_info);
			diveLogItemHolder.tvDiveData = (TextView) view.findViewById(R.id.id_tv_dive_data);
			diveLogItemHolder.imgChecked = (ImageView) view.findViewById(R.id.id_img_checked);
			view.setTag(diveLogItemHolder);

		}
		else
		{
			diveLogItemHolder = (DivelogItemHolder) view.getTag();
		}

		final DiveData item = divedataList.get(position);
		
		// Each row sets these values only on some paths, for example isFreeDive only for a free
		// dive, so without this reset values from the previous row would carry over.
		air = 0;
		nitroxAirStr = "";
		isDecoDive = false;
		isFreeDive = false;
		maxTemperature = "";

		if (item.isSelected())
		{
			diveLogItemHolder.imgChecked.setVisibility(View.VISIBLE);
		}
		else
		{
			diveLogItemHolder.imgChecked.setVisibility(View.GONE);
		}

		// DATATYPE must hold an integer string. This parse is not inside a try, so a null or
		// non-numeric value throws out of getView.
		if (Utilities.checkManualDive(Integer.parseInt(item.getmDiveData().get("DATATYPE"))))
		{
			diveLogItemHolder.imageDiveType.setImageResource(R.drawable.ic_manual_dive);
		}
		else
		{
			// The test for "No Decompression" comes first because that text also contains
			// "Decompression". A mode that contains neither counts as a free dive.
			if (!item.getmDiveData().get("DIVEMODE").contains("No Decompression"))
			{
				if (item.getmDiveData().get("DIVEMODE").contains("Decompression"))
				{
					diveLogItemHolder.imageDiveType.setImageResource(R.drawable.ic_deco_dive);
					isDecoDive = true;
				}
				else
				{
					diveLogItemHolder.imageDiveType.setImageResource(R.drawable.ic_free_dive);
					isFreeDive = true;
				}
			}
			else
			{
				diveLogItemHolder.imageDiveType.setImageResource(R.drawable.ic_no_deco_dive);
			}
		}

		
		if (!isSortAsc)
		{
			// Descending order shows size minus position plus the offset: with 10 dives and an
			// offset of 0, position 0 shows 10 and position 9 shows 1. Ascending order shows
			// position plus one plus the offset, so an offset of 4 makes the first row 5.
			diveLogItemHolder.tvDiveNumber.setText(String.valueOf(divedataList.size() - (position)+ settingLTLN));	
		}
		else
		{
			diveLogItemHolder.tvDiveNumber.setText(String.valueOf((position+1)+ settingLTLN));	
		}

		StringBuilder strLocationBuilder = new StringBuilder();		
		// Non-empty parts are joined with ", ", so name "Reef", an empty city and province, and
		// country "Fiji" give "Reef, Fiji". If every part is empty, the view is hidden.
		if (!TextUtils.isEmpty(item.getmDiveData().get("LOCATIONNAME")))
		{
			strLocationBuilder.append(item.getmDiveData().get("LOCATIONNAME"));
		}
		
		if (!TextUtils.isEmpty(item.getmDiveData().get("LOCATIONCITY")))
		{
			if (!TextUtils.isEmpty(strLocationBuilder.toString())) strLocationBuilder.append(", ");
			strLocationBuilder.append(item.getmDiveData().get("LOCATIONCITY"));
		}
		
		if (!TextUtils.isEmpty(item.getmDiveData().get("LOCATIONPROVINCE")))
		{
			if (!TextUtils.isEmpty(strLocationBuilder.toString())) strLocationBuilder.append(", ");
			strLocationBuilder.append(item.getmDiveData().get("LOCATIONPROVINCE"));		
		}
		
		if (!TextUtils.isEmpty(item.getmDiveData().get("LOCATIONCOUNTRY")))
		{
			if (!TextUtils.isEmpty(strLocationBuilder.toString())) strLocationBuilder.append(", ");
			strLocationBuilder.append(item.getmDiveData().get("LOCATIONCOUNTRY"));		
		}
		
		if (!TextUtils.isEmpty(strLocationBuilder.toString()))
		{
			diveLogItemHolder.tvDiveLocation.setText(strLocationBuilder.toString());
			diveLogItemHolder.tvDiveLocation.setVisibility(View.VISIBLE);
		}
		else
		{
			diveLogItemHolder.tvDiveLocation.setVisibility(View.GONE);
		}
		
		
		StringBuilder strDCBuilder = new StringBuilder();
		if (!TextUtils.isEmpty(item.getmDiveData().get("MODELNAME")))
		{
			strDCBuilder.append(item.getmDiveData().get("MODELNAME"));
			try
			{
				if (!TextUtils.isEmpty(item.getmDiveData().get("MODELSERNO")))
				{
					// The serial is appended only when it is above zero, zero-padded to six
					// digits: 1234 gives "Model-001234". Without a model name this text view is
					// cleared.
					if (Utilities.intValue(item.getmDiveData().get("MODELSERNO").trim()) > 0)
					{
						String strSerf = String.format("%06d", Utilities.intValue(item.getmDiveData().get("MODELSERNO").trim()));
						strDCBuilder.append("-");
						strDCBuilder.append(strSerf);
					}
				}
			}
			catch (Exception de)
			{		
			}
		}
		// The text is set even when it is empty, so a reused row without a model name does not
		// keep the previous model.
		diveLogItemHolder.tvDiveDC.setText(strDCBuilder.toString());
		

		StringBuilder strInfoBuilder = new StringBuilder();
		if (!TextUtils.isEmpty(item.getmDiveData().get("DIVEDATE")))
		{
			strInfoBuilder.append(Utilities.formatDateShortUS(item.getmDiveData().get("DIVEDATE"), mActivity));				
		}
		if (!TextUtils.isEmpty(item.getmDiveData().get("DIVETIME")))
		{
			strInfoBuilder.append(", ");
			strInfoBuilder.append(Utilities.formatTimeShortUS(item.getmDiveData().get("DIVETIME"), mActivity).replaceAll(" ", ""));
		}
		
		strInfoBuilder.append(", ");
		
		// UNITS controls both the depth conversion and its suffix. 0 shows MDEPTH as stored with
		// "FT". 1 converts feet to meters and adds "M". Any other value shows the stored number
		// with "M".
		unit = Utilities.intValue(item.getmDiveData().get("UNITS"));

		if (unit == 0)
		{
			mDepth = Utilities.formatNumber(Utilities.parseDouble(item.getmDiveData().get("MDEPTH")));
		}
		else if (unit == 1)
		{
			mDepth = Utilities.formatNumber(Utilities.convertUnit_Feet_to_Meter(Utilities.parseDouble(item.getmDiveData().get("MDEPTH"))));
		}
		else
		{
			mDepth = Utilities.formatNumber(Utilities.parseDouble(item.getmDiveData().get("MDEPTH")));
		}
		
		strInfoBuilder.append(mDepth);
		strInfoBuilder.append(unit == 0 ? "FT" : "M");
		
		
		// Free dives show bottom time in seconds: BTIME_SEC if it is non-zero, otherwise BTIME
		// times 60, so BTIME "2" gives "120sec". If that step throws, the raw BTIME is shown with
		// "min".
		if (isFreeDive)
		{
			int temp = 0;
			
			try
			{
				temp = Utilities.intValue(item.getmDiveData().get("BTIME_SEC"));
			}
			catch (Exception ef)
			{
			}
			
			try
			{
				bTime = String.valueOf(temp == 0 ? ((Utilities.intValue(item.getmDiveData().get("BTIME")) * 60) ) : temp);				
				strInfoBuilder.append(", ");
				strInfoBuilder.append(bTime);
				strInfoBuilder.append("sec");
			}
			catch (Exception efr)
			{
				bTime = item.getmDiveData().get("BTIME");
				strInfoBuilder.append(", ");
				strInfoBuilder.append(bTime);
				strInfoBuilder.append("min");
			}		
		}
		else
		{
			bTime = item.getmDiveData().get("BTIME");
			strInfoBuilder.append(", ");
			strInfoBuilder.append(bTime);
			strInfoBuilder.append("min");
		}
		
		
		
		// Unit 0 shows TEMP in °F as stored. Unit 1 converts it to °C and shows "0°C" for any
		// value not above zero. For any other unit maxTemperature stays empty.
		if (unit != 0)
		{
			if (unit == 1)
			{
				double convertTemp = Utilities.convertUnit_F_to_C(Double.parseDouble(item.getmDiveData().get("TEMP")));
				maxTemperature = (convertTemp > 0) ? String.format("%s°C", Utilities.formatNumber(convertTemp)) : "0°C";
			}
		}
		else
		{
			maxTemperature = String.format("%s°F", item.getmDiveData().get("TEMP"));
		}
		
		strInfoBuilder.append(", ");
		strInfoBuilder.append(maxTemperature);
		diveLogItemHolder.tvDiveInfo.setText(strInfoBuilder.toString());
		
		StringBuilder strDataBuilder = new StringBuilder();
		
		// With integer division, any DATATYPE from 32 to 47 gives 2, and those rows get no gas
		// text.
		if ((Utilities.intValue(item.getmDiveData().get("DATATYPE")) / 16) == 2)
		{
			diveLogItemHolder.tvDiveData.setText("");
		}
		else
		{
			int numDivelogGas = 1;
			try
			{
				// The gas count is the larger of WIRELESS and TANK_SWITCHING, and 0 becomes 1:
				// WIRELESS 0 and TANK_SWITCHING 3 give three gases. If either value fails to
				// parse, the count stays 1.
				int wireless = Integer.parseInt(item.getmDiveData().get("WIRELESS"));
				int tank = Integer.parseInt(item.getmDiveData().get("TANK_SWITCHING"));		
				numDivelogGas = Integer.parseInt((wireless > tank) ? item.getmDiveData().get("WIRELESS") : item.getmDiveData().get("TANK_SWITCHING"));
				
				if (numDivelogGas == 0)
				{
					numDivelogGas = 1;
				}
			}
			
			catch (Exception ignored)
			{
			}
			
			// Only indices 0 to 3 have FO2 keys, so any gases beyond the fourth are labelled
			// "AIR".
			for (int i = 0; i < numDivelogGas; i++)
			{
				String Oxy = "";
				
				switch (i)
				{
				case 0:
				
					// An FO2 below 21 is shown as "AIR"; otherwise the stored value is shown with
					// "%", so "32" gives "32%".
					if (Utilities.intValue(item.getmDiveData().get("FO2")) < 21)
					{
						Oxy = "AIR";
					}
					else
					{
						Oxy = item.getmDiveData().get("FO2").concat("%");
					}
					
					break;
					
				case 1:
				
					if (Utilities.intValue(item.getmDiveData().get("FO2GAS2")) < 21)
					{
						Oxy = "AIR";
					}
					else
					{
						Oxy = item.getmDiveData().get("FO2GAS2").concat("%");
					}
					
					break;
					
				case 2:
				
					if (Utilities.intValue(item.getmDiveData().get("FO2GAS3")) < 21)
					{
						Oxy = "AIR";
					}
					else
					{
						Oxy = item.getmDiveData().get("FO2GAS3").concat("%");
					}
					
					break;
					
				case 3:
				
					if (Utilities.intValue(item.getmDiveData().get("FO2GAS4")) < 21)
					{
						Oxy = "AIR";
					}
					else
					{
						Oxy = item.getmDiveData().get("FO2GAS4").concat("%");
					}
					break;

				default:
					Oxy = "AIR";
					break;
				}
				
				// Each gas is added as ", <label><n>: <oxygen>", using the tv_dive_dc_gas string
				// as the label. The first comma is then removed and the text trimmed, so two gases
				// show as "<label>1: AIR, <label>2: 32%".
				strDataBuilder.append(String.format(Locale.US,  ", %s%s: %s", mActivity.getString(R.string.tv_dive_dc_gas), String.valueOf(i + 1), Oxy));			
			}
			
			diveLogItemHolder.tvDiveData.setText(strDataBuilder.toString().replaceFirst(",", "").trim());		
		}
		
		return view;
	}


	public void reloadList(ArrayList<DiveData> list, boolean isSortAsc)
	{
		this.isSortAsc = isSortAsc;
		// The list is copied, so later changes to the caller's list do not reach the adapter; a
		// null or empty list gives an empty one.
		divedataList = new ArrayList<DiveData>();
		if (list != null && list.size() > 0)
		{
			divedataList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void setNotifyDataSetChanged()
	{
		notifyDataSetChanged();		
	}
	
	public void updateList(ArrayList<DiveData> list, boolean isSortAsc)
	{
		divedataList = new ArrayList<DiveData>();
		// The caller's list is used as it is, so any change the caller makes to it shows on the
		// next refresh.
		divedataList = list;
		this.isSortAsc = isSortAsc;
		notifyDataSetChanged();		
	}

	class DivelogItemHolder
	{
		private ImageView imageDiveType;
		private ImageView imgChecked;
		private TextView tvDiveNumber;
		private TextView tvDiveLocation;
		private TextView tvDiveDC;
		private TextView tvDiveInfo;
		private TextView tvDiveData;
	}

}
