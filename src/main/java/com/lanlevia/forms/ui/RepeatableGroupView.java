/*
 * Shows a repeatable group question as a stack of instance summary rows followed by an add row,
 * and sends taps to the capture fragment for editing. createView must run before internalBind,
 * because it sets the wrapper and the add row that internalBind fills. Each bind rebuilds
 * everything from the bound GroupElementResponse: one RepeatableInstanceSummary row per instance
 * in list order, then the add row. A tap on the add row creates and pre-fills a new instance.
 * After confirmation, a long press removes an instance from the response, the layout and the views
 * list together, then asks the service to discard its documents.
 */
package com.lanlevia.forms.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.ServiceHelper;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.Response;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.core.IRepeatable;
import com.lanlevia.forms.core.RepeatableGroup;
import com.lanlevia.forms.events.CloseFormFinished;
import com.lanlevia.forms.service.DiscardInstanceDocumentsRequest;
import com.lanlevia.forms.service.FormBuilderHelper;
import com.lanlevia.forms.service.IValidationRuleProcessor;
import com.lanlevia.forms.service.MapInReadOnlySetter;

import java.util.ArrayList;
import java.util.List;

public class RepeatableGroupView extends ElementView implements View.OnClickListener, View.OnLongClickListener {

	private GroupElementResponse response;
	private LinearLayout formRepeatableGroupItemWrapper;
	private View view;
	/**
	 * Maximum instance count from the element; zero means no limit, as setVisible treats it.
	 */
	private int max;
	private boolean isAddDisabled;
	private boolean isDeleteDisabled;
	private TextView addInstanceView;
	/**
	 * One summary per inflated instance row; onClick maps a clicked view's tag back to its
	 * instance through this list.
	 */
	private final List<RepeatableInstanceSummary> views = new ArrayList<>();
	private final ServiceHelper helper = new ServiceHelper(false);
	private final FormBuilderHelper formBuilderHelper = ServiceLocator.getDefault().getInstance(FormBuilderHelper.class);
	private final IValidationRuleProcessor validationRuleHandler = ServiceLocator.getDefault().getInstance(IValidationRuleProcessor.class);

	/**
	 * Full-width, wrap-content params with the given top margin; callers pass 0 for the first row
	 * and the LayoutParams.MATCH_PARENT constant (-1) as the margin for later rows.
	 */
	private LayoutParams getLayoutParams(int topMargin) {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.topMargin = topMargin;
		return params;
	}

	/**
	 * The dirty flag is cleared after auto-references and user-attribute mappings are filled in,
	 * so only later changes mark the instance dirty. Mapped questions are then made read-only
	 * before the editor opens. No row view is added here.
	 */
	protected void addInstance() {
		GroupInstanceResponse instance = response.createInstance();

        formBuilderHelper.populateAutoReferencesGroup(instance, response.getForm().getIdentity().getId());
        List<String> userAttributesReferences = formBuilderHelper.mapInUserAttributeRepeatableGroup(instance, instance.getForm().getMappings());

        instance.resetDirty();
        MapInReadOnlySetter.setCurrentLevelMapInReadOnly(userAttributesReferences, instance.getQuestions());

        editInstance(instance);
	}

	/**
	 * The holder is stored as the view tag for onClick and onLongClick. The row is inserted at the
	 * instance's index in response.getInstances(), so the row order follows that list. The
	 * instance must already be in the list; otherwise indexOf gives -1, which addView treats as
	 * append.
	 */
	protected RepeatableInstanceSummary addInstanceView(GroupInstanceResponse instance) {
		View view = View.inflate(formRepeatableGroupItemWrapper.getContext(), R.layout.form_repeatable_group_instance, null);
		view.setOnClickListener(this);
		view.setOnLongClickListener(this);

		RepeatableInstanceSummary vh = new RepeatableInstanceSummary(instance, view, themeDetails);
		
		view.setTag(vh);
		views.add(vh);

		vh.bindInstance(instance);

		formRepeatableGroupItemWrapper.addView(view, response.getInstances().indexOf(instance), getLayoutParams(response.getInstances().get(0) != instance ? LayoutParams.MATCH_PARENT : 0));
		return vh;
	}

	@Override
	public View createView(Context context) {
		view = super.createView(context);
		// The add row is inflated once and reused. Each internalBind re-adds it after clearing the
		// wrapper.
		addInstanceView = (TextView) View.inflate(context, R.layout.form_repeatable_group_add_instance, null);
		addInstanceView.setOnClickListener(this);
		formRepeatableGroupItemWrapper = (LinearLayout) view.findViewById(R.id.formEditorItemWrapper);
		return view;
	}

	protected void editInstance(GroupInstanceResponse instance) {
		// Opens the instance in the capture fragment, keyed by the group element's reference.
		captureFragment.addView(response, instance, false, response.getElement().getIdentity().getReference());
	}


	@Override
	protected void internalBind(ElementResponse element) {
        super.internalBind(element);
		FormThemeHelper.setInstanceViewColor(themeDetails, addInstanceView);

		// Top-level groups take the section header colors for their label and icon.
		if(((RepeatableGroup) getElement()).isTopLevel()){
			view.findViewById(R.id.formElementLabelTextViewContainer).setBackgroundColor(themeDetails.getSectionHeaderBackgroundColor());
			((TextView)view.findViewById(R.id.formElementLabelTextView)).setTextColor(themeDetails.getSectionHeaderTextColor());
			setFolioIconDrawable(themeDetails.getSectionHeaderTextColor());
		}

		response = (GroupElementResponse) element;

        max = ((IRepeatable) response.getElement()).getMax();
		// Clearing the list and the wrapper lets a repeat bind rebuild the rows instead of
		// duplicating them; removeAllViews also detaches the add row, which is re-added last.
		views.clear();

		isAddDisabled = ((IRepeatable)response.getElement()).isAddDisabled();
		isDeleteDisabled = ((IRepeatable)response.getElement()).isDeleteDisabled();

		formRepeatableGroupItemWrapper.removeAllViews();

		for (GroupInstanceResponse instance : response.getInstances()) {
			addInstanceView(instance);
		}
		
		formRepeatableGroupItemWrapper.addView(addInstanceView, getLayoutParams(response.getInstances().size() > 0 ? LayoutParams.MATCH_PARENT : 0));
		setVisible(addInstanceView);

		// A read-only group with no instances still shows the add row as an unclickable no-answer
		// hint, overriding setVisible. An editable group resets the hint and clickability. A
		// read-only group with instances keeps the row hidden.
		if (element.isReadOnly() && response.getInstances().size() == 0) {
			addInstanceView.setVisibility(View.VISIBLE);
			addInstanceView.setHint(R.string.form_capture_element_no_answer);
			addInstanceView.setClickable(false);
		} else if (!element.isReadOnly()) {
			addInstanceView.setHint(R.string.form_repeating_group_touch_to_add);
			addInstanceView.setClickable(true);
		}
	}

	@Override
	protected View internalCreateView(final Context context) {
		// Content comes from the elevated layout and from the rows added in internalBind.
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.form_elevated_element;
	}

	@Override
	public void onClick(View view) {
		// Handles both the add row and the instance rows. An instance row is found by identity of
		// its tag in views and opened. Every click, including one on the add row, then publishes
		// CloseFormFinished.
		if (view == addInstanceView) {
			addInstance();
		}

		setSelectedPosition(view);

		Object tag = view.getTag();

		for (RepeatableInstanceSummary v : views) {
			if (v == tag) {
				editInstance(v.getInstance());
				break;
			}
		}
		EventAggregator ea = ServiceLocator.getDefault().getInstance(EventAggregator.class);
		ea.publish(CloseFormFinished.class, new CloseFormFinished());

	}

	@Override
	public boolean onLongClick(final View v) {

		// A blocked delete still consumes the long press; false is returned only for a view
		// without a summary tag.
		if (response.isReadOnly() || isDeleteDisabled){
			//if form is readonly or if allow delete is not enabled return;
			return true;
		}
		
		final RepeatableInstanceSummary vh = (RepeatableInstanceSummary) v.getTag();

		if(vh == null){
			return false;
		}
		
		AlertDialogBuilder builder = new AlertDialogBuilder(v.getContext());
		builder.setTitle(R.string.form_repeating_group_discard_title);
		builder.setMessage(R.string.form_repeating_group_discard_message);

		builder.setPositiveButton(SettingsHolder.getSettings().getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The instance is removed from the response first, so refreshAddInstanceView
				// counts the smaller list. For example, with max 3 and 3 instances the add row is
				// hidden; after one delete, 3 > 2 shows it again.
				response.getInstances().remove(vh.getInstance());
				formRepeatableGroupItemWrapper.removeView(v);
				views.remove(vh);
				refreshAddInstanceView();
				response.getContext().getDependencyChangePublisher().handleOnChange(vh.getInstance());
                // The options menu is refreshed only once the discard request completes.
                helper.sendRequest(new DiscardInstanceDocumentsRequest(vh.getInstance()), new LoadCompleteListener<DiscardInstanceDocumentsRequest, Response>() {
                    @Override
                    public void loadComplete(RequestResult<DiscardInstanceDocumentsRequest, Response> result) {
                        refreshOptionsMenu();
                    }
                });
			}
		});
		builder.show();

		return true;
	}

	@Override
	public void refresh() {
		// Rebinds each summary whose instance is still in the response, matched by identity,
		// without rebuilding the rows. Summaries without a match are left unchanged.
		super.refresh();
		for (RepeatableInstanceSummary vh : views) {
			for (GroupInstanceResponse instance: response.getInstances()){
				if (vh.getInstance() == instance) {
					vh.bindInstance(instance);
					break;
				}
			}
		}
	}
	
	protected void refreshAddInstanceView() {
		// Reapplies the margin and visibility after the instance count changes; with no instances
		// the row gets no top margin.
		addInstanceView.setLayoutParams(getLayoutParams(response.getInstances().size() == 0 ? 0 : LayoutParams.MATCH_PARENT));
		setVisible(addInstanceView);
	}

	
	protected void setVisible(View view){
		// Visible only when adding is allowed, the response is editable and the count is below
		// max, with zero meaning unlimited. For example, max 2 with 2 instances hides the row.
		view.setVisibility(!isAddDisabled && !response.isReadOnly() && (max == 0 || max > response.getInstances().size()) ? View.VISIBLE : View.GONE);
	}
}
