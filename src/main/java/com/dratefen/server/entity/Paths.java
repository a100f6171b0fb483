/*
 * Holds an array of image path strings, with a getter but no setter.
 */
package com.dratefen.server.entity;

public class Paths {

    private String[] imgPaths;

    public String[] getImgPaths() {
        return imgPaths;
    }
}
