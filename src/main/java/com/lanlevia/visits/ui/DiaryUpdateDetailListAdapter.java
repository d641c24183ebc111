/*
 * Supplies the rows for a list of diary update item details. Each ordinary row shows the item's
 * title, its description and a status text picked by result type. The one row whose guid equals
 * the swiped guid is built instead as a clear row, and its button publishes ClearSelected through
 * the event aggregator. The owner sets the swiped guid from outside and must call
 * notifyDataSetChanged so getView rebuilds that row. Each ordinary row built stores its measured
 * height, and later clear rows reuse that height.
 */
package com.lanlevia.visits.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.visits.entities.DiaryUpdateItemDetail;
import com.lanlevia.visits.events.ClearSelected;

import java.util.List;
import java.util.UUID;

public class DiaryUpdateDetailListAdapter extends ArrayAdapter<DiaryUpdateItemDetail> {

    /**
     * Fade-in length in milliseconds, because Animation.setDuration takes milliseconds.
     */
    private static final int ANIMATION_DURATION = 500;
    /**
     * Returns a new alpha 0 to 1 animation on every call, so each clear row gets its own instance.
     */
    private static Animation fadeInAnimation() {
        Animation fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(ANIMATION_DURATION);
        return fadeInAnimation;
    }
    /**
     * Height of the most recently measured ordinary row. It stays 0 until getView has built one
     * ordinary row.
     */
    private int originalHeight;
    private List<DiaryUpdateItemDetail> items;
    private int resource;
    /**
     * Null means no row shows the clear view, because a non-null item guid never equals null.
     */
    private UUID swippedItemGuid = null;
    private EventAggregator eventAggregator;

    public DiaryUpdateDetailListAdapter(Context context, int resource, List<DiaryUpdateItemDetail> items) {
        super(context, resource, items);
        this.eventAggregator= ServiceLocator.getDefault().getInstance(EventAggregator.class);
        this.items = items;
        this.resource = resource;
    }

    /**
     * Read by the dialog fragment when saving state and after a swipe.
     */
    public UUID getSwippedItemGuid() {
        return swippedItemGuid;
    }

    public void setSwippedItemGuid(UUID guid) {
        swippedItemGuid = guid;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final DiaryUpdateItemDetail item = items.get(position);

        // Assumes every item has a non-null guid; equals is called on it.
        if (item.getGuid().equals(swippedItemGuid)) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated against the parent without attaching, so the ListView supplies
            // AbsListView.LayoutParams and the cast below works.
            final View row = inflater.inflate(R.layout.diary_update_clear_list_item, parent, false);
            Button button = (Button) row.findViewById(R.id.clear_row_clearbutton);
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) row.getLayoutParams();
            // Gives the clear row the same height as the last ordinary row, for example 96 px if
            // that row measured 96.
            params.height = originalHeight;
            row.setLayoutParams(params);
            button.setOnClickListener(new View.OnClickListener() {

                // The position is captured when the row is built and is looked up in the items
                // list again at click time.
                @Override
                public void onClick(View v) {
                    // Announce that the selected item should be cleared.
                    eventAggregator.publish(ClearSelected.class, new ClearSelected(items.get(position)));
                }
            });
            // Runs every time the clear row is rebuilt, including rebuilds caused by
            // notifyDataSetChanged.
            row.startAnimation(fadeInAnimation());
            return row;
        }

        // convertView is not reused, so every call inflates a new row.
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(resource, null);

        TextView title = (TextView) row.findViewById(R.id.diaryListTitle);
        TextView date = (TextView) row.findViewById(R.id.diaryListDate);
        TextView status = (TextView) row.findViewById(R.id.diaryListStatus);

        title.setText(item.getTitle());
        date.setText(item.getDescription());
        // Result types not listed here leave the status text as the layout inflated it.
        switch (item.getResultType()) {
            case Error:
                status.setText(SettingsHolder.getSettings().getString(R.string.diary_failure_status_error));
                break;
            case Conflict:
                status.setText(SettingsHolder.getSettings().getString(R.string.diary_failure_status_conflict));
                break;
            case Recalled:
                status.setText(SettingsHolder.getSettings().getString(R.string.diary_failure_status_recalled));
                break;
            case Forbidden:
                status.setText(SettingsHolder.getSettings().getString(R.string.diary_failure_status_forbidden));
                break;
            case ServerError:
                // A ServerError shows the retry status rather than a failure status.
                status.setText(SettingsHolder.getSettings().getString(R.string.diary_failure_status_retry));
                break;

        }
        // The height measured here becomes the height of any clear row built afterwards.
        row.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        originalHeight = row.getMeasuredHeight();
        return row;

    }

    /**
     * Removes the item from the list the adapter shares; the list only redraws after
     * notifyDataSetChanged.
     */
    public void removeItem(DiaryUpdateItemDetail item) {
        items.remove(item);
    }
}
