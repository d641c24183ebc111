/*
 * Draws a form section header. createView inflates the elevated element layout through the base
 * class and keeps its root and label, and internalBind then paints both with the section header
 * colours.
 */
package com.lanlevia.forms.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanlevia.R;
import com.lanlevia.forms.core.ElementResponse;

public class SectionElementView extends ElementView {
    private View view;
    private TextView titleTextView;

    @Override
    public View createView(Context context) {
        // Both fields are set only here, so createView has to run before internalBind.
        view = super.createView(context);
        titleTextView = (TextView)view.findViewById(R.id.formElementLabelTextView);
        return view;
    }

    @Override
    protected View internalCreateView(Context context) {
        return null;
    }

    @Override
    protected void internalBind(ElementResponse elementResponse) {
        super.internalBind(elementResponse);

        FormThemeHelper.setSectionHeaderColors(themeDetails, view, titleTextView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.form_elevated_element;
    }

}
