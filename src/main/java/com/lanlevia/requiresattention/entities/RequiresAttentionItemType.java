/*
 * Tags each attention item as coming from an inbox bulletin or from an activity.
 */
package com.lanlevia.requiresattention.entities;

public enum RequiresAttentionItemType {
    Bulletin, Activity
}
