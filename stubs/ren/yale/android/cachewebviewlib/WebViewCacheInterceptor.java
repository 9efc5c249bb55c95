// Replacement for CacheWebView (ren.yale.android.cachewebviewlib), which no registry serves: a disk
// cache under the app's cache dir for the page's http(s) GET resources whose extension is cacheable.
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.util.Log;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;

import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class WebViewCacheInterceptor {
    private static final String TAG = "CacheWebView";
    private final File cacheDir;
    private final long cacheSize;
    private final boolean debug;
    private final CacheExtensionConfig extensionConfig;
    private volatile boolean force;

    public static class Builder {
        private final Context context;
        private long cacheSize = 100 * 1024 * 1024;
        private boolean debug;
        private CacheExtensionConfig extensionConfig = new CacheExtensionConfig();

        public Builder(Context context) {
            this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }

        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
            this.extensionConfig = config;
            return this;
        }

        public WebViewCacheInterceptor build() {
            return new WebViewCacheInterceptor(this);
        }
    }

    WebViewCacheInterceptor(Builder builder) {
        cacheDir = new File(builder.context.getCacheDir(), "cachewebview");
        cacheSize = builder.cacheSize;
        debug = builder.debug;
        extensionConfig = builder.extensionConfig;
    }

    void enableForce(boolean force) {
        this.force = force;
    }

    WebResourceResponse interceptRequest(String url, String method, Map<String, String> headers) {
        if (force || url == null || !(url.startsWith("http://") || url.startsWith("https://"))
                || (method != null && !"GET".equalsIgnoreCase(method)) || !extensionConfig.canCache(extension(url))) {
            return null;
        }
        File body = new File(cacheDir, key(url));
        File type = new File(cacheDir, key(url) + ".type");
        try {
            if (body.exists()) {
                log("from cache: " + url);
                body.setLastModified(System.currentTimeMillis());
                return new WebResourceResponse(read(type), "UTF-8", new FileInputStream(body));
            }
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    con.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                con.disconnect();
                return null;
            }
            byte[] data = readAll(con.getInputStream());
            String mime = con.getContentType() == null ? "application/octet-stream" : con.getContentType().split(";")[0].trim();
            con.disconnect();
            cacheDir.mkdirs();
            write(body, data);
            write(type, mime.getBytes(StandardCharsets.UTF_8));
            log("fetched and cached: " + url);
            trim();
            return new WebResourceResponse(mime, "UTF-8", new ByteArrayInputStream(data));
        } catch (IOException e) {
            Log.d(TAG, "interceptRequest " + url, e);
            return null;
        }
    }

    void clearCache() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        log("cache cleared");
    }

    private void trim() {
        File[] files = cacheDir.listFiles((dir, name) -> !name.endsWith(".type"));
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length && total > cacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
            new File(cacheDir, files[i].getName() + ".type").delete();
        }
    }

    private void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    private static String extension(String url) {
        String path = url.split("[?#]")[0];
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot + 1) : "";
    }

    private static String key(String url) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = input.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String read(File file) throws IOException {
        return file.exists() ? new String(readAll(new FileInputStream(file)), StandardCharsets.UTF_8) : "application/octet-stream";
    }

    private static void write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
