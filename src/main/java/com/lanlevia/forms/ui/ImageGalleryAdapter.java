/*
 * Binds document attachments into a RecyclerView gallery and fades in a thumbnail for each image
 * document. Each bind resets the recycled item view and tags the thumbnail with the document GUID.
 * It then either asks document storage to create a missing thumbnail or decodes the existing one
 * on a background task using the stream cipher. When a bitmap arrives, updateUI applies it only if
 * the view still carries that GUID, then starts a cross-fade from the background view. The running
 * task and the animation are kept as view tags so the next rebind can cancel them.
 */
package com.lanlevia.forms.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.common.ui.CreateThumbnailAsyncTask;
import com.lanlevia.common.ui.DecodeBitmapAsyncTask;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.forms.DocumentAttachment;
import com.lanlevia.secure.StreamCipher;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class ImageGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Length of the cross-fade in milliseconds, used for both halves.
     */
    private final static int ANIMATION_DURATION = 800;

    protected final List<DocumentAttachment> documents;
    protected final Context context;

    private final View.OnClickListener onClickListener;
    private final View.OnLongClickListener onLongClickListener;
    private final View.OnTouchListener onTouchListener;

    private final IDocumentStorage documentStorage;
    private final StreamCipher secureFileService;

    /**
     * Horizontal gap in pixels, read once from the image_viewer_margin dimension.
     */
    private final int marginWidth;

    public ImageGalleryAdapter(Context context, List<DocumentAttachment> documents, IDocumentStorage documentStorage, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener, View.OnTouchListener onTouchListener) {
        if(context == null)
            throw new IllegalArgumentException("context");
        if(documentStorage == null)
            throw new IllegalArgumentException("documentStorage");

        this.context = context;
        this.documents = documents;
        this.documentStorage = documentStorage;
        this.onClickListener = onClickListener;
        this.onLongClickListener = onLongClickListener;
        this.onTouchListener = onTouchListener;
        // Cipher handed to the decode task for existing thumbnails, taken from the service
        // locator.
        secureFileService = ServiceLocator.getDefault().getInstance(StreamCipher.class);
        marginWidth = context.getResources().getDimensionPixelSize(R.dimen.image_viewer_margin);
    }

    /**
     * Builds the cross-fade passed to UIUtils.playAnimation: the background goes from opaque to
     * transparent while the thumbnail goes from transparent to opaque.
     */
    private AnimatorSet animateImageVisibility(View imageView, View backgroundView) {
        return UIUtils.playAnimation(ANIMATION_DURATION,
                ObjectAnimator.ofFloat(backgroundView, View.ALPHA, 1.0f, 0.0f),
                ObjectAnimator.ofFloat(imageView, View.ALPHA, 0.0f, 1.0f));
    }

    /**
     * Marks the document loaded even when the bitmap is null or the view has moved on. The GUID
     * check drops results for a thumbnail that has since been rebound to another document. The
     * animator is stored on the view so resetViews can cancel it.
     */
    private void updateUI(Bitmap bitmap, DocumentAttachment document, ImageView thumb, View backgroundView) {
        document.setIsLoaded(true);
        if (thumb.getTag() != null && document.getGuid().equals(thumb.getTag()) && bitmap != null) {
            thumb.setImageBitmap(bitmap);
            thumb.setTag(R.id.listViewItemAnimationTag, animateImageVisibility(thumb, backgroundView));
        }
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list shifts.
        return position;
    }

    public DocumentAttachment getItem(int position) {
        return documents.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.common_gallery_item, viewGroup, false);

        return new GalleryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GalleryViewHolder holder = (GalleryViewHolder) viewHolder;

        // Stores the position on the item view, which the listeners attached next receive as their
        // view argument.
        holder.convertView.setTag(R.id.listViewItemTag, position);
        holder.convertView.setOnClickListener(this.onClickListener);
        holder.convertView.setOnLongClickListener(this.onLongClickListener);
        holder.convertView.setOnTouchListener(this.onTouchListener);

        // Every item gets a left margin, and only the last item also gets a right one, so the gaps
        // between items are one margin wide. With three documents, only position 2 has right
        // padding.
        holder.convertView.setPadding(
            marginWidth,
            0, // top
            documents.size() - 1 == position ? marginWidth : 0, // right
            0 // bottom
        );

        // resetViews must run first because it clears the tag and cancels the previous task.
        // Called after setImage, it would wipe the new GUID tag, and updateUI would then discard
        // the result.
        resetViews(holder.imageViewThumbNail, holder.backgroundView);
        setImage(holder.imageViewThumbNail, position, holder.backgroundView);
    }

    private static class GalleryViewHolder extends RecyclerView.ViewHolder {
        private final View convertView;
        private final ImageView imageViewThumbNail;
        private final View backgroundView;

        private GalleryViewHolder(View convertView) {
            super(convertView);

            this.convertView = convertView;

            imageViewThumbNail = (ImageView)convertView.findViewById(R.id.commonGalleryThumb);
            backgroundView = convertView.findViewById(R.id.galleryBackground);
        }
    }

    protected void setImage(final ImageView thumb, int position, final View backgroundView) {

        // Connect the image view with the data.
        final DocumentAttachment document = documents.get(position);

        final File thumbPathForFile = documentStorage.getThumbPathForFile(document.getBlobPath());

        // The document stays unloaded until a callback or the non-image branch marks it loaded; a
        // null thumbnail path leaves it false.
        document.setIsLoaded(false);
        // This GUID tag is what updateUI compares against when a bitmap arrives.
        thumb.setTag(document.getGuid());

        if(thumbPathForFile == null)
            return; // invalid path
        if(!document.getMimeType().toLowerCase().startsWith("image")) {
            // the document may not be an image.
            document.setIsLoaded(true);
            return;
        }

        if (!thumbPathForFile.exists()) {
            // No thumbnail exists on disk yet, so storage creates one from the blob and the
            // listener receives the bitmap.
            AsyncTask createThumbnailAsyncTask = documentStorage.createThumbnail(
                document.getBlobPath(),
                document.getGuid(),
                new CreateThumbnailAsyncTask.ICreateThumbnailAsyncTaskListener() {
                    @Override
                    public void onResult(Bitmap decodedBitmap, UUID guidParam) {
                        updateUI(decodedBitmap, document, thumb, backgroundView);
                    }
                }
            );
            thumb.setTag(R.id.listViewItemAsyncTaskTag, createThumbnailAsyncTask);
        } else {
            DecodeBitmapAsyncTask decodeBitmapAsyncTask = new DecodeBitmapAsyncTask(new DecodeBitmapAsyncTask.IDecodeBitmapAsyncListener() {
                @Override
                public void onResult(Bitmap decodedBitmap) {
                    updateUI(decodedBitmap, document, thumb, backgroundView);
                }
            }, this.secureFileService);

            // The serial executor decodes one thumbnail at a time, in the order they were bound.
            decodeBitmapAsyncTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, thumbPathForFile.getAbsolutePath());
            // Kept so a later resetViews can cancel the decode if this view is recycled.
            thumb.setTag(R.id.listViewItemAsyncTaskTag, decodeBitmapAsyncTask);
        }
    }

    /**
     * Returns a recycled thumbnail to a blank state: no image, fully transparent, background fully
     * visible, and no pending task or animation. This way stale results and half-run fades do not
     * carry over to the new item.
     */
    protected void resetViews(ImageView thumb, View backgroundView) {

        // cancel any existing animations on the thumbnail
        if (thumb.getTag(R.id.listViewItemAnimationTag) != null) {
            ((AnimatorSet) thumb.getTag(R.id.listViewItemAnimationTag)).cancel();
        }

        thumb.setTag(null);
        thumb.setImageDrawable(null);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumb.setAlpha(0f);
        // remove the colour filter if one is set
        thumb.clearColorFilter();
        // remove any padding
        thumb.setPadding(0, 0, 0, 0);
        // remove any background colour
        UIUtils.setBackground(thumb, null);
        // cancel any pending asynch load task
        AsyncTask asyncTask = (AsyncTask)thumb.getTag(R.id.listViewItemAsyncTaskTag);
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }
        thumb.setTag(R.id.listViewItemAsyncTaskTag, null);
        // make the background view alpha = 1 so it is visible
        backgroundView.setAlpha(1f);
    }
}
