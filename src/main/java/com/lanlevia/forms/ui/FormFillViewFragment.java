/*
 * Shows one level of a form as a scrolling list: either the whole form response (root) or one
 * instance of a repeatable group. setup builds a Navigator over the level's responses and calls
 * forward. The navigator callbacks clear, tryRender and display then append pages of responses,
 * register this fragment as their answer listener and set eof. Answer changes come back through
 * changed, which re-navigates after condition answers and refreshes the list and menu. External
 * app results and scanned tags arrive through the event aggregator and are mapped into
 * allResponses. onCreateView expects setup, or restore after recreation, to have run first because
 * it reads allResponses.
 */
package com.lanlevia.forms.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import androidx.annotation.NonNull;

import di.ServiceLocator;

import com.evernote.android.state.State;
import com.lanlevia.R;
import com.lanlevia.common.service.sync.ForegroundActivityTracker;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.FilterPredicate;
import com.lanlevia.core.StringUtils;
import com.lanlevia.databinding.FormCaptureFragmentBinding;
import com.lanlevia.folio.events.FolioDrawerOpenClose;
import com.lanlevia.folio.ui.FolioFragment;
import com.lanlevia.forms.FormHelper;
import com.lanlevia.forms.core.Element;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.ExternalAppAnswer;
import com.lanlevia.forms.core.ExternalAppAnswerValue;
import com.lanlevia.forms.core.ExternalAppElement;
import com.lanlevia.forms.core.FormResponseStatus;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.core.IAnswer;
import com.lanlevia.forms.core.IAnswerChangedListener;
import com.lanlevia.forms.core.IConfigurationChangedElement;
import com.lanlevia.forms.core.IElementContainer;
import com.lanlevia.forms.core.IFormFillView;
import com.lanlevia.forms.core.IQuestionChangedListener;
import com.lanlevia.forms.core.IRepeatable;
import com.lanlevia.forms.core.NavigationDirection;
import com.lanlevia.forms.core.Navigator;
import com.lanlevia.forms.core.Position;
import com.lanlevia.forms.core.ScoreElement;
import com.lanlevia.forms.core.service.PropertyElementMapper;
import com.lanlevia.forms.core.service.Validation;
import com.lanlevia.forms.core.ui.FormResponseCacheManager;
import com.lanlevia.forms.core.ui.FormResponseCacheType;
import com.lanlevia.forms.core.ui.IFormResponseCache;
import com.lanlevia.forms.core.ui.SavedGroupInstanceResponse;
import com.lanlevia.forms.events.CloseFormFillViewEvent;
import com.lanlevia.forms.events.ElementResponseChangedEvent;
import com.lanlevia.forms.service.ExternalDataMapper;
import com.lanlevia.forms.service.FormBuilderHelper;
import com.lanlevia.forms.service.MapInReadOnlySetter;
import com.lanlevia.shell.messages.ExternalDataSourceTagReceived;
import com.lanlevia.shell.ui.ExternalAppURLReceived;
import com.lanlevia.visits.ui.UpdateVisitStatusWizardDialogFragment;
import com.lanlevia.visits.ui.viewmodels.ContactBannerViewModel;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormFillViewFragment extends Fragment
        implements IFormFillView, ICaptureView, IAnswerChangedListener, IQuestionChangedListener {
    /**
     * Heights in dp of the list's top spacer. onCreateView converts them to pixels and uses the
     * tablet value only on a tablet outside the status-change wizard.
     */
    private static final int phonePadding = 15;
    private static final int tabletPadding = 50;

    private CaptureFragmentAdapter adapter;
    private MenuItem addNextRepeatingSectionItem;
    private MenuItem discardItem;
    private MenuItem showFolioItem;

    private String controllerTag;
    /**
     * Not saved across recreation; restore finds it again by controllerTag through findController.
     */
    private CaptureFragmentBase controller;
    private String date;
    private GroupElementResponse groupElementResponse;
    private GroupInstanceResponse groupInstanceResponse;
    private boolean isRoot;
    /**
     * Whether this fragment is the top one in the back stack or not.
     */
    @State boolean isFragmentTop = true;
    private boolean responseReadOnly;
    private String selectedElementReference;
    private String title;
    private Toolbar toolbar;
    private boolean valid = true;
    /**
     * Each inner list is one page that the navigator built. getResponses flattens them in order,
     * so the adapter shows every page built so far, not just currentPage.
     */
    private final List<List<ElementResponse>> pages = new ArrayList<>();
    private List<ElementResponse> allResponses;
    /**
     * Points into pages and receives each tryRender, so clear(Forward) must have created it before
     * the first response is rendered.
     */
    private List<ElementResponse> currentPage;
    private IElementContainer elementContainer;
    /**
     * Set by display when the navigator reports Position.End. It gates canSave and decides whether
     * the submit button carries an error message.
     */
    private boolean eof;
    public MessageHandler<Void> finished;
    /**
     * Set by the external app handler through setErrorMessages and consumed once in onResume,
     * which shows the dialog and clears it.
     */
    private boolean isExternalAppError = false; private String externalAppErrorMessage;
    private String externalAppErrorTitle;
    private Navigator navigator;
    private boolean isBusy;
    private View saveSectionFab;
    private View submitFab;
    private ListView listView;
    private List<ElementResponse> parentResponses;


    private ExternalDataMapper externalDataMapper = new ExternalDataMapper();
    private FormBuilderHelper formBuilderHelper = ServiceLocator.getDefault().getInstance(FormBuilderHelper.class);

    private boolean showingFolio;
    private IFormResponseCache formResponseCache;
    /**
     * Starts as null so that the first refreshFab with canSave true plays the animation. After
     * that it holds the eof value from the previous call.
     */
    private Boolean oldEndOfForm;
    /**
     * Close form fill view, set when a CloseFormFillViewEvent was received.
     */
    @State boolean closeImmediately;
    private ContactBannerViewModel contactBannerViewModel;

    /**
     * True only while a scanned tag is being mapped. changed then skips per-response property
     * mapping, and the tag handler maps all changed responses in one pass afterwards.
     */
    private boolean externalReceived;
    private Toast errorToast;

    private void addNewSection() {
        // The new instance is prefilled before it is shown. resetDirty comes after the prefill so
        // the mapped values do not count as user edits in isDirty or isSectionEdited. Elements
        // filled from user attributes are then made read-only at this level.
        GroupInstanceResponse groupInstanceResponse = groupElementResponse.createInstance();
        formBuilderHelper.populateAutoReferencesGroup(groupInstanceResponse,
                groupElementResponse.getForm().getIdentity().getId());
        List<String> mapInUserAttributeElements = formBuilderHelper.mapInUserAttributeRepeatableGroup(groupInstanceResponse,
                groupInstanceResponse.getForm().getMappings());
        groupInstanceResponse.resetDirty();
        MapInReadOnlySetter.setCurrentLevelMapInReadOnly(mapInUserAttributeElements, groupInstanceResponse.getQuestions());
        controller.addView(groupElementResponse, groupInstanceResponse, true, selectedElementReference);
    }

    private void bindResponses() {
        // A new adapter is built on each call, so refresh references or selections held by the
        // previous adapter are dropped. The scroll position is reapplied after the adapter is
        // attached.
        adapter = new CaptureFragmentAdapter(getActivity(), controller, this, formResponseCache);
        adapter.setElements(getResponses());
        listView.setAdapter(adapter);
        restoreScrollPosition();
    }
    private View.OnTouchListener listViewOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false so the list still receives the touch for scrolling and item clicks
            // after the drawer is closed.
            controller.closeDrawer();
            return false;
        }
    };

    /**
     * Only group levels qualify, and only once the current instance is saved or has edits.
     * Example: with max 3, two saved instances and an unsaved current one, the count is 3 and
     * adding is refused.
     */
    private boolean canAddNextSection() {
        final boolean hasGroups = groupElementResponse != null && groupInstanceResponse != null;
        if (hasGroups && isSectionEdited()) {
            boolean isAddDisabled = ((IRepeatable) groupElementResponse.getElement()).isAddDisabled();
            boolean isReadOnly = groupElementResponse.isReadOnly();

            return !isAddDisabled && !isReadOnly && !isMaxSectionsReached();
        }
        return false;
    }

    private boolean canSave() {
        return eof && !isBusy && !responseReadOnly && controller.isReady();
    }

    /**
     * Handles external app answers marked as killed: their stored values are mapped into
     * allResponses, then the flag is cleared so the same values are not mapped twice. The cast
     * assumes every ExternalAppElement answer is an ExternalAppAnswer.
     */
    private void checkForExternalAppInfo(List<ElementResponse> responses) {
        for (ElementResponse response : responses) {
            if (response.getElement() instanceof ExternalAppElement) {
                ExternalAppAnswer answer = (ExternalAppAnswer) response.getAnswer();
                if (answer.isAppKilled()) {
                    externalDataMapper.mapValues(allResponses,
                            navigator,
                            elementContainer,
                            ((ExternalAppAnswerValue) answer.getValue()).getAnswers());
                    answer.setIsAppKilled(false);
                }
            }
        }
    }

    public static FormFillViewFragment createInstance(boolean isRoot,
                                                      String date,
                                                      String title,
                                                      boolean readOnly,
                                                      String controllerTag,
                                                      String selectedElementReference) {
        // These keys are read back in onCreate, so both places must use the same strings.
        Bundle args = new Bundle();
        args.putBoolean("ROOT", isRoot);
        args.putString("DATE", date);
        args.putString("TITLE", title);
        args.putBoolean("READONLY", readOnly);
        args.putString("CONTROLLER_TAG", controllerTag);
        args.putString("ELEMENT_REFERENCE", selectedElementReference);
        FormFillViewFragment fragment = new FormFillViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void doConditionAnswered(ElementResponse response) {
        // Answers to questions not yet asked do not affect navigation, so nothing is rebuilt for
        // them.
        final boolean hasBeenAsked = response.getAsked();
        if (!hasBeenAsked) { return; }

        // Steps back until the page holding this response is current again. forward then rebuilds
        // the following pages with the new answer, ignoring conditions.
        while (navigator.isEof() || !navigator.getCurrentResponses().contains(response)) { navigator.back(); }
        forward(true);
    }

    private CaptureFragmentBase findController() {
        return (CaptureFragmentBase) getFragmentManager().findFragmentByTag(controllerTag);
    }

    /**
     * Searches depth first. A nested container's children are checked before the container's own
     * reference is compared, and matching ignores case. The cast assumes the matched element is an
     * ExternalAppElement.
     */
    private ExternalAppElement getElement(String elementReference, IElementContainer container) {
        for (Element element : container.getElements()) {
            if (element instanceof IElementContainer) {
                ExternalAppElement nestedElement = getElement(elementReference, (IElementContainer) element);
                if (nestedElement != null) {
                    return nestedElement;
                }
            }
            if (elementReference.equalsIgnoreCase(element.getIdentity().getReference())) {
                return (ExternalAppElement) element;
            }
        }
        return null;
    }

    private boolean isFolioFullyOpen() {
        return controller != null && controller.getDrawerController() != null && controller.getDrawerController().isFullyOpen();
    }

    private boolean isFormOnStatusChange() {
        return getParentFragment() != null && getParentFragment() instanceof UpdateVisitStatusWizardDialogFragment;
    }

    /**
     * A max of 0 means no limit. An unsaved current instance is counted as well. Example: max 2,
     * one saved instance plus a new one gives 2, so the limit is reached.
     */
    private boolean isMaxSectionsReached() {
        IRepeatable repeatable = (IRepeatable) groupElementResponse.getElement();
        List<GroupInstanceResponse> sections = groupElementResponse.getInstances();
        boolean isNew = isSectionNew();
        int sectionCount = sections.size();
        if (isNew) { sectionCount++; }

        int max = repeatable.getMax();
        return max != 0 && sectionCount >= max;
    }

    private boolean isSectionEdited() {
        // A saved instance always counts as edited; a new one counts only once any response at
        // this level is dirty.
        return !isSectionNew() || isDirty();
    }

    private boolean isSectionNew() {
        return !groupElementResponse.getInstances().contains(groupInstanceResponse);
    }

    /**
     * Shared by the wizard toolbar and the activity's options menu, so both offer the same
     * actions.
     */
    private boolean optionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.formCaptureOptionsDiscard) {
            controller.discard();
            return true;
        }
        if (item.getItemId() == R.id.formCaptureOptionsAddNextRepeatingGroup) {
            addNewSection();
            return true;
        }
        if (item.getItemId() == R.id.formCaptureOptionsFolio) {
            controller.openDrawerController();
            return true;
        }
        return false;
    }

    private void prepareOptionsMenu(Menu menu) {
        // While the controller is closing the menu is left untouched; otherwise the items are
        // cached for later refreshes of enabled state and visibility.
        if ((controller != null)
                && controller.isClosing()) {
            return;
        }

        addNextRepeatingSectionItem = menu.findItem(R.id.formCaptureOptionsAddNextRepeatingGroup);
        discardItem = menu.findItem(R.id.formCaptureOptionsDiscard);
        showFolioItem = menu.findItem(R.id.formCaptureOptionsFolio);

        refreshMenuOptionsEnabled();
        toggleVisibility();
        setTitle(title);
    }

    /**
     * Stores the submit state and the error text as view tags, which the submit click listener
     * reads. The error text is null at the end of the form. The animation plays only when saving
     * is allowed and eof changed since the previous call, or on the first call.
     */
    private void refreshFab(boolean canSave) {
        if (submitFab == null) { return; }

        submitFab.setTag(R.id.formCaptureFabIsAbleToSubmit, canSave);
        String error = isEof() ? null : getString(R.string.form_capture_please_complete_form);
        submitFab.setTag(R.id.formCaptureFabErrorMessage, error);

        if (canSave && (oldEndOfForm == null || isEof() != oldEndOfForm)) { UIUtils.animateAnswerSelection(submitFab); }
        oldEndOfForm = isEof();
    }

    private void refreshMenuOptionsEnabled() {
        boolean canSave = canSave();
        refreshFab(canSave);
        if (saveSectionFab != null) { saveSectionFab.setEnabled(canSave); }

        if (discardItem != null) {
            discardItem.setEnabled(!isBusy && !responseReadOnly && controller.isReady());
        }
    }

    /**
     * Posted to the UI thread because it is called from answer listeners. Invalidating the menu
     * leads back to onCreateOptionsMenu and prepareOptionsMenu.
     */
    private void refreshOptionsMenu() { getActivity().runOnUiThread(refreshOptionsMenuRunnable); }

    private void restore() {
        // The root level rebuilds from the cached form response without a finished action or group
        // context.
        if (isRoot) {
            setup(formResponseCache.getFormResponse().getForm(),
                    formResponseCache.getFormResponse().getQuestions(),
                    null, findController(), null, null, null);
            return;
        }
        // its important the tag is set before restoring
        SavedGroupInstanceResponse r = formResponseCache
                .getGroupInstanceResponseByTag(getTag());
        // A group level takes its instance, parent responses, finished action and group response
        // from the saved entry registered under this fragment's tag.
        GroupInstanceResponse instanceResponse = r.getResponse();
        List<ElementResponse> parentElements = r.getParentElementResponses();

        setup((IElementContainer) instanceResponse.getElement(),
                instanceResponse.getQuestions(),
                parentElements,
                findController(),
                r.getAction(),
                r.getGroupElementResponse(),
                instanceResponse);
    }

    private void saveSection() {
        // validate runs only when canSave is true, so invalid rows are highlighted only once the
        // level is at the end and not busy.
        if (canSave() && validate()) { controller.finishCurrentView(); }
    }

    private void setErrorMessages(ExternalAppElement element) {
        isExternalAppError = true;
        externalAppErrorMessage = element.getErrorMessage();
        externalAppErrorTitle = element.getAppName();
    }

    private void setTitle(String title) {
        // In the status-change wizard the title goes on the fragment's own toolbar. Otherwise it
        // goes on the activity bar, unless the folio drawer fully covers it. onStop passes an
        // empty string to clear it.
        if (isFormOnStatusChange()) {
            toolbar.setTitle(title);
            return;
        }
        if(getBaseActivity()!=null && !isFolioFullyOpen()) {
            getBaseActivity().setActionbarTitle(title);
        }
    }

    private void setUpFolioMenuItem() {
        FolioFragment folio = controller.getDrawerController();
        if (folio == null || showFolioItem == null) { return;}

        // The folio item is hidden while the drawer is showing and only enabled once the
        // controller is ready.
        showFolioItem.setVisible(folio.isFolioVisible() && !showingFolio);
        showFolioItem.setEnabled(controller.isReady());
    }

    private void setUpSaveSectionFab(View view) {
        // Only editable group levels get a save-section button; the root level uses the submit
        // button instead.
        if (isRoot || responseReadOnly) { return;}

        saveSectionFab = view.findViewById(R.id.formCaptureSaveFab);
        saveSectionFab.setVisibility(View.VISIBLE);
        saveSectionFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSection();
            }
        });
        UIUtils.animateShow(saveSectionFab, true, true);
    }

    private void setUpSubmitFab(View view) {
        submitFab = view.findViewById(R.id.submitFormFab);
        // Shown only for an editable root level. In every other case it is hidden and gets no
        // click handling.
        submitFab.setVisibility((!responseReadOnly && isRoot) ? View.VISIBLE : View.GONE);
        if (responseReadOnly || !isRoot) { return;}

        submitFab.setTag(R.id.formCaptureFabIsAbleToSubmit, false);
        submitFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tag is kept current by refreshFab. It is set to false below so the cast
                // never meets a null before the first refresh.
                if ((boolean) v.getTag(R.id.formCaptureFabIsAbleToSubmit)) {
                    controller.submit(false);
                    return;
                }

                String message = (String) submitFab.getTag(R.id.formCaptureFabErrorMessage);
                // A null message means the form is at its end but cannot be saved yet, for example
                // while busy, so the tap is ignored.
                if (StringUtils.isEmpty(message)) {
                    return;
                }
                // Cancels the previous toast so repeated taps do not queue several messages.
                if (errorToast != null) {
                    errorToast.cancel();
                }
                errorToast = Toast.makeText(getContext(), message, Toast.LENGTH_LONG);
                errorToast.show();
            }
        });
        UIUtils.animateShow(submitFab, true, true);
    }

    private void setUpToolbar(View view) {
        toolbar = view.findViewById(R.id.formCaptureFragmentToolbar);
        // The toolbar is shown only inside the status-change wizard. Its menu clicks use the same
        // handler as the activity menu.
        toolbar.setVisibility(isFormOnStatusChange() ? View.VISIBLE : View.GONE);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return optionsItemSelected(item);
            }
        });
    }

    private void toggleVisibility() {
        if (discardItem != null) { discardItem.setVisible(!showingFolio); }
        if (addNextRepeatingSectionItem != null) {
            addNextRepeatingSectionItem.setVisible(canAddNextSection());
        }
        setUpFolioMenuItem();
    }
    private void trackExternalAppElementResponse(boolean successful,
                                                 boolean usingMapping) {
        Map<String, String> map = new HashMap<>();
        map.put("FORM_EXTERNAL_APP_RESULT",
                successful ? "SUCCESSFUL" : "FAILED");
        // The mappings property is recorded only for successful results. Example: a failure sends
        // just FORM_EXTERNAL_APP_RESULT=FAILED.
        if (successful) {
            map.put("FORM_EXTERNAL_APP_MAPPINGS",
                    usingMapping ? "YES" : "NO");
        }
        crashReporter.trackEventWithProperties("FORM_EXTERNAL_APP_RESULT_RECEIVED",
                map);

    }

    private void updateElementView(ElementResponseChangedEvent changedEvent) {
        // answers are only updated outside a catalogue
        if (!formResponseCache.isInsideCatalogue()) {
            FormFragmentUpdateHelper.updateAnswer(getActivity(),
                    elementContainer, navigator, allResponses, changedEvent);
        }

        adapter.setSelectedElementReference(changedEvent.getElementReference());
        adapter.notifyDataSetChanged();
        refreshOptionsMenu();
    }

    /*
     * IAnswerChangedListener
     */

    @Override
    public void changed(IAnswer answer) {
        // Matches by reference identity of the answer object. If more than one response shared the
        // answer, the last one would win. Answers not on any rendered page are ignored.
        ElementResponse response = null;
        for (ElementResponse r : getResponses()) {
            if (r.getAnswer() == answer) { response = r; }
        }
        if (response == null) { return; }

        // A condition answer may change which questions follow, so the pages are rebuilt. A score
        // element only needs its displayed total redrawn, on the UI thread.
        if (response.getElement().hasConditions()) {
            doConditionAnswered(response);
        } else if (response.getElement() instanceof ScoreElement && adapter != null) {
            getActivity().runOnUiThread(notifyDataChangeRunnable);
        }
        if (externalReceived) {
            refreshOptionsMenu();
            return;
        }
        // Responses whose values depend on this one are marked for redraw so the adapter rebuilds
        // their rows.
        List<ElementResponse> mapped = PropertyElementMapper.mapElement(response);
        if (mapped.size() > 0) {
            for (ElementResponse r : mapped) {
                adapter.addRefreshElementRef(r.getElement()
                        .getIdentity()
                        .getReference());
            }
            adapter.notifyDataSetChanged();
        }

        refreshOptionsMenu();
    }

    /**
     * Returns all responses of the current level.
     */
    @Override
    public List<ElementResponse> getCurrentResponses() {
        // Covers the whole level, not only the pages built so far; validate and the external data
        // mapping work on this same list.
        return allResponses;
    }

    /*
     * IFormFillView
     */

    @Override
    public MessageHandler<Void> getFinishedAction() {
        return finished;
    }

    @Override
    public ListView getListViewForScrolling() {
        return listView;
    }

    @Override
    public List<ElementResponse> getParentResponses() {
        return parentResponses;
    }

    @Override
    public List<ElementResponse> getResponses() {
        // A fresh list each call, in page order. Its indexes match list rows, which refresh and
        // validate use with setSelection.
        List<ElementResponse> responses = new ArrayList<>();
        for (List<ElementResponse> erl : pages) { responses.addAll(erl); }
        return responses;
    }

    @Override
    public String getSelectedElementReference() {
        return selectedElementReference;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isDirty() {
        // Before setup there are no responses, so the level counts as clean.
        if (allResponses == null) { return false; }

        for (ElementResponse r : allResponses) {
            if (r.isDirty()) { return true; }
        }
        return false;
    }

    @Override
    public boolean isElementDirty() {
        // Combines the group response's own dirty flag with the dirty state of this level's
        // responses.
        return groupElementResponse.isDirty() || isDirty();
    }

    @Override
    public boolean isEof() {
        return eof;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only marks configuration-sensitive elements for refresh; their rows are rebuilt at the
        // next adapter notification.
        for (ElementResponse response : getResponses()) {
            if (response.getElement() instanceof IConfigurationChangedElement) {
                adapter.addRefreshElementRef(response.getElement()
                        .getIdentity()
                        .getReference());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(false);

        final FolioFragment folioFragment = (FolioFragment) getParentFragmentManager().findFragmentByTag(FolioFragment.TAG);
        if (folioFragment != null) { folioFragment.setBreadcrumbBarVisibility(false); }

        // If a close event arrived before the fragment was recreated, the fragment removes itself
        // and skips all setup.
        if (savedInstanceState != null && closeImmediately) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
            return;
        }
        isRoot = getArguments().getBoolean("ROOT");
        title = getArguments().getString("TITLE");
        responseReadOnly = getArguments().getBoolean("READONLY");
        date = getArguments().getString("DATE");
        controllerTag = getArguments().getString("CONTROLLER_TAG");
        selectedElementReference = getArguments().getString("ELEMENT_REFERENCE");

        // Shared cache that restore reads from and that supplies pending element change events in
        // onStart.
        formResponseCache = FormResponseCacheManager.getFormResponseCache(FormResponseCacheType.FORM);
        contactBannerViewModel = ViewModelProviders.of(getActivity()).get(ContactBannerViewModel.class);

        // External app and tag events are handled only by the top fragment, so a stacked parent
        // level does not also map the same result.
        if (isFragmentTop) {
            eventAggregator.subscribeDefault(ExternalAppURLReceived.class, handleExternalAppURLReceived);
            eventAggregator.subscribeDefault(ExternalDataSourceTagReceived.class, handleExternalDataTagReceived);
        }
        // On a fresh start the caller is expected to call setup; after recreation the state comes
        // from the cache.
        if (savedInstanceState != null) { restore(); }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (getBaseActivity().getSupportActionBar() != null) {
            getBaseActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        // While the folio drawer fully covers the form, no form menu is inflated.
        if (isFolioFullyOpen()) {
            return;
        }
            if (isFormOnStatusChange()) {
                toolbar.getMenu().clear();
                // Root and group levels inflate different menu resources. The wizard uses the
                // fragment's toolbar because the activity bar is not used there.
                toolbar.inflateMenu(isRoot ? R.menu.form_capture_options_menu : R.menu.form_capture_repeatable_group_options_menu);
                prepareOptionsMenu(toolbar.getMenu());
            } else {
                menu.clear();
                inflater.inflate(isRoot ? R.menu.form_capture_options_menu : R.menu.form_capture_repeatable_group_options_menu, menu);
                prepareOptionsMenu(menu);
            }
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FormCaptureFragmentBinding binding = FormCaptureFragmentBinding.inflate(inflater, container, false);
        binding.setBannerVisible(isFormOnStatusChange());
        binding.setViewModel(contactBannerViewModel);

        View view = binding.getRoot();
        setUpToolbar(view);
        setUpSubmitFab(view);
        setUpSaveSectionFab(view);

        setHasOptionsMenu(true);
        // Runs before the list exists, so only the buttons' state is updated here; the menu items
        // are updated later in prepareOptionsMenu.
        refreshMenuOptionsEnabled();

        listView = view.findViewById(android.R.id.list);

        // Example: on a tablet outside the wizard the spacer is 50 dp converted to pixels,
        // otherwise 15 dp.
        int padding = UIUtils.isTablet(getActivity())&& !isFormOnStatusChange()?
                UIUtils.dpToPx(getActivity(), tabletPadding) :
                UIUtils.dpToPx(getActivity(), phonePadding);
        AbsListView.LayoutParams paddingParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding);

        if (responseReadOnly) {
            // Read-only responses get a submitted stamp that is linked to the list.
            SubmittedStampView submittedStamp = new SubmittedStampView(getActivity(),
                    date, padding);
            ViewGroup submittedContainer = view.findViewById(R.id.submittedStampContainer);
            submittedContainer.addView(submittedStamp);
            submittedStamp.setListView(listView);
        }

        LinearLayout padLayout = new LinearLayout(getActivity());
        padLayout.setLayoutParams(paddingParams);
        padLayout.setBackgroundResource(android.R.color.transparent);
        // The header and footer are not selectable. Because header rows shift positions, raw list
        // positions include the header.
        listView.addHeaderView(padLayout, null, false);
        listView.addFooterView(LayoutInflater.from(getContext()).inflate(R.layout.form_capture_footer, listView, false), null, false);

        listView.setOnTouchListener(listViewOnTouchListener);
        listView.setOnItemLongClickListener(onItemLongClickListener);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setOverscrollFooter(new ColorDrawable(0x00000000));
        listView.setDividerHeight(0);
        // Needs allResponses to be set, so setup or restore must already have run. The copy is
        // only iterated; mapping still writes into allResponses.
        List<ElementResponse> newResponses = new ArrayList<>(allResponses);
        checkForExternalAppInfo(newResponses);
        bindResponses();
        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops external event handling and detaches this fragment from every rendered answer.
        unSubscribeFromExternal();
        finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets a static flag shared by all LocationElementView instances.
        LocationElementView.isAwaitingMeasure = true;
    }

    private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long rowId) {
            // The long press is consumed only when the row's tag is an element view.
            if (view.getTag() != null
                    && view.getTag() instanceof IElementView) {
                ((IElementView) view.getTag()).longSelect(getBaseActivity());
                return true;
            }
            return false;
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return optionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The error dialog is shown once, on the first resume after a failed external app result.
        if (!isExternalAppError) {
            return;
        }
        ExternalAppErrorDialogFragment dialogFragment = ExternalAppErrorDialogFragment
                .getInstance(externalAppErrorTitle, externalAppErrorMessage);
        dialogFragment.showSafely(this,ExternalAppErrorDialogFragment.TAG);
        isExternalAppError = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(title);
        eventAggregator.subscribeDefault(FolioDrawerOpenClose.class, handleDrawerClosed);
        // Element change events are filtered to visible fragments using the same cache type.
        eventAggregator.subscribeFiltered(ElementResponseChangedEvent.class, handleElementResponseChanged, handleElementUpdateFilter);
        eventAggregator.subscribeDefault(CloseFormFillViewEvent.class, closeFormFillViewAction);
        if (!isHidden()) {
            // Applies a change event that the cache still marks as unhandled, for example one
            // raised while this fragment was stopped.
            if (formResponseCache.getElementResponseChangedEvent() != null && !formResponseCache.getElementResponseChangedEvent().isHandled()) {
                updateElementView(formResponseCache.getElementResponseChangedEvent());
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the title and drops the subscriptions taken in onStart, so a stopped fragment
        // does not react to these events.
        setTitle("");
        eventAggregator.unsubscribe(FolioDrawerOpenClose.class, handleDrawerClosed);
        eventAggregator.unsubscribe(ElementResponseChangedEvent.class, handleElementResponseChanged);
        eventAggregator.unsubscribe(CloseFormFillViewEvent.class, closeFormFillViewAction);
    }

	/*
	 * IQuestionChangedListener
	 */

    @Override
    public void questionTextChanged(ElementResponse response) {
        adapter.addRefreshElementRef(response.getElement().getIdentity().getReference());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refresh(String source) {
        adapter.setSelectedElementReference(source);
        adapter.notifyDataSetChanged();

        // Scrolls to the first rendered response that has messages. The index comes from
        // getResponses, so it follows page order.
        List<ElementResponse> responses = getResponses();
        for (ElementResponse r : responses) {
            if (r.hasMessages()) {
                listView.setSelection(responses.indexOf(r));
                break;
            }
        }

        // Subscribes to external events again when this fragment is on top.
        if (isFragmentTop) {
            eventAggregator.subscribeDefault(ExternalAppURLReceived.class, handleExternalAppURLReceived);
            eventAggregator.subscribeDefault(ExternalDataSourceTagReceived.class, handleExternalDataTagReceived);
        }
    }

    @Override
    public void render(List<ElementResponse> elementResponses) {
        // Drops only the page right after the current one and detaches its listeners, so its
        // answers no longer trigger changed.
        int index = pages.indexOf(currentPage);
        if (index < pages.size() - 1) {
            List<ElementResponse> allAfterResponses = pages.get(index + 1);
            pages.remove(allAfterResponses);
            for (ElementResponse r : allAfterResponses) {
                r.getAnswer().removeChangeListener(this);
                r.removeDependencyChangeListener();
            }
        }
    }

    @Override
    public void resetResponses(){
        // Clears the dirty flag of every response at this level, so isDirty reports false until
        // the next edit.
        for (ElementResponse elementResponse : allResponses) {
            elementResponse.getAnswer().getValue();
            elementResponse.resetDirty();
        }
    }
	/*
	 * ICaptureView
	 */

    public void setIsFragmentOnTop(boolean isFragmentOnTop) {
        // Saved through @State; it takes effect at the next onCreate or refresh, where the
        // external subscriptions are decided.
        isFragmentTop = isFragmentOnTop;
    }

    @Override
    public void setSelectedElementReference(String reference) {
        this.selectedElementReference = reference;
    }

    @Override
    public void setup(IElementContainer elementContainer,
                      List<ElementResponse> responses,
                      List<ElementResponse> parentResponses,
                      CaptureFragmentBase controller,
                      MessageHandler<Void> finished,
                      GroupElementResponse groupElementResponse,
                      GroupInstanceResponse groupInstanceResponse) {
        this.finished = finished;
        this.controller = controller;
        this.groupElementResponse = groupElementResponse;
        this.groupInstanceResponse = groupInstanceResponse;
        this.parentResponses = parentResponses;

        // A repeated setup starts from an empty page list, so the new navigator rebuilds every
        // page.
        if (navigator != null) {
            navigator = null;
            pages.clear();
            currentPage = null;
        }
        navigator = new Navigator(elementContainer, responses, this);
        this.elementContainer = elementContainer;
        allResponses = responses;

        valid = true;

        // Builds pages until a condition question without an answer is reached or the navigator
        // has no more responses.
        forward(false);
    }

    @Override
    public void toggleBusy(boolean isBusy) {
        this.isBusy = isBusy;
        // Busy disables saving and discarding, so the buttons and menu are refreshed at once.
        refreshMenuOptionsEnabled();
    }

	/*
	 * INavigatorAdapter
	 */

    @Override
    public void clear(NavigationDirection direction) {
        // Forward starts a new empty page for tryRender to fill. Back moves to the previous page
        // but never before the first page, and removes nothing itself.
        if (direction.equals(NavigationDirection.Forward)) {
            currentPage = new ArrayList<>();
            pages.add(currentPage);
        } else if (direction.equals(NavigationDirection.Back)) {
            int index = pages.indexOf(currentPage);
            if (index > 0) { currentPage = pages.get(index - 1); }
        }
    }

    @Override
    public void display(EnumSet<Position> position) {
        eof = position.contains(Position.End);

        // The adapter may not exist yet during the first forward from setup; bindResponses later
        // takes the full list.
        if (adapter != null) { adapter.setElements(getResponses()); }
        refreshMenuOptionsEnabled();
    }

    @Override
    public void finish() {
        // Detaches this fragment only from the responses on built pages, the same ones tryRender
        // registered.
        List<ElementResponse> responses = getResponses();
        for (ElementResponse r : responses) {
            r.getAnswer().removeChangeListener(this);
            r.removeDependencyChangeListener();
        }
    }

    @Override
    public void forward(boolean ignoreConditions) {
        // Stops when the last rendered response is an unanswered condition question whose
        // conditions are met, so the user must answer it before more pages are built. It also
        // stops when the navigator returns null, meaning no further responses.
        while (true) {
            if (navigator.getCurrentResponses() != null) {
                ElementResponse lastResponse = navigator.getCurrentResponses().get(navigator.getCurrentResponses().size() - 1);
                if (lastResponse != null) {
                    if (lastResponse.getElement().hasConditions() && !lastResponse.getAnswer().getHasValue() && !lastResponse.getElement()
                            .hasUnansweredCondition()) {
                        break; }
                } else {
                    break;
                }
            }

            navigator.forward(ignoreConditions);
            if (navigator.getCurrentResponses() == null) { break; }
        }
    }

    @Override
    public boolean tryRender(ElementResponse response) {
        // Every response is accepted and placed on the current page, and this fragment listens to
        // its answer and question text.
        currentPage.add(response);

        response.getAnswer().addChangeListener(this);
        response.setQuestionListener(this);
        return true;

    }
    public void unSubscribeFromExternal() {
        eventAggregator.unsubscribe(ExternalAppURLReceived.class, handleExternalAppURLReceived);
        eventAggregator.unsubscribe(ExternalDataSourceTagReceived.class, handleExternalDataTagReceived);
    }
	/*
     * IValidator
     */

    @Override
    public boolean validate() {
        List<ElementResponse> responses = getResponses();
        // Checks the whole level, not only rendered pages. It then scrolls to the first invalid
        // response that is shown; invalid responses not yet rendered cause no scroll.
        List<ElementResponse> invalidResponses = Validation.validate
                (elementContainer, allResponses);

        valid = invalidResponses.size() == 0;

        if (! valid) {
            adapter.notifyDataSetChanged();

            for (ElementResponse r : invalidResponses) {
                if (responses.contains(r)) {
                    listView.setSelection(responses.indexOf(r));
                    break;
                }
            }
        }

        return valid;
    }

    private final Runnable notifyDataChangeRunnable = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
        }
    };
    private final Runnable refreshOptionsMenuRunnable = new Runnable() {
        @Override
        public void run() {
            getActivity().supportInvalidateOptionsMenu();
        }
    };
    private final MessageHandler<CloseFormFillViewEvent> closeFormFillViewAction = new MessageHandler<CloseFormFillViewEvent>() {
        @Override
        public void perform(CloseFormFillViewEvent closeFormFillViewEvent) {
            // Only sets the flag; it is saved through @State and acted on in the next onCreate
            // after recreation.
            closeImmediately = true;
        }
    };
    private final MessageHandler<ElementResponseChangedEvent> handleElementResponseChanged = new MessageHandler<ElementResponseChangedEvent>() {
        @Override
        public void perform(ElementResponseChangedEvent event) { updateElementView(event); }

    };
    private final FilterPredicate<ElementResponseChangedEvent> handleElementUpdateFilter = new FilterPredicate<ElementResponseChangedEvent>() {
        @Override
        public boolean evaluate(ElementResponseChangedEvent event) {
            // Ignores events while this fragment is hidden and events from a cache of another
            // type.
            return !isHidden() && event.getFormResponseCacheType() == formResponseCache.getType();
        }
    };
    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            IElementView elementView = (IElementView) view.getTag();
            if (elementView != null) {
                // Taps are ignored while busy. The position is recorded so the scroll can be
                // restored when the list is rebound.
                if (!isBusy) {
                    getListScrollPosition().setSelectedPosition(position);
                    elementView.select(getBaseActivity());
                }
            }
        }
    };
    private final MessageHandler<FolioDrawerOpenClose> handleDrawerClosed = new MessageHandler<FolioDrawerOpenClose>() {
        @Override
        public void perform(FolioDrawerOpenClose event) {
            // The folio item and discard item follow the drawer state. Closing the drawer puts the
            // form title back.
            showingFolio = event.isOpening();
            toggleVisibility();
            if (!event.isOpening()) { setTitle(title); }
        }
    };

    private MessageHandler<ExternalAppURLReceived> handleExternalAppURLReceived = new MessageHandler<ExternalAppURLReceived>() {
        @Override
        public void perform(ExternalAppURLReceived event) {
            SharedPreferences sharedPreferences = getActivity()
                    .getSharedPreferences("ExternalAppPrefsFile", Context.MODE_PRIVATE);
            // The prefs are cleared right after reading, so a later result cannot be matched to
            // the same element again.
            String elementReference = sharedPreferences.getString("ELEMENT_REFERENCE", null);
            FormHelper.clearSharedPrefs(sharedPreferences);

            if (StringUtils.isEmpty(elementReference)) { return; }

            URI url = event.getUri();

            ExternalAppElement element = getElement(elementReference, elementContainer);
            if (element == null) { return; }
            ElementResponse response = navigator.get(allResponses, element);
            // A null URI or an error path clears the answer and stores the error for the onResume
            // dialog.
            if (url == null || url.getPath().startsWith("/error")) {
                response.getAnswer().setValue(null);
                setErrorMessages(element);
                bindResponses();
                trackExternalAppElementResponse(false, false);
                return; }

            // Only paths starting with /success store an answer; any other path just rebinds.
            // Example: parameters NAME and DESCRIPTION leave only NAME to map, so the event is
            // tracked with mappings.
            if (url.getPath().startsWith("/success")) {
                ExternalAppAnswerValue answer = new ExternalAppAnswerValue();
                answer.setAnswerValue(url);
                response.getAnswer().setValue(answer);
                Map<String, List<String>> values = FormHelper.getUrlParameters(url);
                values.remove("DESCRIPTION"); // the description is not mapped into the form
                externalDataMapper.mapValues(allResponses, navigator, elementContainer, values);
                trackExternalAppElementResponse(true, !values.isEmpty());
            }

            bindResponses();
        }
    };

    private MessageHandler<ExternalDataSourceTagReceived> handleExternalDataTagReceived = new MessageHandler<ExternalDataSourceTagReceived>() {
        @Override
        public void perform(ExternalDataSourceTagReceived event) {
            // nothing can be mapped until the response has been set up
            if (controller.response == null) { return; }
            // Once the form is submitted the tag is only acknowledged with a toast and nothing is
            // mapped.
            Toast toast;
            if (controller.response.getStatus().equals(FormResponseStatus.Submitted)) {
                toast = Toast
                        .makeText(getActivity(), String.format("%s.", getString(R.string.forms_tag_read)), Toast.LENGTH_LONG);
                toast.show();
                return; // can't do anything with it, current form is submitted
            }
            // build from available params
            Uri intentUrl = event.getIntent().getData();
            Map<String, String> values = new HashMap<>();
            for (String key : intentUrl.getQueryParameterNames()) {
                String value = intentUrl.getQueryParameter(key);
                try {
                    // Keys and values are URL-encoded again because getQueryParameter returns
                    // decoded text. If encoding fails, the value becomes empty.
                    value = URLEncoder.encode(value, "UTF-8");
                    key = URLEncoder.encode(key, "UTF-8");
                } catch (UnsupportedEncodingException ignored) {
                    value = "";
                }
                values.put(key, value);
            }

            String url = intentUrl.toString();
            // Keeps everything up to and including '?'. With no '?', indexOf gives -1 and the
            // prefix is empty.
            url = url.substring(0, url.indexOf('?') + 1);
            for (String key : values.keySet()) {
                // With more than one key, '&' follows every pair, including the last: keys a and b
                // give a=1&b=2&. A single key gets no separator.
                url += key + '=' + values.get(key) + (values.keySet().size() > 1 ? '&' : "");
            }
            URI uri = null;
            try {
                uri = new URI(url);
            } catch (URISyntaxException e) {
            }
            // Property mapping in changed is suspended while the values are written, and is done
            // once for all changed responses afterwards.
            externalReceived = true;

            List<ElementResponse> changedResponses = externalDataMapper.mapValues(allResponses, navigator, elementContainer,
                    FormHelper.getUrlParameters(uri));
            PropertyElementMapper.mapElementResponses(changedResponses);
            externalReceived = false;
            bindResponses();
            // Complete-on-scan submits automatically only when the form can be saved, the
            // controller is ready and an activity is in the foreground. Otherwise the tag read is
            // just confirmed with a toast.
            if (controller.response.getForm().getCompleteOnScan() && canSave() && controller.isReady()) {
                ForegroundActivityTracker foregroundActivityTracker = ServiceLocator.getDefault()
                        .getInstance(ForegroundActivityTracker.class);
                if (foregroundActivityTracker.getActivityCount() > 0) {
                    controller.submit(true);
                    return;
                }
            }

            toast = Toast
                    .makeText(getActivity(), String.format("%s.", getString(R.string.forms_tag_read)), Toast.LENGTH_LONG);
            toast.show();
        }
    };
}
