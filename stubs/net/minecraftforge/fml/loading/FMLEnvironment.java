// Stand-in for Forge.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    /**
     * Fixed here; Forge takes the running side from its loader.
     */
    public static final Dist dist = Dist.DEDICATED_SERVER;
}
