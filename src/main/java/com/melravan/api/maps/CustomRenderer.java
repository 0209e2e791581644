/*
 * Callbacks a caller implements to draw inside a MapLibre custom layer.
 */
package com.melravan.api.maps;

public interface CustomRenderer {
	void onInitialize();

	void onRender(CustomRenderParams params);

	void onContextLost();

	void onDeinitialize();
}
