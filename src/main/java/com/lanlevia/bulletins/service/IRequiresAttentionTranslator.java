/*
 * Conversion contract between stored BulletinData, the Bulletin entity, and the
 * RequiresAttentionItem shown in a list.
 */
package com.lanlevia.bulletins.service;

import com.lanlevia.bulletins.entities.Bulletin;
import com.lanlevia.bulletins.entities.BulletinData;
import com.lanlevia.requiresattention.ui.RequiresAttentionItem;

public interface IRequiresAttentionTranslator
{
    /**
     * Builds a new Bulletin from stored data.
     */
    Bulletin transform(BulletinData data);
    /**
     * Fills the given item in place from a bulletin.
     */
    void transform(RequiresAttentionItem item, Bulletin bulletin);
}
