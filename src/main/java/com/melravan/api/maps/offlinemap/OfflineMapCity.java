/*
 * A city's offline map package as listed by OfflineMapManager.
 */
package com.melravan.api.maps.offlinemap;

public class OfflineMapCity {
}
