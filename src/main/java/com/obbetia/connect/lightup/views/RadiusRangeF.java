/*
 * Tests whether a distance falls inside a band: with min 50 and max 100, both 50 and 100 pass and
 * 100.1 fails.
 */
package com.obbetia.connect.lightup.views;

/**
 * A ring between two radii, both included.
 */
public class RadiusRangeF {

    private final float minRadius;
    private final float maxRadius;

    public RadiusRangeF(float minRadius, float maxRadius) {
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
    }

    public boolean inRange(float radius) {
        return radius >= minRadius && radius <= maxRadius;
    }
}
