/*
 * Stand-in for the VectorMaster library, which no registry serves: a drawable read from a vector
 * drawable resource (<vector> with named <path>s), whose paths can be looked up by name and
 * recoloured before it is drawn. Path data is parsed by androidx.core's PathParser.
 */
package com.sdsmdg.harjot.vectormaster;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.PathParser;

import com.sdsmdg.harjot.vectormaster.models.PathModel;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class VectorMasterDrawable extends Drawable {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final List<PathModel> paths = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float width;
    private float height;
    private float viewportWidth;
    private float viewportHeight;

    public VectorMasterDrawable(Context context, int resId) {
        float density = context.getResources().getDisplayMetrics().density;
        try (XmlResourceParser parser = context.getResources().getXml(resId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                // Only the vector's sizes and each path's name, data and fill colour are read, so
                // groups and their transforms, clip paths, strokes and alpha attributes are
                // skipped and paths are only ever filled, unlike the VectorMaster library, which
                // supports them.
                if ("vector".equals(parser.getName())) {
                    width = number(parser.getAttributeValue(ANDROID, "width")) * density;
                    height = number(parser.getAttributeValue(ANDROID, "height")) * density;
                    viewportWidth = number(parser.getAttributeValue(ANDROID, "viewportWidth"));
                    viewportHeight = number(parser.getAttributeValue(ANDROID, "viewportHeight"));
                } else if ("path".equals(parser.getName())) {
                    Path path = PathParser.createPathFromPathData(parser.getAttributeValue(ANDROID, "pathData"));
                    paths.add(new PathModel(parser.getAttributeValue(ANDROID, "name"), path, color(context, parser)));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("not a vector drawable: " + resId, e);
        }
    }

    private static float number(String value) {
        return value == null ? 0f : Float.parseFloat(value.replaceAll("[^0-9.\\-]", ""));
    }

    private static int color(Context context, XmlResourceParser parser) {
        int res = parser.getAttributeResourceValue(ANDROID, "fillColor", 0);
        if (res != 0) {
            return ContextCompat.getColor(context, res);
        }
        String value = parser.getAttributeValue(ANDROID, "fillColor");
        return value == null ? Color.TRANSPARENT : Color.parseColor(value);
    }

    public PathModel getPathModelByName(String name) {
        for (PathModel path : paths) {
            if (name.equals(path.getName())) {
                return path;
            }
        }
        return null;
    }

    @Override
    public int getIntrinsicWidth() {
        return Math.round(width);
    }

    @Override
    public int getIntrinsicHeight() {
        return Math.round(height);
    }

    @Override
    public void draw(Canvas canvas) {
        Matrix matrix = new Matrix();
        matrix.setScale(getBounds().width() / viewportWidth, getBounds().height() / viewportHeight);
        matrix.postTranslate(getBounds().left, getBounds().top);
        for (PathModel model : paths) {
            Path scaled = new Path();
            model.getPath().transform(matrix, scaled);
            paint.setColor(model.getFillColor());
            canvas.drawPath(scaled, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
