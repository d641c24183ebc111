package com.lanlevia.common.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.NumberPicker;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import di.ServiceLocator;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.client.ClientContext;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.LanleViaException;
import com.lanlevia.secure.StreamCipher;
import com.lanlevia.shared.core.common.StringUtils;
import com.lanlevia.shared.core.ui.IImageUpdated;
import com.lanlevia.shared.core.ui.ImageLoader;
import com.lanlevia.shell.data.FileData;
import com.lanlevia.shell.ui.GooglePlayServicesErrorDialog;

import imaging.ImageRequest;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.MissingResourceException;

/**
 * Some generic ui utils which can be used from other total mobile
 * application and libraries to make some generic api available for android
 * versions
 */
public class UIUtils {

    private static final String TAG = UIUtils.class.getSimpleName();

    /**
     * Compared with the detail view's tag in isTwoPaneDisplay, ignoring case.
     */
    private static final String TWO_PANE_DISPLAY_TAG = "TwoPaneDisplay";

    public enum UITypeface {
        PRIMARY, SECONDARY
    }

    private static final String PRIMARY_FONT = "com.lanlevia.font.primary";
    private static final String SECONDARY_FONT = "com.lanlevia.font.secondary";

    /**
     * Cached by the first isTablet call; null means it has not been read yet.
     */
    private static Boolean tablet;

    private static final int ANIMATION_DURATION = 500;
    /**
     * 500 - 100 = 400 ms for the answer selection pulse.
     */
    private static final int ANSWER_SELECTION_ANIMATION_DURATION = ANIMATION_DURATION - 100;

    /**
     * The FAB turns to -90 degrees while hiding and back to 0 while showing.
     */
    private static final int FAB_ROTATION_DEGREE = -90;


    private static final String SVG_IMAGE_MIME_TYPE = "image/svg+xml";
    /**
     * Appended directly to the server base URL and followed by ANDROID_TAB or ANDROID_PHONE, with
     * no separator added.
     */
    private static final String SITE_IMAGE_GET_LOGO = "site/image/get/logo~";

    private static final String ANDROID_TAB = "androidtab";
    private static final String ANDROID_PHONE = "androidphone";

    /**
     * Matched in forcePortraitOnToughPad: the brand ignoring case, the product exactly.
     */
    private static String toughPadBrand = "Panasonic";
    private static String toughPadDevice = "JT_B1";
    public static final String CHROMIUM_DEVICE = "org.chromium.arc.device_management";

    /**
     * Returns false when the system setting is 12-hour or has never been set, since a missing
     * value reads as null.
     */
    public static boolean is24HrFormat(Activity activity) {
        String time24Format = Settings.System.getString(activity.getContentResolver(), Settings.System.TIME_12_24);
        return "24".equals(time24Format);
    }

    /**
     * The cast truncates toward zero. For example, 10 dp at density 1.5 gives 15 px, and 3 dp at
     * density 1.5 gives 4.5, returned as 4.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    public static boolean isNougatOrNewer() {
        return Build.VERSION.SDK_INT >= 24;
    }

    public static boolean isLollipopOrNewer() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /**
     * The drawable is mutated before tinting so the tint does not reach other drawables loaded
     * from the same resource, which share constant state.
     */
    public static Drawable getTintedDrawable(Resources resources,
                                             int drawableId, int color) {
        Drawable drawable = DrawableCompat.wrap(getDrawable(resources, drawableId));
        drawable.mutate();
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    @SuppressLint("NewApi")
    public static Drawable getDrawable(Resources resources, int i){
        if (isLollipopOrNewer()) {
            return resources.getDrawable(i, null);
        }
        return resources.getDrawable(i);
    }
    @SuppressLint("NewApi")
    public static void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT < 16) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * Does nothing when the input method service is unavailable.
     */
    public static void hideKeyboard(Context context, View view, int flags) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            hideKeyboard(imm, view, flags);
        }
    }

    public static void hideKeyboard(InputMethodManager imm, View view, int flags) {
        imm.hideSoftInputFromWindow(view.getWindowToken(), flags);
    }

    public static void showKeyboard(Context context, View view, int flags) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            showKeyboard(imm, view, flags);
        }
    }

    public static void showKeyboard(InputMethodManager imm, View view, int flags) {
        imm.showSoftInput(view, flags);
    }

    /**
     * Checks whether no progress dialog is currently shown.
     *
     * @return returns true if it is OK to perform the action and false
     * otherwise
     */
    public static boolean allowClick(BaseActivity baseActivity) {
        // A progress dialog added by a commit that has not executed yet is not found here.
        return baseActivity.getSupportFragmentManager().findFragmentByTag(
                ProgressDialogFragment.TAG) == null;
    }

    public static void showProgressDialogFragment(FragmentActivity activity, int progressTitleTextId) {
        showProgressDialogFragment(activity,
                progressTitleTextId,
                0 /* fragmentId */,
                0 /* clickableResId */,
                null /* clickListenerTag */);
    }

    public static void showProgressDialogFragment(FragmentActivity activity,
                                                  int textId,
                                                  int fragmentId,
                                                  int clickableResId,
                                                  String clickListenerTag) {
        showProgressDialogFragment(activity,
                SettingsHolder.getSettings().getString(textId),
                fragmentId,
                clickableResId,
                clickListenerTag);
    }

    public static void showProgressDialogFragment(FragmentActivity activity,
                                                  CharSequence text) {
        showProgressDialogFragment(activity,
                text,
                0 /* fragmentId */,
                0 /* clickableResId */,
                null /* clickListenerTag */);
    }

    /**
     * Does nothing when no dialog is found under ProgressDialogFragment.TAG.
     */
    public static void updateCountProgressDialogFragment(BaseActivity activity, int count) {
        ProgressDialogFragment progressDialogFragment = (ProgressDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG);
        if (progressDialogFragment != null) {
            progressDialogFragment.setProgress(count);
        }
    }

    public static void showProgressDialogFragment(FragmentActivity activity,
                                                  CharSequence text,
                                                  int fragmentId,
                                                  int clickableResId,
                                                  String clickListenerTag) {
        FragmentManager fragmentManager = activity
                .getSupportFragmentManager();
        androidx.fragment.app.Fragment progressDialogFragment = fragmentManager
                .findFragmentByTag(ProgressDialogFragment.TAG);
        // Removing an existing dialog and adding the new one share one transaction, so both apply
        // together.
        final FragmentTransaction transaction = fragmentManager
                .beginTransaction();

        // There is no reason for the dialog to be visible 2x if
        // that should happen make sure it gets removed before we
        // add it to the screen.
        if (progressDialogFragment != null) {
            transaction.remove(progressDialogFragment);
        }

        transaction.add(ProgressDialogFragment.createInstance(text,
                fragmentId,
                clickableResId,
                clickListenerTag), ProgressDialogFragment.TAG);
        // commit() runs asynchronously and throws IllegalStateException if the activity has
        // already saved its state.
        transaction.commit();
    }

    /**
     * Dismiss the progressDialogFragment by removing it.
     *
     * @param activity Activity where the dialog fragment is displayed.
     */
    public static void dismissProgressDialogFragment(FragmentActivity activity) {
        dismissProgressDialogFragment(activity, true);
    }

    /**
     * Dismiss the progressDialogFragment by removing it.
     *
     * @param activity    Activity where the dialog fragment is displayed.
     * @param stateLoss   true to commit normally, false to commit allowing state loss
     */
    public static void dismissProgressDialogFragment(FragmentActivity activity,
                                                     boolean stateLoss) {
        final FragmentManager fragmentManager = activity
                .getSupportFragmentManager();
        androidx.fragment.app.Fragment progressDialogFragment = fragmentManager
                .findFragmentByTag(ProgressDialogFragment.TAG);
        // Nothing to dismiss, so no transaction is created.
        if (progressDialogFragment == null) {
            return;
        }

        final FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        transaction.remove(progressDialogFragment);
        // commit() throws IllegalStateException once state has been saved, while
        // commitAllowingStateLoss() does not.
        if (stateLoss) {
            transaction.commit();
        } else {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Adds the dialog fragment now if the fragment is resumed and no fragment
     * with the given tag is present.
     */
    public static void showDialogFragmentNow(Fragment fragment,
                                             DialogFragment alertDialogFragment, String errorTag) {
        // A null argument, a fragment that is not resumed, or an existing fragment under errorTag
        // makes this a no-op.
        if (alertDialogFragment != null && fragment != null
                && fragment.isResumed() && !fragment.isFragmentPresent(errorTag)) {

            FragmentTransaction transaction = fragment.getFragmentManager()
                    .beginTransaction();
            transaction.add(alertDialogFragment, errorTag);
            transaction.commit();
        }
    }

    public static void dismissNow(FragmentManager fragmentManager,
                                  androidx.fragment.app.Fragment fragment) {
        // A null fragment is ignored. The removal uses commit(), which does not allow state loss.
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }

    /**
     * Forces the screen to be in portrait on a ToughPad device, unless
     * landscape was requested.
     *
     * @param activity the activity that is going to go portrait.
     */
    public static void forcePortraitOnToughPad(Activity activity) {
        // An explicit landscape request is left untouched. Any other requested orientation is
        // replaced with portrait on the matching device.
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (toughPadBrand.equalsIgnoreCase(Build.BRAND)
                    && toughPadDevice.equals(Build.PRODUCT)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    public static boolean isTablet(Context context) {
        // Read once per process, so later calls ignore the context passed in.
        if (tablet == null) {
            tablet = context.getResources().getBoolean(R.bool.is_tablet);
        }
        return tablet;
    }

    /**
     * Returns whether the detail fragment view of the activity is tagged as a two pane display.
     *
     * @param activity the activity to check.
     * @return Boolean - Two pane display is applicable or not for the device.
     */
    public static boolean isTwoPaneDisplay(Activity activity) {
        View detailActivityView = activity.findViewById(R.id.visitHomeActivityDetailFragment);

        // Returns false when the detail view is absent from the layout or has no tag.
        return detailActivityView != null
                && detailActivityView.getTag() != null
                && detailActivityView.getTag().toString().equalsIgnoreCase(TWO_PANE_DISPLAY_TAG);
    }

    /**
     * Returns the is_fablet resource flag. See also {@link #isTabletOrLandscapeFablet(Context)}.
     *
     * @param context Context variable.
     * @return true if the device is a fablet, otherwise false.
     */
    public static boolean isFablet(Context context) {
        return (context.getResources().getBoolean(R.bool.is_fablet));
    }

    public static boolean isLandscape(Context context) {
        return (context.getResources().getBoolean(R.bool.is_landscape));
    }

    /**
     * A fablet counts only while the is_landscape resource is true. A tablet counts in any
     * orientation.
     */
    public static boolean isTabletOrLandscapeFablet(Context context) {
        return (isFablet(context) && isLandscape(context))
                || isTablet(context);
    }

    /**
     * @param uiTypeface Enum of primary or secondary
     * @return a Typeface as specified in the manifest under the meta-data key "com.lanlevia.font.primary"
     *          or "com.lanlevia.font.secondary"
     * @throws MissingResourceException if meta-data cannot be loaded.
     */
    public static Typeface getTypeface(Context context, UITypeface uiTypeface) {
        // Every call reads the manifest and creates a new Typeface from assets; nothing is cached.
        String typefaceStr = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data. The resulting
            // NullPointerException is caught below and turned into MissingResourceException.
            Bundle bundle = appInfo.metaData;

            switch (uiTypeface) {
                case PRIMARY:
                    typefaceStr = bundle.getString(PRIMARY_FONT);
                    break;
                case SECONDARY:
                    typefaceStr = bundle.getString(SECONDARY_FONT);
                    break;
            }
            return Typeface.createFromAsset(context.getAssets(), typefaceStr);
        } catch (PackageManager.NameNotFoundException e) {
            Log.v(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.v(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        // Reached only after a caught exception, since a successful lookup returns inside the try.
        throw new MissingResourceException("Typeface resource not found", "UIUtils", "");
    }

    public static CharSequence getColouredText(Context context, CharSequence text, int colourId) {
        // Null text becomes an empty string, so the span always has a range to cover.
        if (text == null) {
            text = "";
        }

        SpannableString spanString = new SpannableString(text);
        int colour = ContextCompat.getColor(context, colourId);
        ForegroundColorSpan textColour = new ForegroundColorSpan(colour);
        spanString.setSpan(textColour, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanString;
    }

    /**
     * When isTablet and isFable are both true, a device that is either a tablet or a fablet
     * matches, as long as its landscape flag equals isLandscape. Otherwise all three flags must
     * equal the device's values exactly.
     */
    public static boolean hasDeviceProperties(Context context, boolean isTablet, boolean isFable, boolean isLandscape) {
        return ((isTablet && isFable) ? ((isTablet(context) || isFablet(context)) && isLandscape == isLandscape(context)) : (isFable == isFablet(context) && isTablet == isTablet(context) && isLandscape == isLandscape(context)));
    }

    /**
     * Propagates MissingResourceException from getTypeface when the font meta-data cannot be
     * loaded.
     */
    public static CharSequence getTypefacedText(Context context, UITypeface uiTypeface, CharSequence text) {
        if (text == null) {
            text = "";
        }

        SpannableString spanString = new SpannableString(text);
        // The family passed is null, because the span applies only the typeface object.
        LanleViaTypefaceSpan typefaceSpan = new LanleViaTypefaceSpan(null, UIUtils.getTypeface(context, uiTypeface));
        spanString.setSpan(typefaceSpan, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanString;
    }

    public static CharSequence getTypefacedBoldText(Context context, UITypeface uiTypeface, CharSequence text) {
        SpannableString spanString = new SpannableString(text);
        LanleViaTypefaceSpan typefaceSpan = new LanleViaTypefaceSpan(null, UIUtils.getTypeface(context, uiTypeface));
        spanString.setSpan(typefaceSpan, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Setting bold style after font face gives the option of using BOLD font resource files
        // such as GoodheartPro-Demi.otf as well as the option of styling native fonts such
        // as sans and serif
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spanString.setSpan(boldSpan, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanString;
    }

    /**
     * Converts an html string to styled text in a way appropriate for this version of Android
     *
     * @param htmlText an html string that may be encoded or unencoded
     * @return a Spannable
     */
    public static CharSequence fromHtml(String htmlText) {
        // Null, empty or blank input returns an empty String rather than a Spanned.
        if (StringUtils.isBlank(htmlText)) {
            return "";
        }

        if (isNougatOrNewer()) { // nougat
            // Flag 0 is Html.FROM_HTML_MODE_LEGACY, the same mode as the older single-argument
            // call.
            return Html.fromHtml(htmlText, 0);
        } else {
            return Html.fromHtml(htmlText);
        }
    }

    /**
     * Sets the color of the number picker selector to match the theme
     *
     * @param picker the picker to be modified
     */
    public static void setNumberPickerDividerColor(NumberPicker picker) {
        // Reads the private field "mSelectionDivider" by reflection. Any exception is ignored and
        // the picker keeps its default divider.
        try {
            Field selectionDivider = NumberPicker.class.getDeclaredField("mSelectionDivider");
            selectionDivider.setAccessible(true);
            selectionDivider.set(picker, getDrawable(picker.getResources(), R.drawable.background_shape));
        } catch (Exception e) {
        }
    }

    /**
     * Sets the Status bar color
     *
     * @param activity Activity where this method is called
     */
    @TargetApi(21)
    public static void setStatusBarColor(Activity activity) {
        // Does nothing below API 21.
        if (isLollipopOrNewer()) {
            Window window = activity.getWindow();

            // let the window draw the system bar backgrounds:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(activity.getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    /**
     * Sets dialog background to transparent so that rounded cornered view is showed correctly. Should
     * be called before showing DialogFragment
     * Note: only applied below API 21.
     *
     * @param dialog that needs to be set background to transparent.
     */
    public static void setDialogBackgroundToTransparent(Dialog dialog) {
        // Skipped when the dialog has no window yet.
        if (dialog.getWindow() != null && !isLollipopOrNewer()) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * True only when a fragment with the tag is found and is not being removed. A null manager
     * gives false.
     */
    public static boolean isFragmentOnScreen(FragmentManager fragmentManager, String fragmentTAG) {

        if (fragmentManager == null) {
            return false;
        }

        androidx.fragment.app.Fragment fragment = fragmentManager.findFragmentByTag(fragmentTAG);
        if (fragment == null) {
            return false;
        }
        return !fragment.isRemoving();
    }

    /**
     * Locks orientation of screen.
     *
     * @param activity the activity which locks the orientation.
     */
    public static void lockScreenOrientation(Activity activity) {
        // Pins the activity to its current rotation and orientation until unlockOrientation or
        // another setRequestedOrientation call.
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();
        int currentOrientation = activity.getResources().getConfiguration().orientation;
        lockScreenOrientation(activity, rotation, currentOrientation);
    }

    /**
     * Auxiliary method for locking orientation.
     *
     * @param activity           the activity which locks the orientation.
     * @param rotation           the current rotation of the display
     * @param currentOrientation the current orientation of the display
     */
    public static void lockScreenOrientation(Activity activity, int rotation, int currentOrientation) {
        // In portrait, rotation 0 or 270 maps to portrait and 90 or 180 to reverse portrait. In
        // landscape, 0 or 90 maps to landscape and 180 or 270 to reverse landscape.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }
        } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }

        } else {
            // Any other orientation value releases the lock instead of pinning it.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * The callback receives a Picture for SVG files, a Bitmap otherwise, or null when fileData is
     * null. In the null case it runs synchronously and no task is returned, so the return value
     * can be null.
     */
    public static AsyncTask getImageFile(FileData fileData, MessageHandler<Object> imageLoadedAction) {
        if (fileData == null) {
            imageLoadedAction.perform(null);
            return null;
        }

        // SVG is recognised only by MIME type, ignoring case. SERIAL_EXECUTOR runs these decodes
        // one at a time in submission order.
        if (SVG_IMAGE_MIME_TYPE.equalsIgnoreCase(fileData.getMimeType())) {
            return new DecodeSvgAsyncTask(new DecodeSvgAsyncTask.IDecodeSvgAsyncListener() {
                @Override
                public void onResult(Picture picture) {
                    imageLoadedAction.perform(picture);
                }
            }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, fileData.getFilePath());
        } else {
            // Non-SVG files are decoded with the StreamCipher from the service locator.
            return new DecodeBitmapAsyncTask(new DecodeBitmapAsyncTask.IDecodeBitmapAsyncListener() {
                @Override
                public void onResult(Bitmap bitmap) {
                    imageLoadedAction.perform(bitmap);
                }
            }, ServiceLocator.getDefault().getInstance(StreamCipher.class), true)
                    .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, fileData.getFilePath());
        }
    }

    /**
     * For example, the URL is the server base URL followed by "site/image/get/logo~androidtab" on
     * a tablet. The loader's immediate result is returned, and newImageCallback is passed on for
     * later updates.
     */
    public static Bitmap fetchBroughtToYouByLogo(Activity activity, IImageUpdated newImageCallback) {
        ClientContext clientContext = ServiceLocator.getDefault().getInstance(ClientContext.class);

        String imageUriString = clientContext.getServer().getRootUrl() + SITE_IMAGE_GET_LOGO;
        imageUriString += isTablet(activity) ? ANDROID_TAB : ANDROID_PHONE;

        java.net.URI imageUri;
        try {
            imageUri = new java.net.URI(imageUriString);
        } catch (URISyntaxException e) {
            // A malformed base URL surfaces as LanleViaException carrying the parse message.
            throw new LanleViaException(e.getMessage());
        }
        ImageRequest request = ServiceLocator.getDefault().getInstance(ImageRequest.class);
        request.setUri(imageUri);

        ImageLoader imageLoader = ServiceLocator.getDefault().getInstance(ImageLoader.class);
        return (Bitmap) imageLoader.requestImage(request, newImageCallback, false, false);
    }

    public static AnimatorSet playAnimation(int duration, Animator... animations) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The set's duration overrides each child's own duration. All children start together,
        // immediately.
        animatorSet.setDuration(duration);
        animatorSet.playTogether(animations);
        animatorSet.start();

        return animatorSet;
    }

    /**
     * It animates scaling of a view.
     *
     * @param targetView    The view which needs to be animated.
     * @return the AnimatorSet associated with the animation.
     */
    public static AnimatorSet animateAnswerSelection(View targetView) {
        // Shrinks to 80% and back to full size on both axes over 400 ms.
        float[] scaleKeyFrames = {1.0f, 0.8f, 1.0f};

        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(targetView, View.SCALE_X, scaleKeyFrames);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(targetView, View.SCALE_Y, scaleKeyFrames);

        return playAnimation(ANSWER_SELECTION_ANIMATION_DURATION, animatorScaleX, animatorScaleY);
    }

    /**
     * Shows or hides the provided view based on the showView flag.
     * The pass view in the following function is the fab button on the homescreen.
     *
     * @param fab       The view which needs to be toggled.
     * @param showView Flag to toggle show or hide.
     * @param animate   Flag to toggle whether to animate or not.
     * @return the AnimatorSet associated with the animation.
     */
    public static AnimatorSet animateShow(View fab, boolean showView, boolean animate) {

        // Showing animates scale from 0 to 1 and rotation from -90 to 0. Hiding runs scale from 1
        // to 0 and rotation from 0 to -90.
        int startSize = (!showView ? 1 : 0);
        int startRotation = (showView ? FAB_ROTATION_DEGREE : 0);
        int endRotation = (showView ? 0 : FAB_ROTATION_DEGREE);
        int endSize = (showView ? 1 : 0);
        // With animate false the duration is 0, so the view jumps straight to its end state.
        int animateTimeInMilliSec = (animate ? ANIMATION_DURATION : 0);

        ObjectAnimator animatorViewScaleX = ObjectAnimator.ofFloat(fab, View.SCALE_X, startSize, endSize);
        ObjectAnimator animatorViewScaleY = ObjectAnimator.ofFloat(fab, View.SCALE_Y, startSize, endSize);
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(fab, View.ROTATION, startRotation, endRotation);

        return UIUtils.playAnimation(animateTimeInMilliSec, animatorViewScaleX, animatorViewScaleY, rotationAnimator);
    }

    /**
     * This method is to check Google play services availability and to show the Google play services fail dialog
     * with error code and Activity here we should consider as FragmentActivity because here we are using SupportFragmentManager.
     *
     * @param activity         Fragment activity.
     * @param fragmentManager  Fragment manager.
     * @param updateErrorTagId Title tag ID for Update error.
     * @param enableErrorTagId Title tag ID for Enable error.
     */
    public static boolean checkAndShowGooglePlayServicesAvailability(FragmentActivity activity,
                                                                     FragmentManager fragmentManager,
                                                                     int updateErrorTagId,
                                                                     int enableErrorTagId) {
        if (isGooglePlayServiceAvailable(activity)) {
            return true;
        } else {
            boolean result = false;
            // Returns service availability result code
            int playServicesAvailabilityResult = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
            // SERVICE_DISABLED shows the enable variant with enableErrorTagId. Every other failure
            // code shows the update variant with updateErrorTagId.
            if (playServicesAvailabilityResult == ConnectionResult.SERVICE_DISABLED) {
                result = true;
            }
            GooglePlayServicesErrorDialog.showEnableGooglePLayServicesDialog(result ? enableErrorTagId : updateErrorTagId, fragmentManager, result);
            // Returns false whenever the dialog was requested.
            return false;

        }
    }

    /**
     * This method is to check Google play services availability
     */
    public static boolean isGooglePlayServiceAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static void unlockOrientation() {
        // Acts on the activity reported by BaseApplication, not on a caller-supplied one. USER
        // lets the sensor rotate the screen as far as the user's rotation setting permits.
        Activity baseActivity = BaseApplication.getCurrentActivity();
        baseActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    public static String generateTag(Class<?> clazz) {
        // For UIUtils this yields "com.lanlevia.common.ui.UIUtilsTag".
        return clazz.getName() + "Tag";
    }

    public static CharSequence getResizedText(CharSequence text, int textSize) {
        SpannableString spanString = new SpannableString((text == null) ? "" : text);
        // The size is in dp because the second argument is true, so 14 scales with density like 14
        // dp.
        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(textSize, true);
        spanString.setSpan(textSizeSpan, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanString;
    }

}
