/*
 * Builds an alphabetical, sectioned list of snorkel names for a PinnedSectionListView, with a
 * check image on the one matching divesiteCurrent. The constructor stores the caller's DataSwap
 * list and runs generateDataset at once. That method turns the records into ItemGearSnorkel rows
 * in four stages: a NONE entry, headers 0 to 9 with their names, headers from A with their names,
 * and a pass for names that fit no header. getView then styles headers bold on grey and entries
 * plain on white, and isItemViewTypePinned lets only headers pin.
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
import com.elvefen.diverlogplus.model.DataSnorkelSwap;
import com.elvefen.diverlogplus.model.DataSwap;
import com.elvefen.diverlogplus.model.ItemGearSnorkel;

import java.util.ArrayList;
import java.util.Locale;

public class SnokelSectionAdapter extends ArrayAdapter<ItemGearSnorkel> implements
PinnedSectionListView.PinnedSectionListAdapter
{
	private Context mContext;
	
	private String divesiteCurrent;
	
	/**
	 * This is the caller's list object, not a copy; edits to it reach the rows only when
	 * generateDataset runs again with clear set to true.
	 */
	private ArrayList<DataSwap> tempData = new ArrayList<DataSwap>();
	
	public SnokelSectionAdapter(Context context, int resource,int textViewResourceId,ArrayList<DataSwap> listTwo,String divesiteCurrent)
	{
		super(context, resource,textViewResourceId);
		this.mContext = context;
		this.tempData = listTwo;
		this.divesiteCurrent = "";
		this.divesiteCurrent = divesiteCurrent;
	    // Called during construction, so a subclass override of onLetterCount runs before that
	    // subclass's fields are initialised.
	    generateDataset('A', 'Z', false);
	}

	// Hook for subclasses, called with the number of letter sections
	protected void onLetterCount(int count) {

	}
	
	// Item type 0 is an entry, type 1 a section header
	public void generateDataset(char from, char to, boolean clear)
	{
	    if (clear)
	    {
	    	// When clear is false, rows are appended to whatever the adapter already holds, so a
	    	// second build without clearing lists every snorkel twice.
	    	clear();
	    }

	    // 'A' to 'Z' gives 26; the letter sections are always named from 'A' onward, this many of
	    // them.
	    final int sectionsNumber = to - from + 1;
	    onLetterCount(sectionsNumber);

	    DataSnorkelSwap mDataSnorkelSwap = new  DataSnorkelSwap("","NONE");
	    // A selectable entry (type 0) with an empty rowid, placed ahead of all headers in a fresh
	    // list.
	    add(new ItemGearSnorkel(0, "NONE",mDataSnorkelSwap));

	    // Digit sections cover leading characters 0 to 9. Names starting with any other character
	    // outside A to Z appear only through the final pass.
	    for (int i = 0; i < 10; i++) 
	    {
	        final ItemGearSnorkel itemSection = new ItemGearSnorkel(1, String.valueOf(i),null);

	        // Added first so it precedes its entries, then removed after the scan if no name
	        // started with this digit.
	        add(itemSection);
	        boolean flag = false;
	        for (int j = 0; j < tempData.size(); j++) 
	        {
      	  try 
      	  {
      	      // Null names fail with NullPointerException and empty names with
      	      // StringIndexOutOfBoundsException in substring; the catch skips such records for
      	      // this section.
      	      if(!tempData.get(j).getmData().get("Name").substring(0, 1).equals(String.valueOf(i)))
      	      {
      	    	continue;
      	      }
      	  } catch (Exception e) 
      	  {
      	    continue;
      	  }     
      	  flag = true;
          try 
          {
              // Matching records are added in their input order, and repeated names each produce
              // their own row.
              DataSnorkelSwap mDataSnorkelSwap1 = new  DataSnorkelSwap(tempData.get(j).getmData().get("rowid"),tempData.get(j).getmData().get("Name"));
              add(new ItemGearSnorkel(0, tempData.get(j).getmData().get("Name"),mDataSnorkelSwap1));
          } catch (Exception e) {
          }
	    }

	    if (!flag) 
	    {
	        remove(itemSection);
	    }
	    }
	    
	    for (char c = 0; c < sectionsNumber; c++)
	    {
	        
            String sectionName = String.valueOf((char) ('A' + c));

	        final ItemGearSnorkel itemSection = new ItemGearSnorkel(1, sectionName,null);

	        add(itemSection);
	        boolean flag = false;
	        for (int j = 0; j < tempData.size(); j++) 
	        {
      	  try 
      	   {
     	      // Locale.ROOT upper-casing files "mask" and "Mako" together under M on every device;
     	      // first characters outside A to Z, such as "_" or an accented letter, match no
     	      // letter here.
     	      if(!tempData.get(j).getmData().get("Name").substring(0, 1).toUpperCase(Locale.ROOT).equals(sectionName))
     	      {
     	    	continue;
     	      }
      	  } catch (Exception e) 
      	  {
      	    continue;
      	  }     
      	  flag = true;
          try 
          {
              DataSnorkelSwap mDataSnorkelSwap1 = new  DataSnorkelSwap(tempData.get(j).getmData().get("rowid"),tempData.get(j).getmData().get("Name"));
              add(new ItemGearSnorkel(0, tempData.get(j).getmData().get("Name"),mDataSnorkelSwap1));
          } catch (Exception e) {
          }
	    }

	    if (!flag) 
	    {
	        remove(itemSection);
	    }

	    }
	    
	    // The whole catch-all pass shares one try, so the first exception stops it and later
	    // records get no row from it.
	    try 
	    {
    	    // A record whose exact name is not yet on any row is appended at the end, without a
    	    // header; this is how names starting with other characters get listed. The scan runs
    	    // to the current getCount, so a second record named "#1" finds the first one's row and
    	    // is dropped.
    	    for (DataSwap data : tempData) 
    	    {
    	      if (data.getmData().get("Name") == null)
    	      {
    	          continue;
    	      }
    	      boolean check = false;
    	      for (int j = 0; j < getCount(); j++) 
    	      {
      				ItemGearSnorkel mItemGearSnorkel = getItem(j);

      				if(data.getmData().get("Name").equals(mItemGearSnorkel.getSnorkelName()))
      				{
      					check = true;
      					break;
      				}
    	      }
    	      if(!check)
    	      {
    	          DataSnorkelSwap mDataSnorkelSwap1 = new  DataSnorkelSwap(data.getmData().get("rowid"),data.getmData().get("Name"));
    	          add(new ItemGearSnorkel(0, data.getmData().get("Name"),mDataSnorkelSwap1));
    	      }
    	    }
		} catch (Exception e) 
		{
		}
	    

	}

	@Override
	public int getItemViewType(int position) {
	     // The type is 0 or 1, which keeps it below the 2 view types that getViewTypeCount
	     // declares.
	     return getItem(position).getType();
	}
	
	@Override
	public int getViewTypeCount() 
	{
	     return 2;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
	    View itemView;
	    
	    itemView = LayoutInflater.from(mContext).inflate(R.layout.item_list_dive_site, parent, false);

	    TextView txtdivesite = (TextView) itemView.findViewById(R.id.textView1);
	    
	    ImageView imgSelected = (ImageView) itemView.findViewById(R.id.img_selected_id);
	    
	    final ItemGearSnorkel mItemGearSnorkel = getItem(position);

	    txtdivesite.setText(mItemGearSnorkel.getSnorkelName());
	    txtdivesite.setTextColor(Color.BLACK);

	    if (mItemGearSnorkel.getType() == 1)
	    {
	          itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorCustomGray));
	          txtdivesite.setTextColor(Color.BLACK);
	          txtdivesite.setTypeface(Typeface.DEFAULT_BOLD);
	          txtdivesite.setTextSize(20);
	    }
	    else
	    {
	        	 itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite));
	        	 txtdivesite.setTypeface(Typeface.DEFAULT);
	        	 txtdivesite.setTextSize(16);
	        	 
	        	 // Only entry rows reach this check. With divesiteCurrent "Mako", that row returns
	        	 // with the image shown; a null divesiteCurrent marks no row.
	        	 if(mItemGearSnorkel.getSnorkelName().equals(divesiteCurrent))
	        	 {
	        		 imgSelected.setVisibility(View.VISIBLE);
	        		 return itemView;
	        	 }
	    }

	    // Hides the check image for headers and for entries that are not the current choice.
	    imgSelected.setVisibility(View.GONE);
	    return itemView;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
	     // Reports only header rows (type 1) as pinnable to PinnedSectionListView.
	     return viewType == 1;
	}

}
