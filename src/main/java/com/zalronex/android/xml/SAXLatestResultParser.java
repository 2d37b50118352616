/*
 * Builds a SearchResult of latest recipes: each document element becomes one Recipe, created at
 * its start tag, filled as its child tags close, and appended to data.recipes at its end tag.
 * no_recipes sets the total count on the result itself. Recipe field tags must sit inside a
 * document element, since they write into the Recipe that element created.
 */
package com.zalronex.android.xml;

import com.zalronex.android.network.RecipeClient;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SAXLatestResultParser extends SAXDataParser {

    private RecipeClient.SearchResult mData;
    private RecipeClient.Recipe mRecipeData;

    public SAXLatestResultParser(RecipeClient.SearchResult data) {
        mData = data;
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        super.endElement(uri, localName, qName);
        String tagName = localName;
        // totalCount is taken from the no_recipes text, not counted from the entries; unparseable
        // text gives 0.
        if ("no_recipes".equalsIgnoreCase(tagName)) {
            mData.totalCount = getIntValue();
        } else if ("document".equalsIgnoreCase(tagName)) {
            // Appended at the end tag, after the fields, so each document element adds exactly one
            // completed Recipe.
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
        if ("document".equalsIgnoreCase(tagName)) {
            mRecipeData = new RecipeClient.Recipe();
        }
    }

}
