/*
 * Builds heat-map tile URLs by appending tile x, y and zoom, plus an optional layer, to a base
 * address. Instances come only from the Builder, which fixes square tiles and copies its settings
 * at build time.
 */
package com.melravan.api.maps.model;

import java.net.URL;

public class SFHeatMapTileProvider extends UrlTileProvider {
    private String heatMapUrl;
    private String layer;

    private SFHeatMapTileProvider(int w, int h) {
        super(w, h);
    }

    @Override
    public URL getTileUrl(int x, int y, int z) {
        if (this.heatMapUrl == null) {
            return null;
        } else {
            try {
                // Values are joined without encoding: base B with x=3, y=5, z=10 and layer roads
                // gives B?x=3&y=5&z=10&layer=roads.
                String urlStr = this.heatMapUrl + "?x=" + x + "&y=" + y + "&z=" + z;
                if (this.layer != null) {
                    urlStr = urlStr + "&layer=" + this.layer;
                }

                return new URL(urlStr);
            } catch (Exception e) {
                return null;
            }
        }
    }

    public String getHeatMapUrl() {
        return this.heatMapUrl;
    }

    public String getLayer() {
        return this.layer;
    }

    public static class Builder {
        private String heatMapUrl;
        private String layer;
        private int tileSize = 256;

        public Builder() {
        }

        public SFHeatMapTileProvider.Builder setHeatMapUrl(String heatMapUrl) {
            this.heatMapUrl = heatMapUrl;
            return this;
        }

        public SFHeatMapTileProvider.Builder setLayer(String layer) {
            this.layer = layer;
            return this;
        }

        public SFHeatMapTileProvider.Builder setTileSize(int tileSize) {
            this.tileSize = tileSize;
            return this;
        }

        /**
         * Width and height both use tileSize, which is 256 unless changed; later Builder changes
         * do not affect a provider that is already built.
         */
        public SFHeatMapTileProvider build() {
            SFHeatMapTileProvider provider = new SFHeatMapTileProvider(this.tileSize, this.tileSize);
            provider.heatMapUrl = this.heatMapUrl;
            provider.layer = this.layer;
            return provider;
        }
    }
}
