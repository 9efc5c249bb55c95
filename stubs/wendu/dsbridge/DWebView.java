// Replacement for DSBridge (wendu.dsbridge), which no registry serves. The page calls Java through the
// JavaScript interface "_dsbridge": call(method, {"data": arg, "_dscbstub": callback}) runs the added
// object's @JavascriptInterface method (sync form (Object) or async form (Object, CompletionHandler)),
// and answers {"code":0,"data":value}; an async result is handed to the page's callback. callHandler
// calls a handler of the page, whose return value comes back through call("_dsb.returnValue", ...).
package wendu.dsbridge;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private static final String TAG = "dsbridge";
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Map<Integer, OnReturnValue> handlerMap = new HashMap<>();
    private int callID = 0;

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Unlike DSBridge's own DWebView, this stub does not turn on JavaScript or change the settings
     * or user agent; init only registers the "_dsbridge" interface.
     */
    private void init() {
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return DWebView.this.call(methodName, argStr);
            }
        }, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    /**
     * Sends the call to the page at once, unlike DSBridge, which holds calls made before the
     * page's bridge reports it is ready and sends them afterwards.
     */
    public synchronized <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        int id = ++callID;
        if (handler != null) {
            handlerMap.put(id, handler);
        }
        JSONObject message = new JSONObject();
        try {
            message.put("method", method).put("callbackId", id).put("data", new JSONArray(args == null ? new Object[0] : args).toString());
        } catch (JSONException e) {
            Log.e(TAG, "callHandler " + method, e);
        }
        evaluate("window._handleMessageFromNative(" + message + ")");
    }

    private String call(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", -1).put("data", "");
            JSONObject args = new JSONObject(argStr == null || argStr.isEmpty() ? "{}" : argStr);
            Object data = args.opt("data");
            if (data == JSONObject.NULL) {
                data = null;
            }
            // Of DSBridge's built-in "_dsb" calls, this stub handles only returnValue; others such
            // as hasNativeMethod or closePage look for a "_dsb" object that is never added, so
            // they get code -1.
            if ("_dsb.returnValue".equals(methodName)) {
                returnValue((JSONObject) data);
                ret.put("code", 0);
                return ret.toString();
            }
            String namespace = "";
            int dot = methodName.lastIndexOf('.');
            if (dot >= 0) {
                namespace = methodName.substring(0, dot);
                methodName = methodName.substring(dot + 1);
            }
            Object target = javaScriptNamespaceInterfaces.get(namespace);
            if (target == null) {
                Log.d(TAG, "Js bridge called, but can't find a corresponded JavascriptObject, namespace:" + namespace);
                return ret.toString();
            }
            String callback = args.optString("_dscbstub", null);
            Method method = find(target.getClass(), methodName, callback != null);
            if (method == null) {
                Log.d(TAG, "Not find method \"" + methodName + "\" implementation! please check if the signature or namespace of the method is right");
                return ret.toString();
            }
            Object receiver = Modifier.isStatic(method.getModifiers()) ? null : target;
            Object value;
            if (method.getParameterTypes().length == 2) {
                value = method.invoke(receiver, data, new Handler(callback));
            } else {
                value = method.invoke(receiver, data);
            }
            ret.put("code", 0).put("data", value == null ? "" : value);
            Log.d(TAG, "call " + methodName + " returned " + ret);
        } catch (Exception e) {
            Log.e(TAG, "call " + methodName + " failed", e);
            try {
                ret.put("code", -1).put("data", String.valueOf(e.getCause() != null ? e.getCause() : e));
            } catch (JSONException ignored) {
            }
        }
        return ret.toString();
    }

    private static Method find(Class<?> cls, String name, boolean async) {
        for (Method method : cls.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || method.getAnnotation(JavascriptInterface.class) == null) {
                continue;
            }
            if (types.length == 2 && types[0] == Object.class && types[1] == CompletionHandler.class) {
                return method;
            }
            if (types.length == 1 && types[0] == Object.class && !async) {
                return method;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private synchronized void returnValue(JSONObject result) {
        if (result == null) {
            return;
        }
        int id = result.optInt("id");
        OnReturnValue handler = handlerMap.get(id);
        if (handler != null) {
            Object data = result.opt("data");
            handler.onValue(data == JSONObject.NULL ? null : data);
            if (result.optBoolean("complete", true)) {
                handlerMap.remove(id);
            }
        }
    }

    private void evaluate(String script) {
        Log.d(TAG, "to page: " + script);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            post(() -> evaluateJavascript(script, null));
        }
    }

    private class Handler implements CompletionHandler<Object> {
        private final String callback;

        Handler(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete(Object retValue) {
            send(retValue, true);
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void setProgressData(Object value) {
            send(value, false);
        }

        private void send(Object value, boolean complete) {
            if (callback == null) {
                return;
            }
            JSONObject ret = new JSONObject();
            try {
                ret.put("code", 0).put("data", value == null ? "" : value);
            } catch (JSONException ignored) {
            }
            String script = "try{" + callback + "(" + ret + ".data);" + (complete ? "delete window." + callback + ";" : "") + "}catch(e){}";
            evaluate(script);
        }
    }
}
