/*
 * Lists the print designs linked to a given table and GUID, sorted by description. The query joins
 * designs to their link rows and aliases the columns to Guid, Description, Width, Height and
 * Orientation, so each row can be read into a PrintDesign.
 */
package com.lanlevia.printing.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.printing.PrintDesign;

public class GetPrintDesignsRequestHandler extends DatabaseRequestHandler<GetPrintDesignsRequest, GetPrintDesignsResponse> {

    private final String query = "SELECT PDN_GUID Guid, PDN_DESCRIPTION Description, PDN_PAGE_WIDTH Width, PDN_PAGE_HEIGHT Height, PDN_PAGE_ORIENTATION Orientation " +
            "FROM TM_PRINT_DESIGN " +
            "INNER JOIN TM_PRINT_DESIGN_LINK ON PDN_GUID = LNK_PDN_GUID " +
            "WHERE LNK_LINK_TABLE=? AND LNK_LINK_GUID=? ORDER BY PDN_DESCRIPTION";

    public GetPrintDesignsRequestHandler(IDatabase database) {
        super(database, true);
    }

    @Override
    protected GetPrintDesignsResponse handleRequest(GetPrintDesignsRequest request) {
        return new GetPrintDesignsResponse(db.query(PrintDesign.class, query, request.getLinkTable(), request.getLinkGuid()));
    }
}
