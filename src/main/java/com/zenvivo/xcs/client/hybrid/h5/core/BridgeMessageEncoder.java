/*
 * Escapes, one char at a time, every char that would end or break a single-quoted JavaScript
 * string literal; all other chars are copied unchanged.
 */
package com.zenvivo.xcs.client.hybrid.h5.core;

/**
 * Makes a reply's JSON text safe inside the single-quoted argument of
 * _handleMessageFromObjC('...'), so that the page receives the same text to JSON.parse.
 */
class BridgeMessageEncoder {

  static String encode(String json) {
    StringBuilder out = new StringBuilder(json.length() + 16);
    for (int i = 0; i < json.length(); i++) {
      char c = json.charAt(i);
      switch (c) {
        case '\\': out.append("\\\\"); break;
        case '\'': out.append("\\'"); break;
        case '\n': out.append("\\n"); break;
        case '\r': out.append("\\r"); break;
        // U+2028 and U+2029 end a line inside string literals in older JavaScript engines, so a
        // raw one would break the call.
        case '\u2028': out.append("\\u2028"); break;
        case '\u2029': out.append("\\u2029"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }
}
