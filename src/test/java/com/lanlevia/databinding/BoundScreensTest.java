/*
 * Inflates real screen layouts through DataBindingUtil with the app theme and binds them to the
 * view models the screens use. The multiline dialog shows its model's text and enabled state,
 * writes typed text straight back to the model, and rebinds after a main looper pass. The visit
 * detail layout passes its banner model to the included banner. A wide-screen qualifier selects
 * the sw720dp banner binding. The safe-check step follows its LiveData once a started activity is
 * its lifecycle owner. Tests that need a default locator install it themselves, and the locator is
 * cleared after each test.
 */
package com.lanlevia.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.lanlevia.R;
import com.lanlevia.appinterop.safehub.SafeHubClient;
import com.lanlevia.appinterop.safehub.viewmodels.SafeCheckViewModel;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.configuration.Setting;
import com.lanlevia.core.configuration.SettingScope;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.core.events.DefaultEventAggregator;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.forms.formactions.actions.SafeCheckActionType;
import com.lanlevia.forms.ui.viewmodels.MultilineTextViewModel;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.ui.viewmodels.ContactBannerViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import di.ServiceLocator;

/**
 * The screens' bindings, inflated through DataBindingUtil and bound to the view models the screens
 * hand them: values shown, rebound when an observable or LiveData changes, edits written back, and
 * included layouts fed by their parent.
 */
@RunWith(RobolectricTestRunner.class)
public class BoundScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, R.style.Theme_LanleVia));

    /** No setting is stored: the step reads its defaults. */
    private static final SettingStore SETTINGS = new SettingStore() {
        public boolean tryGet(String key, MutableHolder<Setting> result) { return false; }
        public void putScoped(String key, Object value, SettingScope scope) { }
        public void putUser(String key, Object value) { }
        public void sync() { }
        public void putFlagged(SettingScope scope, String key, Object value, boolean encrypt) { }
        // Any key reads back as a Global-scoped setting with a null value.
        public Setting get(String key) { return new Setting(SettingScope.Global, key, null); }
        public void load() { }
    };

    @After
    public void resetContainer() {
        ServiceLocator.build(null);
    }

    /**
     * Runs every pending task on the main looper; bindings queued by observable or LiveData
     * changes are applied here.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void multilineDialogShowsItsModelAndWritesEditsBack() {
        ServiceLocator locator = new ServiceLocator();
        locator.registerInstance(EventAggregator.class, new DefaultEventAggregator());
        ServiceLocator.build(locator);
        MultilineTextViewModel model = new MultilineTextViewModel(app);
        model.setMultilineText("Gate code 1234");
        // The model starts enabled, so the action button is expected to be visible after the first
        // bind.
        model.setIsEnabled(true);

        MultilineTextDialogBinding binding = DataBindingUtil.inflate(inflater, R.layout.form_multiline_text_dialog, null, false);
        binding.setViewModel(model);
        binding.executePendingBindings();
        assertEquals("Gate code 1234", binding.editText.getText().toString());
        assertEquals(View.VISIBLE, binding.actionButton.getVisibility());

        // two-way: typing reaches the model
        binding.editText.setText("Gate code 9876");
        // No looper pass is needed here: the edit is written into the model's observable as soon
        // as the text is set.
        assertEquals("Gate code 9876", model.getMultilineText().get());

        // a change of the model's observables is bound on the next pass of the main thread
        model.setMultilineText("Use the side door");
        model.setIsEnabled(false);
        idle();
        assertEquals("Use the side door", binding.editText.getText().toString());
        assertFalse(binding.editText.isEnabled());
        // With the model disabled, the action button is GONE rather than merely invisible.
        assertEquals(View.GONE, binding.actionButton.getVisibility());
    }

    @Test
    public void visitDetailHandsItsBannerModelToTheIncludedBanner() {
        VisitDetailFragmentBinding binding = DataBindingUtil.inflate(inflater, R.layout.visit_detail_layout_fragment, null, false);
        // The included banner layout can be reached as a child binding of the visit detail
        // binding.
        assertNotNull(binding.contactBanner);
        ContactBannerViewModel banner = new ContactBannerViewModel(app);
        binding.setContactBannerViewModel(banner);
        binding.executePendingBindings();
        // The child binding holds the parent's model instance itself, not a copy.
        assertSame(banner, binding.contactBanner.getContactBannerViewModel());

        Visit visit = new Visit();
        visit.setContactName("Ada Byron");
        visit.setContactTitle("Owner");
        // The visit is set after the first bind, so the banner's text can change only through the
        // observable rebinding.
        banner.setVisit(visit);
        // the included binding rebinds through its parent
        idle();
        // The title joins the contact name and the contact title, with the title in parentheses
        // after the name.
        assertEquals("Ada Byron (Owner)", binding.contactBanner.titleText.getText().toString());
    }

    @Test
    @Config(qualifiers = "sw720dp")
    public void wideScreensBindTheirOwnBannerVariant() {
        ContactBannerLayoutBinding binding = ContactBannerLayoutBinding.inflate(inflater, null, false);
        // The sw720dp qualifier from the Config annotation makes inflation return the generated
        // wide-screen implementation class.
        assertSame(ContactBannerLayoutBindingSw720dpImpl.class, binding.getClass());
        // bannerRoot must be present in the wide-screen variant as well.
        assertNotNull(binding.bannerRoot);
        ContactBannerViewModel banner = new ContactBannerViewModel(app);
        Visit visit = new Visit();
        visit.setContactName("Ada Byron");
        banner.setVisit(visit);
        binding.setContactBannerViewModel(banner);
        binding.executePendingBindings();
        assertEquals("Ada Byron", binding.titleText.getText().toString());
    }

    @Test
    public void safeCheckStepFollowsItsLiveDataWhileItsOwnerIsActive() {
        // setup() takes the activity through to resumed, so LiveData observers that use it as
        // owner are active.
        AppCompatActivity owner = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SafeCheckViewModel model = new SafeCheckViewModel(app, new SafeHubClient(), new DefaultEventAggregator(), SETTINGS);
        model.setAction(SafeCheckActionType.Enable, 20, "Site A");
        VisitSafeCheckStatusChangeStepFragmentBinding binding =
                DataBindingUtil.inflate(inflater, R.layout.visit_safe_check_status_change_step_fragment, null, false);
        binding.setViewModel(model);
        // Data binding observes LiveData only when it has a lifecycle owner; without one, the
        // later setValue calls would not reach the views.
        binding.setLifecycleOwner(owner);
        binding.executePendingBindings();

        model.getMessage().setValue("Checking in");
        model.getInProgress().setValue(true);
        idle();
        assertEquals("Checking in", binding.titleText.getText().toString());
        // While the model reports progress, rootLayout is GONE; the title still shows the message.
        assertEquals(View.GONE, binding.rootLayout.getVisibility());
        // The bind attaches a click handler to the action button.
        assertTrue(binding.actionButton.hasOnClickListeners());
    }
}
