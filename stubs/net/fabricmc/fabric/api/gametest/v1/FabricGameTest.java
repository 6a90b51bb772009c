// Stand-in for Fabric API's FabricGameTest: a marker for classes of game tests.
package net.fabricmc.fabric.api.gametest.v1;

public interface FabricGameTest {
}
