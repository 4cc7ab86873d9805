/*
 * Holds an enclosure's type and URL; only the URL can be read back.
 */
package com.lormeno.feed;

//"Subelement of <item>"
public class RssEnclosure {
    private String type;
    private String url;

    public void setType(String type){
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url){
        this.url = url;
    }

}
