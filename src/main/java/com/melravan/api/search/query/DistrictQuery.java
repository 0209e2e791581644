/*
 * Holds an adarea string, fixed at construction, plus a sub-level flag and an extensions value
 * that chained setters change and return this object for.
 */
package com.melravan.api.search.query;

public class DistrictQuery {
    public static final int SUB_LEVEL_NONE = 0;
    public static final int SUB_LEVEL_SHOW = 1;

    private final String adarea;
    /**
     * Defaults to SUB_LEVEL_SHOW (1), not SUB_LEVEL_NONE.
     */
    private int showSubLevel = SUB_LEVEL_SHOW;
    /**
     * Left at the int default 0 until extensions(int) is called.
     */
    private int extensions;

    public DistrictQuery(String adarea) {
        this.adarea = adarea;
    }

    public String getAdarea() {
        return adarea;
    }

    public int getShowSubLevel() {
        return showSubLevel;
    }

    public DistrictQuery showSubLevel(int showSubLevel) {
        this.showSubLevel = showSubLevel;
        return this;
    }

    public int getExtensions() {
        return extensions;
    }

    public DistrictQuery extensions(int extensions) {
        this.extensions = extensions;
        return this;
    }
}
