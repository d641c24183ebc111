/*
 * Inflates the visit error layout through DataBindingUtil with a plain application inflater and
 * expects the generated implementation class. The title and message variables appear in their
 * views after an explicit binding pass. A later change to one variable is bound just by idling the
 * main looper, and the other view keeps its text.
 */
package com.lanlevia.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.lanlevia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The visit error layout, inflated through DataBindingUtil, shows its title and message. */
@RunWith(RobolectricTestRunner.class)
public class VisitErrorLayoutBindingTest {

    @Test
    public void showsVariablesAndRebindsWhenTheyChange() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        VisitErrorBinding binding = DataBindingUtil.inflate(inflater, R.layout.visit_error_layout, null, false);
        // DataBindingUtil hands back the generated implementation of the layout rather than a base
        // binding.
        assertSame(VisitErrorLayoutBindingImpl.class, binding.getClass());

        binding.setTitle("Visit unavailable");
        binding.setMessage("The visit was removed.");
        // This explicit pass applies both variables at once, before any looper pass has run.
        binding.executePendingBindings();
        assertEquals("Visit unavailable", binding.titleView.getText().toString());
        assertEquals("The visit was removed.", binding.messageView.getText().toString());

        // a later change is bound on the next pass of the main thread, without an explicit call
        binding.setMessage("Try again later.");
        shadowOf(Looper.getMainLooper()).idle();
        // Only the looper pass runs between the change and this check, so the rebinding must have
        // been scheduled by the setter.
        assertEquals("Try again later.", binding.messageView.getText().toString());
        // The title is unchanged, because only the message variable was set again.
        assertEquals("Visit unavailable", binding.titleView.getText().toString());
    }
}
