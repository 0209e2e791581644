/*
 * Shows a TileProvider's tiles on a MapLibre map as a raster source and layer, or as a heatmap
 * when the provider is a HeatmapTileProvider. addToMap creates an OverlayRenderer and runs
 * doRender once a style is ready; every later change to visibility, cache version or order calls
 * triggerUpdate, which clears this overlay's layers and rebuilds them. For URL providers, a
 * {z}/{x}/{y} or WMS bbox template is inferred by sampling a few tile URLs and comparing them.
 * Source and layer ids are registered with the renderer so removeAll can delete them, and the
 * removed flag stops any rebuild after remove.
 */
package com.melravan.api.maps;

import com.melravan.api.mapcore.util.SFMLog;
import com.melravan.api.maps.model.GridCell;
import com.melravan.api.maps.model.HeatmapTileProvider;
import com.melravan.api.maps.model.TileProvider;
import com.melravan.api.maps.model.UrlTileProvider;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.layers.PropertyFactory;
import org.maplibre.android.style.layers.RasterLayer;
import org.maplibre.android.style.sources.RasterSource;
import org.maplibre.android.style.sources.TileSet;

public class TileOverlayImpl implements OverlayImpl {
    private static final String TAG = "TileOverlay";
    private static int counter = 0;
    private final String id;
    private final TileProvider tileProvider;
    private boolean visible = true;
    private float zIndex = 0;
    private boolean fadeIn = true;
    private MapController mapController;
    private org.maplibre.android.maps.MapView mapView;
    private MapLibreMap maplibreMap;
    private OverlayRenderer renderer;
    private int cacheVersion = 0;
    private boolean removed = false;
    private int memCacheSize = 6 * 1024 * 1024;
    private int diskCacheSize = 16 * 1024 * 1024;
    private String diskCacheDir = null;
    private boolean memoryCacheEnabled = true;
    private boolean diskCacheEnabled = true;
    private String sourceId;
    private String layerId;

    public TileOverlayImpl(TileProvider tileProvider) {
        // The static counter gives each instance its own suffix, such as melravan-tile-0 then
        // melravan-tile-1, which is also used in source and layer ids.
        this.id = "melravan-tile-" + (counter++);
        this.tileProvider = tileProvider;
    }

    void setMapController(MapController controller) {
        this.mapController = controller;
    }

    void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    void setCacheOptions(int memCacheSize, int diskCacheSize, String diskCacheDir,
                         boolean memoryCacheEnabled, boolean diskCacheEnabled) {
        this.memCacheSize = memCacheSize;
        this.diskCacheSize = diskCacheSize;
        this.diskCacheDir = diskCacheDir;
        this.memoryCacheEnabled = memoryCacheEnabled;
        this.diskCacheEnabled = diskCacheEnabled;
    }

    @Override
    public void addToMap(MapLibreMap maplibreMap, org.maplibre.android.maps.MapView mapView) {
        this.maplibreMap = maplibreMap;
        this.mapView = mapView;
        this.renderer = new OverlayRenderer(maplibreMap);
        // Rendering is deferred until the renderer has a style, so doRender can rely on getStyle.
        renderer.withStyle(this::doRender);
    }

    private void doRender() {
        if (removed || renderer == null || renderer.getStyle() == null || tileProvider == null) return;
        // Clearing first lets repeated calls rebuild without adding a second source or layer with
        // the same id.
        renderer.removeAll();
        if (tileProvider instanceof HeatmapTileProvider) {
            HeatmapTileProvider hp = (HeatmapTileProvider) tileProvider;
            // 1 = rectangular grid, 2 = hexagonal grid, anything else = plain heatmap
            switch (hp.getType()) {
                case 1:
                    renderAsGridHeatmap(hp, false);
                    break;
                case 2:
                    renderAsGridHeatmap(hp, true);
                    break;
                default:
                    renderAsHeatmap();
                    break;
            }
            return;
        }
        Style style = renderer.getStyle();
        sourceId = "src_" + id;
        layerId = "layer_" + id;
        String urlTemplate = tryGetUrlTemplate();
        // Only UrlTileProvider can yield a template; other providers, or a failed inference, leave
        // nothing drawn after the warning is logged.
        if (urlTemplate == null) {
            SFMLog.w(TAG, "仅支持 UrlTileProvider，当前 tileProvider="
                    + tileProvider.getClass().getName() + " 不会渲染瓦片");
            return;
        }
        urlTemplate = appendCacheBust(urlTemplate);
        // A width of zero or less falls back to 256-pixel tiles.
        int tileSize = tileProvider.getTileWidth() > 0 ? tileProvider.getTileWidth() : 256;
        TileSet tileSet = new TileSet("2.2.0", urlTemplate);
        RasterSource source = new RasterSource(sourceId, tileSet, tileSize);
        style.addSource(source);
        // Registering the id lets removeAll delete this source on the next rebuild or on remove.
        renderer.getSourceIds().add(sourceId);
        RasterLayer layer = new RasterLayer(layerId, sourceId);
        layer.setProperties(
                PropertyFactory.rasterOpacity(1.0f),
                PropertyFactory.rasterFadeDuration(fadeIn ? 300f : 0f),
                PropertyFactory.visibility(visible ? "visible" : "none")
        );
        style.addLayer(layer);
        renderer.getLayerIds().add(layerId);}
    private void renderAsHeatmap() {
        HeatmapTileProvider hp = (HeatmapTileProvider) tileProvider;
        sourceId = "src_" + id;
        layerId = "heat_" + id;
        // The heatmap is drawn by the renderer from the provider's raw data, keyed by this
        // overlay's id.
        renderer.renderHeatmap(id, hp.getData(), hp.getRadius(), hp.getGradient(),hp.getTransparency(), visible);}
    private void renderAsGridHeatmap(HeatmapTileProvider hp, boolean hexagon) {
        // Points are first binned into square or hexagonal cells of the provider's cell size, then
        // the cells are drawn.
        List<GridCell> cells = HeatmapAggregator.aggregate(hp.getData(), hp.getCellSize(), hexagon);
        sourceId = "src_" + id;
        layerId = "heatgrid_" + id;
        renderer.renderHeatmapGrid(id, cells, hp.getGradient(),hp.getTransparency(), visible);}
    // Infers a {z}/{x}/{y} template by comparing the URLs of neighbouring sample tiles
    private String tryGetUrlTemplate() {
        if (!(tileProvider instanceof UrlTileProvider)) return null;
        UrlTileProvider urlProvider = (UrlTileProvider) tileProvider;
        try {
            // At zoom 3 each axis has 8 tiles, so x=5 and y=3 are valid indices; y and z are both
            // 3, so diffRange must find which part changes, not just where the value "3" appears.
            int tileX = 5;
            int tileY = 3;
            int tileZ = 3;    
            URL base = urlProvider.getTileUrl(tileX, tileY, tileZ);
            if (base == null) return null;
            String baseStr = base.toString();
            // A URL that already has MapLibre tokens is used as given.
            if (containsMapLibreToken(baseStr)) { return baseStr; }
            String wmsTemplate = tryWmsBBoxTemplate(baseStr);
            if (wmsTemplate != null) { return wmsTemplate;}
            // Each neighbour differs from the base in one index; for base a/3/5/3.png, the z+1 URL
            // a/4/5/3.png gives the range of the first 3.
            int[] zRange = diffRange(baseStr, urlProvider.getTileUrl(tileX, tileY, tileZ + 1).toString(), String.valueOf(tileZ));
            int[] xRange = diffRange(baseStr, urlProvider.getTileUrl(tileX + 1, tileY, tileZ).toString(), String.valueOf(tileX));
            int[] yRange = diffRange(baseStr, urlProvider.getTileUrl(tileX, tileY + 1, tileZ).toString(), String.valueOf(tileY));
            // Without all three ranges, the same fixed URL is returned, so one tile image is
            // repeated at every position.
            if (zRange == null || xRange == null || yRange == null) {
                SFMLog.w(TAG, "无法从 URL 推断 {z}/{x}/{y} 模板，原样返回（仅显示单瓦片）: " + baseStr);
                return baseStr; }
            // The keys are the very array objects in ranges, so lookups after sorting still match.
            Map<int[], String> mapping = new HashMap<>();
            mapping.put(zRange, "{z}");
            mapping.put(xRange, "{x}");
            mapping.put(yRange, "{y}");
            int[][] ranges = { zRange, xRange, yRange };
            // Replace from the end so earlier offsets stay valid
            Arrays.sort(ranges, (a, b) -> Integer.compare(b[0], a[0]));
            String template = baseStr;
            for (int[] r : ranges) {
                // For a/3/5/3.png with ranges [2,3], [4,5] and [6,7], replacing from 6 down gives
                // a/{z}/{x}/{y}.png.
                template = template.substring(0, r[0]) + mapping.get(r) + template.substring(r[1]);}
            return template;
        } catch (Exception e) {
            SFMLog.w(TAG, "推断瓦片 URL 模板失败: " + e.getMessage());
            return null;}}
    /**
     * Replaces the BBOX parameter's value with a MapLibre bbox token chosen from the SRS or CRS
     * parameter, so WMS URLs are not treated as tile paths.
     */
    private static String tryWmsBBoxTemplate(String baseStr) {
        if (baseStr == null) return null;
        int[] bboxRange = findParamValueRange(baseStr, "BBOX");
        if (bboxRange == null) return null;
        String srs = getParamValue(baseStr, "SRS");
        String crs = getParamValue(baseStr, "CRS");
        String version = getParamValue(baseStr, "VERSION");
        // SRS wins when both are present; with neither, the projection is unknown and no template
        // is made.
        String projection = srs != null ? srs : crs;
        if (projection == null) return null;
        projection = projection.trim().toUpperCase(Locale.US);
        if (version != null) {
            version = version.trim();}
        String bboxToken = chooseBBoxToken(projection, version, crs != null);
        if (bboxToken == null) {
            SFMLog.w(TAG, "WMS BBOX 推断跳过：未知 SRS/CRS=" + projection + " url=" + baseStr);
            return null;}
        return baseStr.substring(0, bboxRange[0]) + bboxToken + baseStr.substring(bboxRange[1]);}
    private static String chooseBBoxToken(String projection, String version, boolean usesCRS) {
        // All three codes name Web Mercator, so they share the 3857 token.
        if ("EPSG:3857".equals(projection)|| "EPSG:3785".equals(projection)|| "EPSG:900913".equals(projection)) {
            return "{bbox-epsg-3857}";}
        boolean is4326 = "EPSG:4326".equals(projection);
        boolean isCRS84 = "CRS:84".equals(projection);
        if (is4326 || isCRS84) {
            if (isCRS84) {
                return "{bbox-epsg-4326-lonlat}";}
            // EPSG:4326 is taken as latitude-first for WMS 1.3 or whenever a CRS parameter is
            // present, otherwise longitude-first; CRS:84 is always longitude-first.
            boolean latLonFirst = (version != null && version.startsWith("1.3")) || usesCRS;
            return latLonFirst ? "{bbox-epsg-4326}" : "{bbox-epsg-4326-lonlat}";}
        return null;}
    /**
     * Returns the start and end offsets of a query parameter's value, matching the key in any
     * case; in ...&bbox=1,2,3,4&width=256 it spans 1,2,3,4.
     */
    private static int[] findParamValueRange(String url, String key) {
        if (url == null || key == null) return null;
        String lower = url.toLowerCase(Locale.US);
        String keyLower = key.toLowerCase(Locale.US);
        int from = 0;
        while (true) {
            int idx = lower.indexOf(keyLower, from);
            if (idx < 0) return null;
            // Index 0 counts as preceded by a separator, so a bare key at the string's start still
            // matches.
            char prev = idx > 0 ? url.charAt(idx - 1) : '?';
            int eq = idx + keyLower.length();
            // The match must follow ? or & and be followed directly by =, so a key such as xbbox
            // or bboxes is skipped and the search moves on one character.
            if ((prev == '?' || prev == '&')&& eq < url.length() && url.charAt(eq) == '=') {
                int start = eq + 1;
                int amp = url.indexOf('&', start);
                int end = amp < 0 ? url.length() : amp;
                return new int[]{ start, end };}
            from = idx + 1;}}
    private static String getParamValue(String url, String key) {
        int[] range = findParamValueRange(url, key);
        if (range == null) return null;
        try {
            // The value is URL-decoded, so EPSG%3A4326 compares as EPSG:4326.
            return URLDecoder.decode(url.substring(range[0], range[1]), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url.substring(range[0], range[1]);}}
    private static final String[] MAPLIBRE_TOKENS = {
            "{z}", "{x}", "{y}", "{quadkey}",
            "{bbox-epsg-3857}", "{bbox-epsg-4326}", "{bbox-epsg-4326-lonlat}",
            "{prefix}", "{ratio}"
    };
    private static boolean containsMapLibreToken(String url) {
        if (url == null) return false;
        for (String token : MAPLIBRE_TOKENS) {
            if (url.contains(token)) return true;
        }
        return false;}
    /**
     * Returns the offsets where base differs from other after removing their common prefix and
     * suffix, but only if that span reads exactly expectedVal.
     */
    private static int[] diffRange(String base, String other, String expectedVal) {
        if (base == null || other == null) return null;
        int prefix = 0;
        int min = Math.min(base.length(), other.length());
        while (prefix < min && base.charAt(prefix) == other.charAt(prefix)) {
            prefix++;}
        int suffix = 0;
        // The suffix is capped at min - prefix so prefix and suffix never overlap in the shorter
        // string.
        while (suffix < min - prefix && base.charAt(base.length() - 1 - suffix) == other.charAt(other.length() - 1 - suffix)) {
            suffix++;}
        int start = prefix;
        int end = base.length() - suffix;
        if (end <= start) return null;
        String seg = base.substring(start, end);
        // Rejecting other spans stops a URL whose differing part is not the plain index from being
        // templated wrongly.
        if (!seg.equals(expectedVal)) return null;
        return new int[]{ start, end };
    }


    private String appendCacheBust(String urlTemplate) {
        // No suffix until clearTileCache has run once; after two clears a.png becomes
        // a.png?_cbv=2, or gets &_cbv=2 when a query already exists.
        if (cacheVersion <= 0) return urlTemplate;
        String sep = urlTemplate.contains("?") ? "&" : "?";
        return urlTemplate + sep + "_cbv=" + cacheVersion;}
    public void triggerUpdate() {
        // Does nothing before addToMap or after remove.
        if (removed || renderer == null) return;
        doRender();}
    @Override public void remove() {
        // Set first so any triggerUpdate that arrives later is ignored.
        removed = true;
        if (renderer != null) renderer.removeAll();
        if (mapController != null) {
            mapController.removeOverlay(this);}}
    @Override public String getId() {
        return id;}
    /**
     * Moving to the front is done only by rebuilding the layers.
     */
    @Override public void bringToFront() { triggerUpdate(); }
    public TileProvider getTileProvider() { return tileProvider; }
    public void setVisible(boolean visible) {
        this.visible = visible;
        triggerUpdate();}
    public boolean isVisible() {
        return visible;}
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        // The controller reorders every overlay; this overlay's layers are not changed here.
        if (mapController != null) mapController.reorderAllByZIndex();}
    @Override public float getZIndex() {
        return zIndex;}
    public void clearTileCache() {
        // Changes every tile URL, so tiles cached under the old URLs no longer match.
        cacheVersion++;
        triggerUpdate();}}
