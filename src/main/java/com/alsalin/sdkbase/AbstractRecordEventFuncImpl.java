/*
 * Gives an analytics adapter the defaults of ICommonFunc, as AbstractSDKFuncImpl does for
 * ISDKFunc: null name, type 0 and empty lifecycle callbacks. Both record calls report 0.
 */
package com.alsalin.sdkbase;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public abstract class AbstractRecordEventFuncImpl implements ICommonFunc
{
    /**
     * Subclasses override this; SDKManager.recordEvent calls it on the UI thread and ignores the
     * result.
     */
    public int recordEvent(String eventId, String param)
    {
        return 0;
    }

    /**
     * Reached only through SDKManager.recordEvent2, on the same thread and with the result
     * ignored.
     */
    public int recordEvent2(String id, String name, String params)
    {
        return 0;
    }

    @Override
    public String sdkName()
    {
        return null;
    }

    @Override
    public int sdkType()
    {
        return 0;
    }

    /**
     * The listener is dropped, so an adapter built on this class reports no login, pay or account
     * switch unless it overrides this.
     */
    @Override
    public void setOnEventListener(IEventListener listener)
    {

    }

    /**
     * SDKManager.dispatchGameEvent sends every game event here too, and the default does nothing
     * with it.
     */
    @Override
    public void dispatchGameEvent(String event, String param)
    {

    }

    /**
     * SDKManager forwards each activity lifecycle call to the methods from here on, and they all
     * do nothing unless overridden.
     */
    @Override
    public void onStart()
    {

    }

    @Override
    public void onStop()
    {

    }

    @Override
    public void onRestart()
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onDestroy()
    {

    }

    @Override
    public void onNewIntent(Intent intent)
    {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {

    }
}
