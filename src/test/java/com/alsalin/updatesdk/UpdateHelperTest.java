/*
 * Runs UpdateHelper against two local HTTP servers that serve whatever paths are put in served and
 * log every request. Each test registers zips or patches and starts downloadAndExtractZips. It
 * then polls getDownloadInfo through awaitEnd, which also runs the UI-thread work the download
 * posts. Last, it checks the files under the game's files directory, the cached checksums and the
 * request log.
 */
package com.alsalin.updatesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alsalin.sdkbase.Utils;
import com.st.tank.GameScreen;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateHelperTest {
    // UpdateHelper keeps its CDNs for the life of the process, so both CDNs serve every test.
    private static final Map<String, byte[]> served = new ConcurrentHashMap<>();
    /**
     * Every path asked of either server, in order, including those answered 404.
     */
    private static final List<String> requested = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Paths sent in 15 timed parts; only the speed test adds one.
     */
    private static final Set<String> slow = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Ports of the servers that got any request, so its size shows how many CDNs were tried.
     */
    private static final Set<Integer> cdnsHit = Collections.synchronizedSet(new HashSet<Integer>());
    private static final List<HttpServer> cdns = new ArrayList<>();
    private File files;

    @BeforeClass
    public static void startCdns() throws Exception {
        for (int i = 0; i < 2; i++) {
            // Port 0 lets the system pick a free loopback port, and cdnUrl reads the port chosen.
            final HttpServer cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            cdn.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                requested.add(path);
                cdnsHit.add(cdn.getAddress().getPort());
                byte[] body = served.get(path);
                // A path not in served gets 404 with length -1, meaning no body; otherwise the
                // exact length is declared before streaming.
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        // A slow zip comes in 15 parts, 100 ms apart.
                        int parts = slow.contains(path) ? 15 : 1;
                        for (int part = 0; part < parts; part++) {
                            // Part boundaries are body.length * part / parts, so the parts add up
                            // exactly; 100 bytes in 15 parts break at 0, 6, 13, 20 and so on.
                            int from = body.length * part / parts;
                            out.write(body, from, body.length * (part + 1) / parts - from);
                            out.flush();
                            if (parts > 1) {
                                // A slow zip therefore takes about 1.5 s, long enough for several
                                // polls at 50 ms.
                                Thread.sleep(100);
                            }
                        }
                    } catch (InterruptedException e) {
                        // The handler may only throw IOException, so the interruption is wrapped
                        // in one.
                        throw new IOException(e);
                    }
                }
                exchange.close();
            });
            cdn.start();
            cdns.add(cdn);
        }
    }

    @AfterClass
    public static void stopCdns() {
        for (HttpServer cdn : cdns) {
            cdn.stop(0);
        }
    }

    private static String cdnUrl(int i) {
        return "http://127.0.0.1:" + cdns.get(i).getAddress().getPort();
    }

    @Before
    public void startGame() {
        // served, requested and cdnsHit start empty for each test.
        served.clear();
        requested.clear();
        cdnsHit.clear();
        UpdateHelper.addCDN(cdnUrl(0));
        UpdateHelper.addCDN(cdnUrl(1));
        files = GameScreen.start().getFilesDir();
    }

    /**
     * Builds a zip in memory from alternating entry names and UTF-8 contents.
     */
    private static byte[] zip(String... namesAndContents) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndContents[i]));
                zip.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Writes the bytes to a temp file because calcMd5 is given a file here.
     */
    private static String md5(byte[] data) throws Exception {
        File file = File.createTempFile("md5", ".zip");
        Files.write(file.toPath(), data);
        return Utils.calcMd5(file);
    }

    /**
     * Serves the zip at "/name" and registers it to download to files/name and extract into
     * files/res, with its checksum and byte size.
     */
    private void addZip(String name, byte[] data, String md5) {
        served.put("/" + name, data);
        UpdateHelper.addDownloadZip("/" + name, files + "/" + name, files + "/res", md5, data.length);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Runs what xUtils hands to the main looper until the update ends, and gives its info. */
    private static JSONObject awaitEnd() throws Exception {
        // 300 polls 50 ms apart give the update about 15 s, plus the time the looper work takes.
        for (int i = 0; i < 300; i++) {
            JSONObject info = new JSONObject(UpdateHelper.getDownloadInfo());
            String status = info.getString("status");
            // Any status ending in "error", such as "download_zip_error", counts as the end.
            if (status.equals("completed") || status.endsWith("error")) {
                return info;
            }
            GameScreen.lua();
            Thread.sleep(50);
        }
        throw new AssertionError("the update did not end: " + UpdateHelper.getDownloadInfo());
    }

    @Test
    public void downloadsChecksAndExtractsEachZipThenThePatchesUpToTheServerVersion() throws Exception {
        byte[] first = zip("ui/title.txt", "title", "ui/menu.txt", "menu");
        byte[] second = zip("sound.txt", "sound");
        addZip("first.zip", first, md5(first));
        addZip("second.zip", second, md5(second));
        // The version list is served where the last argument of downloadAndExtractZips points, one
        // PLATFORM=versions line per platform with comma-separated versions.
        served.put("/patchs/language_upload_version.cfg",
                "IOS=1.0.0.5\nANDROID=1.0.2.0,1.0.0.5,1.0.1.2\n".getBytes(StandardCharsets.UTF_8));
        served.put("/ANDROID/1.0.1.2/patchs/1.0.0.0_1.0.1.2_ANDROID_android.zip", zip("ui/title.txt", "patched"));

        UpdateHelper.downloadAndExtractZips("ANDROID", "1.0.0.0", "1.0.0.0", "1.0.1.2", cdnUrl(0) + "/patchs/");

        JSONObject info = awaitEnd();
        assertEquals("completed", info.getString("status"));
        assertEquals(2, info.getInt("downloaded"));
        // total_file_bytes is the sum of both registered sizes.
        assertEquals(first.length + second.length, info.getLong("total_file_bytes"));
        assertEquals("menu", read(new File(files, "res/ui/menu.txt")));
        assertEquals("sound", read(new File(files, "res/sound.txt")));
        // A zip is deleted after extraction, but its checksum stays cached under its name.
        assertFalse(new File(files, "first.zip").exists());
        assertEquals(md5(first), UpdateHelper.getCachedFileMd5("first.zip"));
        // The patch lands in files/cache, not files/res, and the cache version becomes the server
        // version.
        assertEquals("patched", read(new File(files, "cache/ui/title.txt")));
        assertEquals("1.0.1.2", UpdateHelper.getCacheVersion());
    }

    @Test
    public void theDownloadInfoReportsTheSpeedWhileAZipLoads() throws Exception {
        byte[] data = zip("slow.txt", "slow");
        slow.add("/slow.zip");
        addZip("slow.zip", data, md5(data));

        UpdateHelper.downloadAndExtractZips("ANDROID", "1.0.0.0", "1.0.0.0", "1.0.0.0", cdnUrl(0) + "/patchs/");

        int speedsSeen = 0;
        for (int i = 0; i < 100; i++) {
            JSONObject info = new JSONObject(UpdateHelper.getDownloadInfo());
            if (info.getString("status").equals("completed")) {
                break;
            }
            if (info.getString("status").equals("downloading") && info.getLong("download_speed") > 0) {
                speedsSeen++;
            }
            GameScreen.lua();
            Thread.sleep(50);
        }
        assertEquals("completed", awaitEnd().getString("status"));
        // At least two polls must catch a positive download_speed while the 15 parts arrive.
        assertTrue("speeds seen: " + speedsSeen, speedsSeen >= 2);
    }

    @Test
    public void aZipWhoseMd5NeverMatchesEndsInTheErrorStateAfterItsRetriesOnEachCdn() throws Exception {
        byte[] data = zip("a.txt", "a");
        addZip("bad.zip", data, "00000000000000000000000000000000");

        UpdateHelper.downloadAndExtractZips("ANDROID", "1.0.0.0", "1.0.0.0", "1.0.0.0", cdnUrl(0) + "/patchs/");

        JSONObject info = awaitEnd();
        assertEquals("download_zip_error", info.getString("status"));
        assertEquals(1, info.getInt("failed"));
        // Four requests in all, spread over both servers, before the update gives up with one
        // failure.
        assertEquals(Collections.nCopies(4, "/bad.zip"), requested);
        assertEquals(2, cdnsHit.size());
        assertFalse(new File(files, "res/a.txt").exists());
        // The zip is never extracted, and its cached checksum is recorded as "invalid".
        assertEquals("invalid", UpdateHelper.getCachedFileMd5("bad.zip"));
    }

    @Test
    public void aMissingPatchFallsBackToTheSortedListedVersionsBetweenCacheAndServer() throws Exception {
        served.put("/patchs/language_upload_version.cfg",
                "ANDROID=1.0.1.16050602,1.0.1.9,2.0.0.0,1.0.0.9\n".getBytes(StandardCharsets.UTF_8));
        served.put("/ANDROID/1.0.1.9/patchs/1.0.1.0_1.0.1.9_ANDROID_android.zip", zip("v.txt", "9"));
        served.put("/ANDROID/1.0.1.16050602/patchs/1.0.1.9_1.0.1.16050602_ANDROID_android.zip", zip("v.txt", "16050602"));

        UpdateHelper.downloadAndExtractZips("ANDROID", "1.0.1.0", "1.0.1.0", "1.0.1.16050602", cdnUrl(0) + "/patchs/");

        assertEquals("completed", awaitEnd().getString("status"));
        // v.txt comes from the last step, so the chain ran in that order.
        assertEquals("16050602", read(new File(files, "cache/v.txt")));
        assertEquals("1.0.1.16050602", UpdateHelper.getCacheVersion());
        // The first request is the version list; after it, the direct patch is tried three times,
        // then each step of the sorted chain once.
        List<String> patches = new ArrayList<>(requested.subList(1, requested.size()));
        // Numeric order puts 9 before 16050602, where text order would not.
        assertEquals(Arrays.asList(
                "/ANDROID/1.0.1.16050602/patchs/1.0.1.0_1.0.1.16050602_ANDROID_android.zip",
                "/ANDROID/1.0.1.16050602/patchs/1.0.1.0_1.0.1.16050602_ANDROID_android.zip",
                "/ANDROID/1.0.1.16050602/patchs/1.0.1.0_1.0.1.16050602_ANDROID_android.zip",
                "/ANDROID/1.0.1.9/patchs/1.0.1.0_1.0.1.9_ANDROID_android.zip",
                "/ANDROID/1.0.1.16050602/patchs/1.0.1.9_1.0.1.16050602_ANDROID_android.zip"), patches);
    }

    @Test
    public void anObbFileIsExtractedInsteadOfDownloading() throws Exception {
        byte[] data = zip("obb.txt", "from obb");
        addZip("first.zip", data, md5(data));
        // An OBB file holding the zip's bytes is written where UpdateHelper looks for it.
        File obb = new File(UpdateHelper.getVirtualObbFileFullpath());
        obb.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(obb)) {
            out.write(data);
        }

        UpdateHelper.downloadAndExtractZips("ANDROID", "1.0.0.0", "1.0.0.0", "1.0.0.0", cdnUrl(0) + "/patchs/");

        assertEquals("completed", awaitEnd().getString("status"));
        // Its contents go to files/cache, no HTTP request is made, and the checksum is still
        // cached under the zip's name.
        assertEquals("from obb", read(new File(files, "cache/obb.txt")));
        assertEquals(md5(data), UpdateHelper.getCachedFileMd5("first.zip"));
        assertTrue(requested.isEmpty());
    }

    @Test
    public void aZipEntryThatLeavesTheDestinationIsRefused() throws Exception {
        File evil = new File(files, "evil.zip");
        // From files/res, the entry "../outside.txt" would resolve to files/outside.txt.
        Files.write(evil.toPath(), zip("../outside.txt", "x"));
        // extractZip returns false and writes nothing outside the destination.
        assertFalse(UpdateHelper.extractZip(evil.getPath(), files + "/res"));
        assertFalse(new File(files, "outside.txt").exists());
    }
}
