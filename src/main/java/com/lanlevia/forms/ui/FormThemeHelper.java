/*
 * Turns a form's ThemeDetails colours into Android drawables and colour state lists and applies
 * them to views, keeping no state of its own. adjustAlpha and changeColorBrightness derive colour
 * variants arithmetically. The create methods build StateListDrawable or ColorStateList objects
 * keyed on view states such as pressed, focused, enabled and checked. The set and tint methods
 * pick theme colours, pass them to those builders and apply the result through
 * UIUtils.setBackground, tint lists or text colours. isDefaultTheme compares a theme with the
 * app's resource colours, and getDividerColor uses it to choose between the resource colour and
 * the theme's header colour.
 */
package com.lanlevia.forms.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.lanlevia.R;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.common.ui.controls.NumberPicker;
import com.lanlevia.forms.data.AttributedQuestion;

public class FormThemeHelper {
    /**
     * Upper bound of an 8-bit colour channel, the target that lightening moves each channel
     * towards.
     */
    private static final int    MAX_COLOR = 255;

    /**
     * A negative fraction darkens and a positive one lightens when passed to
     * changeColorBrightness.
     */
    public static final float SELECTOR_DARKER_FRACTION = -0.2F;
    public static final float SELECTOR_LIGHTER_FRACTION = 0.2F;
    public static final float TEXT_HINT_FRACTION = 0.5F;

    /**
     * Only the alpha channel is scaled and rounded; for example alpha 128 with factor 0.5 becomes
     * 64 while red, green and blue are unchanged.
     */
    public static int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Darkening multiplies each channel by 1 + fraction, while lightening moves each channel
     * towards 255 by that fraction of the gap; red 100 becomes 80 at -0.2 and 100 + 155 × 0.2 =
     * 131 at 0.2.
     */
    public static int changeColorBrightness(int color, float fraction) {
        float r = Color.red(color);
        float g = Color.green(color);
        float b = Color.blue(color);

        if (fraction < 0) { //...Darker
            r *= 1.0f + fraction;
            g *= 1.0f + fraction;
            b *= 1.0f + fraction;
        }
        else { //...Lighter
            r += (MAX_COLOR - r) * fraction;
            g += (MAX_COLOR - g) * fraction;
            b += (MAX_COLOR - b) * fraction;
        }

        // Alpha is carried over and the casts truncate towards zero; lightening a channel of 0 by
        // 0.2 gives 51, so the fallback call below never yields black itself and never recurses
        // again.
        int newColor = Color.argb(Color.alpha(color), (int) r, (int) g, (int) b);

        // If this would generate black then calculate a lighter colour based
        // on the original as a black background would not be terribly helpful!
        return newColor == 0xff000000 ? changeColorBrightness(color, SELECTOR_LIGHTER_FRACTION) : newColor;
    }

    /**
     * Pressed, focused, activated and selected all show selectedColor. The empty state set is
     * added last because a StateListDrawable uses the first entry that matches, so defaultColor
     * appears only when none of those states applies.
     */
    public static Drawable createBackgroundSelector(Context context, int defaultColor, int selectedColor) {
        Drawable colorDrawable = new ColorDrawable(selectedColor);

        StateListDrawable stateList = new StateListDrawable();
        stateList.setExitFadeDuration(context.getResources().getInteger(android.R.integer.config_mediumAnimTime));
        stateList.addState(new int[] { android.R.attr.state_pressed }, colorDrawable);
        stateList.addState(new int[] { android.R.attr.state_focused }, colorDrawable);
        stateList.addState(new int[] { android.R.attr.state_activated }, colorDrawable);
        stateList.addState(new int[] { android.R.attr.state_selected }, colorDrawable);
        stateList.addState(new int[] {}, new ColorDrawable(defaultColor));

        return stateList;
    }

    /**
     * Creates a drawable around a number picker that is used to contain the value.
     *
     * @param background color to use for the background and border colours
     */
    public static Drawable createNumberPickerSelector(Context context, int background) {

        // The idle state is an outline stroked in the given colour and pressed or focused states
        // are filled with it; the disabled entry comes first so a disabled picker stays
        // transparent even while pressed.
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen.number_picker_stroke), background);
        backgroundDrawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.number_picker_radius));

        GradientDrawable fillDrawable = new GradientDrawable();
        fillDrawable.setColor(background);
        fillDrawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.number_picker_radius));

        GradientDrawable disabledDrawable = new GradientDrawable();
        disabledDrawable.setColor(0x00000000);

        StateListDrawable stateList = new StateListDrawable();
        stateList.addState(new int[] {-android.R.attr.state_enabled}, disabledDrawable);
        stateList.addState(new int[] {android.R.attr.state_pressed}, fillDrawable);
        stateList.addState(new int[] {android.R.attr.state_focused}, fillDrawable);
        stateList.addState(new int[] {}, backgroundDrawable);

        return stateList;
    }

    /**
     * Creates a drawable around a number picker that is used to contain the label.
     *
     * @param background color to use for the background colour
     */
    public static Drawable createNumberPickerLabelSelector(Context context, int background) {
        // A single rounded fill in the accent colour covers every state.
        GradientDrawable fillDrawable = new GradientDrawable();
        fillDrawable.setColor(background);
        fillDrawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.number_picker_radius));

        StateListDrawable stateList = new StateListDrawable();
        stateList.addState(new int[] {}, fillDrawable);
        stateList.setExitFadeDuration(context.getResources().getInteger(android.R.integer.config_mediumAnimTime));

        return stateList;
    }

    /**
     * Idle and disabled states are transparent and only pressed or focused draw the filled oval;
     * the disabled entry is listed first so it wins over the others.
     */
    public static Drawable createOvalSelector(int color) {
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setColor(0x00000000);

        GradientDrawable fillDrawable = new GradientDrawable();
        fillDrawable.setColor(color);
        fillDrawable.setShape(GradientDrawable.OVAL);

        GradientDrawable disabledDrawable = new GradientDrawable();
        disabledDrawable.setColor(0x00000000);

        StateListDrawable stateList = new StateListDrawable();
        stateList.addState(new int[] {-android.R.attr.state_enabled}, disabledDrawable);
        stateList.addState(new int[] {android.R.attr.state_pressed}, fillDrawable);
        stateList.addState(new int[] {android.R.attr.state_focused}, fillDrawable);
        stateList.addState(new int[] {}, backgroundDrawable);

        return stateList;
    }

    /**
     * Creates a drawable around a box that is used highlight when the item is selected.
     *
     * @param fillColor the background of the area around the drawable
     * @param borderColor color to use for the border (the stroke of the drawable)
     */
    public static Drawable createBorderWithColorDrawable(Context context, int fillColor, int borderColor) {
        // The border width comes from the document_element_margin dimension rather than a
        // dedicated stroke size.
        GradientDrawable fillDrawable = new GradientDrawable();
        fillDrawable.setColor(fillColor);
        fillDrawable.setStroke(context.getResources().getDimensionPixelSize(R.dimen.document_element_margin), borderColor);

        return fillDrawable;
    }

    /**
     * Pressed is checked before focused, and the empty state set last acts as the fallback.
     */
    public static ColorStateList createButtonTintList(int defaultColor, int selectedColor) {
        return new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},      // pressed
                new int[]{android.R.attr.state_focused},      // focused
                new int[]{}                                   // default
        }, new int[] {
                selectedColor,      // pressed
                selectedColor,      // focused
                defaultColor        // default
        });
    }

    /**
     * Disabled and unchecked buttons both get defaultColor, and only enabled, checked buttons
     * reach the third entry; a disabled, checked checkbox matches the first entry and still shows
     * defaultColor.
     */
    public static ColorStateList createCompoundButtonTintList(int defaultColor, int enabledColor) {
        return new ColorStateList(new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_enabled}
        }, new int[] {
                defaultColor,
                defaultColor,
                enabledColor,
        });
    }

    /**
     * A theme that matches the app defaults uses the resource divider colour, and any custom theme
     * reuses its section header background colour.
     */
    public static int getDividerColor(ThemeDetails theme, Context context) {
        return isDefaultTheme(theme, context) ? ContextCompat.getColor(context, R.color.dividerColor) : theme.getSectionHeaderBackgroundColor();
    }

    public static int getElementTextColor(ThemeDetails theme) {
        // If the answer color has been explicitly set then use it
        // otherwise, use the header text color from the theme
        int textColor = theme.getAnswerColor();
        // An answer colour of 0, which is transparent black, is treated as unset.
        return textColor == 0 ? theme.getSectionHeaderTextColor() : textColor;
    }

    /**
     * Returns null for a null question and prefers the attributed text over the plain text.
     */
    public static SpannableString getStyledLabelText(AttributedQuestion el) {
        if (el == null) {
            return null;
        }

        if (el.getAttributedString() != null) {
            return el.getAttributedString();
        }
        else {
            return new SpannableString(el.getPlainText());
        }
    }

    /**
     * Only these five colours are compared; the selector and hint colours play no part in the
     * decision.
     */
    public static boolean isDefaultTheme(ThemeDetails theme, Context context) {
        // The default theme is one whose colours all match the app's resource colours.
        return  theme.getSectionHeaderBackgroundColor() == ContextCompat.getColor(context, R.color.white) &&
                theme.getSectionHeaderTextColor() == ContextCompat.getColor(context, R.color.text) &&
                theme.getElementBackgroundColor() == ContextCompat.getColor(context, R.color.white) &&
                theme.getElementTextColor() == ContextCompat.getColor(context, R.color.text) &&
                theme.getAccentColor() == ContextCompat.getColor(context, R.color.colorAccent);
    }

    public static void setBackground(ThemeDetails theme, View view) {
        Drawable backgroundDrawable = FormThemeHelper.createBackgroundSelector(view.getContext(), theme.getElementBackgroundColor(), theme.getElementBackgroundSelectorColor());
        UIUtils.setBackground(view, backgroundDrawable);
    }

    public static void setBorderBackground(ThemeDetails theme, View view, boolean highlight) {
        int fillColor = theme.getElementBackgroundColor();
        // Without highlight the border is drawn in the fill colour, so the same stroke is present
        // but invisible.
        int borderColor = highlight ? theme.getAccentColor() : theme.getElementBackgroundColor();
        Drawable backgroundDrawable = FormThemeHelper.createBorderWithColorDrawable(view.getContext(), fillColor, borderColor);
        UIUtils.setBackground(view, backgroundDrawable);
    }

    public static void setCheckBoxTint(ThemeDetails theme, CompoundButton view) {
        setCompoundButtonBackground(theme, view);
    }

    /**
     * The button drawable takes the element text colour when disabled or unchecked and the accent
     * colour when checked and enabled.
     */
    private static void setCompoundButtonBackground(ThemeDetails theme, CompoundButton view) {
        // Tint the button drawable according to its states
        CompoundButtonCompat.setButtonTintList(view, FormThemeHelper.createCompoundButtonTintList(theme.getElementTextColor(), theme.getAccentColor()));
        // Update the text colours to match the theme
        setTextColor(theme, view);
    }

    public static void setDateTimeButtonBackground(ThemeDetails theme, Button... views) {
        for (Button view : views) {
            // The background tint switches to the accent colour while pressed or focused.
            ViewCompat.setBackgroundTintList(view, FormThemeHelper.createButtonTintList(theme.getElementTextColor(), theme.getAccentColor()));
            // Update the text to match the theme
            setTextColor(theme, view);
        }
    }

    public static void setElementIconBackground(ThemeDetails theme, View... views) {
        // We only need to apply a background selector
        for (View view : views) {
            // The idle background is transparent so the icon shows over the row, and the selector
            // colour appears only in pressed, focused, activated or selected states.
            Drawable backgroundDrawable = FormThemeHelper.createBackgroundSelector(view.getContext(), Color.TRANSPARENT, theme.getElementBackgroundSelectorColor());
            UIUtils.setBackground(view, backgroundDrawable);
        }
    }

    public static void setInstanceViewColor(ThemeDetails theme, TextView view) {
        setBackground(theme, view);
        setTextColor(theme, view);
    }

    public static void setNumberPickerColors(ThemeDetails theme, NumberPicker view) {
        Drawable backgroundDrawable = FormThemeHelper.createNumberPickerSelector(view.getContext(), theme.getAccentColor());
        UIUtils.setBackground(view, backgroundDrawable);
        // Idle text uses the element text colour. Pressed or focused text uses the element background
        // colour, which sits on the accent fill from createNumberPickerSelector.
        view.setTextColor(FormThemeHelper.createButtonTintList(getElementTextColor(theme), theme.getElementBackgroundColor()));
        view.applyTheme(theme);
    }

    public static void setNumberPickerLabelColors(ThemeDetails theme, TextView view) {
        Drawable backgroundDrawable = FormThemeHelper.createNumberPickerLabelSelector(view.getContext(), theme.getAccentColor());
        UIUtils.setBackground(view, backgroundDrawable);
        // The label text uses the element background colour so it contrasts with the accent fill
        // behind it.
        view.setTextColor(theme.getElementBackgroundColor());
    }

    public static void setOvalBackground(ThemeDetails theme, View view) {
        Drawable backgroundDrawable = FormThemeHelper.createOvalSelector(theme.getElementBackgroundSelectorColor());
        UIUtils.setBackground(view, backgroundDrawable);
    }

    public static void setQuestionColor(ThemeDetails theme, TextView view) {
        if (view != null) {
            // Uses the theme's element text colour directly, without the answer colour fallback
            // that setTextColor applies; null views are ignored.
            view.setTextColor(theme.getElementTextColor());
        }
    }

    public static void setRadioButtonTint(ThemeDetails theme, CompoundButton button) {
        setCompoundButtonBackground(theme, button);
    }

    public static void setSectionHeaderColors(ThemeDetails theme, View backgroundView, TextView headerView) {
        backgroundView.setBackgroundColor(theme.getSectionHeaderBackgroundColor());
        headerView.setTextColor(theme.getSectionHeaderTextColor());
    }

    public static void setTextColor(ThemeDetails theme, TextView... views) {
        for (TextView view : views) {
            // Null entries are skipped, so optional views can be passed without checking them
            // first.
            if (view != null) {
                view.setTextColor(getElementTextColor(theme));
                view.setHintTextColor(theme.getElementTextHintColor());
            }
        }
    }

    public static void setVerticalDivider(ThemeDetails theme, LinearLayout layout) {
        // The divider drawable is tinted with the element background colour.
        layout.setDividerDrawable(UIUtils.getTintedDrawable(layout.getContext().getResources(), R.drawable.pictorial_list_divider, theme.getElementBackgroundColor()));
    }

    public static void tintImageView(ThemeDetails theme, ImageView view) {
        tintImageView(theme.getAccentColor(), view);
    }

    public static void tintImageView(int tintColor, ImageView view) {
        // ImageView.setColorFilter(int) tints with SRC_ATOP mode.
        view.setColorFilter(tintColor);
    }

    public static void tintProgressBar(ThemeDetails theme, ProgressBar progressBar) {
        // SRC_IN keeps the spinner's shape from its own alpha and replaces its colour with the
        // accent colour.
        progressBar.getIndeterminateDrawable().setColorFilter(new PorterDuffColorFilter(theme.getAccentColor(), PorterDuff.Mode.SRC_IN));
    }
}
