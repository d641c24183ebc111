/*
 * Pairs a source reference with a destination reference and records the mapping direction, whether
 * the target is read-only and whether multiple values are mapped. The two filled constructors
 * assign through the setters; the three-argument one leaves readOnly and mapMultipleValues false.
 */
package com.lanlevia.forms.core;

public class MapProperty {
    /**
     * In is used whenever no direction is given, including by the no-argument constructor.
     */
    private MappingDirection direction = MappingDirection.In;
    private String sourceReference;
    private String destinationReference;
    private boolean readOnly;
    private boolean mapMultipleValues;

    public String getDestinationReference() {
        return destinationReference;
    }

    public MappingDirection getDirection() {
        return direction;
    }

    public String getSourceReference() {
        return sourceReference;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setDestinationReference(String destinationReference) {
        this.destinationReference = destinationReference;
    }

    public void setDirection(MappingDirection direction) {
        this.direction = direction;
    }

    public void setMapMultipleValues(boolean mapMultipleValues) {
        this.mapMultipleValues = mapMultipleValues;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setSourceReference(String sourceReference) {
        this.sourceReference = sourceReference;
    }

    /**
     * Leaves both references null and the direction In, to be filled through the setters.
     */
    public MapProperty() {
    }

    public MapProperty(String sourceReference, String destinationReference, MappingDirection direction) {
        setSourceReference(sourceReference);
        setDestinationReference(destinationReference);
        setDirection(direction);
    }

    public MapProperty(String sourceReference, String destinationReference, MappingDirection direction, boolean readOnly, boolean mapMultipleValues) {
        setSourceReference(sourceReference);
        setDestinationReference(destinationReference);
        setDirection(direction);
        setReadOnly(readOnly);
        setMapMultipleValues(mapMultipleValues);
    }

    public boolean shouldMapMultipleValues() {
        return mapMultipleValues;
    }
}
