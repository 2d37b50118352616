/*
 * Builds a SearchResult from search output in which each recipes_data element becomes one Recipe,
 * created at its start tag and appended at its end tag. no_recipes and the first
 * gg_analytics_token belong to the result itself; every other listed field fills the Recipe
 * currently open.
 */
package com.zalronex.android.xml;

import com.zalronex.android.network.RecipeClient;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SAXSearchResultParser extends SAXDataParser {
    
    private RecipeClient.SearchResult mData;
    private RecipeClient.Recipe mRecipeData;
    /**
     * True until the first gg_analytics_token has been read; that first token is kept for the
     * whole search.
     */
    private boolean flagGoogleAnalytikcForSearch;

    public SAXSearchResultParser(RecipeClient.SearchResult data) {
        mData = data;
        flagGoogleAnalytikcForSearch = true;
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        String tagName = localName;
        if ("no_recipes".equalsIgnoreCase(tagName)) {
            mData.totalCount = getIntValue();
        } else if ("gg_analytics_token".equalsIgnoreCase(tagName)) {
            // Order decides the owner: with tokens "a" at top level and then "b" inside the first
            // recipes_data, mData gets "a" and that recipe gets "b". If no top-level token comes
            // first, the first recipe's token goes to the result instead.
            if (flagGoogleAnalytikcForSearch) {
                flagGoogleAnalytikcForSearch = false;
                mData.ggAnalyticsToken = getStringValue();
            } else mRecipeData.ggAnalyticsToken = getStringValue(); 
        } else if ("recipes_data".equalsIgnoreCase(tagName)) {
            // Appended when recipes_data closes, once all its fields are set.
            mData.recipes.add(mRecipeData);
        } else if ("feed_data_title".equalsIgnoreCase(tagName)) {
            mRecipeData.title = getStringValue();
        } else if ("feed_cat_id".equalsIgnoreCase(tagName)) {
            mRecipeData.categoryId = getIntValue();
        } else if ("recipe_id".equalsIgnoreCase(tagName)) {
            mRecipeData.recipeId = getLongValue();
        } else if ("lang_iso".equalsIgnoreCase(tagName)) {
            mRecipeData.langIso = this.getStringValue();
        } else if ("feed_data_note_avg".equalsIgnoreCase(tagName)) {
            mRecipeData.noteAvg = this.getFloatValue();
        } else if ("feed_data_note_count".equalsIgnoreCase(tagName)) {
            mRecipeData.noteCount = this.getIntValue();
        } else if ("feed_data_abstract".equalsIgnoreCase(tagName)) {
            mRecipeData.dataAbstract = this.getStringValue();
        } else if ("feed_data_url".equalsIgnoreCase(tagName)) {
            mRecipeData.recipeUrl = this.getStringValue();
        } else if ("photo".equalsIgnoreCase(tagName)) {
            mRecipeData.photoUrl = this.getStringValue();
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        String tagName = localName;
        if ("recipes_data".equalsIgnoreCase(tagName)) {
            mRecipeData = new RecipeClient.Recipe();
        }
    }

}
