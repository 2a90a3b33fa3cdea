// The page side of the bridge, injected after every page load. A page calls
// WebViewJavascriptBridge.callHandler(name, data, callback); the app answers through
// _handleMessageFromObjC with {responseId, handlerName, responseData}.
(function () {
  if (window.WebViewJavascriptBridge) {
    return;
  }
  var callbacks = {};
  var uniqueId = 1;

  function callHandler(handlerName, data, responseCallback) {
    var message = {handlerName: handlerName, data: data};
    if (responseCallback) {
      message.callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
      callbacks[message.callbackId] = responseCallback;
    }
    window.android.onActionEvent(JSON.stringify([message]));
  }

  function _handleMessageFromObjC(messageJSON) {
    var message = JSON.parse(messageJSON);
    var callback = callbacks[message.responseId];
    if (!callback) {
      return;
    }
    var data = message.responseData;
    // a handler that answers more than once (viewWillShowStatus) keeps its callback
    if (!(data && data.notDelCallback)) {
      delete callbacks[message.responseId];
    }
    callback(data);
  }

  window.WebViewJavascriptBridge = {
    callHandler: callHandler,
    _handleMessageFromObjC: _handleMessageFromObjC
  };
  var ready = document.createEvent('Events');
  ready.initEvent('WebViewJavascriptBridgeReady');
  ready.bridge = window.WebViewJavascriptBridge;
  document.dispatchEvent(ready);
})();
