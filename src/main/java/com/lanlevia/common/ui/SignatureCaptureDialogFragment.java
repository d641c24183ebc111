/*
 * Lets the user draw a signature for one form element and writes it back as that element's answer.
 * getInstance parses any existing signature XML into lines, which are drawn into the SignatureView
 * when the content view is built. The save button serialises the drawn lines back to XML, or null
 * when nothing is drawn. It stores that through updateElementAnswer, then dismisses the dialog on
 * tablets or finishes the host activity elsewhere. On tablets the content sits in an AlertDialog
 * sized from dimension resources; elsewhere onCreateView returns it directly. Drawn lines survive
 * recreation as XML under LINES_KEY, and elementReference survives through StateSaver.
 */
package com.lanlevia.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evernote.android.state.State;
import com.lanlevia.R;
import com.lanlevia.common.service.LineXml;
import com.lanlevia.common.ui.controls.SignatureView;
import com.lanlevia.core.imaging.LineCollection;
import com.lanlevia.core.StringUtils;
import com.lanlevia.forms.core.ui.FormResponseCacheType;
import com.lanlevia.forms.ui.BaseFormDialogFragment;

import java.util.ArrayList;

/**
 * A dialog fragment to allow capture of signatures by users.
 */
public class SignatureCaptureDialogFragment extends BaseFormDialogFragment {

	private static final String LINES_KEY = "LINES";
	public static final String TAG = UIUtils.generateTag(SignatureCaptureDialogFragment.class);

	/**
	 * Package-private so the StateSaver helper in this package can read and write it directly.
	 */
	@State
	String elementReference;
	private SignatureView signatureView;
	/**
	 * Lines to draw when the content view is next built: set from initial data or saved state, and
	 * refreshed from the view when state is saved.
	 */
	private LineCollection lines;

	private View getContentView() {
		View contentView = View.inflate(getActivity(), R.layout.common_signature_capture_fragment, null);
		SignatureView sigView = (SignatureView) contentView
				.findViewById(R.id.commonSignatureCaptureSignatureView);
		this.signatureView = sigView;
		// lines must be filled before this runs, which is why onCreateDialog and onCreateView both
		// parse saved state first.
		if (lines != null)
			sigView.setLines(lines);

		ImageButton clearButton = (ImageButton) contentView.findViewById(R.id.commonSignatureCaptureDeleteButton);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signatureView.clearSignature();
			}
		});
		ImageButton saveButton = (ImageButton) contentView.findViewById(R.id.commonSignatureCaptureSaveButton);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty list means nothing was drawn, so null is passed as the answer
				// instead of XML.
				ArrayList lines = signatureView.getLines();
				String data = null;
				if (lines != null && lines.size() > 0)
					data = LineXml.toXml(signatureView.getLines());

				updateElementAnswer(elementReference, data);

				Activity activity = getActivity();
				if (UIUtils.isTablet(activity)) {
					// On tablets only this dialog is removed; on other devices the host activity
					// itself is finished.
					UIUtils.dismissNow(getFragmentManager(), SignatureCaptureDialogFragment.this);
				} else {
					activity.finish();
				}
			}
		});
		return contentView;
	}

	/**
	 * Creates a new instance of the SignatureCaptureDialogFragment
	 * setting the essential data to be parsed when the dialog is created
	 * @param elementReference Reference to the form element being captured
	 * @param signatureData Signature data to be parsed and drawn onto the dialog
	 * @param cacheType Form response cache type passed in the arguments
	 * @return An instance of the SignatureCaptureDialogFragment ready to be shown
	 */
	public static SignatureCaptureDialogFragment getInstance(String elementReference, String signatureData, FormResponseCacheType cacheType) {
		Bundle arguments = new Bundle();
		arguments.putSerializable("FORM_RESPONSE_CACHE_TYPE_KEY", cacheType);

		SignatureCaptureDialogFragment signatureDialog = new SignatureCaptureDialogFragment();
		signatureDialog.setArguments(arguments);
		// elementReference is a plain field rather than an argument, so after recreation it comes
		// back only through the @State save.
		signatureDialog.elementReference = elementReference;

		// Null or empty data leaves lines null, giving a blank canvas.
		if (!StringUtils.isEmpty(signatureData))
			signatureDialog.lines = LineXml.parseLines(signatureData);

		return signatureDialog;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Saved lines override any passed to getInstance, so edits made before recreation are
		// kept.
		if (savedInstanceState != null && savedInstanceState.containsKey(LINES_KEY)) {
			String linesXml = savedInstanceState.getString(LINES_KEY);
			lines = LineXml.parseLines(linesXml);
		}

		AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
		builder.setView(getContentView());
		Dialog dlg = builder.create();
		dlg.setCanceledOnTouchOutside(false);
		// Done before the dialog is shown, when the window-feature request can still take effect.
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dlg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey(LINES_KEY))
			lines = LineXml.parseLines(savedInstanceState.getString(LINES_KEY));
		// Returning null on tablets leaves the content to the dialog from onCreateDialog; other
		// devices get the view inline.
		return UIUtils.isTablet(getActivity()) ? null : getContentView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		this.setBusy(false);

		// Guarded because signatureView is set only after a content view has been built.
		if (signatureView != null)
			signatureView.detachLines();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Relies on signatureView existing; the current drawing replaces lines and is stored as
		// XML for onCreateDialog or onCreateView to parse back.
		this.lines = this.signatureView.getLines();
		outState.putString(LINES_KEY, LineXml.toXml(lines));
	}

	@Override
	public void onStart() {
		super.onStart();

		Dialog dialog = getDialog();
		// Fixed sizing applies only on tablets with a live dialog window; otherwise the default
		// layout stays.
		if (!UIUtils.isTablet(getActivity()) || dialog == null || dialog.getWindow() == null)
			return;

		int width = getResources().getDimensionPixelSize(R.dimen.signature_popup_width);
		int height = getResources().getDimensionPixelSize(R.dimen.signature_popup_height);
		dialog.getWindow().setLayout(width, height);
	}
}
