/*
 * A progress dialog themed with the app's progress style that cannot be dismissed by the back key
 * or by touching outside it. On creation it uses reflection to reach the platform dialog's private
 * count and percent text views. It left-aligns the count and right-aligns the percentage. If any
 * reflective step throws, only a log line is written and the default alignment stays.
 */
package com.lanlevia.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.TextView;

import com.lanlevia.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ProgressDialog extends android.app.ProgressDialog {
    private final String TAG = "ProgressDialog";
    private static final int TEXT_SIZE = 18;

    public ProgressDialog(Activity context) {
        super(new ContextThemeWrapper(context, R.style.ProgressDialogStyle));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        try {
            Method setGravity = TextView.class.getMethod("setGravity", int.class);
            // getClass() is this class, so its superclass is the platform ProgressDialog that
            // declares the private view fields.
            Class<?> progressDialogClass = getClass().getSuperclass();
            Field[] privateFields = progressDialogClass.getDeclaredFields();
            for (Field f : privateFields) {
                // Names are matched case-insensitively; a field that is absent is simply never
                // visited, leaving that view untouched.
                if (f.getName().equalsIgnoreCase("mProgressNumber")) {
                    f.setAccessible(true);
                    TextView mProgressNumber = (TextView) f.get(this);
                    setGravity.invoke(mProgressNumber, Gravity.LEFT);
                } else if (f.getName().equalsIgnoreCase("mProgressPercent")) {
                    f.setAccessible(true);
                    TextView mProgressPercent = (TextView) f.get(this);
                    setGravity.invoke(mProgressPercent, Gravity.RIGHT);
                }
            }

        } catch (Exception exception) {
            // Catches every reflection failure, including an inaccessible field or a null view
            // passed to invoke, so dialog creation continues regardless.
            Log.i(TAG, "Failed to invoke the progressDialog method 'setGravity'");
        }
    }


    public void setMessageRes(CharSequence message) {
        setMessage(UIUtils.getResizedText(message, TEXT_SIZE));
    }
}
