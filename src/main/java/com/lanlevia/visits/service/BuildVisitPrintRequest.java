/*
 * Names the visit to print and the print design to cache. The design cannot be null, because the
 * handler reads its guid before doing anything else.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.printing.PrintDesign;

import java.util.UUID;

public class BuildVisitPrintRequest extends Request {
    private final UUID visitGuid;
    private final PrintDesign design;

    public BuildVisitPrintRequest(UUID visitGuid, PrintDesign design) {
        this.visitGuid = visitGuid;
        this.design = design;
    }

    public PrintDesign getDesign() {
        return design;
    }

    public UUID getVisitGuid() {
        return visitGuid;
    }
}
