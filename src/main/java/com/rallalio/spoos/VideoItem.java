package com.rallalio.spoos;

/**
 * One entry of a video feed: its thumbnail address and the address of the video itself.
 */
public class VideoItem {

    private String imageUrl;

    private String link;

    public VideoItem(String imageUrl, String link) {
        this.imageUrl = imageUrl;
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }


}
