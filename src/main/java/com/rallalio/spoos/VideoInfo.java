package com.rallalio.spoos;

/**
 * A saved video: its path on external storage and its file name.
 */
public class VideoInfo {

    private String url;

    private String name;

    public VideoInfo(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }


}
