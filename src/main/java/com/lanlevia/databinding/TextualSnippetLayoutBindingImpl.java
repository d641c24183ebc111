/*
 * Binds one TextualSnippetView to a layout of eight views: two texts, a progress bar, an image, a
 * card, a clickable frame, an information layout and the root. Setting the snippet view, or a
 * change in any of its eight observable fields, sets bits in mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears those bits, re-reads only the fields whose bits are set,
 * moves its listeners to the current observables, and pushes the values to the views. Bit 0x400
 * means a full refresh and bit 0x200 a new snippet view, and either one makes every block run.
 * Clicks are handled in onPositionClick, which forwards the snippet's textual snippet to the
 * listeners context.
 */
package com.lanlevia.databinding;

import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.lanlevia.common.ui.AutoResizeTextView;
import com.lanlevia.common.ui.BindingUtils;
import com.lanlevia.common.ui.TextualSnippetInformationLayoutView;
import com.lanlevia.common.ui.controls.LanleViaProgressBar;
import com.lanlevia.generated.callback.PositionClickListener;
import com.lanlevia.visits.ui.IVisitDetailListenersContext;
import com.lanlevia.visits.ui.snippetviews.TextualSnippetView;

public class TextualSnippetLayoutBindingImpl extends TextualSnippetLayoutBinding implements PositionClickListener.ClickHandler {

    /**
     * Both are null because the layout has no included layouts and no id-only views, so every
     * entry in the bindings array comes from the layout's own tagged views.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    /**
     * These four views are used only here; the other four are public fields of the parent type,
     * set through the super call.
     */
    private final FrameLayout rootLayout;
    private final CardView cardView;
    private final ImageView imageView;
    private final FrameLayout clickableLayout;
    /**
     * Created once in the constructor and attached to clickableLayout only on a full refresh (bit
     * 0x400).
     */
    private final View.OnClickListener clickCallback;
    /**
     * Bits 0x1 to 0x80 match observable slots 0 to 7 in onFieldChange order; 0x100 is
     * listenersContext, 0x200 is snippetView and 0x400 means everything. The value starts at -1
     * (all bits set) until the constructor's invalidateAll replaces it with 0x400. Every read and
     * write happens under synchronized(this).
     */
    private long mDirtyFlags = -1L;

    public TextualSnippetLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 8 views from root, and the private constructor casts each
        // index to a fixed type, so the index order must match the layout.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private TextualSnippetLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indices 7, 5, 4 and 6 become the parent's progressBar, primaryText, informationLayout
        // and secondaryText; the 8 is the number of observable slots (0 to 7) used by
        // updateRegistration.
        super(bindingComponent, root, 8,  (LanleViaProgressBar) bindings[7],
                (AutoResizeTextView) bindings[5],  (TextualSnippetInformationLayoutView) bindings[4],  (AutoResizeTextView) bindings[6]
        );
        // The tags held the markers mapBindings read to find these views; they are cleared once
        // the views are captured.
        this.progressBar.setTag(null);
        this.primaryText.setTag(null);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.cardView = (CardView) bindings[1];
        this.cardView.setTag(null);
        this.imageView = (ImageView) bindings[2];
        this.imageView.setTag(null);
        this.clickableLayout = (FrameLayout) bindings[3];
        this.clickableLayout.setTag(null);
        this.informationLayout.setTag(null);
        this.secondaryText.setTag(null);
        // Stores this binding on the root view so it can later be found from that view.
        setRootTag(root);
        // listeners
        clickCallback = new PositionClickListener(this, 1);
        // Sets bit 0x400 and requests the first pass, so every view, including the click listener,
        // is bound once even before any variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR is enough here: 0x400 is in every mask that
                // executeBindings checks, so any bits this drops are still covered.
                mDirtyFlags = 0x400L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including 0x100, which no block in executeBindings
            // reads.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 27 and 50 are the same ids the setters below pass to notifyPropertyChanged; a variable
        // of the wrong type throws ClassCastException at the cast.
        if (27 == variableId) {
            setListenersContext((IVisitDetailListenersContext) variable);
        }
        else if (50 == variableId) {
            setSnippetView((TextualSnippetView) variable);
        }
        else {
            // Returning false tells the caller that this layout has no variable with that id.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListenersContext(@Nullable IVisitDetailListenersContext ListenersContext) {
        this.listenersContext = ListenersContext;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    public void setSnippetView(@Nullable TextualSnippetView SnippetView) {
        this.snippetView = SnippetView;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeValueText((ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewBackgroundColor((ObservableField<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeBackgroundImage((ObservableField<Bitmap>) object, fieldId);
            case 3 :
                return onChangeProgressBarVisible((ObservableField<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeValueTextVisible((ObservableField<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeTextColor((ObservableField<java.lang.Integer>) object, fieldId);
            case 6 :
                return onChangeShowFade((ObservableField<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeDescriptionText((ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeValueText(ObservableField<java.lang.String> ValueText, int fieldId) {
        // Field id 0 is what an ObservableField reports from set(). Only that id marks slot 0 (bit
        // 0x1), and returning true makes the base class request a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern as slot 0: slot n sets bit 1 shifted left by n, so slot 1 sets 0x2 and slot 7
     * sets 0x80.
     */
    private boolean onChangeViewBackgroundColor(ObservableField<java.lang.Integer> ViewBackgroundColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBackgroundImage(ObservableField<Bitmap> BackgroundImage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgressBarVisible(ObservableField<java.lang.Boolean> ProgressBarVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeValueTextVisible(ObservableField<java.lang.Boolean> ValueTextVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTextColor(ObservableField<java.lang.Integer> TextColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeShowFade(ObservableField<java.lang.Boolean> ShowFade, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDescriptionText(ObservableField<java.lang.String> DescriptionText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are taken and cleared in one locked step, so a change that arrives during this
        // pass sets a new bit and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so the whole pass uses one snippet view even if setSnippetView runs in the
        // meantime.
        TextualSnippetView snippetView = this.snippetView;
        java.lang.String snippetViewGetValueTextGet = null;
        java.lang.String snippetViewGetDescriptionTextGet = null;
        Bitmap snippetViewGetBackgroundImageGet = null;
        boolean snippetViewGetShowFadeGet = false;
        int snippetViewGetViewBackgroundColorGetAndroidxDatabindingViewDataBindingSafeUnbox = 0;
        int androidxDatabindingViewDataBindingSafeUnboxTextColorGetAndroidxDatabindingViewDataBindingSafeUnbox = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxProgressBarVisibleGetAndroidxDatabindingViewDataBindingSafeUnbox = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxValueTextVisibleGetAndroidxDatabindingViewDataBindingSafeUnbox = false;
        int snippetViewGetDescriptionViewPositionGet = 0;
        ObservableField<java.lang.String> snippetViewGetValueText = null;
        ObservableField<java.lang.Integer> snippetViewGetViewBackgroundColor = null;
        java.lang.Integer snippetViewGetViewBackgroundColorGet = null;
        ObservableField<Bitmap> snippetViewGetBackgroundImage = null;
        ObservableField<java.lang.Boolean> snippetViewGetProgressBarVisible = null;
        java.lang.Boolean snippetViewGetProgressBarVisibleGet = null;
        ObservableField<java.lang.Boolean> snippetViewGetValueTextVisible = null;
        java.lang.Boolean snippetViewGetValueTextVisibleGet = null;
        ObservableField<java.lang.Integer> snippetViewGetTextColor = null;
        java.lang.Integer snippetViewGetTextColorGet = null;
        ObservableField<java.lang.Boolean> snippetViewGetShowFade = null;
        java.lang.Boolean snippetViewGetShowFadeValue = null;
        ObservableField<java.lang.String> snippetViewGetDescriptionText = null;

        // 0x6ff is every bit except 0x100, so when only the listeners context changed, nothing is
        // read here and no view below is touched.
        if ((dirtyFlags & 0x6ffL) != 0) {


                // Example: valueText.set() sets 0x1, so only this block and the secondaryText
                // update near the end run; a set of 0x200 or 0x400 runs it too.
                if ((dirtyFlags & 0x601L) != 0) {
                        if (snippetView != null) {
                            // read snippetView.valueText
                            snippetViewGetValueText = snippetView.getValueText();
                        }
                        // Runs even when the observable is null; it moves slot 0's listener from
                        // the previous observable to this one, or drops it, so later sets on an
                        // old snippet's field no longer mark this binding.
                        updateRegistration(0, snippetViewGetValueText);


                        if (snippetViewGetValueText != null) {
                            // read snippetView.valueText.get()
                            snippetViewGetValueTextGet = snippetViewGetValueText.get();
                        }
                }
                // safeUnbox turns a missing snippet view, field or value into 0, so the card
                // background is set to 0 instead of failing on a null Integer.
                if ((dirtyFlags & 0x602L) != 0) {
                        if (snippetView != null) {
                            // read snippetView.viewBackgroundColor
                            snippetViewGetViewBackgroundColor = snippetView.getViewBackgroundColor();
                        }
                        updateRegistration(1, snippetViewGetViewBackgroundColor);


                        if (snippetViewGetViewBackgroundColor != null) {
                            // read snippetView.viewBackgroundColor.get()
                            snippetViewGetViewBackgroundColorGet = snippetViewGetViewBackgroundColor.get();
                        }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(snippetView.viewBackgroundColor.get())
                        snippetViewGetViewBackgroundColorGetAndroidxDatabindingViewDataBindingSafeUnbox = ViewDataBinding.safeUnbox(snippetViewGetViewBackgroundColorGet);
                }
                if ((dirtyFlags & 0x604L) != 0) {
                        if (snippetView != null) {
                            // read snippetView.backgroundImage
                            snippetViewGetBackgroundImage = snippetView.getBackgroundImage();
                        }
                        updateRegistration(2, snippetViewGetBackgroundImage);


                        if (snippetViewGetBackgroundImage != null) {
                            // read snippetView.backgroundImage.get()
                            snippetViewGetBackgroundImageGet = snippetViewGetBackgroundImage.get();
                        }
                }
                // A missing flag unboxes to false, and false is the value then passed to
                // setVisibility for the progress bar.
                if ((dirtyFlags & 0x608L) != 0) {
                        if (snippetView != null) {
                            // read snippetView.progressBarVisible
                            snippetViewGetProgressBarVisible = snippetView.isProgressBarVisible();
                        }
                        updateRegistration(3, snippetViewGetProgressBarVisible);


                        if (snippetViewGetProgressBarVisible != null) {
                            // read snippetView.progressBarVisible.get()
                            snippetViewGetProgressBarVisibleGet = snippetViewGetProgressBarVisible.get();
                        }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(snippetView.progressBarVisible.get())
                        androidxDatabindingViewDataBindingSafeUnboxProgressBarVisibleGetAndroidxDatabindingViewDataBindingSafeUnbox = ViewDataBinding.safeUnbox(snippetViewGetProgressBarVisibleGet);
                }
                if ((dirtyFlags & 0x610L) != 0) {
                        if (snippetView != null) {
                            // read snippetView.valueTextVisible
                            snippetViewGetValueTextVisible = snippetView.getValueTextVisible();
                        }
                        updateRegistration(4, snippetViewGetValueTextVisible);


                        if (snippetViewGetValueTextVisible != null) {
                            // read snippetView.valueTextVisible.get()
                            snippetViewGetValueTextVisibleGet = snippetViewGetValueTextVisible.get();
                        }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(snippetView.valueTextVisible.get())
                        androidxDatabindingViewDataBindingSafeUnboxValueTextVisibleGetAndroidxDatabindingViewDataBindingSafeUnbox = ViewDataBinding.safeUnbox(snippetViewGetValueTextVisibleGet);
                }
                // One text color is used by three views below: the progress bar and both text
                // views.
                if ((dirtyFlags & 0x620L) != 0) {
                        if (snippetView != null) {
                            // read snippetView.textColor
                            snippetViewGetTextColor = snippetView.getTextColor();
                        }
                        updateRegistration(5, snippetViewGetTextColor);


                        if (snippetViewGetTextColor != null) {
                            // read snippetView.textColor.get()
                            snippetViewGetTextColorGet = snippetViewGetTextColor.get();
                        }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(snippetView.textColor.get())
                        androidxDatabindingViewDataBindingSafeUnboxTextColorGetAndroidxDatabindingViewDataBindingSafeUnbox = ViewDataBinding.safeUnbox(snippetViewGetTextColorGet);
                }
                if ((dirtyFlags & 0x640L) != 0) {
                        if (snippetView != null) {
                            // read snippetView.showFade
                            snippetViewGetShowFade = snippetView.getShowFade();
                        }
                        updateRegistration(6, snippetViewGetShowFade);


                        if (snippetViewGetShowFade != null) {
                            // read snippetView.showFade.get()
                            snippetViewGetShowFadeValue = snippetViewGetShowFade.get();
                        }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(snippetView.showFade.get())
                        snippetViewGetShowFadeGet = ViewDataBinding.safeUnbox(snippetViewGetShowFadeValue);
                }
                // descriptionViewPosition comes from a plain int getter with no observable. It is
                // re-read only for a new snippet view or a full refresh, so a later change inside
                // the same snippet view is not shown until then; it stays 0 when snippetView is
                // null.
                if ((dirtyFlags & 0x600L) != 0) {
                    if (snippetView != null) {
                        // read snippetView.descriptionViewPosition
                        snippetViewGetDescriptionViewPositionGet = snippetView.getDescriptionViewPosition();
                    }
                }
                if ((dirtyFlags & 0x680L) != 0) {
                            if (snippetView != null) {
                                // read snippetView.descriptionText
                                snippetViewGetDescriptionText = snippetView.getDescriptionText();
                            }
                            updateRegistration(7, snippetViewGetDescriptionText);


                            if (snippetViewGetDescriptionText != null) {
                                // read snippetView.descriptionText.get()
                                snippetViewGetDescriptionTextGet = snippetViewGetDescriptionText.get();
                            }
                }

        }
        // Each view update runs under the same mask as the read that computed its value, so a view
        // is touched only when its input may have changed.
        if ((dirtyFlags & 0x608L) != 0) {
            BindingUtils.setVisibility(this.progressBar, androidxDatabindingViewDataBindingSafeUnboxProgressBarVisibleGetAndroidxDatabindingViewDataBindingSafeUnbox);
        }
        if ((dirtyFlags & 0x620L) != 0) {
            this.progressBar.setColor(androidxDatabindingViewDataBindingSafeUnboxTextColorGetAndroidxDatabindingViewDataBindingSafeUnbox);
            this.primaryText.setTextColor(androidxDatabindingViewDataBindingSafeUnboxTextColorGetAndroidxDatabindingViewDataBindingSafeUnbox);
            this.secondaryText.setTextColor(androidxDatabindingViewDataBindingSafeUnboxTextColorGetAndroidxDatabindingViewDataBindingSafeUnbox);
        }
        // descriptionText (bit 0x80) is shown in primaryText, while valueText (bit 0x1) goes to
        // secondaryText further down.
        if ((dirtyFlags & 0x680L) != 0) {
            TextViewBindingAdapter.setText(this.primaryText, snippetViewGetDescriptionTextGet);
        }
        if ((dirtyFlags & 0x602L) != 0) {
            BindingUtils.setBackgroundColor(this.cardView, snippetViewGetViewBackgroundColorGetAndroidxDatabindingViewDataBindingSafeUnbox);
        }
        // The background image and the fade both act on imageView; when both bits are set, the
        // image is set before the fade is applied.
        if ((dirtyFlags & 0x604L) != 0) {
            BindingUtils.setImageBitmap(this.imageView, snippetViewGetBackgroundImageGet);
        }
        if ((dirtyFlags & 0x640L) != 0) {
            BindingUtils.setFadeImage(this.imageView, snippetViewGetShowFadeGet);
        }
        // Only a full refresh sets the listener; clickCallback never changes, so later passes
        // leave it in place.
        if ((dirtyFlags & 0x400L) != 0) {
            BindingUtils.setOnClickListener(this.clickableLayout, clickCallback);
        }
        if ((dirtyFlags & 0x600L) != 0) {
            this.informationLayout.setLabelPosition(snippetViewGetDescriptionViewPositionGet);
        }
        if ((dirtyFlags & 0x601L) != 0) {
            TextViewBindingAdapter.setText(this.secondaryText, snippetViewGetValueTextGet);
        }
        if ((dirtyFlags & 0x610L) != 0) {
            BindingUtils.setVisibility(this.secondaryText, androidxDatabindingViewDataBindingSafeUnboxValueTextVisibleGetAndroidxDatabindingViewDataBindingSafeUnbox);
        }
    }

    @Override
    public final void onPositionClick(int callbackArg_0, View callbackArg_1) {
        // localize variables for thread safety
        IVisitDetailListenersContext listenersContext = this.listenersContext;
        TextualSnippetView snippetView = this.snippetView;
        if (listenersContext != null && snippetView != null) {
            // getTextualSnippet() is called at click time, so the snippet current at the click is
            // what gets sent.
            listenersContext.onTextualSnippetClicked(snippetView.getTextualSnippet());
        }
    }
}
