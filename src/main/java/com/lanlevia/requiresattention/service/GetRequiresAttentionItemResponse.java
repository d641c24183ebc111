/*
 * Response holding the combined bulletin and activity list. Its constructor is package-private, so
 * only code in the service package can create one.
 */
package com.lanlevia.requiresattention.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.requiresattention.ui.RequiresAttentionItem;

import java.util.List;

public class GetRequiresAttentionItemResponse extends Response {

    private List<RequiresAttentionItem> items;

    GetRequiresAttentionItemResponse(List<RequiresAttentionItem> items) {
        this.items = items;
    }

    public List<RequiresAttentionItem> getItems() {
        return items;
    }
}
