/*
 * Shows the instances of a catalogue-backed repeatable group as a list of rows. Each row has a
 * code and description text and a quantity picker, and an add row follows the list. createView
 * must run before internalBind, because it creates the item wrapper, the add row and the swipe
 * listener that binding uses. internalBind rebuilds every row from the bound GroupElementResponse
 * and finds the quantity child element. Tapping the add row resolves a catalogue list through a
 * service request, tapping a row opens a quantity or detail dialog, long-pressing opens a delete
 * dialog, and swiping collapses a row before its instance is removed.
 */
package com.lanlevia.forms.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlevia.R;
import com.lanlevia.common.ui.ServiceHelper;
import com.lanlevia.common.ui.SwipeViewGroupTouchListener;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.common.ui.controls.NumberPicker;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.forms.core.CatalogueEditor;
import com.lanlevia.forms.core.CatalogueElementResponses;
import com.lanlevia.forms.core.Element;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.core.IElementContainer;
import com.lanlevia.forms.core.IRepeatable;
import com.lanlevia.forms.core.NumericAnswer;
import com.lanlevia.forms.core.NumericElement;
import com.lanlevia.forms.core.RepeatableGroup;
import com.lanlevia.forms.service.ResolveCatalogueListRequest;
import com.lanlevia.forms.service.ResolveCatalogueListResponse;
import com.lanlevia.visits.ui.VisitDetailActivity;
import com.lanlevia.visits.ui.VisitDetailLayoutFragment;

import java.util.ArrayList;
import java.util.List;

public class CatalogueEditorView extends ActionableElement
    implements View.OnClickListener, View.OnLongClickListener
{
  /**
   * Length in milliseconds of the collapse animation that runs before a swiped row is removed.
   */
  private static final int REMOVE_ANIMATION_DURATION = 300;

  private TextView addInstanceView;
  private GroupElementResponse groupElementResponse;

  /**
   * Maximum instance count taken from the repeatable element. A value of 0 means no limit, because
   * refreshAddInstanceView hides the add row only when max is non-zero and has been reached.
   */
  private int max;

  /**
   * Child element whose reference equals the group reference plus "_Quantity", found in
   * internalBind. Its max, min and decimal places feed the selection and quantity dialogs.
   */
  private NumericElement quantityElement;
  private SwipeViewGroupTouchListener swipeListener;
  /**
   * One holder per item row currently in the wrapper. It is cleared on every bind and used to
   * refresh per-row validation.
   */
  private final List<ItemViewHolder> views = new ArrayList<>();
  private FormElementItemWrapper formCatalogueItemWrapper;
  private CatalogueEditor.Source source;
  /**
   * Set in createView only when the context is a VisitDetailActivity; otherwise it stays null, and
   * adding is then refused for Visit sources.
   */
  private Integer catalogueId;

  /**
   * Handles a tap on the add row. A Visit source without a catalogueId only shows a toast.
   * Otherwise the catalogue list is resolved asynchronously: if no list exists, a toast is shown;
   * if it exists, the selection dialog opens with the list reference and the quantity maximum.
   */
  private void addInstances(View view)
  {
    // Captured before the request is sent so that the asynchronous callback can still show toasts.
    final Context context = view.getContext();
    if (source.getType() == CatalogueEditor.SourceType.Visit && catalogueId == null)
    {
      Toast.makeText(context, SettingsHolder.getSettings().getString(R.string.forms_catalogue_not_found), Toast.LENGTH_LONG).show();
      return;
    }

    ResolveCatalogueListRequest request =
        new ResolveCatalogueListRequest(source, groupElementResponse.getContext());

    new ServiceHelper(false).sendRequest(
        request,
        (RequestResult<ResolveCatalogueListRequest, ResolveCatalogueListResponse> response) ->
        {
          if (!((ResolveCatalogueListResponse) response.getResponse()).isListExists())
          {
            Toast.makeText(context, SettingsHolder.getSettings().getString(R.string.forms_catalogue_not_found), Toast.LENGTH_LONG).show();
            return;
          }

          Bundle bundle = new Bundle();

          bundle.putString("TITLE", groupElementResponse.getQuestionText());
          // The value returned for the stored group response is what the dialog receives as its
          // cache key.
          bundle.putSerializable("ELEMENT_RESPONSE_CACHE_KEY", formResponseCache.setAccessedElementResponse(groupElementResponse));
          bundle.putSerializable("LIST_REFERENCE", ((ResolveCatalogueListResponse) response.getResponse()).getListReference());
          bundle.putSerializable("FORM_RESPONSE_CACHE_TYPE_KEY", getFormResponseCacheType());
          bundle.putDouble("MAX_VALUE", quantityElement.getMax());
          bundle.putString("CONTROLLER_TAG", captureFragment.getTag());
          CatalogueItemSelectionDialogFragment.createInstance(bundle).showSafely(getHostFragment(), CatalogueItemSelectionDialogFragment.TAG);
        });


  }

  private void applyInstanceViewColors(View instanceView, ItemViewHolder itemViewHolder)
  {
    FormThemeHelper.setNumberPickerColors(themeDetails, itemViewHolder.quantityView);
    FormThemeHelper.setBackground(themeDetails, instanceView);
    FormThemeHelper.setTextColor(themeDetails, itemViewHolder.descriptionView);
  }

  /**
   * Handles a tap on an item row, whose holder comes from the view tag set in addInstanceView.
   * When the catalogue editor does not show sub elements, only the quantity can be edited.
   * Otherwise a detail dialog receives cache keys for both the instance and its group.
   */
  private void edit(View view)
  {
    final ItemViewHolder itemViewHolder = (ItemViewHolder) view.getTag();
    boolean showSubElements = ((CatalogueEditor) ((RepeatableGroup) groupElementResponse.getElement()).getGroupEditor()).isShowSubElements();
    if (!showSubElements)
    {
      editQuantity(itemViewHolder);
    }
    else
    {
      Bundle bundle = new Bundle();

      bundle.putString("TITLE", groupElementResponse.getQuestionText());
      bundle.putSerializable("ELEMENT_RESPONSE_CACHE_KEY", formResponseCache.setAccessedElementResponse(itemViewHolder.getResponse()));
      bundle.putSerializable("GROUP_RESPONSE_CACHE_KEY", formResponseCache.setAccessedElementResponse(groupElementResponse));
      bundle.putSerializable("FORM_RESPONSE_CACHE_TYPE_KEY", getFormResponseCacheType());
      bundle.putBoolean("OPENING_CATALOGUE_ITEM", true);
      bundle.putString("CONTROLLER_TAG", captureFragment.getTag());
      CatalogueItemDetailDialogFragment.createInstance(bundle).showSafely(getHostFragment(), CatalogueItemDetailDialogFragment.TAG);
    }
  }

  /**
   * Opens a numeric dialog for one row's quantity. The row is identified by the element reference
   * and the instance iteration. VALUE is put in the bundle only when the answer has a string form,
   * so an unanswered quantity is left out. The bounds and decimal places come from the
   * quantityElement field.
   */
  private void editQuantity(ItemViewHolder itemViewHolder)
  {
    Bundle bundle = new Bundle();
    bundle.putString("ELEMENT_REFERENCE", getElement().getIdentity().getReference());
    if (itemViewHolder.getQuantityResponse().getAnswer().getAsString() != null)
    {
      bundle.putDouble("VALUE", ((NumericAnswer) itemViewHolder.getQuantityResponse().getAnswer()).getAsDouble());
    }

    bundle.putDouble("MAX_VALUE", quantityElement.getMax());
    bundle.putDouble("MIN_VALUE", quantityElement.getMin());
    bundle.putInt("DECIMAL_PLACES", quantityElement.getDecimalPlaces());
    bundle.putString("ANSWER_TEXT", itemViewHolder.getDescriptionResponse().getAnswer().getAsString());
    bundle.putInt("INDEX_KEY", itemViewHolder.getResponse().getIteration());
    bundle.putSerializable("FORM_RESPONSE_CACHE_TYPE_KEY", getFormResponseCacheType());

    NumericElementDialogFragment.getInstance(bundle).showSafely(getHostFragment(), NumericElementDialogFragment.TAG);
  }

  /**
   * Builds full-width, wrap-content params (-1 is MATCH_PARENT, -2 is WRAP_CONTENT). Callers pass
   * 0 for the first child of the wrapper and -1 for each later child. For example, with two
   * instances the rows get 0 and -1, and the add row gets -1.
   */
  private LinearLayout.LayoutParams getLayoutParams(int topMargin)
  {
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
    layoutParams.topMargin = topMargin;
    return layoutParams;
  }

  /**
   * Swipe handler that animates the row height from its current value down to 0, then calls
   * removeItem from onAnimationEnd. The instance stays in the response while the row collapses. A
   * cancelled ValueAnimator also reaches onAnimationEnd, so the row is removed in that case too.
   */
  private void itemRemoved(final View view)
  {
    final ValueAnimator valueAnimator = ValueAnimator.ofInt(new int[] { view.getHeight(), 0 });

    valueAnimator.setDuration(REMOVE_ANIMATION_DURATION);
    valueAnimator.addUpdateListener(
        new ValueAnimator.AnimatorUpdateListener()
        {
          @Override
          public void onAnimationUpdate(ValueAnimator valueAnimator)
          {
            Integer val = (Integer) valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Writing the animated value into the layout height and requesting layout shrinks the
            // row on each frame.
            layoutParams.height = val.intValue();
            view.requestLayout();
          }
        });

    valueAnimator.addListener(
        new Animator.AnimatorListener()
        {
          public void onAnimationCancel(Animator animator)
          {
          }

          @Override
          public void onAnimationEnd(Animator animator)
          {
            removeItem(view);
          }

          @Override
          public void onAnimationRepeat(Animator animator)
          {
          }

          @Override
          public void onAnimationStart(Animator animator)
          {
          }
        });

    valueAnimator.start();
  }

  /**
   * Shows the first message of the instance when it has any; otherwise it hides the view and
   * empties its text.
   */
  private void refreshInstanceValidation(ItemViewHolder itemViewHolder)
  {
    itemViewHolder.validationView.setVisibility((!itemViewHolder.getResponse().hasMessages()) ? View.GONE : View.VISIBLE);
    itemViewHolder.validationView.setText((itemViewHolder.getResponse().hasMessages()) ?
        itemViewHolder.getResponse().getMessages().get(0) : "");
  }

  /**
   * Removes the instance behind a row from the group response, the wrapper and views. It then
   * refreshes the add row, publishes a change for the removed instance and clears the group
   * messages. Passing null to setValidationMessage also reruns per-row validation over the rows
   * that remain.
   */
  private void removeItem(View view)
  {
    ItemViewHolder itemViewHolder = (ItemViewHolder) view.getTag();
    groupElementResponse.getInstances().remove(itemViewHolder.getResponse());
    formCatalogueItemWrapper.removeView(view);
    this.views.remove(itemViewHolder);
    refreshAddInstanceView();
    groupElementResponse.getContext().getDependencyChangePublisher().handleOnChange(itemViewHolder.getResponse());
    groupElementResponse.setMessages(null);
    setValidationMessage(null);

    // The new first child gets a 0 top margin again. With no rows left, the add row's margin has
    // already been reset by refreshAddInstanceView.
    if (this.views.size() > 0)
    {
      formCatalogueItemWrapper.getChildAt(0).setLayoutParams(this.getLayoutParams(0));
    }
    refreshOptionsMenu();
  }

  /**
   * Inflates a row for one instance and inserts it at that instance's index in getInstances(), so
   * rows follow instance order ahead of the add row. The holder is stored as the view tag for
   * click, long-click and removal. Each quantity change writes the answer and then publishes a
   * change for the instance.
   */
  protected void addInstanceView(final GroupInstanceResponse instance)
  {
    ItemViewHolder itemViewHolder = new ItemViewHolder();

    itemViewHolder.setResponse(instance);

    View view = View.inflate(formCatalogueItemWrapper.getContext(), R.layout.form_catalogue_item, null);
    view.setOnClickListener(this);
    view.setOnLongClickListener(this);

    itemViewHolder.descriptionView = (TextView) view.findViewById(R.id.formCatalogueItemDescription);

    itemViewHolder.quantityView = (NumberPicker) view.findViewById(R.id.formCatalogueItemQuantity);

    // The item stays enabled when it is not read only, or when sub elements are shown
    // so that they can still be viewed
    view.setEnabled(!instance.isReadOnly() || ((CatalogueEditor) ((RepeatableGroup) groupElementResponse.getElement()).getGroupEditor()).isShowSubElements());

    itemViewHolder.quantityView.setEnabled(!instance.isReadOnly());
    itemViewHolder.quantityView.setValueChangedListener(new NumberPicker.OnValueChangedListener()
    {
      public void changed(double newValue)
      {
        itemViewHolder.getQuantityResponse().getAnswer().setValue(newValue);
        groupElementResponse.getContext().getDependencyChangePublisher().handleOnChange(instance);
      }
    });

    itemViewHolder.validationView = (TextView) view.findViewById(R.id.formElementValidationTextView);

    view.setTag(itemViewHolder);

    // The code and the description are shown on two lines.
    itemViewHolder.descriptionView.setText(itemViewHolder.getCodeResponse().getAnswer().getAsString()
        + "\n" + itemViewHolder.getDescriptionResponse().getAnswer().getAsString());

    // This local shadows the field, so the picker maximum comes from this row's own quantity
    // element.
    NumericElement quantityElement = (NumericElement) itemViewHolder.getQuantityResponse().getElement();

    itemViewHolder.quantityView.setValue(((NumericAnswer) itemViewHolder.getQuantityResponse().getAnswer()).getAsDouble());
    itemViewHolder.quantityView.setMaxValue(quantityElement.getMax());

    // The top margin is 0 only when this instance is the first in the group.
    formCatalogueItemWrapper.addView(view, groupElementResponse.getInstances().indexOf(instance),
        getLayoutParams((groupElementResponse.getInstances().get(0) != instance) ? -1 : 0));
    views.add(itemViewHolder);
    instance.ask();

    applyInstanceViewColors(view, itemViewHolder);
  }

  /**
   * Builds the base element view, the add row and the swipe listener on the item wrapper. Swiping
   * is refused for the add row and while the form response cache is busy. Under
   * VisitDetailActivity, the catalogue id is read from the visit detail fragment, which is looked
   * up by its generated tag.
   */
  @Override
  public View createView(Context context)
  {
    View view = super.createView(context);

    this.addInstanceView = (TextView)
        View.inflate(context, R.layout.form_repeatable_group_add_instance, null);
    this.addInstanceView.setOnClickListener(this);

    this.formCatalogueItemWrapper = (FormElementItemWrapper)
        view.findViewById(R.id.formEditorItemWrapper);
    this.swipeListener = new SwipeViewGroupTouchListener(
        this.formCatalogueItemWrapper,
        new SwipeViewGroupTouchListener.SwipeCallbacks()
        {
          public boolean canSwipe(View view)
          {
            if (view == CatalogueEditorView.this.addInstanceView)
            {
              return false;
            }

            return !formResponseCache.isBusy();
          }

          @Override
          public void onSwipe(View view)
          {
            itemRemoved(view);
          }
        }
    );
    this.formCatalogueItemWrapper.setOnTouchListener(this.swipeListener);
    this.formCatalogueItemWrapper.setTouchInterceptListener(this.swipeListener);

    if (context instanceof VisitDetailActivity)
    {
      VisitDetailLayoutFragment visitDetailFragment = (VisitDetailLayoutFragment) ((VisitDetailActivity) context).getSupportFragmentManager().findFragmentByTag(
          UIUtils.generateTag(VisitDetailLayoutFragment.class));

      this.catalogueId = visitDetailFragment.getCatalogueId();
    }

    return view;
  }

  @Override
  protected int getLayoutId()
  {
    return R.layout.form_elevated_element;
  }

  /**
   * Returns null; the rows are built by createView and internalBind instead.
   */
  @Override
  protected View internalCreateView(Context context)
  {
    return null;
  }

  /**
   * Expects a GroupElementResponse whose element is an IRepeatable with a CatalogueEditor as its
   * group editor. Swiping is disabled for read-only responses. The rows are rebuilt from scratch:
   * views and the wrapper are emptied, each instance gets a row, and the add row is appended last.
   */
  @Override
  protected void internalBind(ElementResponse elementResponse)
  {
    super.internalBind(elementResponse);
    this.groupElementResponse = ((GroupElementResponse) elementResponse);
    IRepeatable element = (IRepeatable) this.groupElementResponse.getElement();
    this.source = ((CatalogueEditor) element.getGroupEditor()).getSource();
    this.max = element.getMax();
    this.swipeListener.setEnabled(!elementResponse.isReadOnly());

    for (Element childElement : ((IElementContainer) groupElementResponse.getElement()).getElements())
    {
      // The match ignores case, so a group reference "Items" matches a child "items_quantity". If
      // several children match, the last one wins; if none match, the field keeps its earlier
      // value.
      if (childElement.getIdentity().getReference().equalsIgnoreCase(
          groupElementResponse.getElement().getIdentity().getReference() + "_Quantity"))
      {
        this.quantityElement = ((NumericElement) childElement);
      }
    }

    this.views.clear();
    this.formCatalogueItemWrapper.removeAllViews();

    for (GroupInstanceResponse instanceResponse : this.groupElementResponse.getInstances())
    {
      this.addInstanceView(instanceResponse);
    }

    this.formCatalogueItemWrapper.addView(this.addInstanceView,
        getLayoutParams((this.groupElementResponse.getInstances().size() > 0) ? -1 : 0));

    this.refreshAddInstanceView();

    // The source reference becomes the catalogue id as text; for example, 42 becomes "42".
    if (source.getType() == CatalogueEditor.SourceType.Visit && catalogueId != null)
    {
      source.setReference(catalogueId.toString());
    }
  }

  /**
   * The add row and the item rows share this listener, and the identity of the view decides which
   * path runs.
   */
  @Override
  public void onClick(final View view)
  {
    setSelectedPosition(view);
    if (view == this.addInstanceView)
    {
      addInstances(view);
    }
    else
    {
      edit(view);
    }
  }

  /**
   * Only item rows carry an ItemViewHolder tag, so the add row returns false, as does any row in a
   * read-only group. Otherwise a delete dialog opens for the instance's iteration and the press is
   * consumed.
   */
  @Override
  public boolean onLongClick(View view)
  {
    ItemViewHolder itemViewHolder = (ItemViewHolder) view.getTag();
    if (itemViewHolder == null || groupElementResponse.isReadOnly())
    {
      return false;
    }
    Bundle bundle = new Bundle();
    bundle.putString("ELEMENT_REFERENCE", groupElementResponse.getElement().getIdentity().getReference());
    bundle.putInt("INDEX_KEY", itemViewHolder.getResponse().getIteration());
    bundle.putSerializable("FORM_RESPONSE_CACHE_TYPE_KEY", getFormResponseCacheType());

    DeleteCatalogElementDialogFragment.getInstance(bundle).showSafely(getHostFragment(), DeleteCatalogElementDialogFragment.TAG);

    setSelectedPosition(view);
    return true;
  }

  /**
   * Sets the add row's margin and visibility from the current instance count. It is hidden when
   * the group is read-only, or when max is non-zero and reached (for example, max 3 with 3
   * instances). A read-only group with no instances shows it instead as a non-clickable no-answer
   * hint.
   */
  protected void refreshAddInstanceView()
  {
    this.addInstanceView.setLayoutParams(getLayoutParams(this.groupElementResponse.getInstances().size() == 0 ? 0 : -1));

    this.addInstanceView.setVisibility((this.groupElementResponse.isReadOnly() ||
        ((this.max != 0) && (this.max <= this.groupElementResponse.getInstances().size()))) ?
        View.GONE : View.VISIBLE);

    if (this.groupElementResponse.isReadOnly() && this.groupElementResponse.getInstances().size() == 0)
    {
      this.addInstanceView.setVisibility(View.VISIBLE);

      this.addInstanceView.setHint(R.string.form_capture_element_no_answer);

      this.addInstanceView.setClickable(false);
    }
    else if (!this.groupElementResponse.isReadOnly())
    {
      this.addInstanceView.setHint(R.string.form_repeating_group_touch_to_add);

      this.addInstanceView.setClickable(true);
    }

    FormThemeHelper.setInstanceViewColor(this.themeDetails, this.addInstanceView);
  }

  /**
   * Besides the group message, each row re-reads the messages of its own instance.
   */
  @Override
  protected void setValidationMessage(String validationMessage)
  {
    super.setValidationMessage(validationMessage);

    for (ItemViewHolder itemViewHolder : this.views)
    {
      refreshInstanceValidation(itemViewHolder);
    }
  }

  /**
   * Per-row state: the three row views plus a CatalogueElementResponses whose getters return the
   * code, description, quantity and instance responses once setResponse has been called.
   */
  public class ItemViewHolder
  {
    private TextView descriptionView;
    private NumberPicker quantityView;
    private TextView validationView;
    private CatalogueElementResponses catalogElementResponses = new CatalogueElementResponses();

    public ItemViewHolder()
    {
    }

    public ElementResponse getCodeResponse()
    {
      return this.catalogElementResponses.getCodeResponse();
    }

    public ElementResponse getDescriptionResponse()
    {
      return this.catalogElementResponses.getDescriptionResponse();
    }

    public ElementResponse getQuantityResponse()
    {
      return this.catalogElementResponses.getQuantityResponse();
    }

    public GroupInstanceResponse getResponse()
    {
      return this.catalogElementResponses.getGroupInstanceResponse();
    }

    public void setResponse(GroupInstanceResponse response)
    {
      this.catalogElementResponses.setResponse(response);
    }
  }
}
