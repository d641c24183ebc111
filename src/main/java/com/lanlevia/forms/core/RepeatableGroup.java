/*
 * Container whose contents can repeat. It holds min and max counts, add/delete switches, an editor
 * and a list mapping source, all kept as plain fields; the setters do no validation. Its responses
 * are GroupElementResponse objects. A bound of zero or less counts as not set.
 */
package com.lanlevia.forms.core;

public class RepeatableGroup extends ElementContainerBase implements IRepeatable {

    /**
     * Package-private, unlike the other fields, so code in the same package can read them
     * directly.
     */
    boolean disableAdd;
    boolean disableDelete;
    private RepeatableGroupEditor editor;

    private boolean isTopLevel;

    /**
     * Used to hold what the list mapping source should be.
     */
    private String listMappingSource;

    private int max;
    private int min;

    @Override
    public ElementResponse createResponse() {
        return new GroupElementResponse(this);
    }

    @Override
    public RepeatableGroupEditor getGroupEditor() {
        return editor;
    }

    @Override
    public String getListMappingSource() {
        return this.listMappingSource;
    }

    @Override
    public int getMax() {
        return max;
    }

    @Override
    public int getMin() {
        return min;
    }

    @Override
    public boolean isAddDisabled() {
        return disableAdd;
    }

    @Override
    public boolean isDeleteDisabled() {
        return disableDelete;
    }

    /**
     * Max counts as set only when it is positive and not below min: min 3 with max 2 gives false,
     * and so does max 0.
     */
    public boolean isMaxSet() {
        return getMax() > 0 && getMax() >= getMin();
    }

    public boolean isMinSet() {
        return getMin() > 0;
    }

    public boolean isTopLevel() {
        return isTopLevel;
    }

    @Override
    public void setAddDisabled(boolean addDisabled) {
        disableAdd = addDisabled;
    }

    @Override
    public void setDeleteDisabled(boolean deleteDisabled) {
        disableDelete = deleteDisabled;
    }

    @Override
    public void setGroupEditor(RepeatableGroupEditor editor) {
        this.editor = editor;
    }

    @Override
    public void setListMappingSource(String listMappingSource) {
        this.listMappingSource = listMappingSource;
    }

    @Override
    public void setMax(int max) {
        this.max = max;
    }

    @Override
    public void setMin(int min) {
        this.min = min;
    }

    public void setTopLevel(boolean top) {
        isTopLevel = top;
    }
}
