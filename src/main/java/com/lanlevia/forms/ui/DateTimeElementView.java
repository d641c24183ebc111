/*
 * Presents a date-time form answer as two buttons, one showing the answer's date and one its time,
 * with label strings in their place when the answer holds no Calendar. internalCreateView inflates
 * the layout and caches the two buttons and the read-only text view, so it must run before
 * internalBind. internalBind reads the answer, sets the button text, picks which views are visible
 * and attaches listeners only when the answer is editable. A click on either button opens a date
 * or time dialog seeded with the current Calendar; a long click, like longSelect, asks to discard
 * the answer.
 */
package com.lanlevia.forms.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlevia.R;
import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.common.ui.DateFormatter;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.forms.core.DateTimeElement;
import com.lanlevia.forms.core.ElementResponse;

import java.util.Calendar;

public class DateTimeElementView extends ActionableElement
{

	/**
	 * Records the tapped view as the selected position, then opens the date dialog for this
	 * element with its reference, display type and the form's cache type; the work is handed to
	 * execute as a handler rather than done directly in onClick.
	 */
	private final View.OnClickListener dateButtonClicked = new View.OnClickListener()
	{
		@Override
		public void onClick(final View v)
		{
			final MessageHandler<Void> action = new MessageHandler<Void>()
			{
				@Override
				public void perform(final Void arg)
				{
					setSelectedPosition(v);
					final DateTimeElement element = (DateTimeElement) getElement();
					DateElementDialogFragment.createInstance(getDate(getElementResponse()), false, true, element.getIdentity().getReference(), element.getDisplayType(), getFormResponseCacheType())
							.showSafely(getHostFragment(), null);
				}
			};

			execute(action);
		}
	};

	/**
	 * Works like the date listener but opens the time dialog; both dialogs start from the same
	 * Calendar, so editing the time keeps the chosen date.
	 */
	private final View.OnClickListener timeButtonClicked = new View.OnClickListener()
	{
		@Override
		public void onClick(final View v)
		{
			final MessageHandler<Void> action = new MessageHandler<Void>()
			{
				@Override
				public void perform(final Void arg)
				{
					setSelectedPosition(v);
					final DateTimeElement element = (DateTimeElement) getElement();
					TimeElementDialogFragment.createInstance(getDate(getElementResponse()), false, true, element.getIdentity().getReference(), element.getDisplayType(), getFormResponseCacheType())
							.showSafely(getHostFragment(), null);
				}
			};

			execute(action);
		}
	};

	/**
	 * Returning true consumes the long press, so no ordinary click follows it.
	 */
	private final View.OnLongClickListener buttonLongClicked = new View.OnLongClickListener()
	{
		@Override
		public boolean onLongClick(final View view)
		{
			confirmDiscardElement();
			return true;
		}
	};

	private Button dateButton;
	private Button timeButton;
	private TextView noAnswerTextView;

	@Override
	public void longSelect(final BaseActivity host)
	{
		confirmDiscardElement();
	}

	@Override
	protected View internalCreateView(final Context context)
	{
		final View view = View.inflate(context, R.layout.form_datetime_element, null);

		dateButton = (Button) view.findViewById(R.id.formDateTimeElementDateButton);
		timeButton = (Button) view.findViewById(R.id.formDateTimeElementTimeButton);
		noAnswerTextView = (TextView) view.findViewById(R.id.formDateTimeNoAnswerReadOnly);

		return view;
	}

	@Override
	public void internalBind(final ElementResponse elementResponse)
	{
		super.internalBind(elementResponse);

		final Calendar date = getDate(getElementResponse());

		setButtonText(date);

		// A read-only answer with no date hides both buttons and shows the no-answer text instead.
		// A read-only answer with a date keeps the buttons visible but disabled below, so they
		// serve only as a display.
		if (elementResponse.isReadOnly())
		{
			if (date != null)
			{
				showDateAndTimeButtons();
			}
			else
			{
				hideDateAndTimeButtons();
			}
		}
		else
		{
			showDateAndTimeButtons();
			dateButton.setOnClickListener(dateButtonClicked);
			dateButton.setOnLongClickListener(buttonLongClicked);
			timeButton.setOnClickListener(timeButtonClicked);
			timeButton.setOnLongClickListener(buttonLongClicked);
		}

		dateButton.setEnabled(!elementResponse.isReadOnly());
		timeButton.setEnabled(!elementResponse.isReadOnly());

		applyColors();
	}

	private void hideDateAndTimeButtons()
	{
		dateButton.setVisibility(View.GONE);
		timeButton.setVisibility(View.GONE);
		noAnswerTextView.setVisibility(View.VISIBLE);
	}

	private void showDateAndTimeButtons()
	{
		dateButton.setVisibility(View.VISIBLE);
		timeButton.setVisibility(View.VISIBLE);
		noAnswerTextView.setVisibility(View.GONE);
	}

	private void setButtonText(final Calendar date)
	{
		setButtonText(timeButton, R.string.forms_datetime_time_label, date == null ? "" : DateFormatter.formatTime(date.getTime()));
		setButtonText(dateButton, R.string.forms_datetime_date_label, date == null ? "" : DateFormatter.formatDate(date.getTime()));
	}

	/**
	 * Null or empty text, as passed in for a missing date, falls back to the label resource, so an
	 * unanswered element shows its labels rather than blank buttons.
	 */
	private void setButtonText(final Button button, final int defaultStringResource, final String text)
	{
		if(text != null && text.length() > 0)
		{
			button.setText(text);
		}
		else
		{
			button.setText(defaultStringResource);
		}
	}

	/**
	 * Returns null for a missing value or for any value that is not a Calendar. For example, a
	 * String answer makes both buttons show their labels, and in read-only mode it hides them.
	 */
	static Calendar getDate(final ElementResponse elementResponse)
	{
		final Object value = elementResponse.getAnswer().getValue();

		return
				value != null && value instanceof Calendar
						? (Calendar) value
						: null;
	}

	private void applyColors()
	{
		FormThemeHelper.setDateTimeButtonBackground(themeDetails, dateButton, timeButton);
		FormThemeHelper.setTextColor(themeDetails, noAnswerTextView);
	}
}
