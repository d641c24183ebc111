/*
 * Shared base for handlers that need the activities currently due. loadActivityItems selects
 * active activities joined to user rows whose last completion is before a given date or null. It
 * then fetches each activity's user row again by GUID. Daily activities are kept outright, and
 * weekly ones pass through addIfDue. Each kept activity becomes an attention item of type
 * Activity.
 */
package com.lanlevia.requiresattention.service;

import com.google.gson.JsonSyntaxException;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.DateUtils;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.core.service.Request;
import com.lanlevia.core.service.Response;
import com.lanlevia.core.GsonFactory;
import com.lanlevia.requiresattention.entities.ActivityData;
import com.lanlevia.requiresattention.entities.ActivityFrequency;
import com.lanlevia.requiresattention.entities.ActivityUserData;
import com.lanlevia.requiresattention.entities.RequiresAttentionItemType;
import com.lanlevia.requiresattention.ui.RequiresAttentionItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class GetRequiresAttentionActivityHandler<TRequest extends Request, TResponse extends Response>
        extends DatabaseRequestHandler<TRequest, TResponse> {

    /**
     * Filter added to the activity query; its single parameter is the date that the last
     * completion must precede.
     */
    private static final String ACTIVITY_LIST_SQL =
            " INNER JOIN AC_ACTIVITY_USER ON ACT_GUID = ACU_ACT_GUID " +
                    "WHERE ACT_ACTIVE = 'Y'  " +
                    "AND (ACU_LAST_COMPLETED < ? OR ACU_LAST_COMPLETED IS NULL)";

    private static final String ACTIVITY_USER_SQL = "WHERE ACU_ACT_GUID = ?";

    public GetRequiresAttentionActivityHandler(IDatabase database) {
        super(database, true);
    }

    /**
     * Adds at most one item, because the break stops at the first listed day that
     * ActivityScheduler.isDue accepts. The last completion is first cut to the start of its day. A
     * day is due when the days since that weekday are fewer than the days since the completion's
     * weekday. For example, a day scheduled two days ago and completed four days ago gives 2 < 4,
     * so it is due; completed yesterday gives 2 < 1, so it is not. A null completion, or one seven
     * or more days back, is always due.
     */
    private void addIfDue(ActivityData activityData, ActivityUserData activityUserData, List<RequiresAttentionItem> items) {
        Date lastCompleted = null;
        if (activityUserData.getLastCompleted() != null) {
            lastCompleted = DateUtils.startOfDay(activityUserData.getLastCompleted());
        }

        try {
            String[] occursOn = GsonFactory.fromJson(String[].class, activityData.getOccursOn());

            for (String day : occursOn) {
                if (ActivityScheduler.isDue(day, lastCompleted)) {
                    items.add(createActivityItem(activityData, activityUserData));
                    break;
                }
            }
        } catch (JsonSyntaxException e) {
            // Activity definition is invalid so just ignore it.
        }
    }

    /**
     * The date is the untruncated last completion, and the data is the activity entity itself.
     */
    private RequiresAttentionItem createActivityItem(ActivityData activityData, ActivityUserData activityUserData) {
        RequiresAttentionItem item = new RequiresAttentionItem();
        item.setGuid(activityData.getGuid());
        item.setActionUserGuid(activityUserData.getGuid());
        item.setType(RequiresAttentionItemType.Activity);
        item.setTitle(activityData.getSubject());
        item.setCategory(activityData.getDescription());
        item.setAction(String.valueOf(activityData.getFormId()));
        item.setData(activityData);
        item.setDate(activityUserData.getLastCompleted());
        return item;
    }

    protected List<RequiresAttentionItem> loadActivityItems() {
        List<RequiresAttentionItem> items = new ArrayList<>();
        List<ActivityData> activities = db.buildQuery(ActivityData.class, ACTIVITY_LIST_SQL, DateUtils.startOfDay(null));

        for (ActivityData activity : activities) {
            // Takes the first user row for the activity. An empty result makes get(0) throw, so
            // each selected activity needs at least one such row.
            ActivityUserData user = (ActivityUserData) db.buildQuery(ActivityUserData.class, ACTIVITY_USER_SQL, activity.getGuid()).get(0);

            if (activity.getFrequency() == ActivityFrequency.Daily) {
                items.add(createActivityItem(activity, user));
            } else if (activity.getFrequency() == ActivityFrequency.Weekly) {
                addIfDue(activity, user, items);
            }
        }

        return items;
    }
}
