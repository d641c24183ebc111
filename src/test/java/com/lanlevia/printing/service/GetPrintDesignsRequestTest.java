/*
 * Checks that GetPrintDesignsRequestHandler returns only the print designs whose link rows name
 * the given table and record, sorted by description. A helper inserts each design together with
 * one link row into a database opened with the printing schema.
 */
package com.lanlevia.printing.service;

import static org.junit.Assert.assertEquals;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.folio.TestDatabase;
import com.lanlevia.printing.PrintDesign;
import com.lanlevia.printing.PrintOrientation;
import com.lanlevia.printing.PrintingSchema;
import com.lanlevia.printing.data.PrintDesignData;
import com.lanlevia.printing.data.PrintDesignLinkData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Job: the print designs linked to a record, by description, from the printing schema's tables. */
@RunWith(RobolectricTestRunner.class)
public class GetPrintDesignsRequestTest {

    /**
     * Every design gets the same page size, so the width printed in the result is 210 for each
     * one.
     */
    private static void design(IDatabase db, String description, String table, UUID record) {
        PrintDesignData design = new PrintDesignData();
        design.setGuid(UUID.randomUUID());
        design.setDescription(description);
        design.setPageWidth(210.0);
        design.setPageHeight(297.0);
        // Uses the first orientation constant; orientation plays no part in the assertion.
        design.setPageOrientation(PrintOrientation.values()[0]);
        design.setTemplate("<p>{{title}}</p>");
        db.insert(design);
        link(db, design.getGuid(), table, record);
    }

    private static void link(IDatabase db, UUID design, String table, UUID record) {
        PrintDesignLinkData link = new PrintDesignLinkData();
        link.setGuid(UUID.randomUUID());
        link.setPrintDesignGuid(design);
        link.setLinkTable(table);
        link.setLinkGuid(record);
        db.insert(link);
    }

    @Test
    public void listsTheDesignsLinkedToARecord() {
        IDatabase db = TestDatabase.open(new PrintingSchema());
        UUID visitType = UUID.randomUUID();
        design(db, "Service report", "TM_VISIT_TYPE", visitType);
        design(db, "Invoice", "TM_VISIT_TYPE", visitType);
        // Linked to a different record of the same table, so it must be left out.
        design(db, "Other", "TM_VISIT_TYPE", UUID.randomUUID());

        List<String> names = new ArrayList<>();
        for (PrintDesign d : new GetPrintDesignsRequestHandler(db).handle(new GetPrintDesignsRequest("TM_VISIT_TYPE", visitType)).getDesigns())
            names.add(d.getDescription() + " " + (int) d.getWidth());

        // Invoice comes before Service report although it was inserted second, so the result is
        // ordered by description.
        assertEquals(List.of("Invoice 210", "Service report 210"), names);
    }
}
