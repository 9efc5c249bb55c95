// Replacement for CacheWebView (ren.yale.android.cachewebviewlib), which no registry serves: the
// single interceptor the app's WebView goes through.
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.util.Map;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst instance = new WebViewCacheInterceptorInst();
    private WebViewCacheInterceptor interceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        return instance;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        interceptor = builder.build();
    }

    /**
     * Only loads the page; in CacheWebView this call also goes through the interceptor, which
     * records the page's referer, origin and user agent for later cached requests.
     */
    public void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    public void loadUrl(WebView webView, String url, Map<String, String> additionalHttpHeaders) {
        webView.loadUrl(url, additionalHttpHeaders);
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (interceptor == null || request == null) {
            return null;
        }
        return interceptor.interceptRequest(request.getUrl().toString(), request.getMethod(), request.getRequestHeaders());
    }

    public WebResourceResponse interceptRequest(String url) {
        return interceptor == null ? null : interceptor.interceptRequest(url, "GET", null);
    }

    public void enableForce(boolean force) {
        if (interceptor != null) {
            interceptor.enableForce(force);
        }
    }

    public void clearCache() {
        if (interceptor != null) {
            interceptor.clearCache();
        }
    }
}
