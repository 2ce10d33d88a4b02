// Stand-in for Minecraft 26.2's multi-pack resource manager (host); not the real class.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;

/**
 * Resources from pack folders (each holds assets/&lt;ns&gt;/...) over the mods' own assets on
 * the class path: later packs override earlier ones, the class path is lowest.
 */
public final class PackFolderResourceManager implements ResourceManager {
    private final List<Pack> packs = new ArrayList<>();

    public PackFolderResourceManager(List<Path> packFolders) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            Enumeration<URL> roots = (loader != null ? loader : ClassLoader.getSystemClassLoader()).getResources("assets");
            while (roots.hasMoreElements()) {
                packs.add(new Pack("mod resources", toPath(roots.nextElement().toURI())));
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
        for (Path folder : packFolders) {
            // A folder counts as a pack here without any pack.mcmeta, which the game requires
            // before it accepts a folder as a resource pack.
            packs.add(new Pack(folder.getFileName().toString(), folder.resolve("assets")));
        }
    }

    private static Path toPath(URI uri) throws IOException {
        if ("jar".equals(uri.getScheme())) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException ignored) {
                // Opened by an earlier manager.
            }
        }
        return Path.of(uri);
    }

    @Override
    public Map<Identifier, Resource> listResources(String path, Predicate<Identifier> filter) {
        Map<Identifier, Resource> result = new TreeMap<>(Comparator.comparing(Identifier::toString));
        listResourceStacks(path, filter).forEach((id, stack) -> result.put(id, stack.getLast()));
        return result;
    }

    @Override
    public Map<Identifier, List<Resource>> listResourceStacks(String path, Predicate<Identifier> filter) {
        // No pack hides anything beneath it here, while in the game a filter section in a pack's
        // pack.mcmeta can remove matching resources of lower packs from these lists.
        Map<Identifier, List<Resource>> result = new TreeMap<>(Comparator.comparing(Identifier::toString));
        for (Pack pack : packs) {
            if (!Files.isDirectory(pack.assets())) {
                continue;
            }
            try (Stream<Path> namespaces = Files.list(pack.assets())) {
                for (Path namespaceDir : namespaces.toList()) {
                    Path folder = namespaceDir.resolve(path);
                    if (!Files.isDirectory(folder)) {
                        continue;
                    }
                    String namespace = namespaceDir.getFileName().toString().replace("/", "");
                    try (Stream<Path> files = Files.walk(folder)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            String relative = namespaceDir.relativize(file).toString()
                                    .replace(file.getFileSystem().getSeparator(), "/");
                            Identifier id = Identifier.tryParse(namespace + ":" + relative);
                            if (id != null && filter.test(id)) {
                                result.computeIfAbsent(id, ignored -> new ArrayList<>()).add(new Resource(pack.id(), file));
                            }
                        }
                    }
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        return result;
    }

    @Override
    public Optional<Resource> getResource(Identifier id) {
        for (Pack pack : packs.reversed()) {
            Path file = pack.assets().resolve(id.getNamespace()).resolve(id.getPath());
            if (Files.isRegularFile(file)) {
                return Optional.of(new Resource(pack.id(), file));
            }
        }
        return Optional.empty();
    }

    private record Pack(String id, Path assets) {
    }
}
