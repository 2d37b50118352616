/*
 * Wraps one private SharedPreferences file that holds the signed-in member's id and auth token, a
 * flag for the application's second start, the user's answer to the market rating dialog, and
 * whether notifications are on. Every setter commits synchronously, so the value is on disk when
 * the call returns.
 */
package com.zalronex.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalronex.android.network.RecipeClient;

/**
 * stores authentication & other applications infos 
 *
 */
public class ApplicationStore {
	SharedPreferences mPreferences;
	
	/**
	 * Stored answers for the rating dialog; LATTER is also what getMRDialogAnswer returns before
	 * any answer is saved.
	 */
	public static final int MR_USER_ANSWER_LATTER = 0;
	public static final int MR_USER_ANSWER_NEVER = 1;
	public static final int MR_USER_ANSWER_YES = 2;
	
	
	public ApplicationStore(Context context){
		mPreferences = context.getSharedPreferences("ptitcheif_preferences", Context.MODE_PRIVATE);
	}
	
	public String getMemberId(){
		// Null when no user data has been saved, or after clear().
		return mPreferences.getString("member_id", null);
	}
	
	public String getAuthToken(){
		return mPreferences.getString("auth_token", null);
	}
	
	public boolean isSeccondApplicaionStarted(){
		return mPreferences.getBoolean("second_start", false);
	}
	
	public void markApplicationSeccondStarted(){
		mPreferences.edit().putBoolean("second_start", true).commit();
	}
	
	public int getMRDialogAnswer(){
		return mPreferences.getInt("market_rating_answer", MR_USER_ANSWER_LATTER);
	}
	
	public void  setMRDialogAnswer(int answer){
		mPreferences.edit().putInt("market_rating_answer", answer).commit();
	}
	
	public void saveUserData(RecipeClient.UserData userdata){
		// Both values are written in one commit, so the id and token change together.
		mPreferences.edit().putString("member_id", userdata.memberId)
							.putString("auth_token", userdata.authToken)
							.commit();
	}
	
	public void clear(){
		// Removes only the credentials; the rating answer, second-start flag and notification
		// setting are kept.
		mPreferences.edit().remove("auth_token")
							.remove("member_id")
							.commit();
	}
	
	public void setNotificationEnabled(boolean value) {
		mPreferences.edit().putBoolean("notification_service", value).commit();
	}
	
	public boolean isNotificationEnabled() {
		// Notifications count as enabled until they are explicitly set to false.
		return mPreferences.getBoolean("notification_service", true);
	}
}
