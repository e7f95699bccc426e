// Placeholder: the web part replaces this file with the real WebViewJavascriptBridge script.
