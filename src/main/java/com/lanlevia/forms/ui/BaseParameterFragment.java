/*
 * Shows a form's element responses in a list under a toolbar, and its submit item validates every
 * response, calling the subclass's positiveAction only if all pass. Elements arrive one at a time
 * through tryRender into a shared list, which getResponses returns to the adapter, the validator
 * and FormFragmentUpdateHelper. While started, the fragment listens for
 * ElementResponseChangedEvent and redraws the changed answer. onStart also rebuilds a Navigator
 * over formResponse and replays any cached, unhandled change event. onCreateView must run before
 * validation, event updates or menu creation, because it creates the adapter, list view, validator
 * and toolbar.
 */
package com.lanlevia.forms.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.lanlevia.R;
import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.FilterPredicate;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.IFormFillView;
import com.lanlevia.forms.core.Message;
import com.lanlevia.forms.core.MessageCollection;
import com.lanlevia.forms.core.NavigationDirection;
import com.lanlevia.forms.core.Navigator;
import com.lanlevia.forms.core.Position;
import com.lanlevia.forms.core.Severity;
import com.lanlevia.forms.core.service.Validator;
import com.lanlevia.forms.core.ui.FormResponseCacheManager;
import com.lanlevia.forms.core.ui.FormResponseCacheType;
import com.lanlevia.forms.core.ui.IFormResponseCache;
import com.lanlevia.forms.events.ElementResponseChangedEvent;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public abstract class BaseParameterFragment extends Fragment implements IFormFillView,
        AdapterView.OnItemClickListener {

    /**
     * Filled by tryRender and emptied by clear. The same list object is given to the adapter and
     * validated in place, so validity flags and messages set on it show up in the list.
     */
    private final List<ElementResponse> elements = new ArrayList<>();

    protected FormResponse formResponse;

    private CaptureFragmentAdapter adapter;

    private Validator validator;

    protected IFormResponseCache formResponseCache;

    protected Toolbar toolbar;

    protected ProgressBar progressBar;

    private ListView listView;

    /**
     * Only lets an event through while the fragment is not hidden and the event's cache type
     * equals the type of formResponseCache, which onCreate sets to FOLIO.
     */
    private final FilterPredicate<ElementResponseChangedEvent> handleElementUpdateFilter = new FilterPredicate<ElementResponseChangedEvent>() {
        @Override
        public boolean evaluate(ElementResponseChangedEvent e) {
            return !isHidden() && e.getFormResponseCacheType() == formResponseCache.getType();
        }
    };

    private final MessageHandler<ElementResponseChangedEvent> handleElementResponseChanged = new MessageHandler<ElementResponseChangedEvent>() {

        @Override
        public void perform(ElementResponseChangedEvent arg) {
            updateElementView(arg);
        }
    };

    protected Navigator navigator;

    /**
     * Forwards a long press to the element view stored as the row's tag. It always returns true,
     * so the press counts as consumed.
     */
    private final AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View
                view, int
                                               position, long id) {
            IElementView elementView = (IElementView) view.getTag();
            if (elementView != null) {
                elementView.longSelect((BaseActivity) getActivity());
            }
            return true;
        }
    };

    protected MessageHandler<Activity> completed;

    /**
     * Shared by the toolbar listener and onOptionsItemSelected. It returns true for submit even
     * when validation fails, so the item is still treated as handled.
     */
    private boolean optionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.submit) {
            if (validate()) {
                positiveAction();
            }

            return true;
        }

        return false;
    }

    private void setUpToolbar(View rootView) {
        toolbar = (Toolbar) rootView.findViewById(R.id.formParameterFragmentToolbar);
        // Requires an arguments bundle; a missing "TITLE" key gives a null title.
        toolbar.setTitle(getArguments().getString("TITLE"));
        this.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem menuItem) {
                return optionsItemSelected(menuItem);
            }
        });
    }

    private void updateElementView(ElementResponseChangedEvent eventArgs) {
        // The helper gets the form, the navigator and the element list to apply the changed
        // answer. The changed element is then marked selected, and the whole list is redrawn.
        FormFragmentUpdateHelper.updateAnswer(getContext(), this.formResponse.getForm(),
                this.navigator, this.elements, eventArgs);
        adapter.setSelectedElementReference(eventArgs.getElementReference());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clear(NavigationDirection direction) {
        // Only empties the list; the adapter sees the change on the next display call.
        this.elements.clear();
    }

    @Override
    public void display(EnumSet<Position> position) {
        // display can be called before onCreateView has created the adapter; in that case nothing
        // happens.
        if (adapter != null) {
            adapter.setElements(getResponses());
        }
    }

    @Override
    public ListView getListViewForScrolling() {
        return listView;
    }

    @Override
    public List<ElementResponse> getResponses() {
        return elements;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is recreated on configuration changes instead of being kept.
        setRetainInstance(false);
        this.formResponseCache = FormResponseCacheManager.getFormResponseCache(FormResponseCacheType.FOLIO);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first keeps repeated calls from adding the submit item twice. The subclass hook
        // then adjusts the freshly inflated menu.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.folio_parameter_menu);
        prepareOptionsMenu(toolbar.getMenu());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.form_parameter_fragment, container, false);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        progressBar = (ProgressBar) rootView.findViewById(R.id.parameterProgress);
        adapter = new CaptureFragmentAdapter(getActivity(), null, this, this.formResponseCache);
        validator = new Validator();
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(onItemLongClickListener);
        // A 15dp transparent, non-selectable header gives top spacing. Because it takes list
        // position 0, every element row sits one position after its index in elements, which
        // validate accounts for.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, UIUtils.dpToPx(getActivity(), 15));
        LinearLayout headerLayout = new LinearLayout(getActivity());
        headerLayout.setLayoutParams(lp);
        headerLayout.setBackgroundResource(android.R.color.transparent);
        listView.addHeaderView(headerLayout, null, false);

        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.form_capture_footer, listView, false);
        listView.addFooterView(footerView, null, false);

        // The header and footer are added before the adapter is set, as older platform versions
        // require.
        listView.setAdapter(adapter);

        setUpToolbar(rootView);
        // Needed for onCreateOptionsMenu to be called, which is what fills the toolbar's menu.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        IElementView elementView = (IElementView) view.getTag();
        if (elementView != null) {
            elementView.select((BaseActivity) getActivity());
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return optionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed here and unsubscribed in onStop, so events only reach a started fragment.
        eventAggregator.subscribeFiltered(ElementResponseChangedEvent.class, handleElementResponseChanged, handleElementUpdateFilter);

        if (this.formResponse != null) {
            // A new Navigator is built on every start over the form and its questions, with this
            // fragment as the fill view, and then moved forward.
            this.navigator = new Navigator(this.formResponse.getForm(), this.formResponse
                    .getQuestions(), this);
            this.navigator.forward();
        }

        // Replays the change event still stored in the cache if it has not been handled, for
        // example one raised while the fragment was stopped and unsubscribed.
        if (!isHidden() &&
                this.formResponse != null &&
                formResponseCache.getElementResponseChangedEvent() != null &&
                !formResponseCache.getElementResponseChangedEvent().isHandled()) {
            updateElementView(formResponseCache.getElementResponseChangedEvent());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.eventAggregator.unsubscribe(ElementResponseChangedEvent.class, handleElementResponseChanged);
    }

    /**
     * Default hook labels the submit item OK; subclasses can override it.
     */
    protected void prepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.submit).setTitle(R.string.ok);
    }

    @Override
    public void render(List<ElementResponse> elementsToRender) {

    }

    @Override
    public boolean tryRender(ElementResponse element) {
        // Accepts every element without checking for duplicates, and always reports it as
        // rendered.
        this.elements.add(element);
        return true;
    }

    protected abstract void positiveAction();

    /**
     * Validates every element without stopping at the first failure, so each one gets its
     * messages. The selection target is the first invalid index plus one for the header row. For
     * example, with A valid and B and C invalid, indexOf(B) is 1, so the list scrolls to position
     * 2, which is B's row. indexOf matches by equals, so an earlier equal element would win.
     */
    public boolean validate() {
        boolean result = true;
        List<ElementResponse> validationElements = getResponses();
        int selectionIndex = 0;
        for (ElementResponse el : validationElements) {
            validate(el);

            if (!el.isValid()) {
                if (result) selectionIndex = validationElements.indexOf(el) + 1;
                result = false;
            }
        }

        // Only on failure is the list redrawn to show messages and scrolled to the first bad row.
        if (!result) {
            adapter.notifyDataSetChanged();
            listView.setSelection(selectionIndex);
        }

        return result;
    }

    private void validate(ElementResponse element) {
        MessageCollection validateResults = validator.validate(element);
        // An element is valid when the validator reports no errors. Its messages are replaced with
        // only the Error-severity texts, so lower severities are dropped.
        element.setValid(!validateResults.hasErrors());

        ArrayList<String> errors = new ArrayList<String>();
        for (Message m : validateResults) {
            if (m.getSeverity().equals(Severity.Error)) {
                errors.add(m.getText());
            }
        }

        element.setMessages(errors);
    }
}
