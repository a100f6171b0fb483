/*
 * Holds only one banner's image path, exactly as parsed from the server.
 */
package com.dratefen.server.entity;

/**
 * One banner picture. image is a server path, shown through MyApplication.getFullImageURL.
 */
public class Banner {

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
