/*
 * Collects search form input and opens a SearchResultFragment with it. onCreateView sets the title
 * according to the "moncarnet" argument and keeps references to the query field and the ingredient
 * checkbox. The search button's listener reads these at click time, together with the checked
 * radio button. It bundles query, search type, recipe type and cookbook flag as the result
 * fragment's arguments. createMonCarnetSearchFragment is the factory that sets that flag.
 */
package com.zalronex.android.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.zalronex.android.R;
import com.zalronex.android.network.RecipeClient.RecipeType;

public class SearchFragment extends Fragment {
    
    private static final String      T                         = "SearchFragment";
    /**
     * Sent as EXTRA_SEARCH_TYPE when the ingredient checkbox is checked; otherwise
     * SEARCH_TYPE_DEFAULT is sent.
     */
    private static final String SEARCH_TYPE_INGREDIENT = "ingredient";
    private static final String SEARCH_TYPE_DEFAULT = "title";
    
    private EditText mQuery;
    private CheckBox mChkPairIngredients;
    /**
     * Set only by initializeMonCarnet and forwarded as "moncarnet", which makes
     * SearchResultFragment pass the member id with its query.
     */
    private boolean isMonCarnet;
    
    public SearchFragment(Context context) {
        super(context);
    }
    
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        super.onCreateView(inflater, container, savedInstance);
        
        View result = inflater.inflate(R.layout.activity_search_layout, null);
        setContentView(result);
        
        // Checking the arguments
        Bundle args = getArguments();
        // A missing key reads as false, giving the general search title.
        if(args != null && args.getBoolean("moncarnet")){
            initializeMonCarnet();
        }else{
            getActionBar().setTitle(getContext().getString(R.string.Search_title));
        }
        
        mQuery = (EditText) result.findViewById(R.id.searchEdtKeyword);
        mChkPairIngredients = (CheckBox) result.findViewById(R.id.searchChxParIngredients);
        
        result.findViewById(R.id.searchBtnSearch).setOnClickListener(mOnClickListener);
        
        return result;
    }
    
    private void initializeMonCarnet(){
        isMonCarnet = true;
        getActionBar().setTitle(getContext().getString(R.string.Search_tab_title));
    }
    
    /**
     * Opens the search results for the entered query
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            FragmentHolder holder = getFragmentHolder();
            
            SearchResultFragment resultFragment = new SearchResultFragment(getContext());
            Bundle args = new Bundle();
            
            // Query params
            args.putString(SearchResultFragment.EXTRA_QUERY, mQuery.getText().toString());
            // For example, a checked box sends "ingredient" and an unchecked one sends "title".
            args.putString(SearchResultFragment.EXTRA_SEARCH_TYPE, mChkPairIngredients.isChecked()?SEARCH_TYPE_INGREDIENT:SEARCH_TYPE_DEFAULT);
            args.putBoolean("moncarnet", isMonCarnet);
            
            
            //Recipe type
            RadioGroup radioGroup = (RadioGroup) findViewById(R.id.searchRadioGroup);
            // Autre covers both "all" and the case where no radio button is checked, where the id
            // is -1 and no case matches.
            RecipeType type = RecipeType.Autre;
            switch(radioGroup.getCheckedRadioButtonId()){
                case R.id.searchTypeAll:
                    type = RecipeType.Autre;
                    break;
                case R.id.searchTypeEntree:
                    type = RecipeType.Entree;
                    break;
                case R.id.searchTypePlat:
                    type = RecipeType.Plat;
                    break;
                case R.id.searchTypeDessert:
                    type = RecipeType.Dessert;
                    break;
            }
            // The enum goes in as Serializable; SearchResultFragment reads it back with get and a
            // cast.
            args.putSerializable(SearchResultFragment.EXTRA_RECIPE_TYPE, type);
            
            resultFragment.setArguments(args);
            holder.addFragment(resultFragment);
        }
    };
    
    /**
     * Creates a search screen in cookbook mode through the "moncarnet" argument.
     */
    public static final SearchFragment createMonCarnetSearchFragment(Context context){
        SearchFragment res = new SearchFragment(context);
        Bundle args = new Bundle();
        args.putBoolean("moncarnet", true);
        res.setArguments(args);
        return res;
    }
}
