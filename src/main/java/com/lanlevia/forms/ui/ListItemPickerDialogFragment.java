/*
 * Hosts a list item picker inside a dialog, building the arguments for a child
 * ListItemPickerFragment and tracking which items are chosen and under which parent. At creation,
 * the chosen parents come from the caller's arguments or, after recreation, from the saved state,
 * and both maps are saved again in onSaveInstanceState. The child fragment reaches this state
 * through the ISelectedItemsProvider methods, which read and change the two maps directly. The
 * back key first lets event listeners veto, then pops the child back stack, and dismisses the
 * dialog only when nothing is left to pop.
 */
package com.lanlevia.forms.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import auth.CanGoBackEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import com.lanlevia.R;
import com.lanlevia.common.ui.DialogHelper;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.forms.core.ListItem;
import com.lanlevia.forms.core.OptionsDatasourceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ListItemPickerDialogFragment extends BaseFormDialogFragment implements ListItemPickerFragment.ISelectedItemsProvider {

    public static final String TAG = UIUtils.generateTag(ListItemPickerDialogFragment.class);

    /**
     * Bundle keys under which the two maps survive recreation.
     */
    private static final String SELECTED_ITEMS = "SELECTED_ITEMS";

    private static final String SELECTED_ITEM_PARENTS = "SELECTED_ITEM_PARENTS";

    /**
     * Maps item reference to a numeric value in insertion order; it is only filled from saved
     * state here and is handed out live by getSelectedItems.
     */
    private LinkedHashMap<String, Double> selectedItems = new LinkedHashMap<>();

    /**
     * Maps item reference to the GUID of its parent; its values decide canSelectItems.
     */
    private LinkedHashMap<String, UUID> selectedItemParents = new LinkedHashMap<>();

    public static ListItemPickerDialogFragment createInstance(Bundle args) {
        final ListItemPickerDialogFragment fragment = new ListItemPickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean canSelectItems(UUID parentGuid) {
        // Selection is open while nothing is recorded, and is otherwise limited to parents already
        // in use. With one entry under parent A, a call with A returns true and a call with B
        // returns false.
        return selectedItemParents.size() == 0 || selectedItemParents.containsValue(parentGuid);
    }

    @Override
    public void deselectItem(String reference) {
        // Removes only the parent entry and leaves selectedItems as it is.
        selectedItemParents.remove(reference);
    }

    @Override
    public LinkedHashMap<String, Double> getSelectedItems() {
        // Returns the field itself, so changes made by a caller are kept here and saved with the
        // instance state.
        return selectedItems;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null bundle means a fresh start, so the caller's arguments seed the parents; otherwise
        // the saved maps replace the empty defaults.
        if (savedInstanceState == null) {
            extractSelectedItems();
        } else {
            extractSelectedItems(savedInstanceState);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return DialogHelper.buildDialog(this, new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Other keys return false so the dialog handles them as usual.
                if (!DialogHelper.isBackButtonPressed(keyCode, event))
                    return false;
                // Let listeners veto the back navigation before popping the child stack
                final CanGoBackEvent cbe = new CanGoBackEvent(null, getActivity());
                getEventAggregator().publish(CanGoBackEvent.class, cbe);
                // A listener that marks the event handled consumes the back press and keeps the
                // dialog open.
                if(cbe.isHandled())
                    return true;
                // Back steps through child fragments first, and the dialog closes only when the
                // child back stack is empty.
                if (!getChildFragmentManager().popBackStackImmediate()) {
                    dismiss();
                }
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.add_task_dialog_wizard, container, false);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both fields are LinkedHashMap instances and therefore Serializable, so they go into the
        // bundle as they are.
        outState.putSerializable(SELECTED_ITEMS, selectedItems);
        outState.putSerializable(SELECTED_ITEM_PARENTS, selectedItemParents);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Bundle args = getArguments();
        // Enum.valueOf throws if the mode string is missing or is not a ListPickerMode name.
        final ListPickerMode pickerMode = ListPickerMode.valueOf(args.getString("LIST_PICKER_MODE"));
        final String refence = args.getString("ELEMENT_REFERENCE");

        // After recreation the child fragment manager restores the existing picker, so a new one
        // is only added on a fresh start.
        if (savedInstanceState == null) {
            final Bundle newPickerFragmentArgs = new Bundle();
            // DEFAULT_VALUE is forwarded only in Catalogue mode.
            if (pickerMode == ListPickerMode.Catalogue) {
                newPickerFragmentArgs.putDouble("DEFAULT_VALUE", args.getDouble("DEFAULT_VALUE"));
            }
            final ArrayList<String> selectedItemReferences = new ArrayList<String>();
            // Missing ITEM_REFERENCES yields an empty list rather than null.
            Collections.addAll(selectedItemReferences, args.containsKey("ITEM_REFERENCES") ? args.getStringArray("ITEM_REFERENCES") : new String[0]);
            newPickerFragmentArgs.putStringArrayList("ITEM_REFERENCES", selectedItemReferences);
            newPickerFragmentArgs.putDouble("MIN_VALUE", args.getDouble("MIN_VALUE"));
            newPickerFragmentArgs.putDouble("MAX_VALUE", args.getDouble("MAX_VALUE"));
            newPickerFragmentArgs.putInt("DECIMAL_PLACES", args.getInt("DECIMAL_PLACES"));
            newPickerFragmentArgs.putString("ELEMENT_REFERENCE", refence);
            newPickerFragmentArgs.putSerializable("LIST_PICKER_MODE", pickerMode);
            newPickerFragmentArgs.putString("LIST_NAME", args.getString("LIST_NAME"));
            newPickerFragmentArgs.putString("LIST_REFERENCE", args.getString("LIST_REFERENCE"));
            newPickerFragmentArgs.putString("LIST_PARENT_GUID", null);
            newPickerFragmentArgs.putSerializable("FORM_RESPONSE_CACHE_TYPE_KEY", args.getSerializable("FORM_RESPONSE_CACHE_TYPE_KEY"));
            if (OptionsDatasourceType.AdditionalProperty.name().equals(args.getString("LIST_SOURCE_TYPE"))) {
                newPickerFragmentArgs.putString("LIST_SOURCE_TYPE", OptionsDatasourceType.AdditionalProperty.name());
            }
            newPickerFragmentArgs.putBoolean("LIST_MULTI_SELECT_SINGLE_PATH_ONLY", args.getBoolean("LIST_MULTI_SELECT_SINGLE_PATH_ONLY", false));
            // Any LIST_SOURCE_TYPE present is copied here and overwrites the value set above, so
            // the child receives the caller's value whatever its type.
            if (args.containsKey("LIST_SOURCE_TYPE")) {
                newPickerFragmentArgs.putString("LIST_SOURCE_TYPE", args.getString("LIST_SOURCE_TYPE"));
            }
            if (args.containsKey("VISIT_CATALOGUE_ID")) {
                newPickerFragmentArgs.putInt("VISIT_CATALOGUE_ID", args.getInt("VISIT_CATALOGUE_ID"));
            }

            // replace clears whatever fragment the container held before adding the picker under
            // its tag.
            getChildFragmentManager().beginTransaction().replace(R.id.containerFragment, ListItemPickerFragment.createInstance(newPickerFragmentArgs), ListItemPickerFragment.TAG).commit();
        }
    }

    @Override
    public void selectItem(String reference, UUID parentGuid) {
        // put overwrites the parent of a reference that is already present.
        selectedItemParents.put(reference, parentGuid);
    }

    private void extractSelectedItems() {
        final Bundle args = getArguments();
        // Without this argument, or with a null or empty list, the parents map stays empty and
        // every parent is allowed.
        if (args != null && args.containsKey("MULTI_SELECT_SELECTED_ITEMS")) {
            final ArrayList<ListItem> selectedItemsArg = (ArrayList<ListItem>) args.getSerializable("MULTI_SELECT_SELECTED_ITEMS");
            if (selectedItemsArg == null || selectedItemsArg.size() == 0) {
                return;
            }
            for (ListItem item : selectedItemsArg) {
                // A reference listed twice keeps the parent from its last occurrence;
                // selectedItems is not filled from the arguments.
                selectedItemParents.put(item.getReference(), item.getParentGuid());
            }
        }
    }

    private void extractSelectedItems(@NonNull Bundle savedInstanceState) {
        if (savedInstanceState.containsKey(SELECTED_ITEMS)) {
            // The restored map is copied into a fresh LinkedHashMap, and a missing key leaves the
            // initial empty map.
            selectedItems = new LinkedHashMap<>((Map<String, Double>) savedInstanceState.getSerializable(SELECTED_ITEMS));
        }
        if (savedInstanceState.containsKey(SELECTED_ITEM_PARENTS)) {
            selectedItemParents = new LinkedHashMap<>((Map<String, UUID>) savedInstanceState.getSerializable(SELECTED_ITEM_PARENTS));
        }
    }
}
