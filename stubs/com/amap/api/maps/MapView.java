// Stand-in for AMap's com.amap.api.maps.MapView (not served here): a plain renderer of its AMap. It draws the
// lines and the my-location dot on a blank ground (no tiles) and shows each visible marker as a clickable
// child view, placed by a Web Mercator projection around the camera target.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.List;

/**
 * This stub draws no map tiles and ignores the camera's tilt and bearing, unlike the SDK's view,
 * which renders a rotated, tilted base map.
 */
public class MapView extends FrameLayout {
    private static final int GROUND = Color.rgb(0xF2, 0xEF, 0xE9);

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        setBackgroundColor(GROUND);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * The lifecycle calls do nothing in this stub; the SDK's MapView needs onCreate before its map
     * appears, and onPause and onResume stop and restart its rendering.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.destroy();
        removeAllViews();
    }

    void onMapChanged() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // the map may be fed from a worker thread; its views change on the main thread only
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onMapChanged();
                }
            });
            return;
        }
        List<Marker> markers = map.getMapScreenMarkers();
        removeAllViews();
        for (final Marker marker : markers) {
            if (!marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            ImageView view = new ImageView(getContext());
            if (marker.getOptions().getIcon() != null) {
                view.setImageBitmap(marker.getOptions().getIcon().getBitmap());
            } else {
                // A marker without an icon shows as a small red square here, where the SDK draws
                // its default marker pin.
                view.setImageDrawable(new android.graphics.drawable.ColorDrawable(Color.RED));
                view.setMinimumWidth(24);
                view.setMinimumHeight(24);
            }
            view.setTag(marker);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.onMarkerClicked(marker);
                }
            });
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Marker marker = (Marker) child.getTag();
            PointF p = toScreen(marker.getPosition());
            // the icon's bottom centre sits on the point
            int l = Math.round(p.x - child.getMeasuredWidth() / 2f);
            int t = Math.round(p.y - child.getMeasuredHeight());
            child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        for (Polyline line : map.getPolylines()) {
            List<LatLng> points = line.getPoints();
            if (points.size() < 2) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                PointF p = toScreen(points.get(i));
                if (i == 0) {
                    path.moveTo(p.x, p.y);
                } else {
                    path.lineTo(p.x, p.y);
                }
            }
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            canvas.drawPath(path, paint);
        }
        Location location = map.getMyLocation();
        if (map.isMyLocationEnabled() && location != null && map.getMyLocationStyle().isMyLocationShowing()) {
            PointF p = toScreen(new LatLng(location.getLatitude(), location.getLongitude()));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            // Only a fixed blue dot is drawn; the style's stroke, fill, accuracy circle and
            // rotation angle are ignored, unlike in the SDK.
            canvas.drawCircle(p.x, p.y, 12, paint);
        }
    }

    /** Web Mercator: 256 px for the world at zoom 0, doubling with each zoom level. */
    private PointF toScreen(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double worldSize = 256 * Math.pow(2, camera.zoom);
        double x = mercatorX(latLng.longitude, worldSize) - mercatorX(camera.target.longitude, worldSize);
        double y = mercatorY(latLng.latitude, worldSize) - mercatorY(camera.target.latitude, worldSize);
        return new PointF((float) (getWidth() / 2.0 + x), (float) (getHeight() / 2.0 + y));
    }

    private static double mercatorX(double longitude, double worldSize) {
        return (longitude + 180) / 360 * worldSize;
    }

    private static double mercatorY(double latitude, double worldSize) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * worldSize;
    }
}
