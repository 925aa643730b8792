/*
 * Collects static helpers that SDK adapters share: toasts posted to the UI thread, a timestamp
 * formatter, device identification, a device type label, MD5 hashing of files and strings, and a
 * screenshot of the current activity. Device identification tries the IMEI first. If that is empty
 * or all zeros, it falls back to an id kept under key "deviceId" in the private preferences file
 * "SDKBaseUtil". getRandomUUID reads and writes that same key, so whichever of it and getDeviceId
 * stores a value first fixes the format the other returns later. No fields are kept; all
 * persistent state is in those preferences.
 */
package com.alsalin.sdkbase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class Utils
{
    /**
     * The toast is posted through runOnUiThread, so this can be called from any thread, since
     * Android toasts must be shown on the UI thread.
     */
    public static void toastMessage(final Activity activity, final String msg)
    {
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The resource id is resolved on the UI thread, and the string overload is then called, which
     * posts the toast once more.
     */
    public static void toastMessage(final Activity activity, final int rscId)
    {
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                String msg = activity.getString(rscId);
                toastMessage(activity, msg);
            }
        });
    }
    
    /**
     * The formatter is created on each call, so concurrent calls share no state. For example,
     * "yyyyMMdd" gives the current local date as eight digits.
     */
    public static String getFormatedDatetime(String format)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date());
    }
    
    /**
     * Any exception from getDeviceId, such as a missing phone-state permission, is logged and
     * swallowed. A null or empty result is returned as "", never null.
     */
    public static String getImeiId(Activity activity)
    {
        TelephonyManager manager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        String imeiId = "";
        try
        {
            imeiId = manager.getDeviceId();
        } catch(Exception e)
        {
            Log.e("SDKBase", "failed to getDeviceId");
            e.printStackTrace();
        }
        Log.e("SDKBase", "Device imei :" + imeiId);
        return TextUtils.isEmpty(imeiId)? "" : imeiId;
    }
    
    /**
     * Play services is reached through reflection, so this builds and runs without that library: a
     * ClassNotFoundException is caught and "" is returned. Only these four checked exceptions are
     * caught; any other exception goes to the caller.
     */
    public static String getAdId(Activity activity)
    {
    	String adId = "";
    	try
    	{
    		Class<?> clazz = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
    		Method method = clazz.getMethod("getAdvertisingIdInfo", Context.class);
    		Object obj = method.invoke(null, activity);
    		clazz = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
    		method = clazz.getMethod("getId");
    		adId = (String) method.invoke(obj);
    	} catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        } catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        } catch (InvocationTargetException e)
        {
            e.printStackTrace();
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
		return adId;
    }
    
    /**
     * An id is valid if it is non-empty and has at least one character other than '0'. For
     * example, "000000000000000" is rejected and "0001" is accepted.
     */
    public static boolean isValidDeviceId(String imeiId)
    {
        boolean isValid = false;
        if(!TextUtils.isEmpty(imeiId))
        {
            for(int i = 0; i < imeiId.length(); i++)
            {
                if(imeiId.charAt(i) != '0')
                {
                    isValid = true;
                    break;
                }
            }
        }
        return isValid;
    }
    
    /**
     * The IMEI is used if it passes isValidDeviceId. Otherwise the stored "deviceId" is reused,
     * and only if none exists is a new id created and saved, so the fallback stays the same across
     * launches.
     */
    public static String getDeviceId(Activity activity)
    {
        String deviceId = getImeiId(activity);
        if(!isValidDeviceId(deviceId))
        {
            SharedPreferences settings = activity.getSharedPreferences("SDKBaseUtil", Context.MODE_PRIVATE);
            deviceId = settings.getString("deviceId", "");
            if(TextUtils.isEmpty(deviceId))
            {
                deviceId = UUID.randomUUID().toString();
                // A UUID string is always 36 characters, so this always cuts it to the first 16:
                // eight hex digits, a hyphen and seven more hex digits.
                if(deviceId.length() > 16)
                {
                    deviceId = deviceId.substring(0, 16);
                }
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("deviceId", deviceId);
                editor.commit();
            }
        }
        Log.e("SDKBase", "device id = " + deviceId);
        return deviceId;
    }

    /**
     * This shares the "deviceId" key with getDeviceId but writes "hqfy" plus the full 36-character
     * UUID, 40 characters in all, if the key is empty. If getDeviceId stored its 16-character id
     * first, that id is returned here instead.
     */
    public static String getRandomUUID(Activity activity)
    {
        SharedPreferences settings = activity.getSharedPreferences("SDKBaseUtil", Context.MODE_PRIVATE);
        String deviceId = settings.getString("deviceId", "");
        if(TextUtils.isEmpty(deviceId))
        {
            deviceId = "hqfy" + UUID.randomUUID().toString();

            SharedPreferences.Editor editor = settings.edit();
            editor.putString("deviceId", deviceId);
            editor.commit();
        }
        return deviceId;
    }

    /**
     * Plus signs and spaces become underscores, so the label is a single token. For example,
     * manufacturer "Maker" and model "X 1+" give "Maker_X_1_".
     */
    public static String getDeviceType()
    {
        String deviceType = getManufacturer() + "_" + getModel();
        deviceType = deviceType.replace("+", "_");
        deviceType = deviceType.replace(" ", "_");
        return deviceType;
    }

    private static String getManufacturer()
    {
        return Build.MANUFACTURER;
    }

    public static String getModel()
    {
        return Build.MODEL;
    }
    
    public static String calcMd5(String filePath) {
        File updateFile = new File(filePath);
        return calcMd5(updateFile);
	}

    public static String calcMd5(File updateFile) {

        // null is returned both for a path that is not a regular file and, below, for any error
        // while reading or hashing.
        if (!updateFile.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(updateFile);
            // The file is read in 1024-byte chunks and only the len bytes actually read go into
            // the digest, so a short last chunk adds no stale buffer bytes.
            try {
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 makes the digest read as a positive number. toString(16) drops leading zeros,
        // so a digest starting with byte 0x0a gives 31 digits before padding.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        String md5 = bigInt.toString(16);
        // pad with leading zeros to 32 hex digits
        while(md5.length() != 32)
        {
            md5 = "0" + md5;
        }
        return md5;
    }

    /**
     * The string is hashed as UTF-8 and returned as 32 lowercase hex characters. "" is returned if
     * MD5 or UTF-8 is unavailable.
     */
    public static String calcStringMD5(String str) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            // Each byte is masked to 0–255 and written as exactly two hex digits, so 0x05 becomes
            // "05", not "5", keeping the result at 32 characters.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(
                        Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        return md5StrBuff.toString();
    }
    
    /**
     * A bitmap of the activity's decor view is built from its drawing cache, and the rows under
     * the status bar are cut off using the top of the visible display frame.
     */
    public static Bitmap takeScreenShot(Activity activity)
    {
    	View view = activity.getWindow().getDecorView();
    	view.setDrawingCacheEnabled(true);
    	view.buildDrawingCache();
    	Bitmap b1 = view.getDrawingCache();
    	
    	Rect frame = new Rect();
    	activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    	// skip the status bar area at the top
    	int statusBarHeight = frame.top;
    	
    	int width = activity.getWindowManager().getDefaultDisplay().getWidth();
    	int height = activity.getWindowManager().getDefaultDisplay().getHeight();
    	// For example, frame.top 63 on a 1080x1920 display gives a 1080x1857 bitmap taken from row
    	// 63 downward.
    	Bitmap b = Bitmap.createBitmap(b1,0,statusBarHeight,width, height - statusBarHeight);
    	view.destroyDrawingCache();
    	Log.e("Screenshot", "taken successfully");
		return b;
    }
}
