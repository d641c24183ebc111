/*
 * Holds the assembled print JSON and the path taken from CachePrintDesignResponse when the print
 * design was cached.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.printing.PrintJsonBuilder;

public class BuildVisitPrintResponse extends Response {
    private final PrintJsonBuilder printData;
    private final String processorPath;

    public BuildVisitPrintResponse(PrintJsonBuilder printData, String processorPath) {
        this.printData = printData;
        this.processorPath = processorPath;
    }

    public PrintJsonBuilder getPrintData() {
        return printData;
    }

    public String getProcessorPath() {
        return processorPath;
    }
}
