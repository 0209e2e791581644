/*
 * Robolectric unit tests for the map model value types. Each test builds values directly and
 * checks normalization, containment, equality, validation, clamping of builder settings, and
 * parsing. Most conversions are checked as round trips, to MapLibre types and back or through a
 * Parcel. The only I/O is in the heatmap URL provider test, which fetches a tile from an
 * in-process HttpServer on an ephemeral port.
 */
package com.melravan.api.maps.model;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.maplibre.android.annotations.IconFactory;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @Test
    public void latLngWrapsLongitudeAndClampsLatitude() {
        // Latitude 95 is clamped to 90, and longitude 190 wraps to 190 - 360 = -170.
        LatLng east = new LatLng(95, 190);
        assertEquals(90, east.latitude, 0);
        assertEquals(-170, east.longitude, 1e-12);
        // Longitude -190 wraps the other way, to -190 + 360 = 170, and latitude -95 clamps to -90.
        assertEquals(170, new LatLng(-95, -190).longitude, 1e-12);
        assertEquals(-90, new LatLng(-95, -190).latitude, 0);
        // 180 is mapped to -180, so the wrapped longitude range is [-180, 180).
        assertEquals(-180, new LatLng(0, 180).longitude, 0);
        // 474 - 360 = 114, so equals compares the normalized values.
        assertEquals(new LatLng(22.5, 114.0), new LatLng(22.5, 474.0));

        // A false third argument keeps the raw values with no clamping or wrapping.
        LatLng raw = new LatLng(95, 190, false);
        assertEquals(95, raw.latitude, 0);
        assertEquals(190, raw.longitude, 0);
        // Per these asserts, (0, 114) counts as invalid and (22.5, 114) does not.
        assertTrue(new LatLng(0, 114).isInValidLatLng());
        assertFalse(new LatLng(22.5, 114).isInValidLatLng());
        assertNull(LatLng.fromMapLibre(null));
        // The round trip through the MapLibre type keeps the unnormalized 95/190 values intact.
        assertEquals(raw, LatLng.fromMapLibre(raw.toMapLibre()));
    }

    @Test
    public void latLngBoundsContainIncludeAndBuild() {
        LatLngBounds box = new LatLngBounds(new LatLng(22, 113), new LatLng(23, 114));
        // Edges are inclusive: the corner point (22, 114) lies on the south and east edges and
        // still counts as inside.
        assertTrue(box.contains(new LatLng(22, 114)));
        assertFalse(box.contains(new LatLng(23.1, 113.5)));
        assertFalse(box.contains(new LatLng(22.5, 112.9)));
        assertTrue(box.contains(new LatLngBounds(new LatLng(22.2, 113.2), new LatLng(22.8, 113.8))));
        assertFalse(box.contains(new LatLngBounds(new LatLng(22.2, 113.2), new LatLng(23.8, 113.8))));
        // Boxes touching at a single corner intersect; a box starting at latitude 23.1, or at
        // longitude 114.1, lies wholly outside and does not.
        assertTrue(box.intersects(new LatLngBounds(new LatLng(23, 114), new LatLng(24, 115))));
        assertFalse(box.intersects(new LatLngBounds(new LatLng(23.1, 113), new LatLng(24, 114))));
        assertFalse(box.intersects(new LatLngBounds(new LatLng(22, 114.1), new LatLng(23, 115))));

        // including returns a new box and leaves the receiver unchanged, as the southwest check
        // that follows shows.
        LatLngBounds grown = box.including(new LatLng(21, 115));
        assertEquals(new LatLngBounds(new LatLng(21, 113), new LatLng(23, 115)), grown);
        assertEquals(new LatLng(22, 113), box.southwest);

        // The builder skips the null include and takes the min/max over the points: south 30, west
        // 119, north 31, east 120.
        LatLngBounds built = LatLngBounds.builder().include(new LatLng(30, 120)).include(null)
                .include(new LatLng(31, 119)).include(new LatLng(30.5, 119.5)).build();
        assertEquals(new LatLngBounds(new LatLng(30, 119), new LatLng(31, 120)), built);

        org.maplibre.android.geometry.LatLngBounds engine = built.toMapLibre();
        assertEquals(31, engine.getLatNorth(), 0);
        assertEquals(120, engine.getLonEast(), 0);
        assertEquals(30, engine.getLatSouth(), 0);
        assertEquals(119, engine.getLonWest(), 0);
        assertEquals(built, LatLngBounds.fromMapLibre(engine));
    }

    @Test
    public void bitmapDescriptorsComeFromBitmapsAndViews() {
        // A null bitmap gives a null descriptor rather than throwing.
        assertNull(BitmapDescriptorFactory.fromBitmap(null));
        Bitmap bitmap = Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888);
        BitmapDescriptor d = BitmapDescriptorFactory.fromBitmap(bitmap);
        assertEquals(10, d.getWidth());
        assertEquals(20, d.getHeight());
        // Equality is not by identity: a separate blank 10x20 bitmap compares equal, while a 20x10
        // one does not.
        assertEquals(d, BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888)));
        assertNotEquals(d, BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888)));
        assertEquals(d, d.clone());
        // The MapLibre icon wraps the same Bitmap instance, and a null IconFactory gives a null
        // icon.
        assertSame(bitmap, d.toMapLibreIcon(IconFactory.getInstance(RuntimeEnvironment.getApplication())).getBitmap());
        assertNull(d.toMapLibreIcon(null));

        View view = new View(RuntimeEnvironment.getApplication());
        // An unsized view renders to nothing and gives null; once minimum sizes are set, fromView
        // measures the view to 40x30.
        assertNull(BitmapDescriptorFactory.fromView(view));
        view.setMinimumWidth(40);
        view.setMinimumHeight(30);
        BitmapDescriptor drawn = BitmapDescriptorFactory.fromView(view);
        assertEquals(40, drawn.getWidth());
        assertEquals(30, drawn.getHeight());

        BitmapDescriptor pin = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.MARKER_COLOR_BLUE);
        assertTrue(pin.getHeight() > pin.getWidth());
        // defaultMarker(10) is expected to equal the MARKER_COLOR_BLUE descriptor.
        assertEquals(pin, BitmapDescriptorFactory.defaultMarker(10));
    }

    @Test
    public void gradientAcceptsOnlyMatchingRisingStops() {
        int[] colors = {Color.GREEN, Color.RED};
        float[] starts = {0.2f, 1f};
        Gradient good = new Gradient(colors, starts);
        // Changing the caller's array after construction leaves getColors unchanged, so Gradient
        // keeps its own copy.
        colors[0] = Color.BLUE;
        assertTrue(good.isValid());
        assertArrayEquals(new int[]{Color.GREEN, Color.RED}, good.getColors());
        assertEquals(1000, good.getColorMapSize());

        // The invalid cases are null colors, a length mismatch, empty arrays, equal start points,
        // and falling start points. colors now holds BLUE, RED, but its length of 2 still matters.
        Gradient[] bad = {
                new Gradient(null, starts),
                new Gradient(colors, new float[]{0.5f}),
                new Gradient(new int[0], new float[0]),
                new Gradient(colors, new float[]{0.5f, 0.5f}),
                new Gradient(colors, new float[]{0.6f, 0.5f})};
        for (Gradient g : bad) {
            assertFalse(g.isValid());
        }
        // With null colors, getColors returns an empty array rather than null.
        assertEquals(0, bad[0].getColors().length);
    }

    @Test
    public void heatmapProviderNeedsPointsAndClampsItsSettings() {
        // build throws when there is no data or the data is empty; the third case shows that
        // weightedData(null) discards data set earlier.
        assertThrows(IllegalArgumentException.class, () -> new HeatmapTileProvider.Builder().build());
        assertThrows(IllegalArgumentException.class,
                () -> new HeatmapTileProvider.Builder().data(Collections.emptyList()).build());
        assertThrows(IllegalArgumentException.class, () -> new HeatmapTileProvider.Builder()
                .data(Arrays.asList(new LatLng(22, 114))).weightedData(null).build());

        HeatmapTileProvider plain = new HeatmapTileProvider.Builder()
                .data(Arrays.asList(new LatLng(22, 114), null, new LatLng(23, 113))).data(null).build();
        assertEquals(2, plain.getData().size());
        // Unweighted points get intensity 1.0.
        assertEquals(1.0, plain.getData().iterator().next().intensity, 0);
        assertEquals(HeatmapTileProvider.DEFAULT_RADIUS, plain.getRadius());
        assertTrue(plain.getGradient().isValid());
        assertSame(TileProvider.NO_TILE, plain.getTile(1, 2, 3));

        HeatmapTileProvider.Builder b = new HeatmapTileProvider.Builder()
                .weightedData(Arrays.asList(new WeightedLatLng(new LatLng(22, 114), 3)));
        // The same builder is reused, and each build takes its current settings. The clamps shown
        // here are radius to [10, 50] (5 becomes 10, 80 becomes 50), transparency to [0, 1], and
        // cell size up to at least 50 (20 becomes 50) while 5000 is kept.
        assertEquals(10, b.radius(5).build().getRadius());
        assertEquals(50, b.radius(80).build().getRadius());
        assertEquals(0.0, b.transparency(-0.2).build().getTransparency(), 0);
        assertEquals(1.0, b.transparency(1.5).build().getTransparency(), 0);
        assertEquals(50, b.cellSize(20).build().getCellSize());
        assertEquals(5000, b.cellSize(5000).build().getCellSize());
        assertEquals(3, b.build().getData().iterator().next().intensity, 0);
    }

    @Test
    public void sfHeatMapProviderBuildsAndFetchesTileUrls() throws Exception {
        // Port 0 picks a free port, and the handler echoes the query string as the body, so the
        // tile data shows exactly which query was sent.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/heat", ex -> {
            byte[] body = ex.getRequestURI().getQuery().getBytes(UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/heat";
            SFHeatMapTileProvider.Builder builder = new SFHeatMapTileProvider.Builder().setHeatMapUrl(base).setTileSize(128);
            SFHeatMapTileProvider plain = builder.build();
            // setLayer is called after plain was built, and plain's URL has no layer, so each
            // build snapshots the builder's settings.
            SFHeatMapTileProvider layered = builder.setLayer("roads").build();
            assertEquals(base + "?x=3&y=5&z=10", plain.getTileUrl(3, 5, 10).toString());
            assertEquals(base + "?x=3&y=5&z=10&layer=roads", layered.getTileUrl(3, 5, 10).toString());
            // With no URL set, getTileUrl gives null and getTile gives NO_TILE, without any
            // request.
            assertNull(new SFHeatMapTileProvider.Builder().build().getTileUrl(3, 5, 10));
            assertSame(TileProvider.NO_TILE, new SFHeatMapTileProvider.Builder().build().getTile(3, 5, 10));

            Tile tile = layered.getTile(3, 5, 10);
            // The tile width is the configured tile size, and its data is the raw response body.
            assertEquals(128, tile.width);
            assertEquals("x=3&y=5&z=10&layer=roads", new String(tile.data, UTF_8));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void tmcEventParsesTypeAndDescription() {
        // In these cases the type comes from the leading number and the description from the text
        // after the last '+', with surrounding spaces trimmed.
        TmcEvent works = new TmcEvent("4+a+ 右侧车道施工 ", 114.05, 22.54);
        assertEquals(4, works.getEventType());
        assertEquals("道路施工", works.getEventTypeDes());
        assertEquals("icon_event_construction", works.getEventIconIdString());
        assertEquals("右侧车道施工", works.getEventDescription());
        assertEquals(114.05, works.getLongitude(), 0);

        // 99 lies outside the lookup arrays, so the unknown-type text and icon are used; with no
        // '+', the description is null.
        TmcEvent outOfRange = new TmcEvent("99", 0, 0);
        assertEquals("未知", outOfRange.getEventTypeDes());
        assertEquals("icon_event_unknown", outOfRange.getEventIconIdString());
        assertNull(outOfRange.getEventDescription());

        TmcEvent unparsable = new TmcEvent("jam+堵车", 0, 0);
        // A non-numeric type gives 0, while the empty string below gives -1 with an empty type
        // text and a null icon name.
        assertEquals(0, unparsable.getEventType());
        assertEquals("堵车", unparsable.getEventDescription());

        TmcEvent empty = new TmcEvent("", 0, 0);
        assertEquals(-1, empty.getEventType());
        assertEquals("", empty.getEventTypeDes());
        assertNull(empty.getEventIconIdString());
        // The two lookup tables have equal length, so each type index has both a text and an icon
        // name.
        assertEquals(TmcEvent.eventTypeDesArray.length, TmcEvent.iconNamesArray.length);
    }

    @Test
    public void tmcBeanWritesItsFieldsAsJson() throws Exception {
        TmcBean bean = new TmcBean();
        bean.setMesh("595640");
        bean.setQueryEvents(1);
        // toString yields JSON: the fields that were set appear, and the app identity fields that
        // were never set are left out entirely.
        JSONObject json = new JSONObject(bean.toString());
        assertEquals("595640", json.getString("mesh"));
        assertEquals(1, json.getInt("queryEvents"));
        assertFalse(json.has("appPackageName"));
        assertFalse(json.has("appCerSha1"));
    }

    @Test
    public void parcelablesRoundTrip() {
        LatLng a = new LatLng(22.5, 114.1);
        // Built raw, outside the valid ranges, so the parcel round trip must keep unnormalized
        // values.
        LatLng b = new LatLng(95, 200, false);
        LatLngBounds bounds = new LatLngBounds(new LatLng(22, 113), new LatLng(23, 114));
        CameraPosition camera = new CameraPosition(a, 12f, 30f, 90f);
        MyLocationStyle style = new MyLocationStyle().anchor(0.3f, 0.7f).radiusFillColor(0x220000FF)
                .strokeColor(Color.BLUE).strokeWidth(2.5f);
        Poi poi = new Poi("深圳站", a, "P0002");
        VisibleRegion region = new VisibleRegion(new LatLng(22, 113), new LatLng(22, 114),
                new LatLng(23, 113), new LatLng(23, 114), bounds);
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(6, 8, Bitmap.Config.ARGB_8888));
        MarkerOptions marker = new MarkerOptions().position(a).title("t").snippet("s").anchor(0.2f, 0.4f)
                .zIndex(3f).draggable(true).visible(false);
        Parcelable[] all = {a, b, bounds, camera, style, poi, region, icon, marker};

        // All values go into one parcel in sequence, followed by a marker int; reading that int
        // back at the end shows each read consumed exactly the bytes its write produced.
        Parcel parcel = Parcel.obtain();
        for (Parcelable p : all) {
            parcel.writeParcelable(p, 0);
        }
        parcel.writeInt(0x5EA1);
        parcel.setDataPosition(0);
        // The stream iterator is lazy, so each next() reads the next value at that moment, and the
        // order of the next() calls must match the write order.
        Iterator<Parcelable> back = Arrays.asList(all).stream().map(
                p -> (Parcelable) parcel.readParcelable(getClass().getClassLoader(), p.getClass())).iterator();

        assertEquals(a, back.next());
        assertEquals(b, back.next());
        assertEquals(bounds, back.next());
        CameraPosition c = (CameraPosition) back.next();
        assertEquals(a, c.target);
        // The constructor order is target, zoom, tilt, bearing.
        assertArrayEquals(new float[]{12f, 30f, 90f}, new float[]{c.zoom, c.tilt, c.bearing}, 0f);
        MyLocationStyle s = (MyLocationStyle) back.next();
        assertArrayEquals(new float[]{0.3f, 0.7f, 2.5f}, new float[]{s.getAnchorU(), s.getAnchorV(), s.getStrokeWidth()}, 0f);
        assertEquals(0x220000FF, s.getRadiusFillColor());
        assertEquals(Color.BLUE, s.getStrokeColor());
        Poi p = (Poi) back.next();
        assertEquals(Arrays.asList("深圳站", a, "P0002"), Arrays.asList(p.name, p.coordinate, p.poiid));
        VisibleRegion r = (VisibleRegion) back.next();
        assertEquals(Arrays.asList(region.nearLeft, region.nearRight, region.farLeft, region.farRight, bounds),
                Arrays.asList(r.nearLeft, r.nearRight, r.farLeft, r.farRight, r.latLngBounds));
        BitmapDescriptor i = (BitmapDescriptor) back.next();
        assertEquals(6, i.getBitmap().getWidth());
        assertEquals(icon, i);
        MarkerOptions m = (MarkerOptions) back.next();
        assertEquals(Arrays.asList(a, "t", "s", 0.2f, 0.4f, 3f, true, false), Arrays.asList(m.getPosition(), m.getTitle(),
                m.getSnippet(), m.getAnchorU(), m.getAnchorV(), m.getZIndex(), m.isDraggable(), m.isVisible()));
        assertEquals(0x5EA1, parcel.readInt());
        parcel.recycle();

        org.maplibre.android.camera.CameraPosition engine = camera.toMapLibre();
        // The engine camera carries the target converted by LatLng.toMapLibre, plus the tilt and
        // bearing unchanged.
        assertEquals(a.toMapLibre(), engine.target);
        assertEquals(30, engine.tilt, 0);
        assertEquals(90, engine.bearing, 0);
    }
}
