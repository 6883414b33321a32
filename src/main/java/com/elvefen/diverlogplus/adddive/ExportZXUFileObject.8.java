package com.elvefen.diverlogplus.adddive;

import android.database.Cursor;
import android.util.Log;

import com.elvefen.diverlogplus.database.SQLAddDive;
import com.elvefen.diverlogplus.utils.Utilities;
import java.util.ArrayList;
import java.util.HashMap;

public class ExportZXUFileObject 
{
	private static String TAG="EXPORT_ZXU_FILE";
	private SQLAddDive sqlAddDive;
		
	public double convertTimerToSecond(String str)
	{
		String time[]={"0","0","0"};
        double hh=0,mm=0,ss=0,rtval=0;  
        try  
        {  
            time=Utilities.formatTime24H(str).split(":");  
            hh=(double)Integer.parseInt(time[0]);  
            mm=(double)Integer.parseInt(time[1]);  
            ss=(double)Integer.parseInt(time[2]);                
        }  
        catch(Exception e)  
        {  
        	Log.e(TAG, "CONVERTTIMERTOSECOND Error! Format!= hh:mm:ss");
        }  
        // Fields parsed before a failure keep their values and the rest stay 0, so a partly bad
        // time still gives a partial total. For example, "01:02:03" gives 3723.
        rtval=hh*3600+mm*60+ss;  
         
        return rtval;
	}
    
    public String convertTimerWith_HH_MM(String str)
	{
		String time[]={"0","0"};
        int hh=0,mm=0;  
        try  
        {  
            time=Utilities.formatTime24H(str).split(":");  
            hh=Integer.parseInt(time[0]);  
            mm=Integer.parseInt(time[1]);  
                            
        }  
        catch(Exception e)  
        {  
        	e.printStackTrace();
        	Log.e(TAG, "CONVERTTIMERWITH_HH_MM Error! Format!= hh:mm");         
        }  
        // Returns six digits with the seconds fixed at 00. For example, hour 9 and minute 5 give
        // "090500".
        String strValue = String.format("%02d%02d00", hh,mm);
         
        return strValue;
	}
	
	public double convertTimerWith_HH_MMToSecond(String str)
	{
		String time[]={"0","0"};
        double hh=0,mm=0,rtval=0;   
        try  
        {  
            time=Utilities.formatTime24H(str).split(":");  
            hh=(double)Integer.parseInt(time[0]);  
            mm=(double)Integer.parseInt(time[1]);  
                            
        }  
        catch(Exception e)  
        {  
        	e.printStackTrace();
            Log.e(TAG, "CONVERTTIMERWITH_HH_MMTOSECOND Error! Format!= hh:mm");         
        }  
        // Seconds are ignored. For example, "01:30" gives 5400.
        rtval=hh*3600+mm*60;  
         
        return rtval;
	}
    
	// Helper function to safely parse integers
	protected int parseIntSafely(String value) {
		// Null and non-numeric input both map to 0, so callers cannot tell them from a real zero.
		if (value == null) return 0;
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			Log.d("devuser","Exception intValue:" + value);
			return 0;
		}
	}
	
	protected ArrayList<HashMap<String,String>> queryRows(String sql)
    {
		ArrayList<HashMap<String,String>> rowKVPs = new ArrayList<HashMap<String,String>>();
		HashMap<String,String> KVPs = new HashMap<String,String>();

		Cursor cursor=sqlAddDive.rawQuery(sql);		
		if(cursor != null && cursor.getCount()!=0)
		{
			while(cursor.moveToNext())
			{	
				HashMap<String,String> rowMap = new HashMap<String,String>();
				for (int inx = 0; inx < cursor.getColumnCount(); inx++)
				{
					// Keys are upper-cased, so callers must look up columns in upper case. Names
					// differing only by case overwrite each other, and values may be null.
					rowMap.put(cursor.getColumnName(inx).toUpperCase(), cursor.getString(inx));
				}
				
				rowKVPs.add(rowMap);
			}
		}
		cursor.close();
		return rowKVPs;
    }
		
}
