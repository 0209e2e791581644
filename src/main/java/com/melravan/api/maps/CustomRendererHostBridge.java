/*
 * Adapts a CustomRenderer to MapLibre's CustomLayerHost by forwarding each lifecycle callback.
 * Anything the renderer throws is caught and logged rather than rethrown, so an exception never
 * leaves these host methods.
 */
package com.melravan.api.maps;

import com.melravan.api.mapcore.util.SFMLog;

import org.maplibre.android.style.layers.CustomLayerHost;
import org.maplibre.android.style.layers.CustomLayerRenderParameters;

class CustomRendererHostBridge implements CustomLayerHost {
	private static final String TAG = "CustomRendererHost";
	private final CustomRenderer renderer;

	CustomRendererHostBridge(CustomRenderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public void onInitialize() {
		try {
			renderer.onInitialize();
		} catch (Throwable t) {
			SFMLog.w(TAG, "业务 onInitialize 抛出异常", t);
		}
	}

	@Override
	public void onRender(CustomLayerRenderParameters params) {
		try {
			// Copies MapLibre's parameters into the SDK type; the projection matrix is cloned so
			// the renderer gets its own array, and edits to it never reach MapLibre's.
			renderer.onRender(new CustomRenderParams(
					params.width,
					params.height,
					params.latitude,
					params.longitude,
					params.zoom,
					params.bearing,
					params.pitch,
					params.fieldOfView,
					params.projectionMatrix.clone()
			));
		} catch (Throwable t) {
			SFMLog.w(TAG, "业务 onRender 抛出异常", t);
		}
	}

	@Override
	public void onContextLost() {
		try {
			renderer.onContextLost();
		} catch (Throwable t) {
			SFMLog.w(TAG, "业务 onContextLost 抛出异常", t);
		}
	}

	@Override
	public void onDeinitialize() {
		try {
			renderer.onDeinitialize();
		} catch (Throwable t) {
			SFMLog.w(TAG, "业务 onDeinitialize 抛出异常", t);
		}
	}
}
