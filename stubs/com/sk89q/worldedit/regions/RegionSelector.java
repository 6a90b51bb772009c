// Stand-in for WorldEdit's RegionSelector: a small working replacement for cuboid and polygon selection.
package com.sk89q.worldedit.regions;

import com.sk89q.worldedit.math.BlockVector2;
import com.sk89q.worldedit.math.BlockVector3;
import java.util.ArrayList;
import java.util.List;

/**
 * In WorldEdit RegionSelector is an interface; here one class switches on the polygon flag.
 */
public class RegionSelector {
    private final boolean polygon;
    private BlockVector3 pos1;
    private BlockVector3 pos2;
    private final List<BlockVector3> points = new ArrayList<>();

    public RegionSelector(boolean polygon) {
        this.polygon = polygon;
    }

    public void selectPrimary(BlockVector3 position, SelectorLimits limits) {
        if (polygon) {
            points.clear();
            points.add(position);
        } else {
            pos1 = position;
        }
    }

    public void selectSecondary(BlockVector3 position, SelectorLimits limits) {
        if (polygon) {
            points.add(position);
        } else {
            pos2 = position;
        }
    }

    /**
     * Incomplete selections give null here; WorldEdit's getRegion throws
     * IncompleteRegionException.
     */
    public Region getRegion() {
        if (!polygon) {
            return pos1 != null && pos2 != null ? new CuboidRegion(pos1, pos2) : null;
        }
        if (points.size() < 3) {
            return null;
        }
        List<BlockVector2> flat = new ArrayList<>();
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        for (BlockVector3 p : points) {
            flat.add(BlockVector2.at(p.getBlockX(), p.getBlockZ()));
            minY = Math.min(minY, p.getBlockY());
            maxY = Math.max(maxY, p.getBlockY());
        }
        return new Polygonal2DRegion(flat, minY, maxY);
    }
}
