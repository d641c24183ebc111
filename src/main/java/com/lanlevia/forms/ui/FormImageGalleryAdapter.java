/*
 * RecyclerView adapter for a form's document gallery that reserves position 0 for an add button
 * ahead of the attachments. getItemCount adds one, so position p shows document p-1. Slot 0 shows
 * a camera icon with a count/max label, unless the gallery is read-only or full, in which case it
 * is hidden. Every item carries its position as a tag and shares the same click and long-click
 * listeners, so those handlers can tell the add slot (tag 0) from the documents.
 */
package com.lanlevia.forms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlevia.R;
import com.lanlevia.forms.DocumentAttachment;

import java.util.List;

public class FormImageGalleryAdapter extends ImageGalleryAdapter {

    private final int max;
    private final boolean readOnly;
    private final View.OnClickListener onClickListener;
    private final View.OnLongClickListener onLongClickListener;
    private final int marginWidth;
    private final int cameraIconPadding;
    private final ThemeDetails themeDetails;

    public FormImageGalleryAdapter(Context context, IDocumentStorage documentStorage, List<DocumentAttachment> documents, int max, boolean readOnly, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener, ThemeDetails themeDetails) {
        super(context, documents, documentStorage, onClickListener, onLongClickListener, null);
        this.max = max;
        this.readOnly = readOnly;
        this.onClickListener = onClickListener;
        this.onLongClickListener = onLongClickListener;
        // Pixel sizes are resolved once from dimension resources and reused on every bind.
        marginWidth = context.getResources().getDimensionPixelSize(R.dimen.document_element_margin);
        cameraIconPadding = context.getResources().getDimensionPixelSize(R.dimen.cameraIconPadding);
        this.themeDetails = themeDetails;
    }

    /**
     * Position 0 has no padding. The first document gets three margins when the add button shows
     * beside it, for example 24px for an 8px margin. Every other item gets one margin.
     */
    private int getLeftPadding(int position){
        if (position == 0){
            return 0;
        } else if (position == 1 && !hasMaxDocuments() && !readOnly){
            return marginWidth * 3;
        } else {
            return marginWidth;
        }
    }
    /**
     * Uses equality with max, so the gallery counts as full only when the document count is
     * exactly max.
     */
    private boolean hasMaxDocuments(){
        return documents.size() == max;
    }

    private void setCameraIcon(ImageView thumb, View background, TextView textView, int numberOfDocuments){
        thumb.setImageResource(R.drawable.ic_form_image_add);
        thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        thumb.setPadding(cameraIconPadding,cameraIconPadding,cameraIconPadding,cameraIconPadding);
        thumb.setAlpha(1.0F);
        //make background invisible
        background.setAlpha(0);
        textView.setVisibility(View.VISIBLE);
        // numberOfDocuments is getItemCount() - 1, the attachment count, so 2 documents with max 5
        // show "2/5".
        String msgToDisplay = String.format("%s/%s",numberOfDocuments, max);
        textView.setText(msgToDisplay);

        FormThemeHelper.setOvalBackground(themeDetails, thumb);
        FormThemeHelper.tintImageView(themeDetails, thumb);
        FormThemeHelper.setTextColor(themeDetails, textView);
    }

    private void setIcon(int position, ImageView thumb, TextView textView, View background){
        // Views are recycled, so each bind starts from resetViews and hides the count text before
        // deciding what this position shows.
        resetViews(thumb, background);
        textView.setVisibility(View.GONE);
        if (position > 0){
            // Shifts by one to skip the add slot.
            setImage(thumb,position -1, background);
        } else {
            if (!hasMaxDocuments() && !readOnly) {
                setCameraIcon(thumb, background, textView, getItemCount() - 1);
            }  else {
                //make camera button and background invisible
                thumb.setVisibility(View.GONE);
                background.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FormGalleryViewHolder viewHolder = (FormGalleryViewHolder)holder;

        // The position tag is what the shared listeners read to find the tapped item.
        viewHolder.convertView.setTag(R.id.listViewItemTag, position);

        viewHolder.convertView.setOnClickListener(onClickListener);
        viewHolder.convertView.setOnLongClickListener(onLongClickListener);
        // Padding is set on every bind because a recycled view may carry another position's
        // padding.
        viewHolder.convertView.setPadding(getLeftPadding(position), 0, 0, 0);

        setIcon(position, viewHolder.thumb, viewHolder.textView, viewHolder.backgroundView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params and leaves
        // attaching to RecyclerView.
        return new FormGalleryViewHolder(LayoutInflater.from(context).inflate(R.layout.form_gallery_item, parent, false));
    }

    /**
     * Caches the view lookups for the gallery row.
     */
    private static class FormGalleryViewHolder extends RecyclerView.ViewHolder {

        private final View convertView;
        private final TextView textView;
        private final ImageView thumb;
        private final View backgroundView;

        private FormGalleryViewHolder(View convertView){
            super(convertView);
            this.convertView = convertView;
            textView = convertView.findViewById(R.id.formGalleryCountTextView);
            thumb = convertView.findViewById(R.id.commonGalleryThumb);
            backgroundView = convertView.findViewById(R.id.galleryBackground);
        }
    }
}
