/*
 * Selects the print designs attached to one record, identified by its link table name and GUID;
 * both are passed as query parameters.
 */
package com.lanlevia.printing.service;

import com.lanlevia.core.service.Request;

import java.util.UUID;

public class GetPrintDesignsRequest extends Request {

    private final String linkTable;
    private final UUID linkGuid;

    public GetPrintDesignsRequest(String linkTable, UUID linkGuid) {
        this.linkTable = linkTable;
        this.linkGuid = linkGuid;
    }

    public UUID getLinkGuid() {
        return linkGuid;
    }

    public String getLinkTable() {
        return linkTable;
    }
}
