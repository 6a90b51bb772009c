// Stand-in for WorldEdit's Polygonal2DRegion: a small working replacement holding polygon points and a Y range.
package com.sk89q.worldedit.regions;

import com.sk89q.worldedit.math.BlockVector2;
import java.util.List;

public class Polygonal2DRegion implements Region {
    private final List<BlockVector2> points;
    private final int minY;
    private final int maxY;

    public Polygonal2DRegion(List<BlockVector2> points, int minY, int maxY) {
        this.points = points;
        this.minY = minY;
        this.maxY = maxY;
    }

    public List<BlockVector2> getPoints() {
        return points;
    }

    public int getMinimumY() {
        return minY;
    }

    public int getMaximumY() {
        return maxY;
    }
}
