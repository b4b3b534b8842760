// Stand-in for Forge.
package net.minecraftforge.forgespi.language;

import java.net.URL;
import java.util.List;
import java.util.Optional;

import org.apache.maven.artifact.versioning.ArtifactVersion;

/**
 * Forge's IModInfo is an interface; this record just returns the values given to its constructor.
 */
public record IModInfo(String getModId, String getDisplayName, String getDescription, ArtifactVersion getVersion,
        Optional<URL> getModURL, Configurable getConfig, List<ModVersion> getDependencies) {
    public interface Configurable {
        Optional<Object> getConfigElement(String key);
    }

    public record ModVersion(String getModId, boolean isMandatory) {}
}
