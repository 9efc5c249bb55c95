// Replacement for CacheWebView (ren.yale.android.cachewebviewlib), which no registry serves: the file
// extensions whose resources are cached, an instance set on top of a global one.
package ren.yale.android.cachewebviewlib.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CacheExtensionConfig {
    private static final Set<String> globalExtensions = new HashSet<>(Arrays.asList(
            "html", "htm", "js", "css", "png", "jpg", "jpeg", "gif", "webp", "bmp", "ico", "svg",
            "ttf", "otf", "woff", "woff2"));
    private final Set<String> extensions = new HashSet<>();

    public CacheExtensionConfig addExtension(String extension) {
        extensions.add(extension.toLowerCase());
        return this;
    }

    public CacheExtensionConfig removeExtension(String extension) {
        extensions.remove(extension.toLowerCase());
        return this;
    }

    public void removeGlobalExtension(String extension) {
        synchronized (globalExtensions) {
            globalExtensions.remove(extension.toLowerCase());
        }
    }

    public boolean canCache(String extension) {
        if (extension == null || extension.isEmpty()) {
            return false;
        }
        extension = extension.toLowerCase();
        synchronized (globalExtensions) {
            return extensions.contains(extension) || globalExtensions.contains(extension);
        }
    }
}
