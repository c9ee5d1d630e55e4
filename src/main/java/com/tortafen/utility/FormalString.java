/*
 * Static helpers that turn distances, coordinates and timestamps into display strings, and parse
 * two of those strings back. The birthday pair are inverses: getBirthdayString adds one to a
 * zero-based month and parseBirthdayData subtracts it again. Each time helper builds a fresh
 * SimpleDateFormat per call, using the default time zone unless transUTC asks for GMT.
 */
package com.tortafen.utility;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class FormalString {
    
    private static final String TAG = "FormalString";

    /**
     * Values below 1000 are shown as whole meters and others as kilometers with one decimal,
     * padded to width four: 850 gives " 850m", 1234 gives " 1.2km". Negative values also take the
     * meter branch.
     */
    public static String convertEngineDistanceToKwDistance( int engineDistanceAroundMe){
        float converDistance = engineDistanceAroundMe/1000.0f;
        String result = "";

        if(converDistance < 1 ){
            converDistance = converDistance*1000;
            result = String.format("%4.0f", (converDistance)) + "m";
        }else{
            result = String.format("%4.1f",converDistance) + "km";
        }

        return result;
    }

    /**
     * The E and N labels are fixed, so a negative longitude or latitude still prints under them,
     * e.g. (-1.5, 2) gives "E -1.5, N 2.0".
     */
    public static String gspToString (float lon, float lat) {
        StringBuilder s = new StringBuilder("E ");
        s.append( lon );
        s.append( ", " );
        s.append( "N " );
        s.append( lat );
        return s.toString();
    }

    /**
     * A null source is logged and reported as all space; only spaces, line feeds and carriage
     * returns are stripped, so a string holding a tab returns false.
     */
    public static boolean isAllSpace( String source ) {

        boolean isAllSpace = true;
        if( source == null) {
            Log.e(TAG, "source is null!");
        } else {
            String noTabFilter = source.replace(" ", "");
            noTabFilter = noTabFilter.replace("\n", "");
            noTabFilter = noTabFilter.replace("\r", "");

            isAllSpace = noTabFilter.length() == 0;
        }
        return isAllSpace;

    }

    /**
     * month is zero-based: (2000, 0, 5) yields "2000年1月5日".
     */
    public static String getBirthdayString( int year, int mounth, int day ) {
        return "" + year + "年" + ( mounth + 1 ) + "月" + day + "日" ;

    }

    /**
     * Each marker becomes a comma, so "2000年1月5日" becomes "2000,1,5,", and split drops the
     * trailing empty part, giving {2000, 0, 5}. Null input, fewer than three parts or non-digits
     * throw instead of returning the zero defaults.
     */
    public static int[] parseBirthdayData( String birthdayString ) {
        int [] birthdayData= { 0, 0, 0 };
        birthdayString = birthdayString.replace("年", ",");
        birthdayString = birthdayString.replace("月", ",");
        birthdayString = birthdayString.replace("日", ",");

        String [] birthdays = birthdayString.split(",");

        birthdayData[0] = Integer.valueOf(birthdays[0]);
        birthdayData[1] = Integer.valueOf(birthdays[1]) - 1;
        birthdayData[2] = Integer.valueOf(birthdays[2]);

        return birthdayData;
    }

    public static String getCurrentTime(  ) {

        SimpleDateFormat formatter     =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis( ));
        String str  =  formatter.format( curDate  );
        return str;
    }

    public static String getDisplayFavorteTime(long  second, boolean transUTC) {
        // Input is in seconds since the epoch and is scaled to milliseconds for Date.
        long millonSecond = second * 1000;

        SimpleDateFormat formatter     =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        TimeZone GMT = TimeZone.getTimeZone("GMT");

        Date curDate = new Date(millonSecond);

        if(transUTC)
        {
            formatter.setTimeZone(GMT);
        }
        String str  =  formatter.format( curDate  );
        return str;
    }

    @SuppressWarnings("unused")
	public static String getTripTimeStringByUtcSecond(long  second, boolean transUTC) {
        long millonSecond = second * 1000;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
         TimeZone GMT = TimeZone.getTimeZone("GMT");

         Date curDate = new Date(millonSecond);

         if(transUTC)
         {
             formatter.setTimeZone(GMT);
         }
        String str  =  formatter.format( curDate  );
        return str;
    }


    /**
     * Unlike the second-based helpers, utc is already in milliseconds and is used unscaled.
     */
    public static String getTimeStringByUtcMircoSecond(long utc, boolean transUTC) {

        SimpleDateFormat formatter     =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        TimeZone GMT = TimeZone.getTimeZone("GMT");

        Date curDate = new Date(utc);

        if(transUTC)
        {
            formatter.setTimeZone(GMT);
        }
        String str  =  formatter.format( curDate  );
        return str;
    }
    
	/**
	 * Both null and unparseable input return 0, the latter after printing the stack trace; text is
	 * read in the default time zone.
	 */
	public static long parseStringTimeToMillionTime( String formatTime) {

        long time = 0;

		if (formatTime == null) {
			time = 0;
		} else {
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				time = formatter.parse(formatTime).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

        return time;
    }    
}
