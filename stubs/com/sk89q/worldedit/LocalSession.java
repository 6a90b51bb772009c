// Stand-in for WorldEdit's LocalSession: a small working replacement holding one player's region selector.
package com.sk89q.worldedit;

import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.regions.RegionSelector;
import com.sk89q.worldedit.world.World;

public class LocalSession {
    private RegionSelector selector = new RegionSelector(false);

    public Region getSelection() {
        return selector.getRegion();
    }

    public RegionSelector getRegionSelector(World world) {
        return selector;
    }

    public void setRegionSelector(RegionSelector selector) {
        this.selector = selector;
    }
}
