/*
 * Fills one RecipeDetailed from a response holding the recipe's own fields, a comments section and
 * a related section. startElement switches currentScope when comments or related opens and creates
 * a fresh Comment or Recipe for each comments_data or related_data entry. endElement sends each
 * closing field tag to the object matching the scope, then appends the finished entry to the
 * recipe's comments or relatedReceipes list. Because recipe_id appears both at top level and
 * inside related entries, the scope alone decides which object receives it; the caller supplies
 * the RecipeDetailed with both lists already created.
 */
package com.zalronex.android.xml;

import com.zalronex.android.network.RecipeClient;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SAXDetRecipeParser extends SAXDataParser {
       
    /** The analysis scope */
    private ParsingScope currentScope;
    
    /**
     * This enum denotes the different scopes encountered during a parsing process.
     */
    private enum ParsingScope { CommentTag, RelatedDataTag, GeneralTag };
    
    /**
     * Related entry being filled; replaced at each related_data start tag.
     */
    private RecipeClient.Recipe mRelatedData;
    /**
     * Comment being filled; replaced at each comments_data start tag.
     */
    private RecipeClient.Comment mCommentData;
    private RecipeClient.RecipeDetailed mData;
    
    /**
     * Parsing starts in the general scope, so fields before any comments or related section go to
     * detailedRecipe.
     */
    public SAXDetRecipeParser(RecipeClient.RecipeDetailed detailedRecipe) {
        mData = detailedRecipe;
        currentScope = ParsingScope.GeneralTag;
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        String tagName = localName;
        
        // Scope returns to general before the dispatch below, so the closing comments or related
        // tag is itself checked against the general field names, none of which it equals.
        if ("comments".equalsIgnoreCase(tagName)) {
            currentScope = ParsingScope.GeneralTag;
        } else if ("related".equalsIgnoreCase(tagName)) {
            currentScope = ParsingScope.GeneralTag; 
        }
        
        // Tags not listed for the current scope are ignored; for example feed_data_title closing
        // outside related matches nothing here and is dropped.
        if ( ParsingScope.GeneralTag == currentScope ) {
            if ("recipe_id".equalsIgnoreCase(tagName)) {
                mData.recipeId = this.getLongValue();
            } else if ("recipe_title".equalsIgnoreCase(tagName)) {
                mData.title = this.getStringValue();
            } else if ("recipe_prep_time".equalsIgnoreCase(tagName)) {            
                mData.prepTime = this.getStringValue();
            } else if ("recipe_cook_time".equalsIgnoreCase(tagName)) {
                mData.cookTime = this.getStringValue();
            } else if ("recipe_prep_unit".equalsIgnoreCase(tagName)) {
                mData.prepUnit = this.getIntValue();
            } else if ("recipe_cook_unit".equalsIgnoreCase(tagName)) {
                mData.cookUnit = this.getIntValue();
            } else if ("recipe_difficulty".equalsIgnoreCase(tagName)) {
                mData.recipeDifficulty = this.getIntValue();
            } else if ("recipe_ingredients".equalsIgnoreCase(tagName)) {
                mData.recipeIngredients = this.getStringValue();
            } else if ("recipe_no_serving".equalsIgnoreCase(tagName)) {
                mData.noServing = this.getIntValue();
            } else if ("recipe_direction".equalsIgnoreCase(tagName)) {
                mData.direction = this.getStringValue();
            } else if ("recipe_direction1".equalsIgnoreCase(tagName)) {
                mData.direction1 = this.getStringValue();
            } else if ("recipe_direction2".equalsIgnoreCase(tagName)) {
                mData.direction2 = this.getStringValue();
            } else if ("recipe_direction3".equalsIgnoreCase(tagName)) {
                mData.direction3 = this.getStringValue();
            } else if ("recipe_direction4".equalsIgnoreCase(tagName)) {
                mData.direction4 = this.getStringValue();
            } else if ("recipe_direction5".equalsIgnoreCase(tagName)) {
                mData.direction5 = this.getStringValue();
            } else if ("recipe_direction6".equalsIgnoreCase(tagName)) {
                mData.direction6 = this.getStringValue();
            } else if ("recipe_direction7".equalsIgnoreCase(tagName)) {
                mData.direction7 = this.getStringValue();
            } else if ("recipe_video".equalsIgnoreCase(tagName)) {
                mData.video = this.getStringValue();
            } else if ("recipe_type_id".equalsIgnoreCase(tagName)) {
                mData.categoryId = this.getIntValue();
            } else if ("lang_iso".equals(tagName)) 
                mData.langIso = this.getStringValue();
            else if ("recipe_photo".equalsIgnoreCase(tagName))
                mData.photoUrl = this.getStringValue();
            else if ("gg_analytics_token".equalsIgnoreCase(tagName))
                mData.ggAnalyticsToken = this.getStringValue();            
        }
        
        if (ParsingScope.CommentTag == currentScope) {
            if ("feed_comment_data".equalsIgnoreCase(tagName)) {
                // Field tags in the comments scope write into mCommentData, so they must sit
                // inside a comments_data element that created it.
                mCommentData.feedCommentData = this.getStringValue();
            } else if ("feed_comment_ts".equalsIgnoreCase(tagName)) {            
                mCommentData.feedCommentTs = this.getStringValue();
            } else if ("member_usename".equalsIgnoreCase(tagName)) {
                mCommentData.memberUserName = this.getStringValue();
            } else if ("feed_comment_note".equalsIgnoreCase(tagName)) {
                mCommentData.feedCommentNote = this.getIntValue();
            } else if ("feed_comment_id".equalsIgnoreCase(tagName)) {
                mCommentData.feedCommentId = this.getLongValue();
            } else if ("comments_data".equalsIgnoreCase(tagName)) {
                // Added at its closing tag once all its fields are set; each comments_data adds a
                // distinct Comment because startElement creates a new one every time.
                mData.comments.add(mCommentData);
            }            
        }
                  
        // Example: in related, related_data, recipe_id 7, the recipe_id tag closes while the scope
        // is RelatedDataTag, so 7 goes to mRelatedData.recipeId and the detailed recipe's own
        // recipeId keeps its earlier value.
        if (ParsingScope.RelatedDataTag == currentScope)
        {
            if ("recipe_id".equalsIgnoreCase(tagName)) {
                mRelatedData.recipeId = this.getLongValue();
            } else if ("feed_data_title".equalsIgnoreCase(tagName)) {            
                mRelatedData.title = this.getStringValue();
            } else if ("feed_data_note_count".equalsIgnoreCase(tagName)) {
                mRelatedData.noteCount = this.getIntValue();
            } else if ("feed_data_note_avg".equalsIgnoreCase(tagName)) {
                mRelatedData.noteAvg = this.getFloatValue();
            } else if ("feed_data_abstract".equalsIgnoreCase(tagName)) {
                mRelatedData.dataAbstract = this.getStringValue();
            } else if ("photo".equalsIgnoreCase(tagName)) {
                mRelatedData.photoUrl = this.getStringValue();
            } else if ("feed_data_url".equalsIgnoreCase(tagName)) {
                mRelatedData.recipeUrl = this.getStringValue();
            } else if ("related_data".equalsIgnoreCase(tagName)) {
                // As with comments, fields here must sit inside a related_data element, whose end
                // tag appends the completed Recipe.
                mData.relatedReceipes.add(mRelatedData);
            }            
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        String tagName = localName;

        // A document start tag changes neither the scope nor any entry.
        if ("document".equalsIgnoreCase(tagName)) {                        
        } else if ("comments".equalsIgnoreCase(tagName)) {
            currentScope = ParsingScope.CommentTag; 
        }  else if ("comments_data".equalsIgnoreCase(tagName)) {
            // A new object per entry keeps each comment separate in the list instead of
            // overwriting the previous one.
            mCommentData = new RecipeClient.Comment();
        } else if ("related".equalsIgnoreCase(tagName)) {
            currentScope = ParsingScope.RelatedDataTag; 
        } else if ("related_data".equalsIgnoreCase(tagName)) {            
            mRelatedData = new RecipeClient.Recipe();
        }
    }
}
