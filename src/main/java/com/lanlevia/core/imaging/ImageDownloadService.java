/*
 * Downloads an image over HTTP through the inherited RestClient and writes the body to a file or
 * stream, reporting Status.OK or Status.ERROR instead of throwing. A gzip Content-Encoding is
 * unwrapped before copying. When the request needs authentication, it publishes a CallbackHolder
 * through the event aggregator so a subscriber can run authentication. The reauthenticating flag
 * then holds back further publications until that callback reports success or failure.
 */
package com.lanlevia.core.imaging;

import com.lanlevia.client.ClientContext;
import com.lanlevia.client.RestClient;
import com.lanlevia.core.StreamUtils;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.logging.AppLogger;
import com.lanlevia.shared.core.Downloader;
import com.lanlevia.shared.core.Status;

import di.ServiceLocator;
import imaging.ImageRequest;
import authentication.AuthenticationManager;

import bearer.auth.AuthCallback;
import bearer.auth.AuthRequiredException;
import bearer.auth.CallbackHolder;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.zip.GZIPInputStream;

import okhttp3.Request;
import okhttp3.Response;

public class ImageDownloadService extends RestClient implements Downloader {

	private AppLogger debugLog;

	private final EventAggregator eventAggregator;

	public ImageDownloadService(ClientContext clientContext, String downloadPath,  boolean always, AuthenticationManager authManager,  EventAggregator eventAggregator) {
		super(clientContext, downloadPath, always, authManager);

		ServiceLocator serviceLocator = ServiceLocator.getDefault();

		debugLog = serviceLocator.getInstance(AppLogger.class);

		this.eventAggregator = eventAggregator;
	}

	@Override
	public int download(ImageRequest request, String path, boolean en_canAuth) {
		useCredentials = en_canAuth;
		// The try-with-resources closes the file even when the stream download returns ERROR or
		// throws.
		try (FileOutputStream f = new FileOutputStream(path)){
			return download(request, f, en_canAuth);
		} catch (Exception e) {
			debugLog.debugException(e);
			return Status.ERROR;
		}
	}

	/**
	 * Shared by every download on this instance; while it is true, each further auth failure
	 * returns ERROR without publishing.
	 */
	private boolean reauthenticating = false;

	@Override
	public int download(ImageRequest request, OutputStream outputStream, boolean en_canAuth) {
		useCredentials = en_canAuth;
		URI uri = (URI) request.getUri();
		byte[] data = new byte[4096];
		InputStream inputStream = null;

		Request.Builder requestBuilder = new Request.Builder().url(uri.toString())
				.addHeader("Accept", "image/png,image/svg+xml,image/*");

		try (Response response = execute(requestBuilder, 200);) {
			inputStream = response.body().byteStream();
			String contentEncoding = response.header("Content-Encoding");
			if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
				inputStream = new GZIPInputStream(inputStream);
			}
			int bytes;
			// read returns -1 at end of stream, which ends the loop.
			while ((bytes = inputStream.read(data)) > 0) {
				outputStream.write(data, 0, bytes);
			}
			inputStream.close();

			return Status.OK;
		} catch (AuthRequiredException e) {
			if (reauthenticating){
				return Status.ERROR;
			}
			reauthenticating = true;
			CallbackHolder callbackHolder = new CallbackHolder(new AuthCallback() {
				@Override
				public void onFail(Exception error) {
					reauthenticating = false;
				}

				@Override
				public void onSuccess() {
					reauthenticating = false;
				}
			});
			// This call still returns ERROR; nothing here retries after authentication.
			eventAggregator.publish(CallbackHolder.class, callbackHolder);
			return Status.ERROR;
		} catch (Exception e) {
			debugLog.debugException(e);
			return Status.ERROR;
		} finally {
			// Repeats the close for paths where an exception skipped the one inside the try.
			StreamUtils.closeQuietly(inputStream);
		}
	}
}
