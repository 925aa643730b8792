/*
 * Stand-in for the River SDK's callback for a view that it shows.
 */
package com.games37.riversdk.core.callback;

public interface ShowViewCallback {
    void onViewShow();

    void onViewDismiss();
}
