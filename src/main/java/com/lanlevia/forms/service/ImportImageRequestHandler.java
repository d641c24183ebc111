/*
 * Imports an image file as a JPEG document. The file is decoded to a bitmap, rotated if required,
 * re-encoded at quality 60, and stored through an AddDocumentRequest run by this handler. The
 * source file is then deleted. A missing file, read failure or failed delete each end in
 * DeviceException, and a successful import returns null.
 */
package com.lanlevia.forms.service;

import android.graphics.Bitmap;

import com.lanlevia.core.StreamUtils;
import com.lanlevia.core.Producer;
import com.lanlevia.core.device.DeviceException;
import com.lanlevia.core.imaging.ImageUtils;
import com.lanlevia.core.service.BaseRequestHandler;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImportImageRequestHandler extends
		BaseRequestHandler<ImportImageRequest, ImportImageResponse> {

	@Override
	public ImportImageResponse handle(final ImportImageRequest request) {

		final File imageFile = new File(request.getImagePath());

		if (!imageFile.exists())
			throw new DeviceException("Unable to import file, it does not exist: " + request.getImagePath());

		Bitmap bitmap = null;
		try {
			// Each invoke() opens a new buffered stream on the same path, so ImageUtils.load gets
			// the file through the Producer.
			bitmap = ImageUtils.load(new Producer<InputStream>() {

				@Override
				public InputStream invoke() {
					try {
						return new BufferedInputStream(new FileInputStream(request.getImagePath()));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						throw new DeviceException(e);
					}
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			throw new DeviceException(e);
		}
		
		// Rotation reads the original path, so it must happen before the file is deleted below.
		bitmap = ImageUtils.rotateImageIfRequired(bitmap, request.getImagePath());
		
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		
		// Re-encode the image as JPEG before storing it as a document
		int quality = 60;
		
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		ByteArrayInputStream imageStream = new ByteArrayInputStream(bytes.toByteArray());
		StreamUtils.closeOutput(bytes); //never null

		AddDocumentRequest addDocumentRequest = 
				new AddDocumentRequest(request.getResponseGuid(),
						               request.getDocumentKey(),
						               imageStream,
						               "image/jpeg",
						               request.getMetadata());
		// If storing throws, the delete below is never reached and the source image stays.
		this.execute(addDocumentRequest);
		
		StreamUtils.closeInput(imageStream);
	
		
		// A false from delete() fails only if the file still exists.
		if (!imageFile.delete() && imageFile.exists() == true)
			throw new DeviceException("Unable to delete file: " + imageFile.getAbsolutePath());

		return null;
	}
}
