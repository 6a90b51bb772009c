// Stand-in for WorldEdit's Region: an empty interface for selected regions.
package com.sk89q.worldedit.regions;

public interface Region {
}
