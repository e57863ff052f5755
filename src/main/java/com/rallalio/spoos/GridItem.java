/*
 * Plain mutable holder for one grid entry: a description that GridAdapter renders as HTML, an
 * image address it loads as the thumbnail, and a link the adapter itself never reads.
 */
package com.rallalio.spoos;

public class GridItem {

    private String description;

    private String imageUrl;

    private String link;

    public GridItem () {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }


}
