/*
 * Holds the state of an image document editor. requestBitmap decodes the blob at blobPath once
 * through DecodeBitmapAsyncTask, using the StreamCipher from the service locator. The listener
 * keeps the decoded bitmap and publishes the result of ImageUtils.rotateImageIfRequired for
 * filePath; when the decode gives no usable bitmap, it sets closing and fires loadFailed.
 * rotateBitmap records a pending rotation, and saveBitmap applies it, encodes the image as PNG and
 * sends an UpdateDocumentRequest for documentDataGuid. A Handler runs a Runnable that clears the
 * colour-dot LiveData ten seconds after each hideColorDot call.
 */
package com.lanlevia.forms.ui.viewmodels;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;

import androidx.lifecycle.MutableLiveData;

import androidx.annotation.NonNull;

import di.ServiceLocator;

import com.lanlevia.common.ui.AndroidViewModel;
import com.lanlevia.common.ui.DecodeBitmapAsyncTask;
import com.lanlevia.core.SingleLiveEvent;
import com.lanlevia.core.StreamUtils;
import com.lanlevia.core.imaging.ImageUtils;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.forms.service.UpdateDocumentRequest;
import com.lanlevia.forms.service.UpdateDocumentResponse;
import com.lanlevia.secure.StreamCipher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class DocumentEditorViewModel extends AndroidViewModel {
    private MutableLiveData<Bitmap> liveBitmap = new MutableLiveData<>();
    /**
     * Used only as a signal: the runnable sets null so observers hide the dot.
     */
    private MutableLiveData<Void> hideColorDot = new MutableLiveData<>();
    private SingleLiveEvent<Void> loadFailed = new SingleLiveEvent<>();
    private MutableLiveData<Boolean> editingComplete = new MutableLiveData<>();
    private boolean closing;
    private String filePath;
    private String blobPath;
    private Bitmap bitmap;
    private UUID documentDataGuid;
    /**
     * Set on the first saveBitmap call whether or not the request later succeeds; never reset
     * here.
     */
    private boolean hasBeenSaved = false;
    /**
     * Angle that saveBitmap applies; rotateBitmap sets it to 0 for a zero angle, or to the negated
     * angle when useCached is true.
     */
    private int rotation = 0;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the runnable runs on
     * that thread.
     */
    private Handler handler = new Handler();
    /**
     * Milliseconds, so 10000 hides the dot after ten seconds.
     */
    private static final int HIDE_INTERVAL = 10000;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            hideColorDot.setValue(null);
        }
    };

    public DocumentEditorViewModel(@NonNull Application application) {
        super(application);
        // Starts the first hide timer as soon as the view model exists.
        hideColorDot();
    }

    private void setLiveBitmap(Bitmap bitmap) {
        liveBitmap.setValue(bitmap);
    }

    private void setLoadFailed() {
        loadFailed.setValue(null);
    }

    public void cleanUp() {
        // Recycling frees the published bitmap's pixels, so observers must not draw it afterwards.
        if (liveBitmap.getValue() != null) {
            liveBitmap.getValue().recycle();
        }
    }


    public Bitmap getBitmap() {
        return bitmap;
    }

    public MutableLiveData<Boolean> getEditingComplete() {
        return editingComplete;
    }

    public MutableLiveData<Void> getHideColorDot() {
        return hideColorDot;
    }

    public MutableLiveData<Bitmap> getLiveBitmap() {
        return liveBitmap;
    }

    public SingleLiveEvent<Void> getLoadFailed() {
        return loadFailed;
    }

    public boolean hasBeenSaved() {
        return hasBeenSaved;
    }

    public void hideColorDot() {
        // Earlier posts are not removed, so each call schedules one more hide ten seconds after
        // that call.
        handler.postDelayed(runnable, HIDE_INTERVAL);
    }

    public boolean isClosing() {
        return closing;
    }

    private DecodeBitmapAsyncTask.IDecodeBitmapAsyncListener decodeBitmapAsyncListener = new DecodeBitmapAsyncTask.IDecodeBitmapAsyncListener() {
        @Override
        public void onResult(Bitmap bitmap) {
            // A missing bitmap or one with zero width or height counts as a failed load.
            if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                closing = true;
                setLoadFailed();
                return;
            }
            // bitmap keeps the decoded image as it came back, while liveBitmap receives the
            // rotated result.
            setBitmap(bitmap);

            setLiveBitmap(ImageUtils.rotateImageIfRequired(bitmap, filePath));
        }
    };

    public void requestBitmap() {
        // Decodes only while nothing is published; later calls keep the current bitmap.
        if (liveBitmap.getValue() != null) return;
        new DecodeBitmapAsyncTask(decodeBitmapAsyncListener, ServiceLocator.getDefault().getInstance(StreamCipher.class), true).execute(blobPath);
    }

    public Bitmap rotateBitmap(Bitmap bitmap, int angle, boolean useCached) {
        // A zero angle resets the pending rotation and returns the same bitmap object; no copy is
        // made.
        if (angle == 0) {
            rotation = 0;
            return bitmap;
        }

        if (useCached) {
            // For example, rotateBitmap(b, 90, true) stores -90 and returns b turned 90 degrees; a
            // later saveBitmap then turns its input by -90 before encoding.
            rotation = 0 - angle;
        }

        Matrix matrix = new Matrix();

        matrix.postRotate(angle);

        // Returns a new bitmap rotated about the origin; the filter flag smooths the resampled
        // pixels.
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        return rotatedBitmap;
    }

    public void saveBitmap(Bitmap bitmap, boolean editComplete) {
        hasBeenSaved = true;

        // Passes useCached false so saving leaves the stored rotation as it is.
        Bitmap rotatedBitmap = rotateBitmap(bitmap, rotation, false);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());

        // toByteArray has already copied the bytes, so closing the output stream does not affect
        // the input stream built from them.
        StreamUtils.closeQuietly(byteArrayOutputStream);

        sendRequest(new UpdateDocumentRequest(documentDataGuid, byteArrayInputStream, ".png", "image/png"), new LoadCompleteListener<UpdateDocumentRequest, UpdateDocumentResponse>() {
            @Override
            public void loadComplete(RequestResult<UpdateDocumentRequest, UpdateDocumentResponse> result) {
                // Only saves marked as completing the edit publish the response's success flag.
                if (editComplete) {
                    editingComplete.setValue(result.getResponse().isSuccess());
                }
            }
        });
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBlobPath(String blobPath) {
        this.blobPath = blobPath;
    }

    public void setClosing(boolean closing) {
        this.closing = closing;
    }

    public void setDocumentDataGuid(UUID documentDataGuid) {
        this.documentDataGuid = documentDataGuid;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

}
