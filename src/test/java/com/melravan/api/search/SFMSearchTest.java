/*
 * Robolectric end-to-end tests for SFMSearch against two local HTTP servers. One is a
 * SearchGateway stub loaded from a places file; the other is a bare server whose reply body and
 * timing the tests set through static fields. Each test points the SFMSearchConfig singleton at a
 * host, sends one async query with a Recorder as listener, and pumps the main looper until a
 * callback lands. restoreConfig resets the host, key, tips path and latches after each test,
 * because the singleton outlives it. Distances are checked against Location.distanceBetween within
 * 1%.
 */
package com.melravan.api.search;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.location.Location;

import com.melravan.api.search.core.SFMSearchConfig;
import com.melravan.api.search.model.BikeRouteResult;
import com.melravan.api.search.model.DistrictItem;
import com.melravan.api.search.model.DistrictResult;
import com.melravan.api.search.model.DrivingRouteResult;
import com.melravan.api.search.model.GeocodeResult;
import com.melravan.api.search.model.LatLonPoint;
import com.melravan.api.search.model.Poi;
import com.melravan.api.search.model.ReGeocodePoi;
import com.melravan.api.search.model.ReGeocodeResult;
import com.melravan.api.search.model.Tip;
import com.melravan.api.search.query.BikeRouteQuery;
import com.melravan.api.search.query.DistrictQuery;
import com.melravan.api.search.query.DrivingRouteQuery;
import com.melravan.api.search.query.GeocodeQuery;
import com.melravan.api.search.query.InputTipsQuery;
import com.melravan.api.search.query.KeywordQuery;
import com.melravan.api.search.query.ReGeocodeQuery;
import com.melravan.api.search.query.TruckRouteQuery;
import com.melravan.api.search.query.WalkRouteQuery;
import com.sun.net.httpserver.HttpServer;

import gateway.SearchGateway;

import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SFMSearchTest {

    /**
     * These are the coordinates the gateway is expected to return when the same places are given
     * by name in the route tests.
     */
    private static final LatLonPoint NORTH_STATION = new LatLonPoint(22.609725, 114.029113);
    private static final LatLonPoint CITY_STATION = new LatLonPoint(22.5318, 114.1175);
    private static final LatLonPoint CIVIC_CENTER = new LatLonPoint(22.5431, 114.0579);

    private static HttpServer gateway;
    private static HttpServer other;
    /**
     * Written on the test thread and read on the server's handler thread, hence volatile; any test
     * using the bare server must set it before querying.
     */
    private static volatile String otherReply;
    /**
     * When set, the handler waits up to 10 s on hold before replying, so a test can act while a
     * request is in flight; served counts down once the reply has been written.
     */
    private static volatile CountDownLatch hold;
    private static volatile CountDownLatch served;

    /**
     * Holds the config's tips path from before the test, so a test that changes it cannot leak the
     * change into later tests.
     */
    private String tipsPath;

    @BeforeClass
    public static void startServers() throws Exception {
        // Port 0 picks a free port; the places file path is resolved against the working
        // directory.
        gateway = SearchGateway.start(0, Paths.get("stubs/java/gateway/places.txt"));
        other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", ex -> {
            try {
                if (hold != null) {
                    hold.await(10, TimeUnit.SECONDS);
                }
            } catch (InterruptedException ignored) {
            }
            // The body is read only after any hold is released, so a test may still change
            // otherReply while the request waits.
            byte[] body = otherReply.getBytes(UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
            if (served != null) {
                served.countDown();
            }
        });
        other.start();
    }

    @AfterClass
    public static void stopServers() {
        gateway.stop(0);
        other.stop(0);
    }

    @Before
    public void pointAtGateway() {
        // Captured before useHost so that restoreConfig can put back the original value.
        tipsPath = SFMSearchConfig.getInstance().getTipsPath();
        useHost(gateway);
    }

    @After
    public void restoreConfig() {
        // Null clears the host and key overrides set by a test.
        SFMSearchConfig.getInstance().setHost(null);
        SFMSearchConfig.getInstance().setApiKey(null);
        SFMSearchConfig.getInstance().setTipsPath(tipsPath);
        hold = null;
        served = null;
    }

    private static void useHost(HttpServer server) {
        SFMSearchConfig.getInstance().setHost("http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Keeps only the last callback. A non-null method marks completion, and errors set method to
     * "error" plus the code and message.
     */
    private static final class Recorder implements SFMSearchListener {
        String method;
        Object query;
        Object result;
        int code;
        String message;

        private void got(String m, Object q, Object r) {
            method = m;
            query = q;
            result = r;
        }

        public void onInputTipsSearched(InputTipsQuery q, List<Tip> r) { got("tips", q, r); }
        public void onKeywordSearched(KeywordQuery q, List<Poi> r) { got("keyword", q, r); }
        public void onGeocodeSearched(GeocodeQuery q, GeocodeResult r) { got("geocode", q, r); }
        public void onReGeocodeSearched(ReGeocodeQuery q, ReGeocodeResult r) { got("regeocode", q, r); }
        public void onDrivingRouteSearched(DrivingRouteQuery q, DrivingRouteResult r) { got("driving", q, r); }
        public void onTruckRouteSearched(TruckRouteQuery q, DrivingRouteResult r) { got("truck", q, r); }
        public void onBikeRouteSearched(BikeRouteQuery q, BikeRouteResult r) { got("bike", q, r); }
        public void onWalkRouteSearched(WalkRouteQuery q, BikeRouteResult r) { got("walk", q, r); }
        public void onDistrictSearched(DistrictQuery q, DistrictResult r) { got("district", q, r); }

        @Override
        public void onSearchError(int errorCode, String msg) {
            got("error", null, null);
            code = errorCode;
            message = msg;
        }
    }

    /**
     * Polls for up to 10 s, idling the main looper each round so callbacks posted there can run,
     * and sleeping 5 ms to let the request thread progress. On timeout it fails with "no
     * callback".
     */
    private static Recorder search(Context context, Consumer<SFMSearch> call) throws InterruptedException {
        SFMSearch search = new SFMSearch(context);
        Recorder r = new Recorder();
        search.setListener(r);
        call.accept(search);
        long end = System.currentTimeMillis() + 10_000;
        while (r.method == null && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull("no callback", r.method);
        return r;
    }

    private static Recorder search(Consumer<SFMSearch> call) throws InterruptedException {
        return search(RuntimeEnvironment.getApplication(), call);
    }

    @SuppressWarnings("unchecked")
    private static <T> T result(String method, Recorder r) {
        assertEquals(r.message, method, r.method);
        return (T) r.result;
    }

    /**
     * distanceBetween writes the distance in metres into d[0].
     */
    private static double metres(LatLonPoint a, LatLonPoint b) {
        float[] d = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), d);
        return d[0];
    }

    private static void assertPoint(LatLonPoint expected, LatLonPoint actual) {
        assertEquals(expected.getLatitude(), actual.getLatitude(), 1e-6);
        assertEquals(expected.getLongitude(), actual.getLongitude(), 1e-6);
    }

    private static List<String> names(List<?> items) {
        List<String> names = new ArrayList<>();
        for (Object o : items) {
            // Any item that is not a Tip is cast to Poi.
            names.add(o instanceof Tip t ? t.getName() : ((Poi) o).getName());
        }
        return names;
    }

    @Test
    public void inputTipsMatchTheNameInTheRegion() throws Exception {
        InputTipsQuery q = new InputTipsQuery("站", "深圳市");
        Recorder r = search(s -> s.searchInputTipsAsyn(q));
        List<Tip> tips = result("tips", r);
        assertEquals(q, r.query);
        assertEquals(Arrays.asList("深圳北站", "深圳站", "福田站"), names(tips));
        assertEquals("440309", tips.get(0).getAdcode());

        // Page 2 with size 2 holds only the third of the three matches.
        List<Tip> page = result("tips", search(s -> s.searchInputTipsAsyn(q.pageNum(2).pageSize(2))));
        assertEquals(Arrays.asList("福田站"), names(page));
    }

    @Test
    public void keywordSearchGivesLocatedPois() throws Exception {
        List<Poi> pois = result("keyword", search(s -> s.searchKeywordAsyn(new KeywordQuery("公园", "440300"))));
        assertEquals(Arrays.asList("莲花山公园", "深圳湾公园"), names(pois));
        assertPoint(new LatLonPoint(22.5542, 114.0556), pois.get(0).getLocation());
        assertEquals("440300", pois.get(0).getCityadcode());
        assertEquals("风景名胜;公园", pois.get(0).getTypeName());
    }

    @Test
    public void geocodeLocatesAnAddressInTheCity() throws Exception {
        GeocodeResult g = result("geocode", search(s -> s.searchGeocodeAsyn(new GeocodeQuery("深圳市福田区福中一路2001号", "深圳市"))));
        assertPoint(new LatLonPoint(22.546, 114.057), g.getLocation());
        assertEquals("福田区", g.getDistrict());
        assertEquals("440304", g.getAdcode());
        assertEquals("1", g.getMark());
        assertEquals("深圳市福田区福中一路2001号", g.getSrcAddress());
    }

    @Test
    public void reverseGeocodeNamesTheDistrictAndNearbyPlacesByDistance() throws Exception {
        // The first nearby place is expected to sit exactly at the query point (distance 0). The
        // second must match the straight-line distance within 1% plus 1 m.
        ReGeocodeResult g = result("regeocode", search(s -> s.searchReGeocodeAsyn(new ReGeocodeQuery(22.5431, 114.0579).range(500))));
        assertEquals("福田区", g.getDistrict());
        assertEquals("440000", g.getProvinceCode());
        assertPoint(CIVIC_CENTER, g.getLocation());
        List<ReGeocodePoi> near = g.getPoiList();
        assertEquals(Arrays.asList("深圳市民中心", "深圳图书馆"), Arrays.asList(near.get(0).getName(), near.get(1).getName()));
        assertEquals(2, near.size());
        double expected = metres(CIVIC_CENTER, near.get(1).getLocation());
        assertEquals(expected, near.get(1).getDistance(), expected * 0.01 + 1);
        assertEquals(0, near.get(0).getDistance(), 0);
    }

    @Test
    public void drivingRouteFollowsWaypointsAndAddresses() throws Exception {
        DrivingRouteResult direct = result("driving", search(s -> s.calculateDrivingRouteAsyn(new DrivingRouteQuery(NORTH_STATION, CITY_STATION))));
        double straight = metres(NORTH_STATION, CITY_STATION);
        // With no waypoints the route is expected to be one straight step, so its length is the
        // straight-line distance. The polyline lists longitude before latitude.
        assertEquals(straight, direct.getDist(), straight * 0.01);
        assertPoint(NORTH_STATION, direct.getStartLocation());
        assertPoint(CITY_STATION, direct.getEndLocation());
        assertEquals("114.029113,22.609725;114.1175,22.5318", direct.getPolyline());
        assertEquals(1, direct.getSteps().size());
        assertTrue(direct.getWayPointList().isEmpty());

        DrivingRouteResult via = result("driving", search(s -> s.calculateDrivingRouteAsyn(
                new DrivingRouteQuery(NORTH_STATION, CITY_STATION).waypoints(Arrays.asList(CIVIC_CENTER)))));
        // Each waypoint adds a leg: the distance is the sum of both straight legs, with one step
        // per leg.
        double legs = metres(NORTH_STATION, CIVIC_CENTER) + metres(CIVIC_CENTER, CITY_STATION);
        assertEquals(legs, via.getDist(), legs * 0.01);
        assertEquals("114.029113,22.609725;114.0579,22.5431;114.1175,22.5318", via.getPolyline());
        assertEquals(2, via.getSteps().size());
        assertEquals(1, via.getWayPointList().size());
        assertEquals(metres(NORTH_STATION, CIVIC_CENTER), via.getSteps().get(0).getDistance(), legs * 0.01);

        DrivingRouteResult byName = result("driving", search(s -> s.calculateDrivingRouteAsyn(
                new DrivingRouteQuery(null, null).originAddr("深圳北站").destinationAddr("深圳站"))));
        assertPoint(NORTH_STATION, byName.getStartLocation());
        assertPoint(CITY_STATION, byName.getEndLocation());
        assertEquals(direct.getDist(), byName.getDist(), 0);
    }

    @Test
    public void truckRouteSkipsNullWaypoints() throws Exception {
        // The null waypoint is skipped, leaving one waypoint and two legs, while the origin comes
        // from its address.
        TruckRouteQuery q = new TruckRouteQuery(null, CITY_STATION).originAddr("深圳北站").weight(20)
                .waypoints(Arrays.asList(CIVIC_CENTER, null));
        Recorder r = search(s -> s.calculateTruckRouteAsyn(q));
        DrivingRouteResult route = result("truck", r);
        assertEquals(q, r.query);
        assertEquals(2, route.getSteps().size());
        assertEquals(1, route.getWayPointList().size());
        double legs = metres(NORTH_STATION, CIVIC_CENTER) + metres(CIVIC_CENTER, CITY_STATION);
        assertEquals(legs, route.getDist(), legs * 0.01);
    }

    @Test
    public void bikeAndWalkRoutesTimeTheSameDistanceBySpeed() throws Exception {
        LatLonPoint university = new LatLonPoint(22.5335, 113.9363);
        LatLonPoint window = new LatLonPoint(22.5365, 113.973);
        BikeRouteResult bike = result("bike", search(s -> s.calculateBikeRouteAsyn(new BikeRouteQuery(university, window))));
        BikeRouteResult ebike = result("bike", search(s -> s.calculateBikeRouteAsyn(
                new BikeRouteQuery(university, window).ridingType(BikeRouteQuery.RIDING_TYPE_EBIKE))));
        BikeRouteResult walk = result("walk", search(s -> s.calculateWalkRouteAsyn(new WalkRouteQuery(university, window))));

        double d = metres(university, window);
        assertEquals(d, bike.getPaths().get(0).getDistance(), d * 0.01);
        assertPoint(university, bike.getOrigin());
        assertPoint(window, bike.getPaths().get(0).getDestination());
        assertEquals(walk.getPaths().get(0).getDistance(), bike.getPaths().get(0).getDistance(), 0);
        // The distance is the same for each mode, and only the speed differs: walking takes 3
        // times as long as a plain bike, and an e-bike 0.75 times as long.
        assertEquals(3.0, walk.getPaths().get(0).getDuration() / bike.getPaths().get(0).getDuration(), 0.01);
        assertEquals(0.75, ebike.getPaths().get(0).getDuration() / bike.getPaths().get(0).getDuration(), 0.01);
    }

    @Test
    public void districtComesWithSubDistrictsAndOutlines() throws Exception {
        DistrictResult r = result("district", search(s -> s.searchDistrictAsyn(new DistrictQuery("深圳市").extensions(1))));
        assertEquals(1, r.getTotal());
        DistrictItem city = r.getDistricts().get(0);
        assertEquals("市", city.getLevelName());
        assertPoint(new LatLonPoint(22.65, 114.185), city.getCenter());
        // extensions(1) includes outlines, and the outer ring is closed by repeating its first
        // point at the end.
        assertEquals("113.75,22.44;114.62,22.44;114.62,22.86;113.75,22.86;113.75,22.44",
                city.getPolygons().get(0).getOuterPolyline());
        assertEquals(6, city.getSubDistricts().size());
        assertEquals(6, city.getSubDistrictNum());
        DistrictItem nanshan = city.getSubDistricts().get(0);
        assertEquals("南山区", nanshan.getName());
        assertEquals(1, nanshan.getPolylines().size());

        DistrictResult bare = result("district", search(s -> s.searchDistrictAsyn(new DistrictQuery("南山区"))));
        // Without extensions, no geometry is returned and the polygon list is empty.
        assertNull(bare.getDistricts().get(0).getGeometry());
        assertTrue(bare.getDistricts().get(0).getPolygons().isEmpty());
    }

    @Test
    public void invalidQueriesFailWith1001BeforeAnyRequest() {
        // Each of these queries lacks a required input: an empty keyword, a (0, 0) point, a null
        // origin with no address, a null destination, or a null district name.
        List<Consumer<SFMSearch>> calls = Arrays.asList(
                s -> s.searchInputTipsAsyn(new InputTipsQuery("", "深圳市")),
                s -> s.searchReGeocodeAsyn(new ReGeocodeQuery(0, 0)),
                s -> s.calculateDrivingRouteAsyn(new DrivingRouteQuery(null, CITY_STATION)),
                s -> s.calculateWalkRouteAsyn(new WalkRouteQuery(CITY_STATION, null)),
                s -> s.searchDistrictAsyn(new DistrictQuery(null)));
        for (Consumer<SFMSearch> call : calls) {
            SFMSearch search = new SFMSearch(RuntimeEnvironment.getApplication());
            Recorder r = new Recorder();
            search.setListener(r);
            call.accept(search);
            // The looper is never pumped here, so the 1001 error must reach the listener before
            // the search call returns.
            assertEquals(1001, r.code);
        }
    }

    @Test
    public void missingKeyFailsWith1003() throws Exception {
        // Replacing the app's assets with the system ones, and the application context with this
        // wrapper, leaves the search with no API key, so it fails with 1003.
        Context bare = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        Recorder r = search(bare, s -> s.searchGeocodeAsyn(new GeocodeQuery("深圳站", "深圳市")));
        assertEquals(1003, r.code);

        // Setting a key on the config singleton makes the same context succeed.
        SFMSearchConfig.getInstance().setApiKey("code-ak");
        assertEquals("geocode", search(bare, s -> s.searchGeocodeAsyn(new GeocodeQuery("深圳站", "深圳市"))).method);
    }

    @Test
    public void gatewayRefusalsReachTheListener() throws Exception {
        Recorder lookup = search(s -> s.searchGeocodeAsyn(new GeocodeQuery("广州塔", "深圳市")));
        // A place the gateway cannot find gives 1004, with the searched name in the message; an
        // unresolvable originAddr in a route gives the same.
        assertEquals(1004, lookup.code);
        assertTrue(lookup.message, lookup.message.contains("广州塔"));

        Recorder route = search(s -> s.calculateDrivingRouteAsyn(
                new DrivingRouteQuery(null, CITY_STATION).originAddr("火星基地")));
        assertEquals(1004, route.code);
        assertTrue(route.message, route.message.contains("火星基地"));

        // A wrong tips path makes the gateway answer 404, which surfaces as 1005 with "404" in the
        // message.
        SFMSearchConfig.getInstance().setTipsPath("/nope");
        Recorder missing = search(s -> s.searchInputTipsAsyn(new InputTipsQuery("站", "深圳市")));
        assertEquals(1005, missing.code);
        assertTrue(missing.message, missing.message.contains("404"));

        useHost(other);
        otherReply = "{\"message\":\"quota exceeded\"}";
        // A JSON reply with a message field and no status is also a refusal (1005), and it carries
        // the server's message.
        Recorder refused = search(s -> s.searchInputTipsAsyn(new InputTipsQuery("站", "深圳市")));
        assertEquals(1005, refused.code);
        assertTrue(refused.message, refused.message.contains("quota exceeded"));
    }

    @Test
    public void badBodiesFailWith1006() throws Exception {
        useHost(other);
        // A non-JSON body and a JSON array both count as unreadable bodies and give 1006.
        for (String body : Arrays.asList("<html>busy</html>", "[{\"status\":0}]")) {
            otherReply = body;
            assertEquals(1006, search(s -> s.searchGeocodeAsyn(new GeocodeQuery("深圳站", "深圳市"))).code);
        }
    }

    @Test
    public void responseAfterCancelAllIsDropped() throws Exception {
        useHost(other);
        // The reply is well formed, so only the cancel can explain a missing callback. hold keeps
        // the server from answering until after cancelAll.
        otherReply = "{\"status\":0,\"result\":[{\"name\":\"深圳站\"}]}";
        hold = new CountDownLatch(1);
        served = new CountDownLatch(1);
        SFMSearch search = new SFMSearch(RuntimeEnvironment.getApplication());
        Recorder r = new Recorder();
        search.setListener(r);
        search.searchInputTipsAsyn(new InputTipsQuery("站", "深圳市"));
        search.cancelAll();
        hold.countDown();
        // served confirms the reply was actually sent; the looper is then pumped for about 0.5 s
        // so that any posted callback would have run.
        assertTrue(served.await(10, TimeUnit.SECONDS));
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(r.method);
    }
}
