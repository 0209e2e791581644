/*
 * Registers CustomRenderer instances as MapLibre custom layers on the map's current style, removes
 * them again, and tracks one layer id per renderer. Until the map is available, every add, remove
 * or clear is queued. The queue is replayed in call order once the map is ready, so callers may
 * use the manager right after constructing it from a MapView.
 */
package com.melravan.api.maps;

import com.melravan.api.mapcore.util.SFMLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.OnMapReadyCallback;
import org.maplibre.android.maps.Style;
import org.maplibre.android.style.layers.CustomLayer;

class CustomRendererManager {
	private static final String TAG = "CustomRendererManager";
	private static final String LAYER_ID_PREFIX = "melravan-custom-renderer-";

	private MapLibreMap maplibreMap;
	/**
	 * Insertion-ordered, so clear removes layers in the order they were added; a renderer is
	 * recorded only after its layer has actually been added.
	 */
	private final Map<CustomRenderer, String> layerIds = new LinkedHashMap<>();
	private int counter = 0;

	/** 地图就绪标志：false 时操作缓存到 pending，就绪后再补跑。 */
	private boolean ready = false;
	private final List<Runnable> pendingActions = new ArrayList<>();

	/** 立即就绪 */
	CustomRendererManager(MapLibreMap maplibreMap) {
		this.maplibreMap = maplibreMap;
		markReady();
	}

	/** 异步就绪，onMapReady 后切换 */
	CustomRendererManager(org.maplibre.android.maps.MapView mapView) {
		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(@NotNull MapLibreMap map) {
				maplibreMap = map;
				markReady();
			}
		});
	}

	/** 切到就绪态并 flush pending */
	private void markReady() {
		// Set before flushing, so any runWhenReady reached during the flush runs at once instead
		// of appending to the list being iterated.
		this.ready = true;
		flush();
	}

	/** 就绪态同步执行；否则缓存。 */
	private void runWhenReady(Runnable action) {
		if (ready) {
			action.run();
		} else {
			pendingActions.add(action);
		}
	}

	private void flush() {
		for (Runnable r : pendingActions) r.run();
		pendingActions.clear();
	}

	void add(CustomRenderer renderer) {
		if (renderer == null) return;
		if (layerIds.containsKey(renderer)) return;
		runWhenReady(() -> {
			if (layerIds.containsKey(renderer)) return;
			Style style = maplibreMap.getStyle();
			if (style == null) {
				SFMLog.w(TAG, "add: style 未就绪，跳过（请在地图加载完成后再注册）");
				return;
			}
			// The counter advances only on a real add: the first layer is
			// "melravan-custom-renderer-0".
			String layerId = LAYER_ID_PREFIX + (counter++);
			CustomRendererHostBridge bridge = new CustomRendererHostBridge(renderer);
			CustomLayer layer = new CustomLayer(layerId, bridge);
			style.addLayer(layer);
			layerIds.put(renderer, layerId);
		});
	}

	void remove(CustomRenderer renderer) {
		if (renderer == null) return;
		runWhenReady(() -> {
			// The entry is dropped before the style check, so with no style the renderer is
			// forgotten without any layer call.
			String layerId = layerIds.remove(renderer);
			if (layerId == null) return;
			Style style = maplibreMap.getStyle();
			if (style == null) return;
			style.removeLayer(layerId);
		});
	}

	void clear() {
		runWhenReady(() -> {
			if (layerIds.isEmpty()) return;
			Style style = maplibreMap.getStyle();
			if (style == null) {
				layerIds.clear();
				return;
			}
			for (String id : layerIds.values()) {
				style.removeLayer(id);
			}
			layerIds.clear();
		});
	}
}
