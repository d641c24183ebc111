/*
 * Carries one diary update item detail, fixed at construction and read back through selectedItem.
 */
package com.lanlevia.visits.events;

import com.lanlevia.visits.entities.DiaryUpdateItemDetail;

public class ClearSelected {
    private DiaryUpdateItemDetail item;

    public ClearSelected(DiaryUpdateItemDetail item) {
        this.item = item;
    }

    public DiaryUpdateItemDetail selectedItem() {
        return item;
    }
}
