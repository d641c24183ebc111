/*
 * Maps bulletin data in two directions. One overload copies stored BulletinData fields into a new
 * Bulletin. The other copies a Bulletin's display fields into an existing RequiresAttentionItem,
 * tagged with the Bulletin item type.
 */
package com.lanlevia.bulletins.service;

import com.lanlevia.bulletins.entities.Bulletin;
import com.lanlevia.bulletins.entities.BulletinData;
import com.lanlevia.core.StringUtils;
import com.lanlevia.requiresattention.entities.RequiresAttentionItemType;
import com.lanlevia.requiresattention.ui.RequiresAttentionItem;

public class RequiresAttentionTranslator implements IRequiresAttentionTranslator
{
    @Override
    public Bulletin transform(BulletinData data)
    {
        Bulletin bulletin = new Bulletin();
        bulletin.setAction(data.getAction());
        bulletin.setActionText(data.getActionText());
        bulletin.setBody(data.getBody());
        // Derived from the body just copied rather than read from the data, so it agrees with the
        // body the bulletin actually holds.
        bulletin.setBodyExists(!StringUtils.isBlank(bulletin.getBody()));
        bulletin.setCategory(data.getCategory());
        bulletin.setDate(data.getDate());
        bulletin.setGuid(data.getGuid());
        bulletin.setRead(data.isRead());
        bulletin.setReference(data.getReference());
        bulletin.setSubject(data.getSubject());
        // The payload itself is not copied; only the flag saying one exists is.
        bulletin.setPayloadExists(data.isPayloadExists());
        bulletin.setCompleted(data.isCompleted());
        return bulletin;
    }

    @Override
    public void transform(RequiresAttentionItem item, Bulletin bulletin)
    {
        item.setGuid(bulletin.getGuid());
        item.setTitle(bulletin.getSubject());
        item.setCategory(bulletin.getCategory());
        item.setDate(bulletin.getDate());
        item.setType(RequiresAttentionItemType.Bulletin);
        item.setCompleted(bulletin.isCompleted());
        item.setRead(bulletin.isRead());
        item.setBodyExists(bulletin.isBodyExists());
        item.setAction(bulletin.getAction());
        // Reference, body text, action text and payload are not copied onto the item; they stay
        // reachable through the bulletin stored as its data.
        item.setData(bulletin);
    }
}
