// Stand-in for DSBridge's wendu.dsbridge.DWebView (not served here): a WebView whose page calls
// native methods through window._dsbridge.call(method, jsonArgs), as DSBridge's script does. The
// call reaches the first interface object that has a public @JavascriptInterface method of that
// name taking a JSONObject, and its return value goes back to the page as a string. Only
// synchronous calls: no caller here uses DSBridge's CompletionHandler.
package wendu.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DWebView extends WebView {

    private static final String TAG = "DWebView";
    private static final String BRIDGE_NAME = "_dsbridge";

    private final List<Object> javascriptInterfaces = new CopyOnWriteArrayList<>();
    private volatile Object javascriptInterface;
    private volatile boolean isDebug;

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    /** In debug mode the page can be inspected, and failed bridge calls are logged. */
    public void setIsDebug(boolean isDebug) {
        this.isDebug = isDebug;
        WebView.setWebContentsDebuggingEnabled(isDebug);
    }

    /** The main interface object; it is asked first. */
    public void setJavascriptInterface(Object object) {
        javascriptInterface = object;
    }

    /** A further interface object, asked after the main one. */
    public void addJavascriptInterface(Object object) {
        javascriptInterfaces.add(object);
    }

    private final class Bridge {

        @JavascriptInterface
        public String call(String methodName, String args) {
            JSONObject params;
            try {
                params = new JSONObject(args == null || args.isEmpty() ? "{}" : args);
            } catch (JSONException e) {
                params = new JSONObject();
            }
            Object main = javascriptInterface;
            if (main != null) {
                String ret = invoke(main, methodName, params);
                if (ret != null) {
                    return ret;
                }
            }
            for (Object object : javascriptInterfaces) {
                String ret = invoke(object, methodName, params);
                if (ret != null) {
                    return ret;
                }
            }
            if (isDebug) {
                Log.e(TAG, "no @JavascriptInterface method " + methodName + "(JSONObject)");
            }
            return "";
        }

        /** The method's result as a string ("" for none), or null when the object has no such method. */
        private String invoke(Object object, String methodName, JSONObject params) {
            Method method;
            try {
                method = object.getClass().getMethod(methodName, JSONObject.class);
            } catch (NoSuchMethodException e) {
                return null;
            }
            if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                return null;
            }
            try {
                Object ret = method.invoke(object, params);
                return ret == null ? "" : ret.toString();
            } catch (Exception e) {
                if (isDebug) {
                    Log.e(TAG, "call " + methodName + " failed", e);
                }
                return "";
            }
        }
    }
}
