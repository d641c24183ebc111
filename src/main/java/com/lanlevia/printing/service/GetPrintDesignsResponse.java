/*
 * Holds the designs found for one link, in the order the query returned them, which is by
 * description.
 */
package com.lanlevia.printing.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.printing.PrintDesign;

import java.util.List;

public class GetPrintDesignsResponse extends Response {

    private final List<PrintDesign> designs;

    public GetPrintDesignsResponse(List<PrintDesign> designs) {
        this.designs = designs;
    }

    public List<PrintDesign> getDesigns() {
        return designs;
    }
}
