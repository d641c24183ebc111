/*
 * Shows a folio image. show() stores the title and file path as arguments, and onCreate reads
 * them. onLoadData decrypts and decodes the file at the ImageView's size and publishes a
 * FolioAccessed event for the result. The decoded bitmap is also kept in a field so that a later
 * onCreateView can put it on the new ImageView. Touch input on the image is handled by
 * ImageViewerOnTouchListener.
 */
package com.lanlevia.folio.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.common.ui.DecodeBitmapAsyncTask;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.ImageViewerOnTouchListener;
import com.lanlevia.core.InitialisedRef;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.folio.FolioItem;
import com.lanlevia.secure.StreamCipher;
import com.lanlevia.visits.events.FolioAccessed;

public class ImageViewerFragment extends Fragment implements IFolioViewer {
    private String title;
    private String path;
    /**
     * Holds the running decode so onDestroyView can cancel it; cleared when a result arrives.
     */
    private DecodeBitmapAsyncTask decodeBitmapAsyncTask;
    private Bitmap image;
    private ImageView imageView;
    private View progressBar;

    private void folioAccessed(boolean success) {
        eventAggregator.publish(FolioAccessed.class, new FolioAccessed(success));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(false);
        setHasOptionsMenu(true);

        // Arguments are read without a null check, so show() must have been called before this
        // fragment is created.
        title = getArguments().getString("TITLE");
        path = getArguments().getString("PATH");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.clear();

        getBaseActivity().setActionbarTitle(title);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.folio_image_viewer_fragment, container, false);

        this.progressBar = view.findViewById(R.id.image_viewer_progress_bar);

        imageView = (ImageView) view.findViewById(R.id.folioImageViewerImageView);

        // Puts back a bitmap decoded for an earlier view, or nothing on first creation. The field
        // is then cleared so only the ImageView keeps it.
        imageView.setImageBitmap(image);

        image = null;

        // The touch listener gets a new Matrix each time the view is created.
        imageView.setOnTouchListener(new ImageViewerOnTouchListener(imageView, new InitialisedRef<>(new Matrix())));

        return view;
    }

    @Override
    public void onDestroyView() {
        getBaseActivity().invalidateOptionsMenu();

        // Cancelling the decode keeps its result from being delivered to views that are being
        // destroyed.
        if (decodeBitmapAsyncTask != null) {
            decodeBitmapAsyncTask.cancel(true);
            decodeBitmapAsyncTask = null;
        }

        super.onDestroyView();
    }

    @Override
    protected boolean onLoadData() {
        // The decode is posted instead of started at once, so the ImageView's width and height are
        // read on a later turn of the UI thread.
        imageView.post(new Runnable() {

            @Override
            public void run() {
                decodeBitmapAsyncTask = new DecodeBitmapAsyncTask(new DecodeBitmapAsyncTask.IDecodeBitmapAsyncListener() {
                    @Override
                    public void onResult(Bitmap bitmap) {
                        decodeBitmapAsyncTask = null;
                        progressBar.setVisibility(View.GONE);

                        // The bitmap is also stored in the field for a later onCreateView. A null
                        // bitmap clears the ImageView and counts as a failed access.
                        image = bitmap;

                        imageView.setImageBitmap(image);

                        // A missing bitmap records a failed access, and shows the toast while the
                        // fragment is attached.
                        if (image == null) {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), SettingsHolder.getSettings().getString(R.string.folio_unable_to_load_folio_message), Toast.LENGTH_SHORT).show();
                            }

                            folioAccessed(false);

                            return;
                        }

                        folioAccessed(true);
                    }
                }, ServiceLocator.getDefault().getInstance(StreamCipher.class), imageView.getWidth(), imageView.getHeight());

                decodeBitmapAsyncTask.execute(path);
            }
        });

        return super.onLoadData();
    }

    @Override
    public void show(FolioItem folio) {
        // Uses the same TITLE and PATH keys that onCreate reads back.
        Bundle args = new Bundle();
        args.putString("TITLE", folio.getTitle());
        args.putString("PATH", folio.getContentUrl());
        setArguments(args);
    }
}
