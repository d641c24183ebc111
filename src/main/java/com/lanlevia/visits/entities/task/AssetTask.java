/*
 * Form-based asset task. It falls back to a localized default description when its own is empty,
 * and deleting it clears its form result and promoted responses.
 */
package com.lanlevia.visits.entities.task;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.StringUtils;

public class AssetTask extends FormBasedTask {

    public AssetTask() {
        super(TaskType.Asset);
    }

    @Override
    public String getDescription() {
        return (StringUtils.isEmpty(super.getDescription()))
                ? SettingsHolder.getSettings().getString(R.string.visit_asset_task_default_description)
                : super.getDescription();
    }

    /**
     * Deletion leaves the task complete at quantity 0 with no form result GUID, which is the case
     * the inherited internalGetStatus reports as Omitted.
     */
    @Override
    protected boolean setDeleted() {
        this.completedQuantity = 0;
        this.setPromotedElementResponses(null);
        this.setFormResultGuid(null);
        this.setComplete(true);
        return true;
    }

}
