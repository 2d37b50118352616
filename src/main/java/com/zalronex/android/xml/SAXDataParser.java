/*
 * Collects the text of the element being parsed and turns it into typed values for subclasses.
 * startElement empties the buffer, characters appends each chunk the parser delivers, and
 * subclasses read the buffer from their endElement through the get*Value methods, which empty it
 * again. parse connects this handler to a namespace-aware reader and feeds it one whole XML
 * string, so every subclass override runs during that call.
 */
package com.zalronex.android.xml;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class SAXDataParser extends DefaultHandler {

    @SuppressWarnings("unused")
    private static final String T = "Zalronex_SAXDataParser";
    
    /**
     * Text gathered since the latest start tag or the latest read; it stays null until the first
     * start tag arrives.
     */
    private String mChars;

    /**
     * We flush it not to concatenate parsed text
     */
    protected String getChars() {
        return getChars(true);
    }

    /**
     * Returns the buffer and, when pReset is true, empties it, so a second read for the same
     * element sees an empty string: a second getIntValue on "5" returns 0 because "" does not
     * parse.
     */
    protected String getChars(boolean pReset) {
        String lChars = mChars;
        if (pReset) mChars = "";
        return lChars;
    }
    
    @Override
    public void characters(char[] pCh, int pStart, int pLength)
            throws SAXException {

        String lChars = mChars;
        // A parser may split one text node over several calls, so each chunk is appended; text
        // such as "a&amp;b" may arrive as "a", "&", "b" and end here as "a&b".
        mChars = new StringBuilder(String.valueOf(lChars)).append(new String(pCh, pStart, pLength))
                .toString();
        super.characters(pCh, pStart, pLength);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        super.endElement(uri, localName, qName);
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {

        super.startElement(uri, localName, qName, attributes);
        // Cleared after the super call so only text inside this element counts; text of a parent
        // that follows a child's end tag keeps accumulating until the next start tag or read.
        mChars = "";
    }
    
    public void parse(String pData) throws ParserConfigurationException,
            SAXException, IOException {

        SAXParserFactory lFactory = SAXParserFactory.newInstance();
        // The handlers read localName, which a parser fills only while processing namespaces.
        lFactory.setNamespaceAware(true);
        SAXParser lParser = lFactory.newSAXParser();
        XMLReader lReader = lParser.getXMLReader();
        // Keep external entities out of the parsed data
        try {
            lReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            lReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException e) {
            // feature not supported by this reader
        }
        // This handler receives the events, so subclass overrides of startElement, endElement and
        // characters run inside the call; parse returns only after the whole string is consumed,
        // and malformed input surfaces as SAXException.
        lReader.setContentHandler(this);
        lReader.parse(new InputSource(new StringReader(pData)));
    }

    /**
     * Only null is checked, so an attribute present with an empty value passes; for mandatoryAttr
     * "id" and tag "item" the message reads "attribyte id must initialized in tag item".
     */
    public void validateAttribyte(Attributes attr, String mandatoryAttr,
            String tag) throws SAXException {
        if (attr.getValue(mandatoryAttr) == null) {
            throw new SAXException("attribyte " + mandatoryAttr
                    + " must initialized in tag " + tag);
        }
    }

    public String getStringValue() {
        return getChars();
    }

    /**
     * Integer.parseInt does not trim, so text with surrounding whitespace such as " 5" is treated
     * like any unparseable text and yields 0 instead of an exception.
     */
    public Integer getIntValue() {
        Integer intVal;
        try {
            intVal = Integer.parseInt(getStringValue());
        } catch (NumberFormatException e) {
            intVal = Integer.valueOf(0);
        }
        return intVal;
    }

    /**
     * Float.parseFloat skips leading and trailing whitespace, so " 4.5 " gives 4.5; other
     * unparseable text gives 0.
     */
    public Float getFloatValue() {
        Float floatVal;
        try {
            floatVal = Float.parseFloat(getStringValue());
        } catch (NumberFormatException e) {
            floatVal = Float.valueOf(0);
        }
        return floatVal;
    }

    public Long getLongValue() {
        Long longVal;
        try {
            // Trimmed first, so text with line breaks around "42" parses to 42; anything else that
            // does not parse gives 0.
            longVal = Long.parseLong(getStringValue().trim());
        } catch (NumberFormatException e) {
            longVal = Long.valueOf(0);
        }
        return longVal;
    }
    
}
