package com.zalronex.android.xml;

import com.zalronex.android.network.RecipeClient;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Appends one menu element to the caller's list for each document element; the list is not cleared
 * first.
 */
public class SAXMenuRecipeParser extends
        SAXDataParser {
    private List<RecipeClient.RecipeMenuElement> mMenuList;
    /**
     * Despite the p prefix this is a field: the element being filled, replaced at each document
     * start tag.
     */
    private RecipeClient.RecipeMenuElement pData;

    public SAXMenuRecipeParser(List<RecipeClient.RecipeMenuElement> pMenuList) {
        mMenuList = pMenuList;
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        String tagName = localName;
        // Child tags must lie inside a document element, since they write to the element created
        // at its start.
        if ("feed_cat_id".equalsIgnoreCase(tagName)) {
            pData.categoryId = getIntValue();
        } else if ("feed_data_title".equalsIgnoreCase(tagName)) {
            pData.title = getStringValue();
        } else if ("feed_data_note_avg".equalsIgnoreCase(tagName)) {
            pData.noteAvg = getFloatValue();
        } else if ("feed_data_note_count".equalsIgnoreCase(tagName)) {
            pData.noteCount = getIntValue();
        } else if ("recipe_id".equalsIgnoreCase(tagName)) {
            pData.recipeId = getLongValue();
        } else if ("photo".equalsIgnoreCase(tagName)) {
            pData.photoUrl = getStringValue();
        } else if ("feed_data_url".equalsIgnoreCase(tagName)) {
            pData.recipeUrl = getStringValue();
        } else if ("document".equalsIgnoreCase(tagName)) {
            mMenuList.add(pData);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        String tagName = localName;
        if ("document".equalsIgnoreCase(tagName)) {
            pData = new RecipeClient.RecipeMenuElement();
        }
    }

}
