/*
 * Mutable holder for a table's name and raw column Vector. Both getters return null until the
 * matching setter has been called.
 */
package com.lanlevia.syncrouter.storage;

import java.util.Vector;

public class SyncTable {
    private Vector columns;
    private String name;

    public Vector getColumns() {
        return this.columns;
    }

    public String getName() {
        return this.name;
    }

    public void setColumns(Vector v) {
        this.columns = v;
    }

    public void setName(String s) {
        this.name = s;
    }
    
}
