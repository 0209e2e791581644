/*
 * Serializable step of a route: instruction, direction, road and action texts plus whole-number
 * distance and duration, set and read through plain accessors.
 */
package com.melravan.api.search.model;

import java.io.Serializable;

/**
 * 路径规划分段。
 */
public class RouteStep implements Serializable {

    /**
     * Fixed explicitly, so adding or removing fields keeps earlier serialized steps readable, with
     * new fields coming back as null or 0; changing a field's type breaks that.
     */
    private static final long serialVersionUID = 1L;

    private String instruction;
    private String direction;
    private String road;
    /**
     * Held as an int, like duration, while RoutePath keeps its totals as doubles, so a caller
     * holding a fractional figure must round or cut it before calling setDistance.
     */
    private int distance;
    private int duration;
    private String action;
    private String assistantAction;

    public String getInstruction() {
        return instruction;
    }

    /**
     * Stores the reference as given, with no null or empty check, and each other setter here does
     * the same.
     */
    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAssistantAction() {
        return assistantAction;
    }

    public void setAssistantAction(String assistantAction) {
        this.assistantAction = assistantAction;
    }
}
