/*
 * Fills a list with folio titles and decrypted thumbnails, plus one extra loading row at the end
 * while isLoading is true. getView tags each bound row's ImageView with its folio's GUID. The
 * async content load and the thumbnail decode both check that tag before touching the views, so a
 * recycled row never shows another folio's result. Thumbnails are decoded one at a time on the
 * serial AsyncTask executor using the StreamCipher instance. Any decode already attached to the
 * view is cancelled first.
 */
package com.lanlevia.folio.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.common.ui.DecodeBitmapAsyncTask;
import com.lanlevia.common.ui.ServiceHelper;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.core.service.Response;
import com.lanlevia.folio.FolioItem;
import com.lanlevia.folio.service.LoadFolioContentRequest;
import com.lanlevia.secure.StreamCipher;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FolioListAdapter extends BaseAdapter {
    private final List<FolioItem> folios = new ArrayList<>();

    private final StreamCipher fileService;

    private final ServiceHelper serviceHelper = new ServiceHelper(false);

    /**
     * Starts true, so an empty adapter shows one loading row. setLoading does not call
     * notifyDataSetChanged, so the caller must refresh the list.
     */
    private boolean isLoading = true;

    private void loadFolioDetails(final FolioItem folio, final ImageView imageView, final ProgressBar progressBar, final TextView textView) {
        LoadFolioContentRequest request = new LoadFolioContentRequest(folio);

        serviceHelper.sendRequest(request, new LoadCompleteListener<LoadFolioContentRequest, Response>() {
            @Override
            public void loadComplete(RequestResult<LoadFolioContentRequest, Response> result) {
                // Compares references, so this matches only the exact GUID object getView stored
                // as the tag. If the row has since been bound to another folio, the result is
                // dropped.
                if (imageView.getTag() != folio.getGuid()) {
                    return;
                }

                // If the load left no thumbnail filename, only the spinner is hidden and the text
                // background stays as set in getView.
                if (folio.getThumbFilename() == null) {
                    progressBar.setVisibility(View.GONE);
                    return;
                }

                setThumb(folio, imageView, progressBar, textView);
            }
        });
    }

    private void setThumb(final FolioItem folio, final ImageView imageView, final ProgressBar progressBar, final TextView textView) {
        // The decode task is stored under its own tag key so a rebind can cancel a decode still
        // running for this view.
        AsyncTask task = (AsyncTask) imageView.getTag(R.id.listViewItemAsyncTaskTag);

        if (task != null) {
            task.cancel(true);
        }

        task = new DecodeBitmapAsyncTask(new DecodeBitmapAsyncTask.IDecodeBitmapAsyncListener() {
            @Override
            public void onResult(Bitmap bitmap) {
                // The same tag check as in loadFolioDetails, repeated because decoding finishes
                // later and the row may have been recycled meanwhile.
                if (imageView.getTag() != folio.getGuid()) {
                    return;
                }

                progressBar.setVisibility(View.GONE);

                if (bitmap == null) {
                    return;
                }

                imageView.setImageBitmap(bitmap);

                textView.setBackgroundResource(R.color.transparentGrey);
            }
        }, fileService);

        imageView.setTag(R.id.listViewItemAsyncTaskTag, task);

        // The serial executor runs decodes one after another in submission order.
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[] {folio.getThumbFilename()});
    }

    public FolioListAdapter() {
        fileService = ServiceLocator.getDefault().getInstance(StreamCipher.class);
    }

    public void addAll(List<FolioItem> items) {
        if (items != null) {
            folios.addAll(items);
        }

        notifyDataSetChanged();
    }

    public void clear() {
        folios.clear();

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, with three folios and loading on, the count is 4, and position 3 is the
        // loading row.
        return folios.size() + (isLoading ? 1 : 0);
    }

    /**
     * Returns the backing list itself; changes made through it do not notify the view.
     */
    public List<FolioItem> getFolios() {
        return folios;
    }

    @Override
    public FolioItem getItem(int position) {
        if (position < folios.size()) {
            return folios.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The loading row (null item) is type 1 and folio rows are type 0, so recycled views are
        // reused only with a matching layout.
        return getItem(position) == null ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FolioItem folio = getItem(position);

        if (folio == null) {
            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.folio_loading_list_item, null);
            }

            return view;
        }

        if (view == null) {
            view = View.inflate(parent.getContext(), R.layout.folio_list_item, null);
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.folioListItemImageView);
        TextView textView = (TextView) view.findViewById(R.id.folioListItemTextView);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.folioListItemProgressBar);

        textView.setText(folio.getTitle());

        // Clears the image and restores the text background when this view last showed a different
        // folio, or when the folio has no GUID yet.
        if (imageView.getTag() != folio.getGuid() || folio.getGuid() == null) {
            textView.setBackgroundResource(R.drawable.folio_text_background);
            imageView.setImageBitmap(null);
        }

        progressBar.setVisibility(View.GONE);

        // A GUID is assigned on first bind so the row has an identity for the tag checks.
        if (folio.getGuid() == null) {
            folio.setGuid(UUID.randomUUID());
        }

        // The spinner shows only when the view was not already showing this folio. Rebinding the
        // same folio keeps its current image without a spinner.
        if (imageView.getTag() != folio.getGuid()) {
            progressBar.setVisibility(View.VISIBLE);
        }

        imageView.setTag(folio.getGuid());

        // Content is requested on every bind, including rebinds of the same folio.
        loadFolioDetails(folio, imageView, progressBar, textView);

        return view;
    }

    public boolean hasItems() {
        return folios.size() > 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        FolioItem folio = getItem(position);

        // Only folio rows with a content URL can be selected; the loading row never can.
        return folio != null && folio.getContentUrl() != null;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }
}
