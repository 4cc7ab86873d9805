/*
 * A SAX handler that gathers the text between tags and, on each closing tag, routes it either to
 * the channel title or to a field of the open item. Items are appended when their closing item tag
 * arrives, so getItems is read once parsing has ended.
 */
package com.lormeno.feed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads an RSS 2.0 feed into its items, each with the channel's title.
 */
public class RSS2SAXParser extends DefaultHandler {

    private final List<RssItem> items = new ArrayList<RssItem>();
    private final StringBuilder text = new StringBuilder();
    private String channelTitle = "";
    private RssItem item;

    public List<RssItem> getItems() {
        return items;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Clearing on every start tag means an element's value holds only the text after its last
        // child element.
        text.setLength(0);
        if ("item".equals(qName)) {
            item = new RssItem();
            item.setChannelTitle(channelTitle);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String value = text.toString().trim();
        if (item == null) {
            // Only the first title outside any item is kept as the channel title, so a later title
            // outside items, such as the one in a channel image, is ignored.
            if ("title".equals(qName) && channelTitle.isEmpty()) {
                channelTitle = value;
            }
        } else if ("item".equals(qName)) {
            items.add(item);
            item = null;
        } else if ("title".equals(qName)) {
            item.setTitle(value);
        } else if ("link".equals(qName)) {
            item.setLink(value);
        } else if ("description".equals(qName)) {
            item.setDescription(value);
        } else if ("pubDate".equals(qName)) {
            item.setPubDate(value);
        } else if ("guid".equals(qName)) {
            item.setGuid(value);
        } else if ("comments".equals(qName)) {
            item.setComments(value);
        }
        text.setLength(0);
    }
}
