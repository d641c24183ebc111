/*
 * Binds HomeListItem rows, each with a header, a description and an icon, using a view holder
 * stored on each row view. Plain items show their static image resource. Dynamic-icon items get an
 * ImageRequest built from their icon path, the server root URL and an icon width measured once.
 * ImageLoader may return a bitmap at once and may call back later. The callback redraws only if
 * the holder still shows the same item. User-profile rows are drawn with ProfileIconDrawable as a
 * rounded, centre-cropped square. All profile rows share one timestamp, so they force a fresh
 * download at most once per hour.
 */
package com.lanlevia.shell.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.client.ClientContext;
import com.lanlevia.core.LanleViaException;
import com.lanlevia.shared.core.ui.IImageUpdated;
import com.lanlevia.shared.core.ui.ImageLoader;
import com.lanlevia.shell.TM5Compatibility;

import imaging.ImageRequest;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.List;

public class HomeListAdapter extends ArrayAdapter<HomeListItem> {
  /**
   * 60 × 60 × 1000 = 3,600,000 ms, the gap between forced profile-image downloads.
   */
  private static final int USER_PROFILE_IMAGE_CACHE_DURATION = 60 * 60 * 1000; // 1 hour
  /**
   * Converted to pixels in the constructor; at density 2.0 this gives 50 px.
   */
  private static final int CORNER_RADIUS = 25; // dp
  /**
   * deviceImageWidth is this times density; at density 3.0 that is 150 px, the side of the profile
   * square.
   */
  private final int profileImageViewWidth = 50; // dp
  private final List<HomeListItem> items;
  private final int resource;
  private Context context;
  private final int cornerRadius;
  /**
   * Stays -1 until the first getView measures it; every icon URL after that uses the same width.
   */
  private int imageWidth = -1;
  private final int deviceImageWidth;
  private final float density;
  private final ImageLoader imageLoader;
  private final String baseUrl;
  /**
   * Null until the first forced profile download; shared by all profile rows.
   */
  private Date userProfileFetchTimestamp;

  public HomeListAdapter(Context context, int resourceId, List<HomeListItem> objects) {
    super(context, resourceId, objects);
    items = objects;
    resource = resourceId;
    this.context = context;
    density = context.getResources().getDisplayMetrics().density;
    cornerRadius = (int) (CORNER_RADIUS * density);
    imageLoader = ServiceLocator.getDefault().getInstance(ImageLoader.class);
    ClientContext clientContext = ServiceLocator.getDefault().getInstance(ClientContext.class);
    baseUrl = clientContext.getServer().getRootUrl();
    deviceImageWidth = (int) (density * profileImageViewWidth);
  }

  /**
   * If the icon has not been laid out yet, its width is 0. It is then measured with an EXACTLY
   * spec, so the result is deviceImageWidth × ratio. For example, at density 2 with ratio 2 that
   * is 100 × 2 = 200 px. Otherwise the width from its last measure is returned.
   */
  private int calculateImageWidth(ViewHolder holder, int ratio) {
    if (holder.icon.getWidth() == 0) {
      int widthSpec = View.MeasureSpec.makeMeasureSpec(deviceImageWidth * ratio, View.MeasureSpec.EXACTLY);
      holder.icon.measure(widthSpec, widthSpec);
    }
    return holder.icon.getMeasuredWidth();
  }

  private void displayIcon(ViewHolder holder, Bitmap updatedImage) {
    // Without a loaded bitmap, the item's static resource is decoded instead.
    Bitmap image = updatedImage != null ? updatedImage : BitmapFactory.decodeResource(context.getResources(), holder.item.getImageResource());
    // An exact class match, so subclasses of UserProfileHomeListItem are drawn as plain bitmaps.
    boolean isProfileItem = holder.item.getClass().equals(UserProfileHomeListItem.class);
    if (isProfileItem) {
      holder.icon.setImageDrawable(new ProfileIconDrawable(image, cornerRadius));
    } else {
      holder.icon.setImageBitmap(image);
    }
  }

  /**
   * Returns null when the item has no icon path or no service locator exists. A malformed path is
   * rethrown as LanleViaException.
   */
  private ImageRequest getUri(IDynamicIconHomeListItem dynamicHomeListItem) {
    String iconPath = dynamicHomeListItem.getIconPath(baseUrl, imageWidth);
    if (iconPath == null) return null;
    URI path;
    try {
      path = new URI(iconPath);
    } catch (URISyntaxException e) {
      throw new LanleViaException(e.getMessage());
    }
    ServiceLocator serviceLocator = ServiceLocator.getDefault();
    if (serviceLocator == null) return null;
    ImageRequest request = (ImageRequest)serviceLocator.getInstance(ImageRequest.class);
    request.setUri(path);
    return request;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;

    if (convertView == null) {
      convertView = View.inflate(parent.getContext(), resource, null);

      holder = new ViewHolder();
      holder.header = (TextView) convertView.findViewById(R.id.shellHomeItemName);
      holder.description = (TextView) convertView.findViewById(R.id.shellHomeItemDescription);
      holder.icon = (ImageView) convertView.findViewById(R.id.shellHomeItemIcon);

      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    holder.item = items.get(position);
    holder.icon.setTag(holder.item instanceof UserProfileHomeListItem);
    holder.header.setText(holder.item.getHeader());
    holder.description.setText(holder.item.getDescription());
    // Only the first bound row sets the width. Ratio 2 doubles it if that row is a profile item,
    // and all later rows reuse it whatever their kind.
    if (imageWidth <= 0){
      boolean isUserImage = holder.item.getClass().equals(UserProfileHomeListItem.class);
      int ratio = isUserImage ? 2 : 1;
      imageWidth = calculateImageWidth(holder, ratio);
    }
    setupIconView(holder);
    return convertView;
  }

  /**
   * Without a request the app default icon is shown. Otherwise the loader's bitmap is used if it
   * has one. A profile row with no bitmap yet falls back to its static resource. Non-dynamic rows
   * pass null, and displayIcon decodes their resource.
   */
  private void setupIconView(ViewHolder holder) {
    Bitmap image = null;
    if (holder.item instanceof IDynamicIconHomeListItem) {
      ImageRequest uri = getUri((IDynamicIconHomeListItem) holder.item);
      if (uri == null) {
        holder.icon.setImageResource(TM5Compatibility.getAppDefaultIcon());
        return;
      }
      image = requestImage(holder, uri);
      if (image == null && holder.item.getClass().equals(UserProfileHomeListItem.class)) {
        image = BitmapFactory.decodeResource(context.getResources(), holder.item.imageResource);
      }
    }
    displayIcon(holder, image);
  }

  /**
   * The return may be null while loading. The item is captured now so the later callback can
   * check, with equals, whether convertView recycling has bound this holder to another row.
   */
  Bitmap requestImage(final ViewHolder holder, ImageRequest uri) {
    final HomeListItem item = holder.item;
    return (Bitmap) imageLoader.requestImage(uri, new IImageUpdated() {
      @Override
      public void updatedImage(ImageRequest request, Object image) {
        // the holder may have been recycled for another item meanwhile
        if (item != null && item.equals(holder.item)) {
          displayIcon(holder, (Bitmap) image);
        }
      }
    }, shouldForceDownload(item));
  }

  /**
   * Only profile rows can force a download. Force happens when no fetch is recorded or an hour has
   * passed, and forcing resets the timestamp. For example, a fetch at t gives false at t+30 min
   * and true at t+61 min.
   */
  private boolean shouldForceDownload(HomeListItem item) {
    boolean force = false;
    if (item.getClass().equals(UserProfileHomeListItem.class)) {
      Date currentTimestamp = new Date();
      force = userProfileFetchTimestamp == null ||
              (currentTimestamp.getTime() - userProfileFetchTimestamp.getTime()) >= USER_PROFILE_IMAGE_CACHE_DURATION;
      if (force) {
        userProfileFetchTimestamp = currentTimestamp;
      }
    }
    return force;
  }

  /**
   * Stored as the row view's tag; item is the current binding that the image callback checks.
   */
  private class ViewHolder {
    private TextView header;
    private TextView description;
    private ImageView icon;
    private HomeListItem item;
  }

  /**
   * Renders once into a deviceImageWidth square filled with the profile background colour, with
   * the scaled bitmap centre-cropped into it. It then draws that square as a rounded rectangle
   * through a clamped shader.
   */
  protected class ProfileIconDrawable extends Drawable {
    private final RectF rect = new RectF();

    private final BitmapShader bitmapShader;
    private final Paint paint;
    private final float cornerRadius;
    private float left = 0;
    private float top = 0;
    private Canvas canvas;

    public ProfileIconDrawable(Bitmap bitmap, float rad) {
      cornerRadius = rad;
      Bitmap toBeUsedForShader = Bitmap.createBitmap(deviceImageWidth, deviceImageWidth, Bitmap.Config.ARGB_8888);
      canvas = new Canvas(toBeUsedForShader);
      canvas.drawColor(getContext().getResources().getColor(R.color.profileBackground));
      Bitmap resized;
      // For a wide image, the height is scaled to the square's side and the width keeps the
      // aspect. For example, 200×100 with side 100 gives ratio 2, a 200×100 result and left 50.
      if (bitmap.getHeight() < bitmap.getWidth()) {
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        int width = (int) (deviceImageWidth * ratio);
        resized = Bitmap.createScaledBitmap(bitmap, width, deviceImageWidth, true);
        left = (int) ((width - deviceImageWidth)) / 2;
      } else if (bitmap.getHeight() > bitmap.getWidth()) {
        float ratio = (float) bitmap.getHeight() / bitmap.getWidth();
        int height = (int) (deviceImageWidth * ratio);
        resized = Bitmap.createScaledBitmap(bitmap, deviceImageWidth, height, true);
        // In the portrait case the extra height is split evenly, the same way left splits the
        // extra width.
        top = (int) ((height - deviceImageWidth)) / 2;
      } else {
        resized = Bitmap.createScaledBitmap(bitmap, deviceImageWidth, deviceImageWidth, true);
      }
      // Negative offsets move the overflowing axis so the middle of the image lands in the square.
      canvas.drawBitmap(resized, -left, -top, null);
      bitmapShader = new BitmapShader(toBeUsedForShader, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
      paint = new Paint();
      paint.setAntiAlias(true);
      paint.setShader(bitmapShader);
    }

    @Override
    public void draw(Canvas canvas) {
      canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
      super.onBoundsChange(bounds);
      // The rect ignores the given bounds and is always the fixed square at the origin.
      rect.set(0, 0, deviceImageWidth, deviceImageWidth);
    }

    @Override
    public void setAlpha(int alpha) {
      paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
      paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
      // Rounded corners and setAlpha leave see-through pixels, so the drawable reports itself
      // translucent.
      return PixelFormat.TRANSLUCENT;
    }
  }

}
