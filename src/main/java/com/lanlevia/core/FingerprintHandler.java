/*
 * Drives a fingerprint prompt: startListening hands this object to FingerprintManagerCompat as its
 * callback, and the callbacks update an icon and a status text. Success or a hard error is
 * reported to the BiometricCallback only after a 1.5 second delay. Help messages and failed
 * matches only show a warning-coloured message that reverts to the hint after the same delay.
 * stopListening cancels the scan and sets a flag so the next error is skipped. close drops the
 * views and callback, sets a flag that every callback and delayed runnable checks first, and
 * publishes FingerprintHelperClosed.
 */
package com.lanlevia.core;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.lanlevia.R;
import com.lanlevia.core.device.BiometricCallback;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.shell.events.FingerprintHelperClosed;

import java.io.Closeable;

import di.ServiceLocator;

/**
 * The platform fingerprint API first appeared at API level 23, which is what M denotes.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManagerCompat.AuthenticationCallback implements Closeable {
	/**
	 * Milliseconds, used with postDelayed both for reverting an error message and for delaying the
	 * final report.
	 */
	private final static int ICON_ANIMATION_DURATION = 1500;
	private Context context;
	private TextView statusView;
	private BiometricCallback callback;
	private ImageView iconView;
	private CancellationSignal cancellationSignal;
	/**
	 * Set by stopListening and cleared by the first onAuthenticationError that follows, which then
	 * returns without showing or reporting anything.
	 */
	private boolean ignoreNextError;
	/**
	 * Set only by close and checked first everywhere, because the views and callback are null once
	 * close has run.
	 */
	private boolean closed;
	private Runnable resetHintRunnable = new Runnable() {
		@Override
		public void run() {
			// This can run after close has nulled the views, since close does not remove an
			// already-posted reset.
			if (statusView == null || iconView == null) {
				return;
			}
			statusView.setTextColor(statusView.getResources().getColor(R.color.text, null));
			statusView.setText(statusView.getResources().getString(R.string.fingerprint_hint));
			iconView.setImageResource(R.drawable.ic_fingerprint);
		}
	};

	public FingerprintHandler(Context context, ImageView iconView, TextView statusView, @androidx.annotation.NonNull BiometricCallback callback) {
		this.context = context;
		this.iconView = iconView;
		this.statusView = statusView;
		this.callback = callback;
	}

	private void showError(CharSequence error) {
		iconView.setImageResource(R.drawable.ic_fingerprint_error);
		statusView.setText(error);
		statusView.setTextColor(
				statusView.getResources().getColor(R.color.fingerprintWarningColor, null));
		// Removing first keeps only one reset pending, so a burst of messages restores the hint
		// 1500 ms after the last one rather than the first.
		statusView.removeCallbacks(resetHintRunnable);
		statusView.postDelayed(resetHintRunnable, ICON_ANIMATION_DURATION);
	}

	/**
	 * Starts the listener to wait for a user to put their finger on the scanner
	 */
	public void startListening(FingerprintManagerCompat manager,
			FingerprintManagerCompat.CryptoObject cryptoObject) {

		// Without the permission it returns silently: no scan starts, cancellationSignal is left
		// as it was, and no callback ever arrives.
		if (ContextCompat.checkSelfPermission(
				context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		cancellationSignal = new CancellationSignal();
		manager.authenticate(cryptoObject,
				0, // flags
				cancellationSignal, this, null);
	}

	@Override
	public void onAuthenticationError(int errMsgId, CharSequence errString) {
		if (closed) {
			return;
		}
		if (ignoreNextError) {
			ignoreNextError = false;
			return;
		}
		showError(errString);
		// The callback hears of the error only after it has been on screen for the delay, and not
		// at all if close runs in between.
		iconView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (closed) {
					return;
				}
				callback.onBioError();
			}
		}, ICON_ANIMATION_DURATION);
	}

	@Override
	public void onAuthenticationFailed() {
		if (closed) {
			return;
		}
		showError(iconView.getResources().getString(R.string.fingerprint_not_recognized));
	}

	@Override
	public void close() {
		this.callback = null;
		this.statusView = null;
		this.iconView = null;
		closed = true;
		// Publishing on the shared EventAggregator lets other components react to the prompt
		// closing.
		EventAggregator eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
		eventAggregator.publish(FingerprintHelperClosed.class, new FingerprintHelperClosed());
	}

	@Override
	public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
		if (closed) {
			return;
		}
		showError(helpString);
	}

	@Override
	public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
		if (closed) {
			return;
		}
		callback.hideCancel();
		// Cancelling the pending reset stops an earlier error's runnable from overwriting the
		// success text and icon.
		statusView.removeCallbacks(resetHintRunnable);
		iconView.setImageResource(R.drawable.ic_fingerprint_success);
		statusView.setTextColor(statusView.getResources().getColor(R.color.text, null));
		statusView.setText(statusView.getResources().getString(R.string.fingerprint_success));
		iconView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (closed) {
					return;
				}
				callback.onBioAuthenticated();
			}
		}, ICON_ANIMATION_DURATION);
	}

	/**
	 * Tells the fingerprint listener to stop waiting for a user to use their finger
	 */
	public void stopListening() {
		// cancellationSignal stays null until startListening() has run, including when permission
		// was missing, and then there is nothing to cancel.
		if (cancellationSignal == null) {
			return;
		}
		cancellationSignal.cancel();
		// Set after cancel so that the next error, which the cancellation may produce, is neither
		// shown nor forwarded as onBioError.
		ignoreNextError = true;
	}
}
