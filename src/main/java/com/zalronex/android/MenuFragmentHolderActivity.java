/*
 * Opens the Home tab with the recipe menu: on creation it hands a menu fragment built for this
 * activity to the holder inherited from FragmentHolderActivity.
 */
package com.zalronex.android;

import android.os.Bundle;

import com.zalronex.android.widget.RecipeMenuFargment;

/**
 * The Home tab: starts with today's menu.
 */
public class MenuFragmentHolderActivity extends FragmentHolderActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Add the menu fragment only on a fresh start, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            mFragmanetHolder.addFragment(RecipeMenuFargment.createRecipeMenuFragment(this));
        }
    }

}
