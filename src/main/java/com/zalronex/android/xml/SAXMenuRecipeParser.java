/*
 * Reads a menu listing into the caller's list, one RecipeMenuElement per document element. Each
 * element is created at the document start tag, its fields are set as child tags close, and it is
 * appended at the document end tag, so list order follows document order. Tags other than the
 * listed field names are ignored.
 */
package com.zalronex.android.xml;

import com.zalronex.android.network.RecipeClient;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SAXMenuRecipeParser extends
        SAXDataParser {
    /**
     * Caller-owned list; entries are appended after whatever it already holds.
     */
    private List<RecipeClient.RecipeMenuElement> mMenuList;
    /**
     * The element being filled, replaced at each document start tag.
     */
    private RecipeClient.RecipeMenuElement mRecipeData;

    public SAXMenuRecipeParser(List<RecipeClient.RecipeMenuElement> pMenuList) {
        mMenuList = pMenuList;
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        String tagName = localName;
        if ("feed_cat_id".equalsIgnoreCase(tagName)) {
            mRecipeData.categoryId = getIntValue();
        } else if ("feed_data_title".equalsIgnoreCase(tagName)) {
            mRecipeData.title = getStringValue();
        } else if ("feed_data_note_avg".equalsIgnoreCase(tagName)) {
            mRecipeData.noteAvg = getFloatValue();
        } else if ("feed_data_note_count".equalsIgnoreCase(tagName)) {
            mRecipeData.noteCount = getIntValue();
        } else if ("recipe_id".equalsIgnoreCase(tagName)) {
            mRecipeData.recipeId = getLongValue();
        } else if ("photo".equalsIgnoreCase(tagName)) {
            mRecipeData.photoUrl = getStringValue();
        } else if ("feed_data_url".equalsIgnoreCase(tagName)) {
            mRecipeData.recipeUrl = getStringValue();
        } else if ("document".equalsIgnoreCase(tagName)) {
            // Added only when document closes, after all its fields have been read.
            mMenuList.add(mRecipeData);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        String tagName = localName;
        if ("document".equalsIgnoreCase(tagName)) {
            mRecipeData = new RecipeClient.RecipeMenuElement();
        }
    }

}
