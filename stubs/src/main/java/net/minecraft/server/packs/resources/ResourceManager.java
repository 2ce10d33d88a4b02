// Stand-in for Minecraft 26.2's ResourceManager (host); not the real class.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.resources.Identifier;

public interface ResourceManager {
    /** Every id under the folder that passes the filter, sorted, mapped to its top resource. */
    Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter);

    /** Every id under the folder that passes the filter, sorted, with its resources from lowest to top. */
    Map<Identifier, List<Resource>> listResourceStacks(String path, Predicate<Identifier> filter);

    Optional<Resource> getResource(Identifier id);

    default Resource getResourceOrThrow(Identifier id) throws FileNotFoundException {
        return getResource(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
    }
}
