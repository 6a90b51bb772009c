// Stand-in for WorldEdit's SelectorLimits: an empty marker interface.
package com.sk89q.worldedit.regions;

public interface SelectorLimits {
}
