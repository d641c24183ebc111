/*
 * Describes one mapping between a form and stored properties: a GUID, a reference, a report name,
 * an association type and the kind of target, which defaults to visit additional properties. It
 * also carries the MapProperty entries that pair source and destination references. The list is
 * created empty and returned live, so entries are added through the getter.
 */
package com.lanlevia.forms.core;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Map {
    private String formAssociationType;
    private UUID guid;
    private MappingType mappingType = MappingType.VisitAdditionalProperty;
    private String reference;
    private String reportName;
    private List<MapProperty> properties = new ArrayList<>();

    public String getFormAssociationType() {
        return formAssociationType;
    }

    public UUID getGuid() {
        return guid;
    }

    public MappingType getMappingType() {
        return mappingType;
    }

    public List<MapProperty> getProperties() {
        return properties;
    }

    public String getReference() {
        return reference;
    }

    public String getReportName() {
        return reportName;
    }

    public void setFormAssociationType(String formAssociationType) {
        this.formAssociationType = formAssociationType;
    }

    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    public void setMappingType(MappingType mappingType) {
        this.mappingType = mappingType;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }
}
