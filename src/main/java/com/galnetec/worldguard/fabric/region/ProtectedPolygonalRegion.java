/*
 * Models a region as a polygon in the x/z plane that spans a range of y levels. The constructor
 * copies the points and precomputes an enclosing box, which the manager uses as a cheap prefilter
 * before contains. contains rejects by height, accepts points on an edge, and otherwise counts
 * edge crossings.
 */
package com.galnetec.worldguard.fabric.region;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;

/**
 * A simple 2D polygon region (x/z) with a fixed min/max Y (vertical extent).
 * Points are stored as int[2] {x, z}.
 */
public class ProtectedPolygonalRegion extends ProtectedRegion {

    private final List<int[]> points; // x,z
    private final int minY;
    private final int maxY;
    private final BlockVector3Aabb boundingBox;

    public ProtectedPolygonalRegion(String id, List<int[]> points, int minY, int maxY) {
        super(id);
        // Fewer than three points cannot enclose an area.
        if (points == null || points.size() < 3) {
            throw new IllegalArgumentException("Polygonal region requires at least 3 points");
        }
        this.points = new ArrayList<>(points);

        int bxMin = Integer.MAX_VALUE, bzMin = Integer.MAX_VALUE;
        int bxMax = Integer.MIN_VALUE, bzMax = Integer.MIN_VALUE;
        for (int[] p : this.points) {
            bxMin = Math.min(bxMin, p[0]);
            bzMin = Math.min(bzMin, p[1]);
            bxMax = Math.max(bxMax, p[0]);
            bzMax = Math.max(bzMax, p[1]);
        }
        // The y bounds are stored in order whichever way they arrive, so minY 70 and maxY 60
        // become 60..70.
        this.minY = Math.min(minY, maxY);
        this.maxY = Math.max(minY, maxY);
        this.boundingBox = new BlockVector3Aabb(bxMin, this.minY, bzMin, bxMax, this.maxY, bzMax);
    }

    @Override
    public boolean contains(class_2338 pos) {
        return contains(pos.method_10263(), pos.method_10264(), pos.method_10260());
    }

    @Override
    public boolean contains(int x, int y, int z) {
        if (y < minY || y > maxY) return false;
        // Ray casting algorithm for point-in-polygon in 2D
        boolean inside = false;
        int n = points.size();
        // j trails i and starts at the last index, so the pairs include the closing edge from the
        // last point back to the first.
        for (int i = 0, j = n - 1; i < n; j = i++) {
            int[] pI = points.get(i);
            int[] pJ = points.get(j);
            int xi = pI[0], zi = pI[1];
            int xj = pJ[0], zj = pJ[1];

            // A point on an edge, such as a selected corner, is inside.
            if ((long) (x - xi) * (zj - zi) == (long) (z - zi) * (xj - xi) && Math.min(xi, xj) <= x
                    && x <= Math.max(xi, xj) && Math.min(zi, zj) <= z && z <= Math.max(zi, zj)) return true;
            // One end of the z test is inclusive and the other is not, so a vertex is never
            // counted twice, and horizontal edges, which would divide by zero, never reach the
            // division.
            boolean intersect = ((zi > z) != (zj > z)) &&
                    (x < (double) (xj - xi) * (z - zi) / (zj - zi) + xi);
            if (intersect) inside = !inside;
        }
        return inside;
    }

    @Override
    public BlockVector3Aabb getBoundingBox() {
        return boundingBox;
    }

    @Override
    public String getType() {
        return "poly2d";
    }

    public List<int[]> getPoints() {
        return points;
    }

    public int getMinY() {
        return minY;
    }

    public int getMaxY() {
        return maxY;
    }
}
