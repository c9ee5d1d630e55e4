/*
 * Builds a day-dependent identifier by appending a short hash-derived suffix to an id. getOPID
 * asks getEncode for the token, which reads the local date through getTime, joins id, year,
 * two-digit month, two-digit day and a fixed string in formatFBToaken, MD5-hashes that text to
 * hex, then Base64-encodes the hex text; getOPID keeps its first seven characters, so the suffix
 * changes with the calendar day.
 */
package com.tortafen.utility.encode;

import android.text.format.Time;
import android.util.Base64;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FBTokenEncode {
	
	static String encodeString = "OgidnivnieapKN";
	
	public static String testId = "201310281642"; 
	
	public static String getOPID(String id){
		
		String encodeToken = FBTokenEncode.getEncode(id);
		
		return id + encodeToken.substring(0, 7);
	}
	
	public static String getEncode(String id){
		
		Time time = getTime();
		
		// Time.month runs 0 to 11, so 1 is added, and the "00" pattern then pads a month of 3 to
		// "03".
		String token = FBTokenEncode.formatFBToaken(id, time.year , time.month + 1 , time.monthDay);
		
		String md5EncodeString = FBTokenEncode.encodeToMD5(token);
		String encoeBase64 = Base64.encodeToString(md5EncodeString.getBytes(), Base64.DEFAULT);
		
		return encoeBase64;
	}
	
	public static String encodeToMD5(String enCode){
				
		MessageDigest mdEnc = null;
			try {
				mdEnc = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

			mdEnc.update(enCode.getBytes(), 0, enCode.length());
			// Signum 1 keeps the digest positive, and toString(16) drops leading zeros, so the hex
			// text can be shorter than 32 characters.
			String md5 = new BigInteger(1, mdEnc.digest()).toString(16);
			
			return md5;			
	}
	
	public static Time getTime(){
		
		Time time = new Time();
		
		time.setToNow();
		
		return time; 
	}
	
	public static String formatFBToaken(String id , int year, int month, int date){
		
		NumberFormat df = new DecimalFormat("00");
		
		String mMonth = df.format(month);

		String mDate = df.format(date);
		
		String formatString = String.format("%s%d%s%s%s", id, year, mMonth , mDate, encodeString);
		
		return formatString;
	}

}
