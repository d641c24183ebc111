/*
 * Stand-in for the VectorMaster library's path model: setting its fill colour tints the drawable
 * it came from.
 */
package com.sdsmdg.harjot.vectormaster.models;

import android.graphics.PorterDuff;

import com.sdsmdg.harjot.vectormaster.VectorMasterDrawable;

public class PathModel {
    private final VectorMasterDrawable owner;

    public PathModel(VectorMasterDrawable owner) {
        this.owner = owner;
    }

    public void setFillColor(int color) {
        owner.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
