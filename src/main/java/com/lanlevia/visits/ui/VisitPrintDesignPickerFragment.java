/*
 * A dialog listing print designs by their descriptions; tapping one opens a PrintDialogFragment
 * for that design and the visit. getInstance wraps the list in a serializable holder marked
 * @State, so it is written to and read from saved state. buildDialog reads the list by index, so
 * list order decides which design each row opens.
 */
package com.lanlevia.visits.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.evernote.android.state.State;
import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.printing.PrintDesign;
import com.lanlevia.printing.ui.PrintDialogFragment;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class VisitPrintDesignPickerFragment extends VisitDialogFragment {

    public static final String TAG = UIUtils.generateTag(VisitPrintDesignPickerFragment.class);

    @State
    PrintDesigns printDesignsList;

    /**
     * Descriptions keep the list order, so row i maps to design i; an empty list gives a dialog
     * with no rows.
     */
    private CharSequence[] getDescriptions(List<PrintDesign> printDesigns) {
        String[] descriptions = new String[printDesigns.size()];
        for (int i = 0; i < printDesigns.size(); i++) {
            descriptions[i] = printDesigns.get(i).getDescription();
        }

        return descriptions;
    }

    public static VisitPrintDesignPickerFragment getInstance(List<PrintDesign> printDesigns, UUID visitGuid, String visitReference) {
        VisitPrintDesignPickerFragment instance = new VisitPrintDesignPickerFragment();
        // Values are set directly on the new instance instead of through arguments.
        instance.visitGuid = visitGuid;
        instance.visitReference = visitReference;
        instance.printDesignsList = new PrintDesigns(printDesigns);

        return instance;
    }

    @Override
    public Dialog buildDialog(Bundle savedInstanceState) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity(), false);
        builder.setTitle(R.string.visit_print_select_template_title);
        builder.setItems(
                getDescriptions(printDesignsList.printDesigns),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // i is the index of the tapped row; the print dialog is shown on this
                        // fragment's own fragment manager.
                        PrintDialogFragment
                                .getInstance(printDesignsList.printDesigns.get(i), visitGuid)
                                .show(getFragmentManager(), PrintDialogFragment.TAG);
                    }
                });
        return builder.create();
    }

    /**
     * Holds the list as a single Serializable value; serializing it needs the list and each
     * PrintDesign to be serializable.
     */
    static final class PrintDesigns implements Serializable {
        private final List<PrintDesign> printDesigns;

        private PrintDesigns(List<PrintDesign> printDesigns) {
            this.printDesigns = printDesigns;
        }
    }
}
