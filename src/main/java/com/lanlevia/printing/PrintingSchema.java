/*
 * Declares the print design, design link and design resource data classes as this schema's tables.
 */
package com.lanlevia.printing;

import com.lanlevia.core.data.DbSchema;
import com.lanlevia.printing.data.PrintDesignData;
import com.lanlevia.printing.data.PrintDesignLinkData;
import com.lanlevia.printing.data.PrintDesignResourceData;

import java.util.List;

/**
 * The print design tables that GetPrintDesigns and CachePrintDesign read.
 */
public class PrintingSchema extends DbSchema {

    @Override
    protected void internalGetClasses(List<Class<?>> classes) {
        // Appends to the caller's list; nothing here removes entries or checks for duplicates.
        classes.add(PrintDesignData.class);
        classes.add(PrintDesignLinkData.class);
        classes.add(PrintDesignResourceData.class);
    }
}
