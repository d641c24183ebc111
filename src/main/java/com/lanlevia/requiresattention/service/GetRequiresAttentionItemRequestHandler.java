/*
 * Builds the list of items needing attention: bulletins flagged as requiring attention and not
 * completed, newest first, followed by the due activities from the shared base loader. Each
 * bulletin is copied field by field into an item. Its data slot holds whatever the injected
 * translator produces from it.
 */
package com.lanlevia.requiresattention.service;

import com.lanlevia.bulletins.entities.BulletinData;
import com.lanlevia.bulletins.service.IRequiresAttentionTranslator;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.StringUtils;
import com.lanlevia.requiresattention.entities.RequiresAttentionItemType;
import com.lanlevia.requiresattention.ui.RequiresAttentionItem;

import java.util.ArrayList;
import java.util.List;

public class GetRequiresAttentionItemRequestHandler extends GetRequiresAttentionActivityHandler<GetRequiresAttentionItemRequest, GetRequiresAttentionItemResponse> {

    /**
     * Uses the literal flags 'Y' and 'N', and a null IBX_COMPLETED counts as not completed.
     */
    private static final String BULLETIN_LIST_SQL = "WHERE IBX_REQUIRES_ATTENTION = 'Y' " +
            "AND (IBX_COMPLETED = 'N' OR IBX_COMPLETED IS NULL) " +
            " ORDER BY IBX_DATE DESC";

    private final IRequiresAttentionTranslator translator;

    public GetRequiresAttentionItemRequestHandler(IDatabase database, IRequiresAttentionTranslator translator) {
        super(database);
        // A null translator is rejected at construction, because every bulletin item needs it.
        if (translator == null) {
            throw new IllegalArgumentException("BulletinTranslator");
        }

        this.translator = translator;
    }

    private List<RequiresAttentionItem> createBulletinItems(List<BulletinData> bulletins) {
        List<RequiresAttentionItem> items = new ArrayList<>();
        for (BulletinData bulletin : bulletins) {
            RequiresAttentionItem item = new RequiresAttentionItem();
            item.setGuid(bulletin.getGuid());
            item.setType(RequiresAttentionItemType.Bulletin);
            item.setTitle(bulletin.getSubject());
            item.setCategory(bulletin.getCategory());
            item.setDate(bulletin.getDate());
            item.setCompleted(bulletin.isCompleted());
            item.setRead(bulletin.isRead());
            // Records only whether a non-blank body exists; the body text itself is not copied
            // into the item.
            item.setBodyExists(!StringUtils.isBlank(bulletin.getBody()));
            item.setAction(bulletin.getAction());
            item.setData(translator.transform(bulletin));

            items.add(item);
        }
        return items;
    }

    @Override
    protected GetRequiresAttentionItemResponse handleRequest(GetRequiresAttentionItemRequest request) {
        List<BulletinData> bulletins = db.buildQuery(BulletinData.class, BULLETIN_LIST_SQL);
        List<RequiresAttentionItem> items = createBulletinItems(bulletins);
        // Activities are appended after the sorted bulletins, so the date ordering covers the
        // bulletins only.
        items.addAll(loadActivityItems());

        return new GetRequiresAttentionItemResponse(items);
    }
}
