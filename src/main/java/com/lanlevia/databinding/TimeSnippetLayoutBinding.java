/*
 * Holds typed references to the seventeen views of time_snippet_layout, plus one bindable
 * DateTimeSnippetView. The views are two icons, several dividers and separators, and separate text
 * views for the title, day, month, hour, minute, second, am/pm marker, time zone, date and footer.
 * An instance comes from inflate, which inflates the layout and builds the binding, or from bind,
 * which wraps a view already inflated from it. The view fields are final and assigned once in the
 * constructor. The snippet view changes only through the abstract setter, and getSnippetView
 * returns the protected field directly.
 */
package com.lanlevia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanlevia.R;
import com.lanlevia.visits.ui.snippetviews.DateTimeSnippetView;

public abstract class TimeSnippetLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView leftIcon;

  @NonNull
  public final ImageView rightIcon;

  @NonNull
  public final View topDivider;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View middleDivider;

  @NonNull
  public final TextView dayText;

  @NonNull
  public final TextView monthText;

  @NonNull
  public final View separatorOne;

  @NonNull
  public final TextView hourText;

  @NonNull
  public final TextView minuteText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView amPmText;

  @NonNull
  public final View separatorTwo;

  @NonNull
  public final TextView timeZoneText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final TextView footerText;

  @Bindable
  protected DateTimeSnippetView snippetView;

  /**
   * Views are assigned strictly by position. Eleven arguments are TextViews and five are plain
   * Views, so passing, for example, the minute view where the hour view belongs compiles and
   * silently shows the wrong field.
   */
  protected TimeSnippetLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView leftIcon, ImageView rightIcon, View topDivider, TextView titleText,
      View middleDivider, TextView dayText, TextView monthText, View separatorOne, TextView hourText,
      TextView minuteText, TextView secondText, TextView amPmText, View separatorTwo,
      TextView timeZoneText, TextView dateText, View bottomDivider, TextView footerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.topDivider = topDivider;
    this.titleText = titleText;
    this.middleDivider = middleDivider;
    this.dayText = dayText;
    this.monthText = monthText;
    this.separatorOne = separatorOne;
    this.hourText = hourText;
    this.minuteText = minuteText;
    this.secondText = secondText;
    this.amPmText = amPmText;
    this.separatorTwo = separatorTwo;
    this.timeZoneText = timeZoneText;
    this.dateText = dateText;
    this.bottomDivider = bottomDivider;
    this.footerText = footerText;
  }

  /**
   * Abstract, so how the snippet's values reach the text views is decided by the concrete binding.
   */
  public abstract void setSnippetView(@Nullable DateTimeSnippetView snippetView);

  @Nullable
  public DateTimeSnippetView getSnippetView() {
    return snippetView;
  }

  @NonNull
  public static TimeSnippetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component, which may be null when none has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TimeSnippetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the inflated view is added to root; root may still lend layout params
   * when it is false.
   */
  @Deprecated
  @NonNull
  public static TimeSnippetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<TimeSnippetLayoutBinding>inflateInternal(inflater, R.layout.time_snippet_layout, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates with no parent and without attaching, so the caller is responsible for adding the
   * returned root view.
   */
  @Deprecated
  @NonNull
  public static TimeSnippetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<TimeSnippetLayoutBinding>inflateInternal(inflater, R.layout.time_snippet_layout, null, false, bindingComponent);
  }

  /**
   * Wraps a view already inflated from time_snippet_layout rather than inflating a new one.
   */
  public static TimeSnippetLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TimeSnippetLayoutBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The base bind returns a plain ViewDataBinding, so the result is cast to this layout's type.
    return (TimeSnippetLayoutBinding)bind(bindingComponent, view, R.layout.time_snippet_layout);
  }
}
