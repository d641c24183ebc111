/*
 * Dialog listing third-party libraries with their licence texts in a padded, divider-free list.
 * getLicenses builds a flat list in which each bold library name is followed by one or more
 * licence strings from resources. onViewCreated hands that list to an ArrayAdapter over the
 * ListView returned by onCreateView, so each string becomes one row. onCreateDialog sets the
 * title, and HomeSettingsActivity creates the dialog through getInstance and shows it under TAG.
 */
package com.lanlevia.shell.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.lanlevia.R;

import java.util.ArrayList;
import java.util.List;

public class LicenseDialogFragment extends DialogFragment {

    /**
     * The settings screen uses this tag both to show the dialog and to check whether one is
     * already showing.
     */
    public static final String TAG = "LicenseDialogFragmentTag";

    /**
     * Spans the whole string in bold, so a name row stands out from the plain licence rows in the
     * same list.
     */
    private CharSequence getFormattedLibraryName(int resId) {
        SpannableString result = new SpannableString(getString(resId));
        result.setSpan(new StyleSpan(Typeface.BOLD), 0, result.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return result;
    }

    /**
     * Takes no arguments, because all content comes from resources.
     */
    public static LicenseDialogFragment getInstance() {
        return new LicenseDialogFragment();
    }

    /**
     * The order of adds is the display order. Many libraries reuse the same apache_license string
     * as their body. Handlebars, the interpreter port and the blur library each get a header row
     * before their shared licence string. Strings are read through getString, so the fragment must
     * be attached when this runs.
     */
    private List<CharSequence> getLicenses() {
        String mitLicense =  getString(R.string.mit_license);
        String androidSupportLibraryLicense = getString(R.string.apache_license);
        String sqlCipherLicense = getString(R.string.sql_cipher_license);
        String openSSLLicense = getString(R.string.open_ssl_license);
        String unicodeLicense = getString(R.string.unicode_license);
        String componentsForUnicodeLicense = getString(R.string.icu_license);
        String stlPortLicenseHeader = getString(R.string.stl_port_license);
        String handlebarsLicenseHeader = getString(R.string.handlebars_mit_license_header);
        String picoContainerLicenseHeader = getString(R.string.pico_container_license);
        String portOfInterpreterLicenseHeader = getString(R.string.port_of_interpreter_apache_license_header);
        String tvBarthelBlurLicenseHeader = getString(R.string.tvbarthel_blur_license);
        String androidStateMachineLicenseHeader = getString(R.string.eclipse_public_license);

        CharSequence libAndroidSupport = getFormattedLibraryName(R.string.android_support_library);
        CharSequence libComponentsForUnicode = getFormattedLibraryName(R.string.components_for_unicode);
        CharSequence libGoogleGSON = getFormattedLibraryName(R.string.google_gson);
        CharSequence libGooglePlayServices = getFormattedLibraryName(R.string.google_play_services);
        CharSequence libHandlebars = getFormattedLibraryName(R.string.handlebars);
        CharSequence libOpenSSL = getFormattedLibraryName(R.string.open_ssl);
        CharSequence libPhotoDesk = getFormattedLibraryName(R.string.photo_desk);
        CharSequence libPicoContainer = getFormattedLibraryName(R.string.pico_container);
        CharSequence libPortOfInterpreter = getFormattedLibraryName(R.string.port_of_interpreter);
        CharSequence libRenderscript = getFormattedLibraryName(R.string.renderscript);
        CharSequence libAndroid = getFormattedLibraryName(R.string.source_code_from_android);
        CharSequence libSQLCipher = getFormattedLibraryName(R.string.sqlcipher);
        CharSequence libSTLPort = getFormattedLibraryName(R.string.stl_port);
        CharSequence libUnicode = getFormattedLibraryName(R.string.unicode_data_files);
        CharSequence libTvBarthel = getFormattedLibraryName(R.string.tvbarthel_blur);
        CharSequence libAndroidStateMachine = getFormattedLibraryName(R.string.android_state);
        CharSequence libAndroidSvg = getFormattedLibraryName(R.string.android_svg);
        CharSequence libViewPagerBottomSheet = getFormattedLibraryName(R.string.view_pager_bottom_sheet_behaviour);
        CharSequence libRuntimeTypeAdapterFactory = getFormattedLibraryName(R.string.runtime_type_adapter_factory);
        CharSequence libSpectrumColorPicker = getFormattedLibraryName(R.string.spectrum_color_picker);
        CharSequence libAppAuthAndroid = getFormattedLibraryName(R.string.appauth_android);

        // 21 names plus 24 licence rows give 45 rows: 18 libraries take two rows and three take
        // three.
        List<CharSequence> licenses = new ArrayList<>();
        licenses.add(libAndroidSupport);
        licenses.add(androidSupportLibraryLicense);

        licenses.add(libComponentsForUnicode);
        licenses.add(componentsForUnicodeLicense);

        licenses.add(libGoogleGSON);
        licenses.add(androidSupportLibraryLicense);

        licenses.add(libGooglePlayServices);
        licenses.add(androidSupportLibraryLicense);

        licenses.add(libHandlebars);
        licenses.add(handlebarsLicenseHeader);
        licenses.add(mitLicense);

        licenses.add(libOpenSSL);
        licenses.add(openSSLLicense);

        licenses.add(libPhotoDesk);
        licenses.add(androidSupportLibraryLicense);

        licenses.add(libPicoContainer);
        licenses.add(picoContainerLicenseHeader);

        licenses.add(libPortOfInterpreter);
        licenses.add(portOfInterpreterLicenseHeader);
        licenses.add(androidSupportLibraryLicense);

        licenses.add(libRenderscript);
        licenses.add(androidSupportLibraryLicense);

        licenses.add(libAndroid);
        licenses.add(androidSupportLibraryLicense);

        licenses.add(libSQLCipher);
        licenses.add(sqlCipherLicense);

        licenses.add(libSTLPort);
        licenses.add(stlPortLicenseHeader);

        licenses.add(libUnicode);
        licenses.add(unicodeLicense);

        licenses.add(libTvBarthel);
        licenses.add(tvBarthelBlurLicenseHeader);
        licenses.add(androidSupportLibraryLicense);

        licenses.add(libAndroidStateMachine);
        licenses.add(androidStateMachineLicenseHeader);

        licenses.add(libAndroidSvg);
        licenses.add(androidSupportLibraryLicense);

        licenses.add(libViewPagerBottomSheet);
        licenses.add(androidSupportLibraryLicense);

        licenses.add(libRuntimeTypeAdapterFactory);
        licenses.add(androidSupportLibraryLicense);

        licenses.add(libSpectrumColorPicker);
        licenses.add(androidSupportLibraryLicense);

        licenses.add(libAppAuthAndroid);
        licenses.add(androidSupportLibraryLicense);

        return licenses;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title comes from resources and is set on the default dialog; the body comes from
        // onCreateView.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(getString(R.string.shell_settings_open_source_licenses));

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A bare ListView is the whole content; onViewCreated styles it and fills it.
        return new ListView(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int padding = getResources().getDimensionPixelSize(R.dimen.dialog_padding);
        ListView rootView = (ListView) view;
        // With no dividers, a name and its licence text read as one block; the transparent
        // selector hides the tap highlight.
        rootView.setDividerHeight(0);
        rootView.setPadding(padding, padding, padding, padding);
        rootView.setSelector(R.color.transparent);
        // No text view id is given, so the root of license_list_item must be a TextView.
        // ArrayAdapter sets CharSequence items as they are, which keeps the bold spans.
        rootView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.license_list_item, getLicenses()));
    }
}
