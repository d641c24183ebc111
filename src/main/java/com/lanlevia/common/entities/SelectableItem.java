/*
 * Holds one entry for a selectable list: display text, numeric id, reference GUID, a selection
 * handler, the object it stands for, a layout type and an icon. The icon is either an int resource
 * or a Bitmap. For an Application object, loadIcon asks the ImageLoader for a server thumbnail
 * sized to the bound ImageView and passes this item as the callback. updatedImage then stores the
 * delivered Bitmap and redraws the view. Call setImageView before loadIcon so the width is known.
 */
package com.lanlevia.common.entities;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import di.ServiceLocator;

import com.lanlevia.client.ClientContext;
import com.lanlevia.core.LanleViaException;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.shared.core.ui.IImageUpdated;
import com.lanlevia.shared.core.ui.ImageLoader;
import com.lanlevia.shell.Application;

import imaging.ImageRequest;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.UUID;

public class SelectableItem implements IImageUpdated {

    /**
     * Values for the type field; new items start as COMPLEX.
     */
    public static final int COMPLEX = 0;
    public static final int STANDARD = 1;
    private String displayText = "";
    private int	 id      = -1;
    private UUID    referenceGuid = null;
    private MessageHandler selectionAction = null;
    private Object originalObject = null;
    private int type = COMPLEX;
    private int imageResource;
    private ImageView imageView;
    private Bitmap icon;

    /**
     * Returns the usable image width; a view that has not been laid out is first measured with no
     * size limit. Example: a measured width of 120 with padding 8 on each side gives 104; no view
     * gives 0.
     */
    private int getWidth() {
        if (imageView != null) {
            if (imageView.getWidth() == 0) {
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                imageView.measure(w,w);
            }
            int widthRatio  = imageView.getMeasuredWidth();
            return widthRatio - imageView.getPaddingLeft() - imageView.getPaddingRight();
        }
        return 0;
    }

    public String getDisplayText() {
        return displayText;
    }

    /**
     * Prefers a loaded Bitmap; otherwise returns the resource id boxed as an Integer, so callers
     * must check the type.
     */
    public Object getIcon() {
        if (icon != null) return icon;
        return imageResource;
    }

    public int getId() {
        return id;
    }

    public Object getOriginalObject() {
        return originalObject;
    }

    public UUID getReferenceGuid() {
        return referenceGuid;
    }

    public MessageHandler getSelectionAction() {
        return selectionAction;
    }

    public int getType() {
        return type;
    }

    /**
     * Does nothing unless the original object is an Application with a non-null icon name.
     */
    public void loadIcon() {
        if (originalObject != null) {
            if (originalObject instanceof Application) {
                String iconName = ((Application)originalObject).getIcon();
                if (iconName == null) return;
                ImageLoader loader = ServiceLocator.getDefault().getInstance(ImageLoader.class);
                ClientContext userSession = ServiceLocator.getDefault().getInstance(ClientContext.class);
                // The name is URL-encoded and the width comes from getWidth, so with no view the
                // request asks for width 0.
                String localUri = String.format("%s/site/application/thumb?name=%s&width=%s", userSession.getServer().getRootUrl(), Uri.encode(iconName), getWidth());
                URI uri = null;
                try {
                    uri =  new URI(localUri);
                } catch (URISyntaxException e) {
                    // A malformed address, for example from the server root URL, is
                    // rethrown unchecked.
                    throw new LanleViaException(e.getMessage());
                }
                ImageRequest request = ServiceLocator.getDefault().getInstance(ImageRequest.class);
                request.setUri(uri);
                // The loader's immediate return value is stored as the icon; images delivered
                // later arrive through updatedImage, since this item is passed as the callback.
                icon =  (Bitmap) loader.requestImage(request, this, true);
            }
        }
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }
    public void setImageView(ImageView view) {
        imageView = view;
    }
    public void setOriginalObject(Object originalObject) {
        this.originalObject = originalObject;
    }
    public void setReferenceGuid(UUID referenceGuid) {
        this.referenceGuid = referenceGuid;
    }
    public void setSelectionAction(MessageHandler selectionAction) {
        this.selectionAction = selectionAction;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void updatedImage(ImageRequest imageRequest, Object image) {
        // Ignores results that are not Bitmaps, and when no view is bound it does not store the
        // image either.
        if ((imageView != null) && (image instanceof Bitmap)) {
            icon = (Bitmap) image;
            imageView.setImageBitmap(icon);
            imageView.invalidate();
        }
    }
}
