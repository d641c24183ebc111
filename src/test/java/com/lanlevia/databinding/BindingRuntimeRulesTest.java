/*
 * Checks two rules of the generated bindings that the screens depend on. After a banner binding's
 * model is replaced, changes to the old model's observable no longer reach the title view, while
 * changes to the new model's observable do. In the multiline dialog, text typed into the edit
 * field travels to the model and back without moving the cursor. Views are inflated with the app
 * theme, pending changes are flushed by idling the main looper, and the default locator is cleared
 * after each test.
 */
package com.lanlevia.databinding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.lanlevia.R;
import com.lanlevia.core.events.DefaultEventAggregator;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.forms.ui.viewmodels.MultilineTextViewModel;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.ui.viewmodels.ContactBannerViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import di.ServiceLocator;

/** Rules of the binding runtime that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class BindingRuntimeRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Wrapping the application in the app theme lets the layouts' themed attributes resolve during
     * inflation.
     */
    private final LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, R.style.Theme_LanleVia));

    @After
    public void resetContainer() {
        ServiceLocator.build(null);
    }

    /**
     * Builds a banner model from a visit that holds only a contact name; the tests read that name
     * back from the banner's title view.
     */
    private ContactBannerViewModel bannerFor(String name) {
        ContactBannerViewModel banner = new ContactBannerViewModel(app);
        Visit visit = new Visit();
        visit.setContactName(name);
        banner.setVisit(visit);
        return banner;
    }

    @Test
    public void aReplacedModelIsNoLongerWatched() {
        ContactBannerLayoutBinding binding = ContactBannerLayoutBinding.inflate(inflater, null, false);
        ContactBannerViewModel first = bannerFor("Ada Byron");
        ContactBannerViewModel second = bannerFor("Alan Turing");
        binding.setContactBannerViewModel(first);
        binding.executePendingBindings();
        // The second model is bound and flushed, so by now the title shows the second model's
        // name.
        binding.setContactBannerViewModel(second);
        binding.executePendingBindings();

        // A change to the replaced model after the swap must leave the title on the second model's
        // name.
        first.getFullContactName().set("Charles Babbage");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Alan Turing", binding.titleText.getText().toString());

        second.getFullContactName().set("Grace Hopper");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Grace Hopper", binding.titleText.getText().toString());
    }

    @Test
    public void anEditComingBackThroughTheModelKeepsTheCursor() {
        // The multiline model is created only after a locator holding an event aggregator has
        // become the default, so anything it resolves there is found.
        ServiceLocator locator = new ServiceLocator();
        locator.registerInstance(EventAggregator.class, new DefaultEventAggregator());
        ServiceLocator.build(locator);
        MultilineTextViewModel model = new MultilineTextViewModel(app);
        MultilineTextDialogBinding binding = DataBindingUtil.inflate(inflater, R.layout.form_multiline_text_dialog, null, false);
        binding.setViewModel(model);
        binding.executePendingBindings();

        binding.editText.setText("Back door");
        // Setting the text leaves the cursor at the end of the text, so it is moved to 4 to detect
        // any reset when the value returns from the model.
        binding.editText.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Back door", model.getMultilineText().get());
        // After the looper pass the model holds the typed text and the cursor is still at 4, so
        // the value written back did not reset the field's selection.
        assertEquals(4, binding.editText.getSelectionStart());
    }
}
