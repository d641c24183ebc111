/*
 * Feeds a list of form element responses into a ListView-style adapter, turning each response into
 * a view through ElementViewFactory and styling its header strip, divider, coloured footer and
 * shadow from the theme of it and its neighbours. setElements replaces the whole list, clears the
 * per-position caches for view type and enabled state, and sends one change notification. getView
 * builds a view or reuses a recycled one and binds it. Callers can mark elements as freshly
 * answered with setSelectedElementReference or addRefreshElementRef. getView consumes each mark
 * once, and only the selected reference triggers a short pressed-state flash.
 */
package com.lanlevia.forms.ui;

import android.content.Context;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.lanlevia.R;
import com.lanlevia.forms.core.Condition;
import com.lanlevia.forms.core.ConditionalGroup;
import com.lanlevia.forms.core.DocumentElement;
import com.lanlevia.forms.core.Element;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.Form;
import com.lanlevia.forms.core.IElementContainer;
import com.lanlevia.forms.core.ISectionElement;
import com.lanlevia.forms.core.MultiSelectElement;
import com.lanlevia.forms.core.MultipleChoiceElement;
import com.lanlevia.forms.core.RepeatableConditionalGroup;
import com.lanlevia.forms.core.RepeatableGroup;
import com.lanlevia.forms.core.Section;
import com.lanlevia.forms.core.TextElement;
import com.lanlevia.forms.core.ui.IFormResponseCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CaptureFragmentAdapter extends ArrayAdapter<ElementResponse> {

    /**
     * Shared by every instance and filled once from the factory's mapping keys, so a key's index
     * in this list serves as its view type.
     */
    private static final List<String> viewTypes = new ArrayList<>();
    private static final int ANIMATION_DURATION = 300;

    private final Fragment hostFragment;
    private final CaptureFragmentBase controller;
    private final IFormResponseCache formResponseCache;
    /**
     * Caches isEnabled results by position. setElements must clear it, because positions then
     * point at different items.
     */
    private final HashMap<Integer, Boolean> isEnabledLookup = new HashMap<>();
    /**
     * Caches view types by position. SparseIntArray.get returns 0 for a missing key, so a stored 0
     * cannot be told apart from no entry.
     */
    private final SparseIntArray viewTypeLookup = new SparseIntArray();
    private final ElementViewFactory viewFactory;
    private final Handler handler = new Handler();
    /**
     * One-shot mark set by the caller. It is cleared when the matching element is next bound.
     */
    private String selectedElementReference;
    /**
     * Pending references to refresh. Each is removed the first time an element with that reference
     * is bound.
     */
    private List<String> refreshElementRefList;
    /**
     * Records whether the last isAnswerUpdated hit came from the refresh list rather than the
     * selected reference. getView reads it right after the call.
     */
    private boolean answerMapped = false;

    static {
        viewTypes.addAll(ElementViewFactory.getViewMapping().keySet());
    }

    public CaptureFragmentAdapter(Context context, CaptureFragmentBase controller, Fragment hostFragment, IFormResponseCache formResponseCache)
    {
        super(context, -1, new ArrayList<ElementResponse>());
        // Without this, every add() in setElements would trigger its own notification instead of
        // the single notifyDataSetChanged at the end.
        setNotifyOnChange(false);
        viewFactory = new ElementViewFactory();
        this.controller = controller;
        this.hostFragment = hostFragment;
        this.formResponseCache = formResponseCache;
    }

    private void animateSelection(final View view) {

        view.setPressed(true);

        // The runnable runs on the handler's looper after 300 ms and clears the pressed state set
        // just above, giving a brief highlight.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setPressed(false);
            }
        }, ANIMATION_DURATION);
    }

    // For elements inside a conditional group, walks back to the element whose condition targets the group
    private int getSectionFooterColor(final int position) {
        final Element element = getItem(position).getElement();

        if (position == 0 || !isInConditional(element)) {
            return element.getThemeDetails().getSectionHeaderBackgroundColor();
        } else {

            // A RepeatableConditionalGroup is matched by its own reference, while a plain element
            // is matched by its enclosing ConditionalGroup's reference.
            final String conditionGroupRef = element instanceof RepeatableConditionalGroup ?
                    element.getIdentity().getReference() :
                    ((ConditionalGroup) element.getContainer()).getIdentity().getReference();

            // Scans backwards for the first earlier element with a condition targeting that group.
            // For example, if the item at position 5 is inside group G and position 2 has a
            // condition targeting G, position 2's colour is used. If nothing matches, the loop
            // ends and the element's own colour is the fallback.
            int i = position - 1;

            while (i >= 0) {
                final Element previousElement = getItem(i).getElement();
                final List<Condition> conditions = previousElement.getConditions();

                if (conditions != null) {
                    for (Condition condition : conditions) {
                        if (condition.getTargetReference().equals(conditionGroupRef)) {
                            if (isInConditional(previousElement)) {
                                return getSectionFooterColor(i);
                            } else {
                                return previousElement.getThemeDetails().getSectionHeaderBackgroundColor();
                            }
                        }
                    }
                }

                --i;
            }
        }

        return element.getThemeDetails().getSectionHeaderBackgroundColor();
    }

    private boolean isAnswerUpdated(Element element) {
        // Reset on every call, so answerMapped only ever describes the element being bound right
        // now.
        answerMapped = false;

        if(null != refreshElementRefList && refreshElementRefList.size() > 0){
            for(String refElement : refreshElementRefList){
                if(element.getIdentity().getReference().equals(refElement)){
                    // The list is modified inside the for-each loop, but the method returns
                    // immediately after, so iteration never continues past the removal.
                    refreshElementRefList.remove(refElement);
                    answerMapped = true;
                    return true;
                }
            }
        }
        if(selectedElementReference != null && element.getIdentity().getReference().equals(selectedElementReference)){
            selectedElementReference = null;
            return true;
        }
        return false;
    }

    private boolean isElementFirstInRegularSection(final Element first, final Element second) {
        final IElementContainer firstContainer = first.getContainer();
        final IElementContainer secondContainer = second.getContainer();

        // True when the second element opens a regular section, meaning it is that section's first
        // child and sits in a different container from the first element.
        return isRegularSection(secondContainer) &&
                firstContainer != secondContainer &&
                secondContainer.getElements().get(0) == second;
    }

    private boolean isElementRegularSectionHeader(final Element element) {
        return element instanceof Section && !(element instanceof ConditionalGroup);
    }

    private boolean isElementRootRepeatable(final Element element) {
        return element instanceof RepeatableGroup &&
                !(element instanceof RepeatableConditionalGroup) &&
                element.getContainer() instanceof Form;
    }

    private boolean isInConditional(final Element element) {
        return element.getContainer() instanceof ConditionalGroup ||
                element instanceof RepeatableConditionalGroup;
    }

    private boolean isRegularSection(final IElementContainer container) {
        return container instanceof Section && !(container instanceof ConditionalGroup);
    }

    private boolean shouldShowBottomElevation(final Element element, final Element nextElement) {
        // Section rows never get the bottom shadow. Any other row gets it when the next row starts
        // a regular section, opens one, or is a top-level repeatable group.
        return !(element instanceof Section) && (
                isElementRegularSectionHeader(nextElement) ||
                isElementFirstInRegularSection(element, nextElement) ||
                isElementRootRepeatable(nextElement));
    }

    private void showElementFooterElevation(ElementResponse element, int position, View view){

        final View dividerView = view.findViewById(R.id.divider);

        // Layouts without a divider get no footer styling at all. The footer and elevation views
        // are then assumed to exist whenever the divider does.
        if (dividerView == null){
            return;
        }

        final View sectionFooterView = view.findViewById(R.id.footerColoured);
        final View elevationView = view.findViewById(R.id.footerElevationView);
        int footerBackGroundColor = ContextCompat.getColor(getContext(), R.color.dividerColor);
        boolean showElevation = false;

        // The last row keeps the default divider colour, because it has no next element to compare
        // with.
        if (position < getCount() - 1) {

            final Element curElement = element.getElement();
            final Element nextElement = getItem(position + 1).getElement();
            showElevation = shouldShowBottomElevation(curElement, nextElement);

            if (!showElevation) {
                // When the two divider colours differ, the next element's colour is used.
                footerBackGroundColor = (curElement.getThemeDetails().getDividerColor() ==
                        nextElement.getThemeDetails().getDividerColor() ?
                        curElement.getThemeDetails() :
                        nextElement.getThemeDetails()).getDividerColor();
            } else {
                footerBackGroundColor = curElement.getThemeDetails().getDividerColor();
            }
        }

        boolean showDivider = true;
        // The divider is hidden on the last row and on rows that show a shadow.
        if (position == getCount() - 1 || showElevation) {
            showDivider = false;
        }
        dividerView.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        dividerView.setBackgroundColor(footerBackGroundColor);

        // Show colored strip
        boolean showFooterColoured = true;
        // Because && binds before ||, the strip appears only on the last row or on a shadowed row,
        // and never under the default theme.
        if (position != getCount() - 1 && !showElevation || FormThemeHelper.isDefaultTheme(element.getElement().getThemeDetails(), view.getContext())) {
            showFooterColoured = false;
        }
        sectionFooterView.setVisibility(showFooterColoured ? View.VISIBLE : View.GONE);
        if (showFooterColoured) {
            sectionFooterView.setBackgroundColor(getSectionFooterColor(position));
        }

        // Shadow
        elevationView.setVisibility(showElevation ? View.VISIBLE : View.GONE);
    }

    private void showElementHeader(ElementResponse element, int position, View view){

        boolean showHeader = true;

        if(position == 0){
            if(element.getElement() instanceof  Section || element.getElement() instanceof RepeatableGroup){
                showHeader = false;
            }
        }
        else {

            final Element curElement = element.getElement();
            final Element previousElement = getItem(position - 1).getElement();
            // A row gets a header exactly when the previous row gets a bottom shadow, so the two
            // line up visually. Section rows and top-level repeatable groups are excluded.
            showHeader = curElement instanceof Section || isElementRootRepeatable(curElement) ?
                    false :
                    shouldShowBottomElevation(previousElement, curElement);
        }

        if (FormThemeHelper.isDefaultTheme(element.getElement().getThemeDetails(), view.getContext()))
            showHeader = false;

        final View headerView = view.findViewById(R.id.form_section_header);

        if (headerView != null) {
            headerView.setVisibility(showHeader ? View.VISIBLE : View.GONE);
            headerView.setBackgroundColor(element.getElement().getThemeDetails().getSectionHeaderBackgroundColor());
        }
    }

    public void addRefreshElementRef(String ref) {
        if(null == refreshElementRefList){
            refreshElementRefList = new ArrayList<>();
        }
        refreshElementRefList.add(ref);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getItemViewType(int position) {

        // A cached 0 reads the same as no entry, so index 0 is recomputed each call. A key missing
        // from the list would give -1 from indexOf.
        int type = viewTypeLookup.get(position);

        if (type > 0) {
            return type;
        }

        final ElementResponse element = getItem(position);
        type = viewTypes.indexOf(ElementViewFactory.getElementKey(element.getElement()));

        viewTypeLookup.put(position, type);
        return type;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        IElementView elementView = null;
        final ElementResponse element = getItem(position);

        if (v == null) {
            // A fresh view keeps its IElementView in the tag, so a recycled view can recover and
            // refresh it below. This relies on Android only recycling views of the same view type.
            elementView = viewFactory.create(element);
            v = elementView.createView(getContext());
            v.setTag(elementView);
        } else {
            elementView = (IElementView) v.getTag();
            elementView.refresh();
        }

        showElementHeader(element, position, v);
        showElementFooterElevation(element, position, v);

        if(element.getElement() instanceof  RepeatableGroup) {
            final RepeatableGroup repeatableGroupElement = (RepeatableGroup)element.getElement();
            // The top-level flag is set on the shared element model on every bind.
            repeatableGroupElement.setTopLevel(isElementRootRepeatable(element.getElement()));
        }

        // Must be evaluated exactly once per bind: the call consumes the mark and sets
        // answerMapped, which the check below reads.
        final boolean isAnswerUpdated = isAnswerUpdated(element.getElement());
        elementView.bind(element, controller, hostFragment, isAnswerUpdated, formResponseCache);

        // Only a hit on the selected reference flashes the row. Refresh-list hits are passed to
        // bind but are not animated.
        if(isAnswerUpdated && !answerMapped){
            animateSelection(v);
        }
        return v;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the size of viewTypes, since types are indices into that list built from the
        // same mapping.
        return ElementViewFactory.getViewMapping().size();
    }

    @Override
    public boolean isEnabled(int position) {

        if (isEnabledLookup.containsKey(position)) {
            return isEnabledLookup.get(position);
        }

        boolean enabled = false;
        final ElementResponse response = (ElementResponse) super.getItem(position);
        final Element element = response.getElement();

        // Only an exact TextElement class that is multi-line is enabled even when read-only.
        // Subclasses fall through to the general rules below.
        if (element.getClass().equals(TextElement.class) && ((TextElement) element).isMultiLine()) {
            enabled = true;
        } else {
            if (response.isReadOnly()) {
                enabled = false;
            } else if (element.getClass().equals(MultipleChoiceElement.class)) {
                MultipleChoiceElement mce = (MultipleChoiceElement) element;
                // Choice and multi-select lists are tappable only with more than 3 options. For
                // example, 4 options gives true and 3 gives false.
                enabled = mce.getOptions().size() > 3;
            } else if (element.getClass().equals(MultiSelectElement.class)) {
                MultiSelectElement mce = (MultiSelectElement) element;
                enabled = mce.getOptions().size() > 3;
            } else if (element.getClass().equals(DocumentElement.class)) {
                enabled = false;
            } else if (element instanceof ISectionElement) {
                enabled = false;
            } else {
                enabled = true;
            }
        }

        isEnabledLookup.put(position, enabled);
        return enabled;
    }

    public void setElements(List<ElementResponse> elements) {
        // The caches are cleared together with the items, so stale positions never return an old
        // type or enabled state.
        clear();
        viewTypeLookup.clear();
        isEnabledLookup.clear();

        for (ElementResponse element : elements) {
            add(element);
        }

        notifyDataSetChanged();
    }

    public void setSelectedElementReference(String selectedElementReference) {
        this.selectedElementReference = selectedElementReference;
    }
}
