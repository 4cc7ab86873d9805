/*
 * Plain holder for one feed entry's title, link, publication date and description. RssItem keeps
 * one and forwards its matching getters and setters to it. No value is checked or converted here,
 * so fields stay null until set.
 */
package com.lormeno.feed;

public class RssArticle {
    private String title;
    private String description;
    private String pubDate;
    private String link;
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getLink() {
        return link;
    }
    public void setLink(String link) {
        this.link = link;
    }
    public String getPubDate() {
        return pubDate;
    }
    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }

}
