/*
 * Builds a copy of an agenda item view to be shown as a hover. The two-argument constructor
 * inflates the visits_agenda_item layout into itself and takes the source view's background.
 * populateDataFromFields then copies the text of each named child, and the visibility of the
 * duration, priority and on-hold fields. The copy holds values read once at construction, so later
 * changes to the source view do not reach it. It is marked selected at the end.
 */
package com.lanlevia.visits.diary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlevia.R;
import com.lanlevia.common.ui.UIUtils;

/**
 * Populates a hover view from the fields of an agenda item view
 */
public class AgendaHoverView extends LinearLayout {
    /**
     * Only passes through to LinearLayout and inflates nothing, so views built through this
     * constructor have none of the agenda fields.
     */
    public AgendaHoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AgendaHoverView(Context context, View view) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true puts the layout's children straight into this view, which is why the
        // findViewById calls on this view find the fields.
        inflater.inflate(R.layout.visits_agenda_item, this, true);

        // The background is read from the source view given, so the hover takes on its look.
        UIUtils.setBackground(AgendaHoverView.this, view.getBackground());

        populateDataFromFields(view);

        this.setSelected(true);
    }

    /**
     * The source view must hold the same ids as visits_agenda_item. A missing id gives null from
     * view.findViewById and the call that follows throws. The TextView casts also assume each id
     * is a TextView in both trees.
     */
    private void populateDataFromFields(View view) {
        View visitAgendaItemColour = findViewById(R.id.visitAgendaItemColour);
        TextView visitAgendaItemContactText = (TextView) findViewById(R.id.visitAgendaItemContactText);
        TextView visitAgendaItemDurationText = (TextView) findViewById(R.id.visitAgendaItemDurationText);
        View visitAgendaItemOnHoldIcon = findViewById(R.id.visitAgendaItemOnHoldIcon);
        TextView visitAgendaItemAddressText = (TextView) findViewById(R.id.visitAgendaItemAddressText);
        TextView visitAgendaItemStartDateText = (TextView) findViewById(R.id.visitAgendaItemStartDateText);
        TextView visitAgendaItemStartTimeText = (TextView) findViewById(R.id.visitAgendaItemStartTimeText);
        TextView visitAgendaItemEndDateText = (TextView) findViewById(R.id.visitAgendaItemEndDateText);
        TextView visitAgendaItemEndTimeText = (TextView) findViewById(R.id.visitAgendaItemEndTimeText);
        TextView visitAgendaItemReferenceText = (TextView) findViewById(R.id.visitAgendaItemReferenceText);
        TextView visitAgendaItemPriorityText = (TextView) findViewById(R.id.visitAgendaItemPriorityText);
        TextView visitAgendaItemStatusText = (TextView) findViewById(R.id.visitAgendaItemStatusText);
        TextView visitAgendaItemWorkTypeText = (TextView) findViewById(R.id.visitAgendaItemWorkTypeText);
        TextView visitAgendaItemDescriptionText = (TextView) findViewById(R.id.visitAgendaItemDescriptionText);

        // The colour strip copies only its background; it has no text to copy.
        UIUtils.setBackground(visitAgendaItemColour, view.findViewById(R.id.visitAgendaItemColour).getBackground());
        // toString keeps only the characters of the source text, dropping any spans on its
        // CharSequence.
        visitAgendaItemContactText.setText(((TextView) view.findViewById(R.id.visitAgendaItemContactText)).getText().toString());
        visitAgendaItemDurationText.setText(((TextView) view.findViewById(R.id.visitAgendaItemDurationText)).getText().toString());
        // Duration, priority and the on-hold icon are the only parts whose visibility is copied,
        // so a part hidden in the source stays hidden here. The other fields keep the layout's own
        // visibility.
        visitAgendaItemDurationText.setVisibility(view.findViewById(R.id.visitAgendaItemDurationText).getVisibility());
        visitAgendaItemOnHoldIcon.setVisibility(view.findViewById(R.id.visitAgendaItemOnHoldIcon).getVisibility());
        visitAgendaItemAddressText.setText(((TextView) view.findViewById(R.id.visitAgendaItemAddressText)).getText().toString());
        visitAgendaItemStartDateText.setText(((TextView) view.findViewById(R.id.visitAgendaItemStartDateText)).getText().toString());
        visitAgendaItemStartTimeText.setText(((TextView) view.findViewById(R.id.visitAgendaItemStartTimeText)).getText().toString());
        visitAgendaItemEndDateText.setText(((TextView) view.findViewById(R.id.visitAgendaItemEndDateText)).getText().toString());
        visitAgendaItemEndTimeText.setText(((TextView) view.findViewById(R.id.visitAgendaItemEndTimeText)).getText().toString());
        visitAgendaItemReferenceText.setText(((TextView) view.findViewById(R.id.visitAgendaItemReferenceText)).getText().toString());
        visitAgendaItemPriorityText.setText(((TextView) view.findViewById(R.id.visitAgendaItemPriorityText)).getText().toString());
        visitAgendaItemPriorityText.setVisibility(view.findViewById(R.id.visitAgendaItemPriorityText).getVisibility());
        visitAgendaItemStatusText.setText(((TextView) view.findViewById(R.id.visitAgendaItemStatusText)).getText().toString());
        visitAgendaItemWorkTypeText.setText(((TextView) view.findViewById(R.id.visitAgendaItemWorkTypeText)).getText().toString());
        visitAgendaItemDescriptionText.setText(((TextView) view.findViewById(R.id.visitAgendaItemDescriptionText)).getText().toString());
    }
}
