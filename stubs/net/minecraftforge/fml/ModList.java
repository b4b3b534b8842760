// Stand-in for Forge.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraftforge.forgespi.language.IModInfo;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    /**
     * A fixed list seeded with two entries; Forge fills it from the loaded mod files.
     */
    private final List<IModInfo> mods = new ArrayList<>(List.of(info("minecraft", "1.20.1"), info("forge", "47.3.0")));

    public record Container(IModInfo getModInfo) {}

    public static ModList get() {
        return INSTANCE;
    }

    public List<IModInfo> getMods() {
        return mods;
    }

    public Optional<Container> getModContainerById(String id) {
        return mods.stream().filter(m -> m.getModId().equals(id)).findFirst().map(Container::new);
    }

    public static IModInfo info(String id, String version) {
        return new IModInfo(id, id, "", new DefaultArtifactVersion(version), Optional.empty(),
                key -> Optional.empty(), List.of());
    }
}
