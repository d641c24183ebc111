package com.lanlevia.forms.core;

public abstract class PropertyDefinition {

    private String name;

    private boolean simple;

    /**
     * Simple or complex is fixed here. setSimple is private, so subclasses must pass it in and it
     * cannot change later.
     */
    protected PropertyDefinition(boolean isSimpleType) {
        setSimple(isSimpleType);
    }

    public String getName() {
        return name;
    }

    /**
     * Returns true if the property should be treated as a simple type.
     *
     * @return Whether to treat the type as simple or complex.
     */
    public boolean isSimple() {
        return simple;
    }

    public void setName(String name) {
        this.name = name;
    }

    private void setSimple(boolean simple) {
        this.simple = simple;
    }
}
