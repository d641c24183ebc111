/*
 * Row of TM_PRINT_DESIGN. Column mapping is declared on the setters, one column name each, with
 * PDN_GUID marked as the primary key. Unlike PrintDesign it also holds the template text and keeps
 * page sizes as nullable Doubles.
 */
package com.lanlevia.printing.data;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;
import com.lanlevia.printing.PrintOrientation;

import java.util.UUID;

@TableName("TM_PRINT_DESIGN")
public class PrintDesignData {
    private String description;
    private UUID guid;
    /**
     * Boxed so that a missing column value stays null; unboxing a null into a double throws
     * NullPointerException.
     */
    private Double pageHeight;
    private PrintOrientation pageOrientation;
    private Double pageWidth;
    private String template;

    public String getDescription() {
        return description;
    }

    public UUID getGuid() {
        return guid;
    }

    public Double getPageHeight() {
        return pageHeight;
    }

    public PrintOrientation getPageOrientation() {
        return pageOrientation;
    }

    public Double getPageWidth() {
        return pageWidth;
    }

    public String getTemplate() {
        return template;
    }

    @ColumnName("PDN_DESCRIPTION")
    public void setDescription(String value) {
        description = value;
    }

    /**
     * Marking the setter as primary key makes PDN_GUID the row identity.
     */
    @PrimaryKey
    @ColumnName("PDN_GUID")
    public void setGuid(UUID value) {
        guid = value;
    }

    @ColumnName("PDN_PAGE_HEIGHT")
    public void setPageHeight(Double value) {
        pageHeight = value;
    }

    @ColumnName("PDN_PAGE_ORIENTATION")
    public void setPageOrientation(PrintOrientation value) {
        pageOrientation = value;
    }

    @ColumnName("PDN_PAGE_WIDTH")
    public void setPageWidth(Double value) {
        pageWidth = value;
    }

    @ColumnName("PDN_TEMPLATE")
    public void setTemplate(String value) {
        template = value;
    }
}
