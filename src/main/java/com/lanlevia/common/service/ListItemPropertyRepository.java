/*
 * Looks up the properties stored for one item of an active list, found by list and item reference,
 * and decodes them from JSON. The query joins list items and lists to the property rows; only the
 * first matching row's data is parsed.
 */
package com.lanlevia.common.service;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.GsonFactory;
import com.lanlevia.forms.core.ListItemPropertyCollection;
import com.lanlevia.shell.data.ListItemPropertyData;

import java.util.List;

public class ListItemPropertyRepository implements ListItemLookup {
   private static final String sql = " INNER JOIN TM_LIST_ITEM ON LIT_LIP_GUID = LIP_GUID  INNER JOIN TM_LIST ON LST_GUID = LIT_LST_GUID  WHERE LST_REF = ?  AND LIT_REF = ?  AND LST_ACTIVE = 'Y' ";
   private IDatabase database;

   public ListItemPropertyRepository(IDatabase database) {
      if (database == null) {
         throw new IllegalArgumentException("database");
      } else {
         this.database = database;
      }
   }

   @Override
   public ListItemPropertyCollection findListItems(String listRef, String itemRef) {
      if (listRef != null && itemRef != null) {
         // Arguments bind in order to LST_REF, then LIT_REF; lists not marked active never match.
         List results = this.database.buildQuery(ListItemPropertyData.class, " INNER JOIN TM_LIST_ITEM ON LIT_LIP_GUID = LIP_GUID  INNER JOIN TM_LIST ON LST_GUID = LIT_LST_GUID  WHERE LST_REF = ?  AND LIT_REF = ?  AND LST_ACTIVE = 'Y' ", listRef, itemRef);
         // No rows yields an empty collection rather than null; with several matches only the
         // first is read.
         return results.isEmpty() ? new ListItemPropertyCollection() : GsonFactory.fromJson(ListItemPropertyCollection.class, ((ListItemPropertyData)results.get(0)).getData());
      } else {
         // A null reference skips the query.
         return new ListItemPropertyCollection();
      }
   }
}
