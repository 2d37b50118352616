/*
 * Labels the ad view with the publisher id string before making adsContent visible; a layout
 * holding adsContent must also hold R.id.ad, which is looked up without a null check.
 */
package com.zalronex.android.adsence;

import android.app.Activity;
import android.view.View;

import com.zalronex.android.R;

/**
 * Shows the ad slot of ads_layout where the activity's layout has one.
 */
public class AdHelper {

	public void showAdsence(Activity activity) {
		View adsContent = activity.findViewById(R.id.adsContent);
		if (adsContent != null) {
			activity.findViewById(R.id.ad).setContentDescription(activity.getString(R.string.ad_publisher_id));
			adsContent.setVisibility(View.VISIBLE);
		}
	}
}
