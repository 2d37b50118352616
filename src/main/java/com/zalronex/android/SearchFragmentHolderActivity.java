/*
 * Hosts a SearchFragment, built with this activity, in the fragment holder it inherits from
 * FragmentHolderActivity.
 */
package com.zalronex.android;

import android.os.Bundle;

import com.zalronex.android.widget.SearchFragment;

public class SearchFragmentHolderActivity extends FragmentHolderActivity {
    
    private static final String T = "SearchFragmentHolderActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only a fresh start, with no saved state, adds the fragment.
        if (savedInstanceState == null) {
            SearchFragment f = new SearchFragment(this);
            mFragmanetHolder.addFragment(f);
        }
    }

}
