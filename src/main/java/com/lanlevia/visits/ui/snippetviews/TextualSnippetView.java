/*
 * Drives a data-bound snippet tile that shows one visit property value beside a description. The
 * tile's colours and optional background image come from the first matching snippet condition, or
 * from the snippet itself when none matches. setData stores the visit and snippet, and
 * onDataBindingSet then runs configureUI, which fills the text, evaluates the conditions and then
 * sets the colours. onDataBindingSet also subscribes to changes of the named property, so each
 * change re-runs configureUI and loadImage. loadImage also waits for the root view's measured
 * width, and the layout reads every displayed value from the observable fields.
 */
package com.lanlevia.visits.ui.snippetviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.databinding.ObservableField;

import di.ServiceLocator;

import com.lanlevia.client.ClientContext;
import com.lanlevia.common.ui.SnippetCondition;
import com.lanlevia.common.ui.SnippetConditionEvaluator;
import com.lanlevia.common.ui.TextualSnippetInformationLayoutView;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.common.ui.ViewUtils;
import com.lanlevia.core.DateUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.StringUtils;
import com.lanlevia.databinding.TextualSnippetLayoutBinding;
import com.lanlevia.forms.service.FormBuilderHelper;
import com.lanlevia.shared.core.ui.IImageUpdated;
import com.lanlevia.shared.core.ui.SnippetImageLoader;
import com.lanlevia.visits.entities.AdditionalPropertyBase;
import com.lanlevia.visits.entities.AdditionalPropertyCollection;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.ui.SnippetViewData;
import com.lanlevia.visits.ui.snippets.LabelPosition;
import com.lanlevia.visits.ui.snippets.TextualSnippet;

import imaging.ImageRequest;

import java.util.UUID;

public class TextualSnippetView extends SnippetView<TextualSnippetLayoutBinding> {

    private ObservableField<String> valueText = new ObservableField<>();
    private ObservableField<Boolean> valueTextVisible = new ObservableField<>();
    private ObservableField<String> descriptionText = new ObservableField<>();
    private ObservableField<Integer> viewBackgroundColor = new ObservableField<>();
    private ObservableField<Integer> textColor = new ObservableField<>();
    private ObservableField<Bitmap> backgroundImage = new ObservableField<>();
    private ObservableField<Boolean> progressBarVisible = new ObservableField<>();

    /**
     * Resolved from the service locator in the constructor and used to subscribe to and
     * unsubscribe from changes of the property the snippet names.
     */
    private FormBuilderHelper helper;
    private ObservableField<Boolean> showFade = new ObservableField<>();
    private TextualSnippet textualSnippet;
    private AdditionalPropertyBase propertyForValue;
    /**
     * Token returned by helper.subscribe, kept so the same subscription can be removed when the
     * binding is set again; it is null before the first subscription.
     */
    private UUID callbackGuid;
    private Visit visit;
    /**
     * First condition the evaluator matched for the current value, or null; isSuccess caches
     * whether it is non-null so populateColor and loadImage pick the condition's values over the
     * snippet's.
     */
    private SnippetCondition successfulCondition;
    private boolean isSuccess;
    /**
     * Name of the most recently requested image; the asynchronous image callback compares against
     * it to drop results for older requests.
     */
    private String backgroundImageName;
    private int snippetColumnSpan;
    /**
     * Width stays 0 until the measured-view callback in onDataBindingSet stores the root view's
     * width.
     */
    private int snippetWidth;

    public TextualSnippetView() {
        helper = ServiceLocator.getDefault().getInstance(FormBuilderHelper.class);
    }

    /**
     * Ignores the message content and rebuilds text, colours and image from the visit's current
     * property value.
     */
    private final MessageHandler<String> additionalPropertyChanged = new MessageHandler<String>() {
        @Override
        public void perform(String message) {
            configureUI();
            loadImage();
        }
    };

    /**
     * populateText must run first because it sets propertyForValue, which the condition evaluation
     * reads through getPropertyValue; populateColor then depends on isSuccess. showFade is reset
     * so a fade only follows an image that arrives later.
     */
    private void configureUI() {
        showFade.set(false);
        populateText();
        successfulCondition = SnippetConditionEvaluator.evaluate(textualSnippet.getConditions(), getPropertyValue());
        isSuccess = successfulCondition != null;
        populateColor();
    }

    private void displayValueText(String valueText) {
        // The value is capped like the description, so its visibility is decided on the trimmed
        // text.
        valueText = trimLargeText(valueText, textualSnippet.getDescription());
        setValueText(valueText);
        setValueTextVisible(valueText);
    }

    /**
     * Returns the first entry whose definition name equals propertyToFind, and only when that
     * entry has no nested properties; the loop stops at the first name match, so a match with
     * nested properties yields null. A null collection also yields null.
     */
    private AdditionalPropertyBase findAdditionalProperty(AdditionalPropertyCollection additionalProperties, String propertyToFind) {
        if (additionalProperties == null) return null;
        AdditionalPropertyBase foundProperty = null;
        for (int i = 0; i < additionalProperties.size(); i++) {
            if (!additionalProperties.get(i).getDefinition().getName().equals(propertyToFind)) continue;
            if (additionalProperties.get(i).getProperties() == null) {
                foundProperty = additionalProperties.get(i);
            }
            break;
        }
        return foundProperty;
    }

    private String getPropertyValue() {
        // When no property was found the snippet's default value is used, so both display and
        // condition evaluation still have a value.
        return propertyForValue != null ? propertyForValue.getValue() : textualSnippet.getDefaultValue();
    }

    private void loadImage() {
        backgroundImageName = isSuccess? successfulCondition.getBackgroundImageName() : textualSnippet.getBackgroundImageName();
        // The old image is cleared and the progress bar shown before any request; with no image
        // name the progress bar is hidden again and no image is shown.
        backgroundImage.set(null);
        progressBarVisible.set(true);
        if (StringUtils.isEmpty(backgroundImageName)) {
            progressBarVisible.set(false);
        } else {
            SnippetImageLoader imageLoader = ServiceLocator.getDefault().getInstance(SnippetImageLoader.class);
            ClientContext clientContext = ServiceLocator.getDefault().getInstance(ClientContext.class);
            ImageRequest imageRequest = ServiceLocator.getDefault().getInstance(ImageRequest.class);
            String url = clientContext.getServer().getRootUrl();
            // Captured so the callback can check it against the current name: if "a" is requested
            // and a property change then requests "b", a late result for "a" is ignored.
            final String requestedImageName = backgroundImageName;
            Bitmap image = (Bitmap) imageLoader.requestImage(snippetColumnSpan, snippetWidth, backgroundImageName, url, imageRequest, new IImageUpdated() {
                @Override
                public void updatedImage(ImageRequest imageRequest, Object image) {
                    // Only an image delivered through this callback turns the fade on; an image
                    // returned directly does not.
                    if (image != null && requestedImageName.equals(backgroundImageName)) {
                        backgroundImage.set((Bitmap) image);
                        progressBarVisible.set(false);
                        showFade.set(true);
                    }
                }
            }, false);

            // With a null result the progress bar stays visible and only the callback can set an
            // image.
            if (image == null) {
                return;
            }

            backgroundImage.set(image);
            progressBarVisible.set(false);
        }
    }

    private void populateColor() {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // one not in "#RRGGBB" form or a known colour name.
        int viewBkColor = Color.parseColor(isSuccess ? successfulCondition.getBackgroundColor() : textualSnippet.getBackgroundColor());
        setViewBackgroundColor(viewBkColor);
        int valueTextColor = Color.parseColor(isSuccess ? successfulCondition.getTextColor() : textualSnippet.getTextColor());
        setTextColor(valueTextColor);
    }

    private void populateText() {
        // Reset first so a lookup from an earlier call is not reused when the snippet names no
        // property.
        propertyForValue = null;
        if (!StringUtils.isEmpty(textualSnippet.getPropertyValue())) {
            propertyForValue = findAdditionalProperty(visit.getAdditionalProperties(), textualSnippet.getPropertyValue());
        }
        String propertyValue = getPropertyValue();

        String descriptionText = trimLargeText(textualSnippet.getDescription(), propertyValue);
        setDescriptionText(descriptionText);

        String valueText = propertyValue;

        // Three date formats are tried in order and the first that parses replaces the raw value
        // with the formatted text in dateString; if none parses, or the value is empty, the raw
        // value is shown.
        if (!StringUtils.isEmpty(propertyValue)) {
            MutableHolder<String> dateString = new MutableHolder<>();
            if (DateUtils.parseDashDateTime(propertyValue, dateString)) {
                valueText = dateString.getValue();
                displayValueText(valueText);
                return;
            }

            if (DateUtils.parseTimeOnly(propertyValue, dateString)) {
                valueText = dateString.getValue();
                displayValueText(valueText);
                return;
            }

            if (DateUtils.parseDateOnly(propertyValue, dateString)) {
                valueText = dateString.getValue();
                displayValueText(valueText);
                return;
            }
        }

        displayValueText(valueText);
    }

    /**
     * Empty or null text is returned as is. Otherwise the cap is 200 characters on a tablet or
     * fablet and 100 elsewhere, so 150 characters on a phone become the first 100. The binding
     * must already be set because the context comes from its root view.
     */
    private String trimLargeText(String text, String description) {
        if (StringUtils.isEmpty(text)) {
            return text;
        }

        Context context = viewDataBinding.getRoot().getContext();
        Integer maxTextLength = UIUtils.isTablet(context) || UIUtils.isFablet(context) ? 200 : 100;

        if (text.length() > maxTextLength)
            text = text.substring(0, maxTextLength);

        return text;
    }

    public ObservableField<Bitmap> getBackgroundImage() {
        return backgroundImage;
    }

    public ObservableField<String> getDescriptionText() {
        return descriptionText;
    }

    /**
     * LabelPosition.Left maps to LEFT and every other position maps to RIGHT.
     */
    public int getDescriptionViewPosition() {
        return textualSnippet.getTextLabelPosition() == LabelPosition.Left ? TextualSnippetInformationLayoutView.LEFT : TextualSnippetInformationLayoutView.RIGHT;
    }

    public ObservableField<Boolean> getShowFade() {
        return showFade;
    }

    public ObservableField<Integer> getTextColor() {
        return textColor;
    }

    public TextualSnippet getTextualSnippet() {
        return textualSnippet;
    }

    public ObservableField<String> getValueText() {
        return valueText;
    }

    public ObservableField<Boolean> getValueTextVisible() {
        return valueTextVisible;
    }

    public ObservableField<Integer> getViewBackgroundColor() {
        return viewBackgroundColor;
    }

    public Visit getVisit() {
        return visit;
    }

    public ObservableField<Boolean> isProgressBarVisible() {
        return progressBarVisible;
    }

    @Override
    public void onDataBindingSet() {
        super.onDataBindingSet();

        // The image request needs the real width, so loading waits until the root view has been
        // measured.
        ViewUtils.runWhenViewMeasured(viewDataBinding.getRoot(), new Runnable() {
            @Override
            public void run() {
                snippetWidth = viewDataBinding.getRoot().getWidth();
                loadImage();
            }
        });

        // Drops the previous subscription before reconfiguring, so binding the view again does not
        // add a second handler for the same property.
        if (!StringUtils.isEmpty(textualSnippet.getPropertyValue())) {
            helper.unsubscribe(textualSnippet.getPropertyValue(), callbackGuid);
        }
        configureUI();
        if (!StringUtils.isEmpty(textualSnippet.getPropertyValue())) {
            callbackGuid = helper.subscribe(textualSnippet.getPropertyValue(), additionalPropertyChanged);
        }
    }

    @Override
    public void setData(Object data) {
        // Throws IllegalArgumentException for any other type; the snippet cast below also requires
        // the item to hold a TextualSnippet.
        if (!(data instanceof SnippetViewData)) {
            throw new IllegalArgumentException("Textual Snippet object not a SnippetViewData!");
        }
        SnippetViewData snippetViewData = (SnippetViewData) data;
        visit = snippetViewData.getVisit();
        textualSnippet = (TextualSnippet) snippetViewData.getSnippetItem().getSnippet();
        snippetColumnSpan = snippetViewData.getSnippetItem().getColumnSpan();
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText.set(descriptionText);
    }

    public void setTextColor(int textColor) {
        this.textColor.set(textColor);
    }

    public void setValueText(String valueText) {
        this.valueText.set(valueText);
    }

    /**
     * The value row is visible only when the text is neither null nor empty.
     */
    public void setValueTextVisible(String valueText) {
        this.valueTextVisible.set(!StringUtils.isEmpty(valueText));
    }

    public void setViewBackgroundColor(int viewBackgroundColor) {
        this.viewBackgroundColor.set(viewBackgroundColor);
    }
}
