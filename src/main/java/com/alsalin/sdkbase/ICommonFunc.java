/*
 * What every SDK adapter offers, whatever its kind: its identity, the activity lifecycle callbacks
 * that SDKManager forwards, the event listener and the game events.
 */
package com.alsalin.sdkbase;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface ICommonFunc
{
    public String sdkName();

    public int sdkType();

    public void setOnEventListener(IEventListener listener);

    public void dispatchGameEvent(String event, String param);

    public void onStart();

    public void onStop();

    public void onRestart();

    public void onResume();

    public void onPause();

    public void onDestroy();

    public void onNewIntent(Intent intent);

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public void onSaveInstanceState(Bundle outState);

    public void onRestoreInstanceState(Bundle savedInstanceState);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

    public void onWindowFocusChanged(boolean hasFocus);

    public void onConfigurationChanged(Configuration newConfig);
}
