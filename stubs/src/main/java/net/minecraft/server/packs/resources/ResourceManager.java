// Stand-in for Minecraft's ResourceManager: reads <root>/<namespace>/<path> (assets or data) from the classpath.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager implements ResourceProvider {
    private final String root;

    public ResourceManager(String root) { this.root = root; }
    @Override public Optional<Resource> getResource(ResourceLocation id) {
        URL url = ResourceManager.class.getClassLoader().getResource(root + "/" + id.getNamespace() + "/" + id.getPath());
        return Optional.ofNullable(url).map(Resource::new);
    }
    /** The ids (namespace:folder/...) of the files under folder in every namespace, ending with the suffix. */
    public List<ResourceLocation> listResources(String folder, String suffix) {
        // Minecraft's listResources takes a predicate on the id and returns a map from id to
        // resource, while this one takes a suffix and returns ids only.
        List<ResourceLocation> out = new ArrayList<>();
        try {
            for (URL url : Collections.list(ResourceManager.class.getClassLoader().getResources(root))) {
                Path base = Path.of(url.toURI());
                try (Stream<Path> files = Files.walk(base)) {
                    files.filter(f -> f.toString().endsWith(suffix) && base.relativize(f).getNameCount() > 2).forEach(f -> {
                        Path rel = base.relativize(f);
                        String path = rel.subpath(1, rel.getNameCount()).toString().replace('\\', '/');
                        if (path.startsWith(folder + "/")) out.add(ResourceLocation.fromNamespaceAndPath(rel.getName(0).toString(), path));
                    });
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}
