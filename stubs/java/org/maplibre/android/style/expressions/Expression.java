/*
 * Stand-in for the map engine (a plain stand-in; draws nothing): a style expression, kept as a
 * small tree: its style-spec operator and its arguments (values, expressions or stops).
 * toArray gives the JSON-like array form, e.g. ["!", ["has", "point_count"]].
 */
package org.maplibre.android.style.expressions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Expression {
    private final String operator;
    private final Object[] arguments;

    public Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    /** The operator followed by the arguments; inner expressions become arrays, stops their two values. */
    public Object[] toArray() {
        List<Object> out = new ArrayList<>();
        out.add(operator);
        for (Object a : arguments) {
            if (a instanceof Stop s) {
                out.add(s.input instanceof Expression e ? e.toArray() : s.input);
                out.add(s.output instanceof Expression e ? e.toArray() : s.output);
            } else {
                out.add(a instanceof Expression e ? e.toArray() : a);
            }
        }
        return out.toArray();
    }

    @Override
    public String toString() {
        return Arrays.deepToString(toArray());
    }

    /** One step or interpolation stop: an input value and the output from it on. */
    public static class Stop {
        public final Object input;
        public final Object output;

        public Stop(Object input, Object output) {
            this.input = input;
            this.output = output;
        }
    }

    /** An interpolation type for interpolate. */
    public static class Interpolator extends Expression {
        Interpolator(String operator, Object... arguments) {
            super(operator, arguments);
        }
    }

    public static Stop stop(Object input, Object output) {
        return new Stop(input, output);
    }

    public static Expression literal(Object value) {
        return new Expression("literal", value);
    }

    public static Expression get(String key) {
        return new Expression("get", key);
    }

    public static Expression has(String key) {
        return new Expression("has", key);
    }

    public static Expression not(Expression input) {
        return new Expression("!", input);
    }

    public static Expression rgba(Number red, Number green, Number blue, Number alpha) {
        return new Expression("rgba", red, green, blue, alpha);
    }

    /** An ARGB colour int as rgba with alpha from 0 to 1. */
    public static Expression color(int color) {
        return rgba((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, ((color >>> 24) & 0xFF) / 255f);
    }

    public static Expression step(Expression input, Expression defaultOutput, Stop... stops) {
        Object[] args = new Object[stops.length + 2];
        args[0] = input;
        args[1] = defaultOutput;
        System.arraycopy(stops, 0, args, 2, stops.length);
        return new Expression("step", args);
    }

    public static Expression interpolate(Interpolator interpolation, Expression number, Stop... stops) {
        Object[] args = new Object[stops.length + 2];
        args[0] = interpolation;
        args[1] = number;
        System.arraycopy(stops, 0, args, 2, stops.length);
        return new Expression("interpolate", args);
    }

    public static Interpolator linear() {
        return new Interpolator("linear");
    }

    public static Expression lineProgress() {
        return new Expression("line-progress");
    }

    public static Expression heatmapDensity() {
        return new Expression("heatmap-density");
    }
}
