/*
 * Binds task rows in visit lists: each row shows a title, description, status and up to three
 * promoted prompt-and-answer pairs. Subclasses call bindFormTaskRowView from their own view code.
 * It relies on setText for the status line, which can paint the status red, and on setTableRow to
 * show or hide each promoted row. setFilter stores a lower-cased filter and asks the list to
 * redraw so subclasses can apply it.
 */
package com.lanlevia.visits.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanlevia.R;
import com.lanlevia.core.StringUtils;
import com.lanlevia.forms.core.PromotedElementResponse;
import com.lanlevia.forms.core.PromotedElementResponseCollection;
import com.lanlevia.visits.entities.task.FormBasedTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskStatus;

import java.util.ArrayList;
import java.util.List;

public abstract class VisitAdapterBase extends BaseAdapter {
    private final Context context;
    private ColorStateList textColours;
    /**
     * Holds the lower-cased filter text, or the empty or null value exactly as setFilter received
     * it.
     */
    protected String filter;

    protected final List<Task> visibleTasks = new ArrayList<>();

    public VisitAdapterBase(Context context) {
        this.context = context;
    }

    /**
     * Fills one of the fixed table rows from the response at promotedElementPos, or hides the row
     * when there is no response to show.
     */
    private void setTableRow(List<PromotedElementResponse> responses, int promotedElementPos, TableRow row, int promptId, int answerId) {
        TextView promptControl = row.findViewById(promptId);
        TextView answerControl = row.findViewById(answerId);

        // With two responses, position 2 fails the size check (2 <= 2), so the third row is
        // hidden. A null entry inside the list also hides its row.
        if (responses.size() <= promotedElementPos || responses.get(promotedElementPos) == null) {
            row.setVisibility(View.GONE);
        } else {
            row.setVisibility(View.VISIBLE);
            promptControl.setWidth(0);
            answerControl.setWidth(0);
            promptControl.setText(responses.get(promotedElementPos).getPrompt());
            answerControl.setText(responses.get(promotedElementPos).getAnswer());
        }
    }

    /**
     * Binds one row view for a task. The title and description are hidden when null, so rows
     * without them take no space.
     */
    protected void bindFormTaskRowView(View result, Task task, boolean showReassessmentRequired) {
        TextView titleControl = result.findViewById(R.id.taskTitle);
        titleControl.setText(task.getTitle());
        titleControl.setVisibility(task.getTitle() != null ? View.VISIBLE : View.GONE);

        TextView descriptionControl = result.findViewById(R.id.taskDescription);
        descriptionControl.setText(task.getDescription());
        descriptionControl.setVisibility(task.getDescription() != null ? View.VISIBLE : View.GONE);

        // The status turns red only when the caller asks for reassessment highlighting and the
        // task is not yet complete.
        setText(result, R.id.taskStatusText, task.getDisplayStatus(), showReassessmentRequired && !task.isComplete());

        // Callers must pass a FormBasedTask; any other Task subclass throws ClassCastException
        // here.
        FormBasedTask ft = (FormBasedTask) task;
        TableLayout table = result.findViewById(R.id.taskPromotedElementsTable);
        PromotedElementResponseCollection promotedElementResponses = ft.getPromotedElementResponses();

        // The promoted table appears only for Completed, InProgress or Submitted tasks that have
        // responses. Any other status hides it even when responses exist.
        if ((promotedElementResponses == null)
                || !(task.getStatus() == TaskStatus.Completed
                || task.getStatus() == TaskStatus.InProgress
                || task.getStatus() == TaskStatus.Submitted
        )) {
            table.setVisibility(View.GONE);
        } else {
            table.setVisibility(View.VISIBLE);
            setTableRow(promotedElementResponses, 0, table.findViewById(R.id.taskPromotedElementRow1),
                    R.id.taskPromotedElementPrompt1, R.id.taskPromotedElementAnswer1);
            setTableRow(promotedElementResponses, 1, table.findViewById(R.id.taskPromotedElementRow2),
                    R.id.taskPromotedElementPrompt2, R.id.taskPromotedElementAnswer2);
            setTableRow(promotedElementResponses, 2, table.findViewById(R.id.taskPromotedElementRow3),
                    R.id.taskPromotedElementPrompt3, R.id.taskPromotedElementAnswer3);
        }
    }

    /**
     * Loads the label colour selector on first use and reuses the cached instance for every later
     * row.
     */
    private ColorStateList getTextColours() {
        if (textColours == null)
            textColours = context.getResources().getColorStateList(R.drawable.label_text_colour_selector);

        return textColours;
    }

    /**
     * Lower-cases only non-empty input, so null or empty is stored unchanged. notifyDataSetChanged
     * makes the list rebind with the new filter.
     */
    public void setFilter(String filter) {
        if (!StringUtils.isEmpty(filter))
            filter = filter.toLowerCase();

        this.filter = filter;
        notifyDataSetChanged();
    }

    /**
     * Sets text on an optional child view, hides it when the text is null or empty, and picks red
     * or the normal selector colours.
     */
    protected void setText(View parent, int ResourceId, String text, boolean hilite) {
        TextView view = parent.findViewById(ResourceId);

        // Layouts without this view are skipped silently rather than failing.
        if (view == null)
            return;

        view.setText(text);
        view.setVisibility(((text == null) || (text.length() <= 0)) ? View.GONE : View.VISIBLE);

        if (hilite)
            view.setTextColor(Color.RED);
        else
            view.setTextColor(getTextColours());
    }
}
