/*
 * Static factory that builds BitmapDescriptor instances from resources, file paths, assets,
 * private files, Views, raw bitmaps, or a drawn default pin. Every builder ends in fromBitmap and
 * reports failure by returning null rather than throwing. The context-based loaders need
 * MapsInitializer to hold an application context. The default pin is painted on a Canvas: a circle
 * head joined by two tangent lines to a tip, then a darker outline and a white center dot.
 */
package com.melravan.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.melravan.api.maps.MapsInitializer;

import java.io.FileInputStream;
import java.io.InputStream;

import org.maplibre.android.MapLibre;

public final class BitmapDescriptorFactory {

    /**
     * Marker default-pin color palette — index 0..9.
     */
    public static final int MARKER_COLOR_RED = 0;
    public static final int MARKER_COLOR_ORANGE = 1;
    public static final int MARKER_COLOR_YELLOW = 2;
    public static final int MARKER_COLOR_GREEN = 3;
    public static final int MARKER_COLOR_CYAN = 4;
    public static final int MARKER_COLOR_AZURE = 5;
    public static final int MARKER_COLOR_BLUE = 6;
    public static final int MARKER_COLOR_VIOLET = 7;
    public static final int MARKER_COLOR_MAGENTA = 8;
    public static final int MARKER_COLOR_ROSE = 9;

    /**
     * The index order must match the MARKER_COLOR_* constants, because defaultMarker(int) uses the
     * constant directly as the array index.
     */
    private static final int[] MARKER_COLORS = {
            Color.parseColor("#E02D2D"), // red
            Color.parseColor("#FFA500"), // orange
            Color.YELLOW,
            Color.GREEN,
            Color.CYAN,
            Color.parseColor("#87CEEB"), // azure (sky blue)
            Color.BLUE,
            Color.parseColor("#8B00FF"), // violet
            Color.MAGENTA,
            Color.parseColor("#FF66CC")  // rose
    };
    /**
     * The pin size in dp is scaled by screen density in createDefaultMarkerBitmap. The height must
     * exceed the width, or the tangent angle there gets a ratio above 1 and asin returns NaN.
     */
    private static final int MARKER_WIDTH_DP = 28;
    private static final int MARKER_HEIGHT_DP = 38;
    private static final float MARKER_STROKE_DP = 1f;
    private static final float MARKER_DOT_RADIUS_RATIO = 0.45f;

    private BitmapDescriptorFactory() {
    }

    private static Context getContext() {
        return MapsInitializer.getApplicationContext();
    }

    /**
     * Returns null when no context is set, the resource is missing, or decoding fails.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        try {
            Context context = getContext();
            if (context == null) {
                return null;
            }
            try (InputStream is = context.getResources().openRawResource(resourceId)) {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                return fromBitmap(bitmap);
            }
        } catch (Throwable t) {
            return null;
        }
    }

    public static BitmapDescriptor fromPath(String path) {
        try {
            // decodeFile returns null for an unreadable path, and fromBitmap passes that on as
            // null.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            return fromBitmap(bitmap);
        } catch (Throwable t) {
            return null;
        }
    }

    @Deprecated
    public static BitmapDescriptor fromAsset(String assetName) {
        InputStream inputStream = null;
        try {
            Context context = getContext();
            if (context == null) {
                return null;
            }
            // The finally block closes this stream on every path, including decoding failure.
            inputStream = context.getAssets().open(assetName);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            return fromBitmap(bitmap);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static BitmapDescriptor fromFile(String fileName) {
        try {
            Context context = getContext();
            if (context == null) {
                return null;
            }
            // openFileInput reads from the app's private files directory, so fileName is a bare
            // name there, not a path.
            try (FileInputStream fis = context.openFileInput(fileName)) {
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                return fromBitmap(bitmap);
            }
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Returns the standard teardrop-shaped marker pin (red, default color). To get
     * other colors pass {@link #MARKER_COLOR_BLUE} etc. to {@link #defaultMarker(int)}.
     */
    public static BitmapDescriptor defaultMarker() {
        return defaultMarker(MARKER_COLOR_RED);
    }

    /**
     * Returns a default teardrop pin in the chosen color. Out-of-range values fall
     * back to {@link #MARKER_COLOR_RED}.
     *
     * @param hueIndex 0..9 mapping to {@code MARKER_COLOR_RED}..{@code MARKER_COLOR_ROSE}
     */
    public static BitmapDescriptor defaultMarker(int hueIndex) {
        // Any index outside 0..9 falls back to red; for example -1 and 10 both give the red pin.
        int safeIdx = (hueIndex >= 0 && hueIndex < MARKER_COLORS.length) ? hueIndex : MARKER_COLOR_RED;
        return fromBitmap(createDefaultMarkerBitmap(MARKER_COLORS[safeIdx]));
    }

    /**
     * Null input gives null, so failed decodes from the other builders surface as null here.
     */
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            return new BitmapDescriptor(bitmap);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    /**
     * Renders a View into a bitmap icon.
     */
    public static BitmapDescriptor fromView(View view) {
        if (view == null) {
            return null;
        }
        try {
            int width = view.getWidth();
            int height = view.getHeight();
            // Measuring happens only when both sizes are non-positive, as with a view never laid
            // out. UNSPECIFIED lets the view pick its natural size.
            if (width <= 0 && height <= 0) {
                int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(spec, spec);
                width = view.getMeasuredWidth();
                height = view.getMeasuredHeight();
            }
            // A view still lacking a positive width or height, for example one with width 40 and
            // height 0, yields null.
            if (width <= 0 || height <= 0) {
                return null;
            }
            // Laying out at the origin gives the view bounds matching the bitmap, so draw renders
            // into it fully.
            view.layout(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return fromBitmap(bitmap);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    private static Bitmap createDefaultMarkerBitmap(int color) {
        // Density comes from MapLibre's context, not MapsInitializer's, and defaults to 2 when
        // MapLibre has none.
        float density = MapLibre.getApplicationContext() != null
                ? MapLibre.getApplicationContext().getResources().getDisplayMetrics().density : 2f;
        float stroke = MARKER_STROKE_DP * density;
        float pad = stroke;
        float w = MARKER_WIDTH_DP * density;
        float h = MARKER_HEIGHT_DP * density;
        // Padding of one stroke width on the sides and top keeps the outer half of the outline
        // inside the bitmap. At density 2: stroke 2, w 56, h 76, bitmap 60 by 78, r 28, center
        // (30, 30), tip y 78.
        int bmpW = Math.round(w + 2 * pad);
        int bmpH = Math.round(h + pad);
        float r = w / 2f;
        float cx = pad + w / 2f;
        float cy = pad + r;
        float tipY = bmpH; // pin tip sits on the bottom edge of the bitmap

        // The tip-to-center distance is h minus r, 48 at density 2. asin(r/d) is the angle at
        // which lines from the tip touch the circle, about 35.7 degrees here, giving a right
        // tangent point near (52.7, 46.3).
        float d = tipY - cy;
        double alpha = Math.asin(r / d);
        float cosA = (float) Math.cos(alpha);
        float sinA = (float) Math.sin(alpha);
        float alphaDeg = (float) Math.toDegrees(alpha);

        float rightTx = cx + r * cosA;
        float rightTy = cy + r * sinA;
        float leftTx = cx - r * cosA;
        float leftTy = cy + r * sinA;

        Path p = new Path();
        p.moveTo(rightTx, rightTy);
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        // The arc starts at the right tangent point and sweeps counter-clockwise over the top
        // through 180 plus 2 alpha degrees, about 251.4. It ends at the left tangent point; lineTo
        // and close then draw the two straight sides meeting at the tip.
        float sweepRight = -(180f + 2f * alphaDeg);
        p.arcTo(oval, alphaDeg, sweepRight);
        p.lineTo(cx, tipY);
        p.close();

        Bitmap bmp = Bitmap.createBitmap(bmpW, bmpH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setStyle(Paint.Style.FILL);
        fill.setColor(color);
        canvas.drawPath(p, fill);

        Paint edge = new Paint(Paint.ANTI_ALIAS_FLAG);
        edge.setStyle(Paint.Style.STROKE);
        edge.setStrokeWidth(MARKER_STROKE_DP * density);
        edge.setStrokeJoin(Paint.Join.ROUND);
        // The outline uses the fill color at 75% brightness.
        edge.setColor(darken(color, 0.75f));
        canvas.drawPath(p, edge);

        Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
        dot.setStyle(Paint.Style.FILL);
        dot.setColor(Color.WHITE);
        // The white dot has 45% of the head radius, 12.6 px at density 2.
        canvas.drawCircle(cx, cy, r * MARKER_DOT_RADIUS_RATIO, dot);

        return bmp;
    }

    /**
     * Scales each RGB channel by factor and keeps alpha; truncation means a red channel of 224
     * becomes 168 at 0.75.
     */
    private static int darken(int color, float factor) {
        return Color.argb(
                Color.alpha(color),
                (int) (Color.red(color) * factor),
                (int) (Color.green(color) * factor),
                (int) (Color.blue(color) * factor)
        );
    }
}
