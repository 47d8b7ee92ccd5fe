/*
 * Runs a JavaScript message bridge inside a WebView. Native code injects a script that defines
 * window.WebViewJavascriptBridge. The page queues handler calls and points a hidden iframe at a
 * marker URL. Native code then pulls the whole queue and passes each call to the handler
 * registered under its name. A handler answers through its callback, which sends a reply back into
 * the page keyed by the call's callbackId. A queued call whose name has no registered handler is
 * dropped without a reply.
 */
package com.dorrerix.sdk.common.captha.web

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

/**
 * A WebView with the page bridge: a page asks for it by loading wvjbscheme://__BRIDGE_LOADED__
 * ([injectBridgeScript] then gives it window.WebViewJavascriptBridge), and signals queued calls
 * with wvjbscheme://__WVJB_QUEUE_MESSAGE__ ([flushMessageQueue] fetches and runs them). A call is
 * {handlerName, data, callbackId}; a handler's answer goes back as {responseId, responseData}.
 */
@SuppressLint("SetJavaScriptEnabled")
class BridgeWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    /**
     * One handler per name; registering a name again replaces the earlier handler.
     */
    private val handlers = HashMap<String, (data: Any?, callback: (Any?) -> Unit) -> Unit>()

    fun registerHandler(name: String, handler: (data: Any?, callback: (Any?) -> Unit) -> Unit) {
        handlers[name] = handler
    }

    fun injectBridgeScript() = evaluateJavascript(BRIDGE_SCRIPT, null)

    /**
     * The page empties its queue inside _fetchQueue, so each queued call is handed over once. If
     * the bridge was never injected, the result is null or not a string, and the flush does
     * nothing.
     */
    fun flushMessageQueue() = evaluateJavascript("WebViewJavascriptBridge._fetchQueue();") { result ->
        // The script's value comes JSON-encoded: the queue's JSON text, as a string.
        val queue = (JSONTokener(result ?: "null").nextValue() as? String)?.let { JSONArray(it) } ?: return@evaluateJavascript
        for (i in 0 until queue.length()) {
            val message = queue.getJSONObject(i)
            val callbackId = message.optString("callbackId")
            // An empty callbackId means the page passed no callback, so no reply is sent.
            handlers[message.optString("handlerName")]?.invoke(message.opt("data")) { response ->
                if (callbackId.isNotEmpty()) {
                    // A null response goes back as JSON null, so the page's callback still runs.
                    val reply = JSONObject().put("responseId", callbackId).put("responseData", response ?: JSONObject.NULL)
                    // The reply is quoted as a JS string literal because _handleMessageFromNative
                    // parses its argument as JSON text.
                    evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(${JSONObject.quote(reply.toString())});", null)
                }
            }
        }
    }

    private companion object {
        /**
         * Injecting twice does nothing, because of the guard on an existing bridge. Callbacks the
         * page left in window.WVJBCallbacks before injection are run once with the bridge and then
         * removed.
         */
        const val BRIDGE_SCRIPT = """(function() {
  if (window.WebViewJavascriptBridge) return;
  var queue = [], callbacks = {}, handlers = {}, nextId = 1;
  var frame = document.createElement('iframe');
  frame.style.display = 'none';
  document.documentElement.appendChild(frame);
  window.WebViewJavascriptBridge = {
    registerHandler: function(name, handler) { handlers[name] = handler; },
    callHandler: function(name, data, callback) {
      var message = { handlerName: name, data: data };
      if (callback) { message.callbackId = 'cb_' + (nextId++); callbacks[message.callbackId] = callback; }
      queue.push(message);
      frame.src = 'wvjbscheme://__WVJB_QUEUE_MESSAGE__';
    },
    _fetchQueue: function() { var text = JSON.stringify(queue); queue = []; return text; },
    _handleMessageFromNative: function(text) {
      var message = JSON.parse(text), callback = callbacks[message.responseId];
      if (callback) { delete callbacks[message.responseId]; callback(message.responseData); }
    }
  };
  (window.WVJBCallbacks || []).forEach(function(callback) { callback(WebViewJavascriptBridge); });
  delete window.WVJBCallbacks;
})();"""
    }
}
