/*
 * Application-wide values plus two helpers. getKey returns the stored auth token through a fresh
 * ApplicationStore, or null when none is saved. getLanguageISO turns the default locale into the
 * two-letter language code used in requests.
 */
package com.zalronex.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Application Wide constants
 *
 */
public class Constants {


	public static final String PW_APP_ID = "YOUR_PUSH_APP_ID";

	public static final String PW_SENDER_ID = "YOUR_PUSH_SENDER_ID";
	
	private static final String T = "Constants";
	
	private static final Map<String, String> LANGUAGE_MATCH = new HashMap<String, String>();
	
	static{
		// Maps three-letter ISO 639-2 codes to two-letter codes for seven languages.
		LANGUAGE_MATCH.put("eng","en");
		LANGUAGE_MATCH.put("fra","fr");
		LANGUAGE_MATCH.put("deu","de");
		LANGUAGE_MATCH.put("ita","it");
		LANGUAGE_MATCH.put("por","pt");
		LANGUAGE_MATCH.put("nld","nl");
		LANGUAGE_MATCH.put("ron","ro");
	}
	
	public static String getKey(Context context){
		ApplicationStore appStore = new ApplicationStore(context);
		return appStore.getAuthToken();
	}
	
	/**
	 * @return language iso for ptichef language params 
	 */
	public static String getLanguageISO(Context context){
		String lang = Locale.getDefault().getISO3Language();
		String res =  LANGUAGE_MATCH.get(lang);
		Log.d(T, "language is "+res);
		// Example: a German locale gives "deu", which maps to "de"; an unmapped Spanish locale
		// gives "spa", so the log shows null and the fallback returns "es".
		if(res==null){
			res = Locale.getDefault().getLanguage();
		}
		
		return res;
	}
}
