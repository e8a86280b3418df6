// Small working replacement for the podcast library, which no registry here serves: it downloads
// the podcast RSS and parses its items, with only the members the app calls.
package com.icosillion.podengine.models;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Podcast {
    private final List<Episode> episodes = new ArrayList<>();

    /** Downloads and parses the feed; throws when it can't be had or isn't XML. */
    public Podcast(URL feedURL) throws Exception {
        NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(feedURL.openStream()).getElementsByTagName("item");
        for (int i = 0; i < items.getLength(); i++) {
            episodes.add(new Episode((Element) items.item(i)));
        }
    }

    public List<Episode> getEpisodes() {
        return episodes;
    }
}
