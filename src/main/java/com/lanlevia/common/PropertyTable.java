package com.lanlevia.common;

import com.lanlevia.core.MutableHolder;
import com.lanlevia.forms.core.PropertyDefinition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a table of properties.
 */
public class PropertyTable extends PropertyDefinition implements Iterable<PropertyRow> {
    /**
     * Rows keep insertion order and are searched linearly. Ids stay unique as long as rows are
     * added only through getOrAddRow.
     */
    private List<PropertyRow> rows = new ArrayList<PropertyRow>();

    /**
     * Constructs an instance of the {@code PropertyTable} class.
     * @param name The name of the table.
     */
    public PropertyTable(String name) {
        super(false);
        setName(name);
    }

    /**
     * Gets the row with the specified row id, adding it if is doesn't already exist.
     * @param rowId The row id.
     * @return The row.
     */
    public PropertyRow getOrAddRow(Integer rowId) {
        MutableHolder<PropertyRow> row = new MutableHolder<PropertyRow>();

        // An existing row is returned untouched; a new one is appended at the end.
        if(!tryGetRow(rowId, row)) {
            row.setValue(new PropertyRow());
            row.getValue().setRowId(rowId);
            rows.add(row.getValue());
        }

        return row.getValue();
    }

    /**
     * Checks if the specified row id exists in the table.
     * @param rowId The row id.
     * @return True if the row exists, otherwise false.
     */
    public boolean containsRow(Integer rowId) {
        return findRow(rowId) != null;
    }

    /**
     * Tries to get the specified row from the table.
     * @param rowId The row id.
     * @param row The row if found, otherwise null.
     * @return True if found, otherwise false.
     */
    public boolean tryGetRow(Integer rowId, MutableHolder<PropertyRow> row) {
        row.setValue(findRow(rowId));
        return row.getValue() != null;
    }

    /**
     * Finds the specified row in the table.
     * @param rowId The row id.
     * @return The row if found, otherwise null.
     */
    public PropertyRow findRow(Integer rowId) {
        for(PropertyRow row : rows) {
            // Every stored row needs a non-null id, otherwise this throws NullPointerException. A
            // null rowId argument matches nothing.
            if(row.getRowId().equals(rowId)) {
                return row;
            }
        }

        return null;
    }
    /**
     * Removes the specified row from the table.
     * @param rowId The row id.
     */
    public void removeRow(Integer rowId) {
        // Removing an id that is absent does nothing.
        PropertyRow row = findRow(rowId);
        if(row != null) {
            rows.remove(row);
        }
    }

    /**
     * Gets an iterator over the rows in the table.
     * @return An iterator over the rows in the table.
     */
    @Override
    public Iterator<PropertyRow> iterator() {
        // Iterates the live list, so adding or removing rows through the table during iteration
        // throws ConcurrentModificationException.
        return rows.iterator();
    }

    /**
     * Constructs an unnamed instance of the {@code PropertyTable} class.
     */
    public PropertyTable() {
        super(false);
    }
}
