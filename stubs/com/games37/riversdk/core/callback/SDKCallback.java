/*
 * Stand-in for the River SDK's result callback: a code (1 is success) and the values.
 */
package com.games37.riversdk.core.callback;

import java.util.Map;

public interface SDKCallback {
    void onResult(int code, Map<String, String> info);
}
