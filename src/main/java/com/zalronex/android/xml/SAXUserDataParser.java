/*
 * Copies member_id, member_username and auth_token as plain strings into the supplied UserData
 * when each of those tags closes.
 */
package com.zalronex.android.xml;

import com.zalronex.android.network.RecipeClient;

import org.xml.sax.SAXException;

public class SAXUserDataParser extends SAXDataParser {

    private RecipeClient.UserData userData;
    
    public SAXUserDataParser(RecipeClient.UserData userData) {
        this.userData = userData;
    }
    
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        String tagName = localName;
        // Other tags are ignored, and a repeated tag overwrites the value read earlier.
        if ( "member_id".equalsIgnoreCase(tagName) ) {
            this.userData.memberId = this.getStringValue();
        } else if ( "member_username".equalsIgnoreCase(tagName) ) {
            this.userData.userName = this.getStringValue();
        } else if ( "auth_token".equalsIgnoreCase(tagName) ) {
            this.userData.authToken = this.getStringValue();
        }
            
    }
    

}
