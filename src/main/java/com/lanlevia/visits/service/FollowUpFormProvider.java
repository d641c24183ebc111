/*
 * Builds the follow-up appointment form for a visit and reads its answers back. createForm makes
 * one section holding a duration element and a preferred-days multi-select. The duration defaults
 * to the summed SMV of the visit's incomplete coded tasks, and the days come pre-answered from the
 * work type's follow-up settings. Each element is hidden or read-only according to the configured
 * capture mode. translate finds the same two elements by reference in a completed FormResponse and
 * copies their answers into FollowUpRequestDetails.
 */
package com.lanlevia.visits.service;

import android.content.Context;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.forms.core.AnswerOption;
import com.lanlevia.forms.core.DurationElement;
import com.lanlevia.forms.core.DurationSaveMode;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.Form;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.ItemIdentity;
import com.lanlevia.forms.core.MultiSelectAnswer;
import com.lanlevia.forms.core.MultiSelectElement;
import com.lanlevia.forms.core.Section;
import com.lanlevia.visits.entities.FollowUpAppointmentSettings;
import com.lanlevia.visits.entities.FollowUpFieldCaptureMode;
import com.lanlevia.visits.entities.FollowUpRequestDetails;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.CodedTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskList;
import com.lanlevia.visits.entities.task.TaskType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FollowUpFormProvider extends FormProvider implements IFollowUpFormProvider {

    /**
     * These references tag the section and its elements when built. translate compares against the
     * element references ignoring case, so renaming one changes both ends together.
     */
    private static final String FOLLOW_UP_ELEMENT_REFERENCE = "TEA";
    private static final String FOLLOW_UP_ELEMENT_DURATION_REFERENCE = "TEA_Duration";
    private static final String FOLLOW_UP_ELEMENT_PREFERRED_DAYS_REFERENCE = "TEA_PreferredDays";

    public FollowUpFormProvider(Context context) {
        super(context);
    }

    @Override
    public FormResponse createForm(String followUpSectionHeader, Visit parentVisit) {
        Form form = new Form();
        Section section = new Section();
        section.setIdentity(new ItemIdentity());
        section.getIdentity().setReference(FOLLOW_UP_ELEMENT_REFERENCE);
        section.setText(followUpSectionHeader);

        FollowUpAppointmentSettings appointmentSettings = parentVisit.getWorkType().getFollowUpAppointmentSettings();
        // A missing capture mode falls back to ReadOnly, so the field is shown but not editable.
        FollowUpFieldCaptureMode durationCaptureMode = (appointmentSettings.getDurationCaptureMode() != null) ? appointmentSettings.getDurationCaptureMode() : FollowUpFieldCaptureMode.ReadOnly;
        FollowUpFieldCaptureMode daysOfWeekCaptureMode = (appointmentSettings.getRequestedDaysOfWeekCaptureModeCaptureMode() != null) ? appointmentSettings.getRequestedDaysOfWeekCaptureModeCaptureMode() : FollowUpFieldCaptureMode.ReadOnly;
        // Only ReadOnly and Hidden set a flag; any other mode leaves both false, giving a visible,
        // editable field. The duration's hidden flag comes from the duration mode and the days'
        // from the days mode.
        Boolean isDurationReadonly = durationCaptureMode == FollowUpFieldCaptureMode.ReadOnly ? true : false;
        Boolean isHidden = durationCaptureMode == FollowUpFieldCaptureMode.Hidden ? true : false;
        Boolean isDaysReadOnly = daysOfWeekCaptureMode == FollowUpFieldCaptureMode.ReadOnly ? true : false;
        Boolean isDaysHidden = daysOfWeekCaptureMode == FollowUpFieldCaptureMode.Hidden ? true : false;

        // Labels come from the settings strings, while the other two arguments are fixed English
        // day names, the same whatever the locale.
        List<AnswerOption> answerOptions = Arrays.asList(
                new AnswerOption(SettingsHolder.getSettings().getString(R.string.monday), "Monday", "monday"),
                new AnswerOption(SettingsHolder.getSettings().getString(R.string.tuesday), "Tuesday", "tuesday"),
                new AnswerOption(SettingsHolder.getSettings().getString(R.string.wednesday), "Wednesday", "wednesday"),
                new AnswerOption(SettingsHolder.getSettings().getString(R.string.thursday), "Thursday", "thursday"),
                new AnswerOption(SettingsHolder.getSettings().getString(R.string.friday), "Friday", "friday"),
                new AnswerOption(SettingsHolder.getSettings().getString(R.string.saturday), "Saturday", "saturday"),
                new AnswerOption(SettingsHolder.getSettings().getString(R.string.sunday), "Sunday", "sunday"));

        double calculatedDuration = calculateDefaultDuration(parentVisit.getTasks());
        // The calculated total becomes the element's default, and the element saves its value in
        // minutes.
        DurationElement durationElement = createDurationElement(FOLLOW_UP_ELEMENT_DURATION_REFERENCE, SettingsHolder.getSettings().getString(R.string.follow_up_appoinment_duration), isHidden, isDurationReadonly, calculatedDuration, DurationSaveMode.Minutes);
        MultiSelectElement preferredDaysElement = createMultiSelectElement(FOLLOW_UP_ELEMENT_PREFERRED_DAYS_REFERENCE, SettingsHolder.getSettings().getString(R.string.preferred_days_label), answerOptions, isDaysHidden, isDaysReadOnly);

        section.add(durationElement);
        section.add(preferredDaysElement);
        form.add(section);

        FormResponse response = new FormResponse(form);

        // The days setting is turned to text and its brackets are stripped. For a standard list,
        // [Monday, Friday] becomes "Monday, Friday". When the setting is null, the answer text is
        // null.
        String preAnswer = (parentVisit.getWorkType().getFollowUpAppointmentSettings().getRequestedDaysOfWeek() != null) ? parentVisit.getWorkType().getFollowUpAppointmentSettings().getRequestedDaysOfWeek().toString().replace("[", "").replace("]", "") : null;

        // The duration answer is recalculated from the tasks rather than reusing
        // calculatedDuration, which gives the same sum.
        ElementResponse durationResponse = response.answerQuestion(durationElement, calculateDefaultDuration(parentVisit.getTasks()));
        ElementResponse daysResponse = response.answerQuestion(preferredDaysElement);
        // The days answer is created empty, then filled from the bracket-free text.
        daysResponse.getAnswer().setAsString(preAnswer);

        return response;
    }

    /**
     * Walks every asked question and picks out the two follow-up elements by reference; other
     * elements are ignored. A field whose element was not asked stays unset in the details.
     */
    @Override
    public FollowUpRequestDetails translate(FormResponse response) {
        FollowUpRequestDetails details = new FollowUpRequestDetails();
        for (ElementResponse elementResponse : response.getAskedQuestions()) {
            if (((com.lanlevia.forms.core.Element) elementResponse.getElement()).getIdentity().getReference().equalsIgnoreCase(FOLLOW_UP_ELEMENT_DURATION_REFERENCE)) {
                double durationValue = (Double) elementResponse.getAnswer().getValue();
                // The answer value is cast to Double and floored to whole minutes. Example: 90.75
                // becomes 90.
                details.setDuration((int) Math.floor(durationValue));
            } else if (((com.lanlevia.forms.core.Element) elementResponse.getElement()).getIdentity().getReference().equalsIgnoreCase(FOLLOW_UP_ELEMENT_PREFERRED_DAYS_REFERENCE)) {
                MultiSelectAnswer multiSelectElementResponse = (MultiSelectAnswer) elementResponse.getAnswer();
                // Preferred days are set only when something was selected, each taken from the
                // option's toString.
                if (multiSelectElementResponse.getHasValue()) {
                    List<String> preferredDays = new ArrayList<>();
                    for (AnswerOption answerOption : multiSelectElementResponse.getSelectedOptions()) {
                        preferredDays.add(answerOption.toString());
                    }
                    details.setPreferredDays(preferredDays);
                }
            }
        }
        return details;
    }

    /**
     * Returns 0 for a null task list. Otherwise it sums SMV over tasks that are coded and not
     * complete. Example: incomplete coded tasks of 30 and 45, plus a completed one of 20, give 75.
     */
    private double calculateDefaultDuration(TaskList tasks) {
        if (tasks == null) {
            return 0.0D;
        }
        double firstVisitTotalSMV = 0D;
        for (Task task : tasks) {
            if (task.getTaskType() == TaskType.Coded && !task.isComplete()) {
                firstVisitTotalSMV += ((CodedTask) task).getSmv();
            }
        }
        return firstVisitTotalSMV;
    }
}
