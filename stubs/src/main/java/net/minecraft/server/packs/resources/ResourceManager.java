// Stand-in for Minecraft's ResourceManager (host): the assets/ folders of the classpath.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/**
 * Walks only the classpath assets directories and skips any root that is not a file-system path,
 * such as one inside a jar, where Minecraft's manager reads every loaded pack.
 */
public class ResourceManager {
    public static final ResourceManager INSTANCE = new ResourceManager();

    /** Every file under assets/<namespace>/<folder>/, named namespace:folder/rest. */
    public Map<ResourceLocation, URL> listResources(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, URL> found = new TreeMap<>();
        try {
            for (URL root : Collections.list(ResourceManager.class.getClassLoader().getResources("assets"))) {
                if (!root.getProtocol().equals("file")) continue;
                Path assets = Path.of(root.toURI());
                try (Stream<Path> files = Files.walk(assets)) {
                    files.filter(Files::isRegularFile).forEach(f -> {
                        Path rel = assets.relativize(f);
                        if (rel.getNameCount() < 3 || !rel.getName(1).toString().equals(folder)) return;
                        ResourceLocation id = new ResourceLocation(rel.getName(0).toString(), rel.subpath(1, rel.getNameCount()).toString().replace('\\', '/'));
                        if (filter.test(id)) found.put(id, url(f));
                    });
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private static URL url(Path p) {
        try {
            return p.toUri().toURL();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
