/*
 * Checks the order in which StepSequence, used as a FormWizard, calls its steps and its success
 * and failure handlers. Each Step and each handler appends to one shared log, so the log's string
 * form records the exact sequence of calls. The traces show how navigation drives the steps. Each
 * next() finishes the current step and enters the following one with Forward. A next() past the
 * last step runs the success handler. previous() re-enters the earlier step with Backward, and
 * cancel() runs the failure handler only while the sequence is still running.
 */
package com.lanlevia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.lanlevia.core.MessageHandler;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class StepSequenceTest {

    /**
     * Shared by every Step, an inner class that writes here, and by the handlers from record.
     */
    private final List<String> log = new ArrayList<String>();

    /**
     * Logs the three step callbacks with its name, e.g. "a started", "a Forward", "a finished".
     */
    private class Step extends SequenceStepAdapter {
        private final String name;

        Step(String name) {
            this.name = name;
        }

        @Override
        public void onStepStarted(FormWizard wizard) {
            log.add(name + " started");
        }

        @Override
        public void onStepFinished(FormWizard wizard) {
            log.add(name + " finished");
        }

        @Override
        public void onStepChanged(FormWizard sender, Direction direction) {
            log.add(name + " " + direction);
        }
    }

    /**
     * Makes a handler that logs a fixed word, so success and failure show their place in the log.
     */
    private MessageHandler<FormWizard> record(final String what) {
        return new MessageHandler<FormWizard>() {
            @Override
            public void perform(FormWizard wizard) {
                log.add(what);
            }
        };
    }

    @Test
    public void stepsRunInOrderThenTheSuccessHandlerRuns() {
        FormWizard wizard = new StepSequence(new Step("a"), new Step("b"));
        wizard.setOnSuccess(record("success"));
        wizard.setOnFailure(record("failure"));

        // Three calls for two steps: the first enters a, the second finishes a and enters b, the
        // third finishes b and runs success.
        wizard.next();
        wizard.next();
        wizard.next();

        assertEquals("[a started, a Forward, a finished, b started, b Forward, b finished, success]", log.toString());
    }

    @Test
    public void cancelRunsTheFailureHandlerUntilTheSequenceHasFinished() {
        FormWizard wizard = new StepSequence(new Step("a"));
        wizard.setOnSuccess(record("success"));
        wizard.setOnFailure(record("failure"));

        wizard.next();
        // The cancel while a is running logs failure. After the next() that finishes a and logs
        // success, the second cancel adds nothing.
        wizard.cancel();
        wizard.next();
        wizard.cancel();

        assertEquals("[a started, a Forward, failure, a finished, success]", log.toString());
    }

    @Test
    public void previousReentersTheEarlierStepAndAnEmptySequenceFinishesAtOnce() {
        FormWizard wizard = new StepSequence(new Step("a"), new Step("b"));
        wizard.next();
        wizard.next();
        log.clear();
        // The log shows no "b finished"; going back just re-enters a with Backward.
        wizard.previous();
        assertEquals("[a started, a Backward]", log.toString());

        final FormWizard[] finished = new FormWizard[1];
        FormWizard empty = new StepSequence();
        empty.setOnSuccess(new MessageHandler<FormWizard>() {
            @Override
            public void perform(FormWizard wizard) {
                finished[0] = wizard;
            }
        });
        // With no steps, the first next() finishes at once and passes the wizard itself to the
        // success handler.
        empty.next();
        assertSame(empty, finished[0]);
    }
}
