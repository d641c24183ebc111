/*
 * Holds bindable text for a visit's contact banner. setVisit stores the visit and fills the name
 * for any non-null visit, but fills the deceased flag, ages, ID and gender only for patient
 * banners. For other visits those fields keep their earlier values. The private setters read the
 * stored visit, so it must be set first, and setAgeAtDeath reads the deceased flag, so setDeceased
 * must run before it.
 */
package com.lanlevia.visits.ui.viewmodels;

import android.app.Application;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.ui.AndroidViewModel;
import com.lanlevia.core.DateUtils;
import com.lanlevia.core.StringUtils;
import com.lanlevia.visits.entities.Visit;

import java.text.DateFormat;

public class ContactBannerViewModel extends AndroidViewModel {

    private ObservableField<Visit> visit;
    private ObservableBoolean deceased;
    private ObservableField<String> fullContactName;
    private ObservableField<String> ageAtDeath;
    private ObservableField<String> dateOfBirth;
    private ObservableField<String> labelId;
    private ObservableField<String> id;
    private ObservableBoolean genderVisible;

    public ContactBannerViewModel(@NonNull Application application) {
        super(application);
        visit = new ObservableField<>();
        deceased = new ObservableBoolean(false);
        fullContactName = new ObservableField<>();
        ageAtDeath = new ObservableField<>();
        dateOfBirth = new ObservableField<>();
        labelId = new ObservableField<>();
        id = new ObservableField<>();
        genderVisible = new ObservableBoolean(false);
    }

    /**
     * For a deceased contact the age is formatted relative to birth and death dates; otherwise it
     * is an empty string.
     */
    private void setAgeAtDeath() {
        ageAtDeath.set(isDeceased().get()
                ? DateUtils.formatRelative(visit.get().getContactDateOfBirth(), visit.get().getContactDateOfDeath())
                : "");
    }

    /**
     * For a living contact the value is the short-form date plus the age relative to now in
     * brackets; once a death date exists only the date is shown. The short form follows the
     * default locale.
     */
    private void setDateOfBirth() {
        dateOfBirth.set(visit.get().getContactDateOfDeath() == null
                ? String.format("%s (%s)", DateFormat.getDateInstance(DateFormat.SHORT).format(visit.get().getContactDateOfBirth()), DateUtils.formatRelativeToNow(visit.get().getContactDateOfBirth()))
                : DateFormat.getDateInstance(DateFormat.SHORT).format(visit.get().getContactDateOfBirth()));
    }

    /**
     * True only for a non-null patient banner whose contact has a death date.
     */
    private void setDeceased() {
        deceased.set(visit.get() != null && visit.get().isPatientBanner() && visit.get().getContactDateOfDeath() != null);
    }

    /**
     * The contact title is appended in brackets unless it is empty or equals "tenant" ignoring
     * case; name "A" with title "Dr" becomes "A (Dr)".
     */
    private void setFullContactName() {
        fullContactName.set(visit.get().getContactName());
        if (StringUtils.isEmpty(visit.get().getContactTitle()) || visit.get().getContactTitle().equalsIgnoreCase("tenant")) return;
        fullContactName.set(String.format("%s (%s)", fullContactName.get(), visit.get().getContactTitle()));
    }

    private void setGenderVisible() {
        genderVisible.set(!StringUtils.isEmpty(visit.get().getContactGender()));
    }

    private void setId() {
        id.set(StringUtils.isEmpty(visit.get().getContactID())
            ? visit.get().getContactIdLabel() // falls back to the label when no contact ID is set
            : visit.get().getContactID());
    }

    /**
     * A set label gets a trailing colon; an empty one falls back to the app's string resource.
     */
    private void setIdLabel() {
        labelId.set(StringUtils.isEmpty(visit.get().getContactIdLabel())
                ? getApplication().getString(R.string.visit_contact_banner_id)
                : visit.get().getContactIdLabel() + ":");
    }

    public ObservableField<String> getAgeAtDeath() {
        return ageAtDeath;
    }

    public ObservableField<String> getDateOfBirth() {
        return dateOfBirth;
    }

    public ObservableField<String> getFullContactName() {
        return fullContactName;
    }

    public ObservableBoolean getGenderVisible() {
        return genderVisible;
    }

    public ObservableField<String> getId() {
        return id;
    }

    public ObservableField<String> getLabelId() {
        return labelId;
    }

    public ObservableField<Visit> getVisit() {
        return visit;
    }

    public ObservableBoolean isDeceased() {
        return deceased;
    }

    public void setVisit(Visit visit) {
        this.visit.set(visit);

        // A null visit is stored but every other field keeps its previous value.
        if (visit == null) {
            return;
        }

        setFullContactName();
        if (!visit.isPatientBanner()) {
            return;
        }

        setDeceased();
        setAgeAtDeath();
        setDateOfBirth();
        setIdLabel();
        setId();
        setGenderVisible();
    }
}
