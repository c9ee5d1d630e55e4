/*
 * Derives short check codes from strings. The input is joined with a fixed pass string, hashed
 * with MD5 and Base64-encoded, and each encoded byte is then mapped through a 30-character table
 * to give a short uppercase key. addCheckSum makes a 4-character code from a string and its
 * reverse. checkCarNaviActiveCode rebuilds a 6-character code from a serial, a hardware key, a
 * limit time and a version, then compares the result with a given active code.
 */
package com.tortafen.n5.utility;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CarHashCode {
	
	//原生碼123器[配合MD5的shortcode用]
	public static final String Hash_Pass = "CarNavi";
	
	public static String addCheckSum(String inSource) {
		String rtnValue = "";
		// Null or empty input skips hashing and returns an empty string.
		if(inSource != null && inSource.length() != 0){
			char[] pTemp = inSource.toCharArray();
	        char[] strTmep_1 =new char[1];
	        char[] pTemp1 = pTemp;
	        //依序取出
	        int j = pTemp1.length;  
	        String strTmep = "";
	        // Builds the reverse of the input, so "abc" is hashed as "abccba" followed by
	        // Hash_Pass.
	        for (int i=0;i<j;i++)   
	        {   
	        strTmep_1[0]=pTemp[j-1-i];
	        strTmep = strTmep + strTmep_1[0];  
	        }  
	        String strTmep2 =  (String.valueOf(pTemp) + String.valueOf(strTmep));
	        String strTmep3 = (strTmep2 + Hash_Pass);
	        String strTmep4 = getAuthKey(encodeToMD5ThenBase64(strTmep3), 4 ).toUpperCase();  
	        
	        rtnValue = strTmep4;
		}
		return rtnValue;
	}
	
	@SuppressLint("NewApi")
	public static String encodeToMD5ThenBase64(String encode){
		String output="";
		try {
			MessageDigest mdEnc = MessageDigest.getInstance("MD5"); // Encryption algorithm 
	            mdEnc.update(encode.getBytes(), 0, encode.length());
	            output = Base64.encodeToString(mdEnc.digest(), Base64.DEFAULT);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
        return output;
	}
	
	//加密用的字表
	public static final String getAuthKey(String source,int count){
		
		 char[] KeyChar_Table = {'1','2','3','4','5','6','7','8','9','b','c','d','f','g','h','j','k','l','m','n','p','q','r','s','t','v','w','x','y','z'};
		 char[] temp_Key = new char[256];
		 byte[] sourceBytes = null;
	
		 // Each source byte modulo 30 picks a table character; a byte of 65 gives index 5. Only
		 // the first count characters are returned.
		 for(int i=0; i<source.length(); i++){
		 sourceBytes = source.getBytes();
		 temp_Key[i] = KeyChar_Table[sourceBytes[i] % 30];		 
		 }
		 String MothestTemp =  String.valueOf(temp_Key);
		 String SubMothestTemp = MothestTemp.substring(0, count);
		 return SubMothestTemp;
	     }	
	 
	//加密用的MD5表
	public static final String getMd5(String str)  
	{
	MessageDigest mdInst = null;
	try {
		mdInst = MessageDigest.getInstance("MD5");
	} catch (NoSuchAlgorithmException e) {
		e.printStackTrace();
	}
	mdInst.update(str.getBytes());
	byte[] md = mdInst.digest();

	return String.valueOf(md);
	}
	
	public static final boolean checkCarNaviActiveCode(String carNaviSN, String strHW_key, String strLimitTime, String short_SoftVer, String checkActive) {
		//序號碼 + {N5#} + 00 + 展期碼 + N5軟體版本 + hash_pass
		
		String ACTIVITE_Hash_Pass = "2y8a8w3g5n6i6k3";
		// The hashed text is serial, hardware key, "00", limit time, version and the fixed pass,
		// in that order.
		String source = carNaviSN + strHW_key + "00" + strLimitTime + short_SoftVer + ACTIVITE_Hash_Pass;
		String pAuth = getAuthKey(encodeToMD5ThenBase64(source), 6);
		// A matching active code is the limit time followed by the six key characters,
		// upper-cased; equals makes the comparison case-sensitive.
		String localActive = strLimitTime+ pAuth;

        return checkActive.equals(localActive.toUpperCase().toString());
	}
}
