/*
 * Database schema that contributes the folio data and folio metadata classes through
 * internalGetClasses.
 */
package com.lanlevia.folio;

import com.lanlevia.core.data.DbSchema;
import com.lanlevia.folio.data.FolioData;
import com.lanlevia.folio.data.FolioMetadataData;

import java.util.List;

public class FolioSchema extends DbSchema {

    public FolioSchema() {
    }

    @Override
    protected void internalGetClasses(List<Class<?>> classes) {

        classes.add(FolioData.class);
        classes.add(FolioMetadataData.class);
    }
}
