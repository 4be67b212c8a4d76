package com.lorririx.yeelion.util;

/**
 * The name part of the app calls its logging by. Every member is LogUtils' own: logVerbose,
 * logDebug, logInfo, logWarn, logError (and setLogEnabled, which silences both names at once).
 */
public class Logger extends LogUtils {
}
