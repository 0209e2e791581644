/*
 * Contract for a source that supplies map tiles by x, y and zoom and reports the pixel size of
 * every tile. NO_TILE is the shared marker to return when a tile is not ready.
 */
package com.melravan.api.maps.model;

public interface TileProvider {
    /**
     * 表示没有瓦片
     */
    public static final Tile NO_TILE = new Tile(-1, -1, null);

    /**
     * 返回一个瓦片
     * 
     * @param x:
     *            地图的缩略图的横切坐标
     * @param y:
     *            地图的缩略图的纵切坐标
     * @param zoom:
     *            缩放等级
     * @return 如果你请求的瓦片没有准备好。返回NO_TILE
     */
    public Tile getTile(int x, int y, int zoom);

    /**
     * 每个瓦片的宽
     */
    public int getTileWidth();

    /**
     * 每个瓦片的高
     */
    public int getTileHeight();
}
