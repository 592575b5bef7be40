// Stand-in for Minecraft 1.21.1: net.minecraft.server.packs.resources.ResourceManager, reading one pack root ("assets" or "data") from the class path.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    public static final ResourceManager ASSETS = new ResourceManager("assets");
    public static final ResourceManager DATA = new ResourceManager("data");

    private final String root;

    public ResourceManager(String root) { this.root = root; }

    private static ClassLoader loader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : ResourceManager.class.getClassLoader();
    }

    public Optional<Resource> getResource(ResourceLocation id) {
        URL url = loader().getResource(root + "/" + id.getNamespace() + "/" + id.getPath());
        return url == null ? Optional.empty() : Optional.of(new Resource(url));
    }

    /** Every file under root/<namespace>/<path>/ on the class path, keyed namespace:path/... */
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>();
        try {
            Enumeration<URL> roots = loader().getResources(root);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    Path base = Path.of(url.toURI());
                    try (Stream<Path> files = Files.walk(base)) {
                        files.filter(Files::isRegularFile).forEach(f -> add(out, base.relativize(f).toString().replace('\\', '/'), path, filter, f.toUri().toString()));
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    String jarUrl = url.toString().substring(0, url.toString().indexOf("!/") + 2);
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        JarEntry entry = e.nextElement();
                        if (!entry.isDirectory() && entry.getName().startsWith(root + "/")) {
                            add(out, entry.getName().substring(root.length() + 1), path, filter, jarUrl + entry.getName());
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not list " + root + "/*/" + path, e);
        }
        return out;
    }

    private static void add(Map<ResourceLocation, Resource> out, String rel, String path, Predicate<ResourceLocation> filter, String url) {
        int slash = rel.indexOf('/');
        if (slash < 0) return;
        String file = rel.substring(slash + 1);
        if (!file.startsWith(path + "/")) return;
        ResourceLocation id = ResourceLocation.tryParse(rel.substring(0, slash) + ":" + file);
        if (id == null || !filter.test(id)) return;
        try {
            // On a duplicate id the first class path root found wins; in vanilla the
            // highest-priority pack wins.
            out.putIfAbsent(id, new Resource(new URL(url)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
