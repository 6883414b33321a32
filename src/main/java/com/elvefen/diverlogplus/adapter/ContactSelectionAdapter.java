/*
 * Builds a sectioned contact list for a PinnedSectionListView: generateDataset reads each
 * DataSwap's field map and turns it into header rows (type 1) and contact rows (type 0) carrying a
 * UserInfo. Headers are added first and dropped again when no contact falls under them. getView
 * then styles rows by type, marking the contact whose name equals divesiteCurrent.
 * getItemViewType, getViewTypeCount and isItemViewTypePinned tell the list which rows are headers
 * to pin.
 */
package com.elvefen.diverlogplus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.customview.PinnedSectionListView;
import com.elvefen.diverlogplus.model.DataSwap;
import com.elvefen.diverlogplus.model.ItemContact;
import com.elvefen.diverlogplus.model.UserInfo;

import java.util.ArrayList;
import java.util.Locale;

public class ContactSelectionAdapter extends ArrayAdapter<ItemContact> implements PinnedSectionListView.PinnedSectionListAdapter {
	private Context mContext;
	/**
	 * Name of the contact to mark as selected; getView compares it with each contact row's name
	 * using equals.
	 */
	private String divesiteCurrent;
	private int index = -1;
	/**
	 * Source contacts, each a map read by the keys "Name", "Id", "ImgPath", "Phone" and "Email";
	 * the constructor keeps the caller's list itself, not a copy.
	 */
	private ArrayList<DataSwap> tempData = new ArrayList<DataSwap>();

	public ContactSelectionAdapter(Context context, int resource,
			int textViewResourceId,  ArrayList<DataSwap> tempData, String divesiteCurrent) {
		super(context, resource, textViewResourceId);
		mContext = context;
		this.tempData = new ArrayList<DataSwap>();
		this.tempData = tempData;
		this.divesiteCurrent = "";
		this.divesiteCurrent = divesiteCurrent;
		// Builds the rows once at construction with the range 'A'..'Z'.
		generateDataset('A', 'Z', false);

	}

	/**
	 * Hook that receives the section count before any rows are added; it does nothing here.
	 */
	protected void setSectionCount(int size) {
		// to override
	}


	/**
	 * Rows are added in this order: digit sections 0..9, then letter sections, then contacts that
	 * match no row. When clear is false, new rows are appended to the existing ones.
	 */
	public void generateDataset(char from, char to, boolean clear) {
        if (clear) {
            this.clear();
        }
        // For 'A'..'Z' this gives 'Z' - 'A' + 1 = 26.
        final int sectionsNumber = to - from + 1;
        setSectionCount(sectionsNumber);
        // Example: names "7Seas", "bob" and "#x" give the rows 7, 7Seas, B, bob, #x, where #x
        // comes from the trailing pass.
        ItemContact itemContact = null;
        boolean haveItem = false;
        ArrayList<DataSwap> placed = new ArrayList<DataSwap>();
        // Sections for names starting with the digits 0..9
        for (int i = 0; i < 10; i++) {
        	// The header goes in before the scan so that matching contacts follow it; it is
        	// removed again below if none matched.
        	itemContact = new ItemContact(1, String.valueOf(i), null);
        	add(itemContact);
        	haveItem = false;
            for(int k=0; k<tempData.size(); k++)
            {
            	// A missing or empty name makes substring throw. That entry is skipped
            	// here and is left for the trailing pass.
            	try{
	            	// Compares the raw first character, so "7Seas" lands under "7".
	            	if(!tempData.get(k).getmData().get("Name").substring(0, 1).equals(String.valueOf(i)))
	            		continue;
            	} catch (Exception e) {
            		continue;
            	}
            	try{
            		UserInfo userInfo = new UserInfo();
            		userInfo.setUserid(tempData.get(k).getmData().get("Id"));
            		userInfo.setName(tempData.get(k).getmData().get("Name"));
            		userInfo.setImagepath(tempData.get(k).getmData().get("ImgPath"));
            		userInfo.setPersonalPhone(tempData.get(k).getmData().get("Phone"));
            		userInfo.setEmail(tempData.get(k).getmData().get("Email"));
	            	add(new ItemContact(0, tempData.get(k).getmData().get("Name"), userInfo));
            	}catch (Exception e) { }
            	// Reached even when building the row above threw, so such an entry still counts as
            	// placed and the trailing pass skips it.
            	haveItem = true;
            	placed.add(tempData.get(k));
            }
			if(haveItem == false){
				remove(itemContact);
			}
        }

        // Sections for names starting with the letters A..Z
        for (int i = 0; i < sectionsNumber; i++) {
        	// Labels count up from 'A' for sectionsNumber sections, which is A to Z with the
        	// constructor's call.
        	String section = String.valueOf((char) (i + 'A'));
        	itemContact = new ItemContact(1, section, null);
        	add(itemContact);
        	haveItem = false;
            for(int k=0; k<tempData.size(); k++)
            {
            	try{
	            	// Upper-casing with Locale.ROOT puts "bob" under "B", and the result does not
	            	// depend on the device language.
	            	if(!tempData.get(k).getmData().get("Name").substring(0, 1).toUpperCase(Locale.ROOT).equals(section))
	            		continue;
            	} catch (Exception e) {
            		continue;
            	}
            	try{
            		UserInfo userInfo = new UserInfo();
            		userInfo.setUserid(tempData.get(k).getmData().get("Id"));
            		userInfo.setName(tempData.get(k).getmData().get("Name"));
            		userInfo.setImagepath(tempData.get(k).getmData().get("ImgPath"));
            		userInfo.setPersonalPhone(tempData.get(k).getmData().get("Phone"));
            		userInfo.setEmail(tempData.get(k).getmData().get("Email"));
	            	add(new ItemContact(0, tempData.get(k).getmData().get("Name"), userInfo));
            	}catch (Exception e) { }
            	haveItem = true;
            	placed.add(tempData.get(k));
            }
			if(haveItem == false){
				remove(itemContact);
			}
        }

        // Append contacts that did not fall into any section
        try{
        	// Names starting with a symbol or anything else outside the sections end up here.
        	// They are appended after the last section with no header of their own.
        	for(DataSwap data : tempData)
        	{
        		haveItem = false;
        		// A contact without a name is skipped.
        		if(data.getmData().get("Name") == null)
        			continue;
        		// Contacts already placed in a section are not appended again.
        		haveItem = placed.contains(data);

        		// An empty name passes the null check but never matched a section, so it is
        		// appended here along with names such as "#x".
        		if(haveItem == false){
        			// An exception from any entry ends the whole pass silently, and the entries
        			// after it are not appended.
        			UserInfo userInfo = new UserInfo();
            		userInfo.setUserid(data.getmData().get("Id"));
            		userInfo.setName(data.getmData().get("Name"));
            		userInfo.setImagepath(data.getmData().get("ImgPath"));
            		userInfo.setPersonalPhone(data.getmData().get("Phone"));
            		userInfo.setEmail(data.getmData().get("Email"));
	            	add(new ItemContact(0, data.getmData().get("Name"), userInfo));
        		}
        	}
        }
        catch(Exception e)
        {
        	
        }
    }

	@Override
	public int getItemViewType(int position) {
		// Returns 1 for headers and 0 for contacts; the value must stay below getViewTypeCount.
		return getItem(position).getType();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflater = LayoutInflater
				.from(mContext);
		// A fresh layout is inflated on every call and convertView is not reused, so no styling
		// carries over from another row.
		convertView = layoutInflater.inflate(
				R.layout.item_list_dive_site, parent, false);

		TextView txt_header = (TextView) convertView
				.findViewById(R.id.textView1);
		ImageView img_selected = (ImageView) convertView.findViewById(R.id.img_selected_id);

		ItemContact item = getItem(position);
		txt_header.setText(item.getName());
		txt_header.setTextColor(Color.BLACK);

		if (item.getType() == 1) {
			// Section header
			convertView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.colorCustomGray));
			txt_header.setTextColor(Color.BLACK);
			txt_header.setTypeface(Typeface.DEFAULT_BOLD);
			txt_header.setTextSize(20);
			img_selected.setVisibility(View.GONE);
		} else {
			convertView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.colorWhite));
			txt_header.setTypeface(Typeface.DEFAULT);
			txt_header.setTextSize(16);
			// Check the selected line
			if(item.getName().equals(divesiteCurrent))
				img_selected.setVisibility(View.VISIBLE);
			else
				img_selected.setVisibility(View.GONE); 
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Covers the two values getItemViewType returns, 0 and 1.
		return 2;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only header rows (type 1) are reported to PinnedSectionListView as pinnable.
		return viewType == 1;
	}


}
