package com.zenvivo.synthesize.library.util;

/**
 * The name ConnectionStatusNotifier and ResponseDispatcher log under: the same Logger.
 */
public class LogUtils extends Logger {
}
