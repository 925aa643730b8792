/*
 * Checks Utils against Robolectric shadows: the device id fallback, hex MD5 digests and the device
 * type string.
 */
package com.alsalin.sdkbase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void deviceIdFallsBackToAStoredSixteenCharacterIdWhenTheImeiIsMissingOrAllZeros() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // A zero IMEI and then a null one must both give the same stored id, which getDeviceId
        // keeps between calls; a real IMEI is returned unchanged.
        shadowOf(telephony).setDeviceId("000000000000000");
        String stored = Utils.getDeviceId(activity);
        assertEquals(16, stored.length());
        shadowOf(telephony).setDeviceId(null);
        assertEquals(stored, Utils.getDeviceId(activity));
        shadowOf(telephony).setDeviceId("356938035643809");
        assertEquals("356938035643809", Utils.getDeviceId(activity));
    }

    @Test
    public void md5OfAFileAndOfAStringKeepLeadingZeros() throws Exception {
        File file = File.createTempFile("md5", ".txt");
        Files.write(file.toPath(), "file387".getBytes(StandardCharsets.UTF_8));
        // The expected digest starts with 00, so a hex form that drops leading zeros would fail
        // here.
        assertEquals("00fb53f5f42071b504830a509c2f4361", Utils.calcMd5(file.getPath()));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Utils.calcStringMD5(""));
        // The parent is a directory, which calcMd5 answers with null.
        assertEquals(null, Utils.calcMd5(file.getParent()));
    }

    @Test
    public void deviceTypeJoinsMakerAndModelWithoutPlusSignsOrSpaces() {
        ShadowBuild.setManufacturer("Maker");
        ShadowBuild.setModel("X 1+");
        // Maker and model are joined by "_", and each space and "+" becomes "_", so "X 1+" turns
        // into "X_1_".
        assertEquals("Maker_X_1_", Utils.getDeviceType());
    }
}
