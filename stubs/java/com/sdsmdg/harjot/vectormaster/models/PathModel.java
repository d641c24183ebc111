/*
 * Stand-in for the VectorMaster library, which no registry serves: one named path of a vector
 * drawable, whose fill colour can be changed.
 */
package com.sdsmdg.harjot.vectormaster.models;

import android.graphics.Path;

public class PathModel {
    private final String name;
    private final Path path;
    private int fillColor;

    public PathModel(String name, Path path, int fillColor) {
        this.name = name;
        this.path = path;
        this.fillColor = fillColor;
    }

    public String getName() {
        return name;
    }

    public Path getPath() {
        return path;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }
}
