/*
 * Downloads a queue of zip archives from a rotating set of CDN base URLs, checks each against its
 * MD5, and extracts it. It then fetches a patch list and applies version-to-version patch zips
 * into the app's files cache, all driven by one background thread that polls a shared status
 * string. Callers run init first, fill the queue with addCDN and addDownloadZip, then start the
 * loop with downloadAndExtractZips, and may poll getDownloadInfo for a JSON progress snapshot.
 * Every piece of state is static: download callbacks and extractZip write the status, and the
 * worker thread reads it to choose its next step. If the expansion OBB file is present and has not
 * yet been unzipped, it is extracted in place of downloading, and the queued entries' MD5s are
 * recorded as cached.
 */
package com.alsalin.updatesdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.alsalin.SDK.SDKManager;
import com.alsalin.sdkbase.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Every member is static, so only one update run can be tracked at a time, and init must run
 * before any method that reads activity.
 */
public class UpdateHelper {
    private static final String TAG = "UpdateHelper";




    /**
     * Set only by init and null until then; the files dir, OBB dir and every SharedPreferences
     * lookup go through it, so calls made before init throw NullPointerException.
     */
    private static Activity activity;
    /**
     * Target directory for OBB extraction; patch archives are extracted to the same files-dir
     * cache path, built separately in the loop.
     */
    private static String path;

    private static SharedPreferences spobb;

    /**
     * Read once in init from the "unzipobb" preference; the loop later writes that preference but
     * not this field, so the new value is seen only after init runs again.
     */
    private static Boolean unzip;

    /**
     * If the package lookup in getObbFileName fails, the name is empty and this path ends in "/",
     * pointing at the OBB directory itself.
     */
    private static String FATE_OBB_PATH = null;


    // 下载文件列表
    private static ArrayList<Bundle> zipList = new ArrayList<>();

    // 失败文件列表
    private static ArrayList<Bundle> errorZipList = new ArrayList<>();

    // 下载成功文件列表
    private static ArrayList<Bundle> successZipList = new ArrayList<>();

    // 下载失败重试改换CDN
    private static ArrayList<String> cdnList = new ArrayList<String>();



    // 当前下载文件
    private static Bundle currZip = null;

    public static void init(Activity activity) {
        Log.e(TAG, "init log 1");
        UpdateHelper.activity = activity;


        //初始化xutils
        x.Ext.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(final String s, final SSLSession sslSession) {

                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        });

        // xUtils must be initialised with the application before any x.http() call in downloadFile
        // or requestHtml.
        x.Ext.init(UpdateHelper.activity.getApplication());

        path = UpdateHelper.activity.getFilesDir().getAbsolutePath() + "/cache/";
        spobb = UpdateHelper.activity.getSharedPreferences("SP", Context.MODE_PRIVATE);

         unzip = spobb.getBoolean("unzipobb", false);

        FATE_OBB_PATH = UpdateHelper.getVirtualObbFileFullpath();

        Log.e(TAG, "init log 2");
    }

    // 添加下载CDN
    public static void addCDN(String cdn) {
        // Keeps cdnList free of duplicates while preserving insertion order; the order matters
        // because mirrors are picked by index modulo the list size.
        Boolean bIsExists = false;
        for (String _url : cdnList) {
            if (_url.equals(cdn)) {
                bIsExists = true;
                break;
            }
        }

        if (!bIsExists) {
            cdnList.add(cdn);
        }
    }

    // 添加一个下载项，调用多次添加下载多个文件
    public static void addDownloadZip(String url, String save_file, String extract_dest, String md5, int size) {
        Log.e(TAG, String.format("addDownloadZip url = %s, localFile = %s, extractDest = %s, md5 = %s, size = %d", url, save_file, extract_dest, md5, size));

        // Re-adding a URL still in the queue overwrites that entry's fields and resets its retry
        // counter and seed, rather than queueing a duplicate.
        Bundle bundle = findBundleByUrl(url);

        if(bundle == null) {
            bundle = new Bundle();
            zipList.add(bundle);
        }

        bundle.putString("url", url);
        bundle.putString("local_file", save_file);
        bundle.putString("extract_dest", extract_dest);
        bundle.putString("md5", md5);
        bundle.putInt("download_times", 0);
        bundle.putInt("size", size);
        Random random = new Random();
        // The starting mirror is (download_times + rand_seed) % cdnList.size(); with 3 CDNs and
        // seed 47, attempt 0 uses index 2, attempt 1 index 0, and attempt 2 index 1.
        bundle.putInt("rand_seed", random.nextInt(100));  // 用于随机选择起始CDN
    }

    private static Bundle findBundleByUrl(String url) {
        for(Bundle bundle : zipList) {
            if(bundle.getString("url").equals(url)) {
                return bundle;
            }
        }

        return null;
    }

    /**
     * Sums the declared sizes of the entries queued at the moment of the call; entries that are
     * re-queued later for retry do not change the total.
     */
    private static long calcTotalFileBytes() {
        long res = 0;
        for(Bundle bundle : zipList) {
            res = res + bundle.getInt("size");
        }

        return res;
    }

    /**
     * Free bytes on the data partition; both factors are held as long before multiplying, so large
     * partitions do not overflow int.
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Builds the expansion-file name main.<versionCode>.<package>.obb from the installed package
     * info, and returns an empty string if the package is not found.
     */
    public static String getObbFileName() {
            try {
                PackageInfo packInfo = activity.getPackageManager().getPackageInfo(SDKManager.getPackageName(), 0);
                String obbFileName = "main." + packInfo.versionCode + "." +
                        SDKManager.getPackageName() + ".obb";

                Log.e("===fileName===", obbFileName);

                return obbFileName;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return "";

    }
    public static String getVirtualObbFileFullpath(){
        return activity.getObbDir().getPath() + "/" + getObbFileName();
    }

    /**
     * Switches the worker loop from the zip phase to the patch phase, and changes how the
     * downloaded, failed and extracted statuses are handled.
     */
    private static boolean isDownloadingPatch = false;
    /**
     * True only while the OBB is being extracted; getDownloadInfo then reports synthetic progress
     * instead of real byte counts.
     */
    private static boolean isObbUnzip=false;
    /**
     * Index into versionList of the patch target currently being tried; it moves downward when
     * every mirror fails for a target.
     */
    private static int currVersionIndex = 0;
    private static String patchList = "";

    private static ArrayList<String> versionList = null;
    /**
     * Volatile so that values written by the download callbacks are visible to the worker thread,
     * which re-reads the field on every pass.
     */
    private static volatile String status = "finished"; // 当前下载状态  downloading downloaded patch_list_downloaded  patch_download_success patch_download_failed extract_patch_error

    // 下载zip类型文件的合计字节数
    private static long totalFileBytes = 0;

    // 下载zip类型文件已经加载的字节数
    private static long totalLoadedBytes = 0;

    // 下载第一个语言包前，服务器最新版本
    private static String serverVersion = "";
    // 当前最新缓存版本
    private static String cacheVersion = "";
    // 当前母包版本
    private static String apkVersion = "";
    private static String platformTag = "";

    private static String fromVersion = "";
    private static String toVersion = "";
    private static String patchsListUrl = "";

    /**
     * Uses the stored cached_version, or the passed value when nothing is stored. If the result is
     * "invalid", the in-memory value falls back to apkVersion, so apkVersion must already be set,
     * and the passed value is written back to storage.
     */
    private static void initCacheVersion(String cur_cache_version) {
        SharedPreferences sp = activity.getSharedPreferences("cache_version", Context.MODE_PRIVATE);
        cacheVersion = sp.getString("cached_version", cur_cache_version);

        if(cacheVersion.equals("invalid")) {
            cacheVersion = apkVersion;
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("cached_version", cur_cache_version);
            editor.commit();
        }
    }

    /**
     * Reads the stored value fresh each time, so it reflects setCacheVersion calls that the
     * in-memory cacheVersion does not.
     */
    public static String getCacheVersion() {
        SharedPreferences sp = activity.getSharedPreferences("cache_version", Context.MODE_PRIVATE);

        return sp.getString("cached_version", "invalid");
    }

    // 格式：主版本号.子版本号.阶段版本号.日期版本号(YYMMDDhh)
    // 主版本或子版本不同返回±2，阶段版本或日期版本不同返回±1，相同返回0
    private static int verNumCmp(String v1, String v2) {
        String V1[] = v1.split("\\.");
        String V2[] = v2.split("\\.");

        int majorV1 = Integer.valueOf(V1[0]);
        int majorV2 = Integer.valueOf(V2[0]);
        if (majorV1 < majorV2) {
            return -2;
        } else if (majorV1 > majorV2) {
            return 2;
        }

        int minorV1 = Integer.valueOf(V1[1]);
        int minorV2 = Integer.valueOf(V2[1]);
        if (minorV1 < minorV2) {
            return -2;
        } else if (minorV1 > minorV2) {
            return 2;
        }

        int stageV1 = Integer.valueOf(V1[2]);
        int stageV2 = Integer.valueOf(V2[2]);
        if (stageV1 < stageV2) {
            return -1;
        } else if (stageV1 > stageV2) {
            return 1;
        }

        int dateV1 = Integer.valueOf(V1[3]);
        int dateV2 = Integer.valueOf(V2[3]);
        if (dateV1 < dateV2) {
            return -1;
        } else if (dateV1 > dateV2) {
            return 1;
        }

        return 0;
    }

    /**
     * Only moves the stored version forward, and treats "invalid" as 0.0.0.0. With 1.1.2.16050602
     * stored, passing 1.1.2.16052111 compares as 1 and is saved, while passing an older version
     * leaves storage unchanged.
     */
    private static void setCacheVersion(String ver) {
        SharedPreferences sp = activity.getSharedPreferences("cache_version", Context.MODE_PRIVATE);
        String currCacheVersion = sp.getString("cached_version", "0.0.0.0");

        if(currCacheVersion.equals("invalid")) {
            currCacheVersion = "0.0.0.0";
        }

        if(UpdateHelper.verNumCmp(ver, currCacheVersion) > 0) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("cached_version", ver);
            editor.commit();
        }
    }

    /**
     * Relies on versionList being ascending, as parsePatchList leaves it, and drops leading
     * entries up to and including ver. [A, B, C] with ver B becomes [C].
     */
    private static void removeVersion(String ver) {
        // 删除<=ver 的版本
        while(!versionList.isEmpty()) {
            if(UpdateHelper.verNumCmp(versionList.get(0), ver) <= 0) {
                versionList.remove(0);
            } else {
                break;
            }
        }
    }

    /**
     * The result of delete is ignored, so a file that cannot be removed is left in place without
     * notice.
     */
    private static void deleteFile(String path) {
        File file = new File(path);
        if(file.exists()) {
            file.delete();
        }
    }

    /**
     * In-place ascending bubble sort by verNumCmp; each outer pass moves the largest remaining
     * version to the end of the unsorted part.
     */
    private static void sort(String[] arr) {
        for(int i = 0; i < arr.length; ++i) {
            for(int j = 1; j < arr.length - i; ++j) {
                if(UpdateHelper.verNumCmp(arr[j - 1], arr[j]) > 0) {
                    String tmp = arr[j];
                    arr[j] = arr[j - 1];
                    arr[j - 1] = tmp;
                }
            }
        }
    }

    /* patch_lst格式：
       ANDROID=1.1.2.16050602,1.1.2.16052111,1.1.2.16060101
       IOS=1.1.2.16050602,1.1.2.16052111,1.1.2.16060103
     */
    private static ArrayList<String> parsePatchList(String patchList) {
        // Uses only the first line whose key equals platformTag; lines with no "=" or more than
        // one are skipped. It keeps versions newer than cacheVersion and not newer than
        // serverVersion, in ascending order. With tag ANDROID, cache 1.1.2.16050602 and server
        // 1.1.2.16060101, the sample text yields [1.1.2.16052111, 1.1.2.16060101].
        ArrayList<String> filteredVersionList = new ArrayList<>();

        String[] lines = patchList.split("\n");

        for(String line : lines) {
            if(line.isEmpty()) {
                continue;
            }

            String[] kv = line.split("=");
            if(kv.length == 2) {
               if(kv[0].equals(platformTag)) {
                   String[] vers = kv[1].split(",");
                   sort(vers);
                   for(String ver: vers) {
                       if(UpdateHelper.verNumCmp(ver, cacheVersion) > 0 && UpdateHelper.verNumCmp(serverVersion, ver) >= 0) {
                           filteredVersionList.add(ver);
                       }
                   }
                   break;
               }
            }
        }

        // 固定添加最新版本
        if(filteredVersionList.size() > 0) {
            // Ensures the last element is serverVersion whenever the cache is behind it, because
            // the worker loop always tries the last element first. The list is empty only when the
            // cache is already at or past the server version.
            if(UpdateHelper.verNumCmp(filteredVersionList.get(filteredVersionList.size() - 1), serverVersion) < 0) {
                filteredVersionList.add(serverVersion);
            }
        } else {
            if(UpdateHelper.verNumCmp(cacheVersion, serverVersion) < 0) {
                filteredVersionList.add(serverVersion);
            }
        }

        return filteredVersionList;
    }

    private static void downloadPatch(String fromVer, String toVer) {
        fromVersion = fromVer;
        toVersion = toVer;

        // Relative path <tag>/<to>/patchs/<from>_<to>_<tag>_android.zip; the mirror base and a "/"
        // are prepended below.
        String url = String.format("%s/%s/patchs/%s_%s_%s_android.zip", platformTag, toVersion, fromVersion, toVersion, platformTag);
        String localFile = String.format("%s/cache/%s_%s.zip", activity.getFilesDir(), fromVersion, toVersion);
        // A retry of the same URL bumps download_times so the next mirror is used, while a new
        // from/to pair restarts the counter at 0 with a fresh seed.
        if(currPatch.getString("url", "invalid").equals(url)) {
            int download_times = currPatch.getInt("download_times", -1);
            currPatch.putInt("download_times", download_times+1);
        } else {
            currPatch.putString("url", url);
            currPatch.putString("local_file", localFile);
            currPatch.putInt("download_times", 0);

            Random random = new Random();
            currPatch.putInt("rand_seed", random.nextInt(100));  // 用于随机选择起始CDN
        }

        // At least one CDN must be added before this runs; with an empty list the modulo divides
        // by zero.
        url = cdnList.get((currPatch.getInt("download_times") + currPatch.getInt("rand_seed"))%cdnList.size()) + "/" + url;

        downloadFile(url, localFile);
    }

    private static void requestPatchList() {
        // The worker loop has no branch for this status and treats it as unknown, sleeping 100 ms
        // per pass until a callback sets patch_list_downloaded.
        status = "downloading_patch_list";

        Callback.ProgressCallback<String> callback = new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {}

            @Override
            public void onStarted() {}

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {}

            @Override
            public void onSuccess(String data) {
                patchList = data;

                // check version
                versionList = parsePatchList(patchList);

                status = "patch_list_downloaded";
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 下载失败，简单粗暴就resetall吧
                versionList = new ArrayList<>();
                versionList.add(serverVersion);
                status = "patch_list_downloaded";
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // 下载失败，简单粗暴就resetall吧
                versionList = new ArrayList<>();
                versionList.add(serverVersion);
                status = "patch_list_downloaded";
            }

            @Override
            public void onFinished() {
            }
        };

        requestHtml(patchsListUrl, callback);
    }

    /**
     * Plain GET whose response body is handed to the callback as a String.
     */
    private static void requestHtml(String url, Callback.ProgressCallback<String> callback) {
        RequestParams params = new RequestParams(url);
        x.http().get(params, callback);
    }

    public static void downloadAndExtractZips(String tag, String version, String cacheVer, String serverVer, String prefix) {
        Log.e(TAG, String.format("downloadAndExtractZips platformTag = %s, apkVersion = %s, cacheVersion = %s, serverVersion = %s, patchsListUrl = %s",
                tag, version, cacheVer, serverVer, prefix));

        // Resets the state left by a previous run. Because status is "finished", the loop's first
        // pass starts by picking an item from the queue.
        status = "finished";
        isDownloadingPatch = false;

        platformTag = tag;
        apkVersion = version;
        // Kept as the source version so that, once every zip succeeds,
        // setCacheVersion(fromVersion) records the APK version as cached.
        fromVersion = apkVersion;

        // Must follow the apkVersion assignment, because initCacheVersion may fall back to it.
        initCacheVersion(cacheVer);

        serverVersion = serverVer;
        patchsListUrl = prefix + "language_upload_version.cfg";

        errorZipList.clear();
        successZipList.clear();

        totalFileBytes = calcTotalFileBytes();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass reads status and acts on it; downloads and extractions move the status
                // forward, and the loop ends only through a break taken right after setting a
                // terminal status such as completed, extract_patch_error, update_error or
                // download_zip_error.
                while(true) {
                    Log.e(TAG, "curr status = " + status);
                    if(status.equals("downloading") || status.equals("extracting")) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    } else if(status.equals("downloaded")) {
                        if(isDownloadingPatch) {
                            // extractZip itself sets status to extracted or extract_failed, and
                            // the next pass acts on that; the archive is deleted whether or not
                            // extraction succeeded.
                            extractZip(currDownloadLocalFile, activity.getFilesDir() + "/cache/"); // 补丁文件解压到cache目录，不用检查md5直接解压
                            deleteFile(currDownloadLocalFile);
                        } else {
                            // check md5
                            String this_md5 = currZip.getString("md5");
                            // The entry's file name, taken after the last "/", becomes the key in
                            // the MD5 cache once extraction succeeds.
                            String that_md5 = Utils.calcMd5(currZip.getString("local_file"));

                            if (this_md5.equals(that_md5)) {
                                if(extractZip(currZip.getString("local_file"), currZip.getString("extract_dest"))) {
                                    String key = currZip.getString("local_file").split("/")[currZip.getString("local_file").split("/").length - 1];
                                    setFileCachedMd5(key, this_md5);

                                    deleteFile(currZip.getString("local_file"));
                                    successZipList.add(currZip);
                                } else {
                                    // Both failure paths append the entry to the end of the queue;
                                    // its counter was already raised when the download started, so
                                    // it is retried until the limit of four attempts.
                                    zipList.add(currZip);
                                    status = "finished";
                                }
                            } else {
                                Log.e(TAG, currZip.getString("url") + " md5 check failed, this_md5 = " + this_md5 + ", that_md5 = " + that_md5);
                                zipList.add(currZip);
                                status = "finished";
                            }

                        }
                    } else if(status.equals("download_failed") || status.equals("extract_failed")) {
                        // In the zip phase an extraction failure has already been turned into
                        // "finished" above, so this branch there mostly handles download failures;
                        // in the patch phase both kinds feed the retry logic below.
                        if(isDownloadingPatch) {
                            status = "patch_download_failed";
                        } else {
                            zipList.add(currZip);
                            status = "finished";
                        }
                    } else if(status.equals("extracted")){
                        if(!isDownloadingPatch) {
                            Log.e(TAG, "extract succeed");

                            totalLoadedBytes += currZip.getInt("size");
                            // Cleared so that getDownloadInfo, which reports totalLoadedBytes +
                            // loadedBytes, does not count the finished file twice.
                            loadedBytes = 0;

                            status = "finished";
                        } else {
                            // Records the applied patch, then retargets the newest remaining
                            // version starting from it. With [B, C, S] and S applied, the list
                            // empties and the run completes; if only C was reached, [S] remains
                            // and C to S is tried next.
                            setCacheVersion(toVersion);

                            removeVersion(toVersion);

                            if(!versionList.isEmpty()) {
                                currVersionIndex = versionList.size() - 1;
                                downloadPatch(toVersion, versionList.get(currVersionIndex));
                            } else {
                                status = "completed";
                                currZip = null;
                                break;
                            }
                        }
                    } else if(status.equals("patch_list_downloaded")) {
                        // versionList is never empty here: requestPatchList runs only when
                        // cacheVersion is older than serverVersion, and both parsePatchList and
                        // the failure callbacks then add at least serverVersion.
                        currVersionIndex = versionList.size() - 1;
                        isDownloadingPatch = true;

                        downloadPatch(cacheVersion, versionList.get(currVersionIndex));
                    } else if(status.equals("patch_download_success")){
                        if(!extractZip(currDownloadLocalFile, activity.getFilesDir() + "/cache/")) {
                            status = "extract_patch_error";
                            Log.e(TAG, "status = " + status + ", file = " + currDownloadLocalFile);
                            currZip = null;
                            break;
                        }
                    } else if(status.equals("patch_download_failed")) {
                        // Retries while download_times is below cdnList.size(). With 3 CDNs the
                        // same pair is tried at counts 0, 1, 2 and 3, four attempts in all, and
                        // the last one lands on the same mirror as the first.
                        if(currPatch.getInt("download_times", 0) < cdnList.size()) {
                            // 重新下载
                            downloadPatch(fromVersion, toVersion);

                        } else {
                            currVersionIndex = currVersionIndex - 1;

                            if(currVersionIndex >= 0) {
                                // Falls back to the next older target, starting from the stored
                                // cache version, because patches applied earlier may have advanced
                                // it past cacheVersion.
                                downloadPatch(getCacheVersion(), versionList.get(currVersionIndex));
                            } else { // 所有版本补丁都下载不成功，只能整包下载了
                                // 全量更新
                                fromVersion = getCacheVersion();
                                toVersion = serverVersion;
                                status = "update_error";
                                currZip = null;
                                break;
                            }

                        }
                    } else if(status.equals("finished")) {
                        File obbFile = new File(FATE_OBB_PATH);

                        // First run with the OBB present: it is extracted into the cache, every
                        // queued entry's MD5 is recorded under its file name as if it had been
                        // downloaded, and the flag is stored. The run then ends as completed
                        // whether extraction succeeded or not.
                        if(!unzip&&obbFile.exists()) {
                            status = "downloading";
                            isObbUnzip = true;
                            if(UpdateHelper.extractZip(FATE_OBB_PATH,path)){
                                // i stays 0, so each pass removes the current head until the queue
                                // is empty.
                                int i=0;
                                while (zipList.size()>0){

                                    Bundle oldZipList = zipList.remove(i);
                                    String local_file = oldZipList.getString("local_file");

                                    String thismd5 = oldZipList.getString("md5");
                                    String eachfile = local_file.split("/")[local_file.split("/").length - 1];
                                    Log.e(TAG,"md5: "+thismd5 + "file: "+eachfile);
                                    setFileCachedMd5(eachfile, thismd5);

                                }
                                zipList.clear();

                                SharedPreferences.Editor editor = spobb.edit();
                                editor.putBoolean("unzipobb",true);
                                editor.commit();
                            }

                            status = "completed";
                            isObbUnzip=false;
                            currZip = null;
                            break;
                        }
                         // The completed status set here is replaced in the same pass, because the
                         // now-empty queue leads into the patch-check branch below.
                         if(unzip&&obbFile.exists()){
                             zipList.clear();
                             status = "completed";
                         }
                        Log.e(TAG, "downobbfile 5");
                        if(!zipList.isEmpty()) {
                            // 取一个文件下载
                            currZip = zipList.remove(0);
                            // Allows four attempts per entry, at counts 0 to 3, before the entry
                            // is parked in errorZipList. The mirror index uses the count before
                            // the increment, and the entry URL is appended to the CDN base with no
                            // separator, so it must supply its own.
                            if(currZip.getInt("download_times") < 4) {
                                downloadFile(cdnList.get((currZip.getInt("download_times") + currZip.getInt("rand_seed")) % cdnList.size()) +
                                        currZip.getString("url"), currZip.getString("local_file"));
                                currZip.putInt("download_times", currZip.getInt("download_times")+1);
                            } else {
                                errorZipList.add(currZip);
                            }
                        } else {
                            // Reached once the queue is empty; any entry that ran out of attempts
                            // stops the whole run before the patch phase.
                            if(!errorZipList.isEmpty()) {
                                status = "download_zip_error";

                                for(Bundle bundle : errorZipList) {
                                    Log.e(TAG, "status = " + status + ", url=" + bundle.getString("url"));
                                }
                                currZip = null;
                                break;
                            } else {
                                setCacheVersion(fromVersion);

                                if(!isDownloadingPatch) {
                                    isDownloadingPatch = true;
                                    // Compares the in-memory cacheVersion, not the stored value
                                    // just updated, to decide whether a patch list is needed.
                                    if(UpdateHelper.verNumCmp(cacheVersion, serverVersion) < 0) {
                                        requestPatchList();
                                    } else {
                                        status = "completed";
                                        isDownloadingPatch = false;
                                        currZip = null;
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // Also the waiting branch while the patch list request is in flight, since
                        // requestPatchList sets a status that none of the branches above handle.
                        Log.e(TAG, "unknow status " + status);
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        thread.start();
    }

    private static String currDownloadFileUrl;
    private static String currDownloadLocalFile;

    /**
     * Records the URL and target file for progress reporting and patch extraction. Status is set
     * to downloading before the request is issued, so the loop waits until a callback moves it to
     * downloaded or download_failed.
     */
    public static void downloadFile(String url, String local_file) {
        currDownloadFileUrl = url;
        currDownloadLocalFile = local_file;

        status = "downloading";

        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(local_file);

        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                // Resets the per-file counters so calcDownloadSpeed measures from the start of
                // this file.
                loadedBytes=0;
                currFileSizeInBytes = 0;
                lastLoadedBytes = 0;
                lastSnapshotTimeStamp = System.currentTimeMillis();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                loadedBytes = current;
                currFileSizeInBytes = total;
            }

            @Override
            public void onSuccess(File data) {
                status = "downloaded";
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                status = "download_failed";
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                status = "download_failed";
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Callers depend on the status it sets as well as on the return value, because the worker loop
     * chooses its next step from status. Only IOException is caught.
     */
    public static boolean extractZip(String src, String dst) {
        boolean ret = true;
        status = "extracting";
        try {
            _extractZip(src, dst);
            status = "extracted";
        } catch (IOException e) {
            e.printStackTrace();
            status = "extract_failed";
            ret = false;
        }

        return ret;
    }

    private static boolean _extractZip(String src, String dst) throws IOException {
        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(src));
        ZipEntry zipEntry;
        String szName   = "";
        // 用于检查解压路径不超出目标目录
        String dstPath = new File(dst).getCanonicalPath() + File.separator;

        while ((zipEntry = zipInputStream.getNextEntry()) != null) {
            szName = zipEntry.getName();

            if (zipEntry.isDirectory()) {
                //获取部件的文件夹名
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(dst + File.separator + szName);
                // An entry whose canonical path leaves the target directory, such as ../x, aborts
                // extraction with an IOException; entries written before it remain on disk.
                if (!(folder.getCanonicalPath() + File.separator).startsWith(dstPath)) {
                    throw new IOException("Invalid zip entry: " + zipEntry.getName());
                }
                folder.mkdirs();
            } else {
                File file = new File(dst + File.separator + szName);
                if (!(file.getCanonicalPath() + File.separator).startsWith(dstPath)) {
                    throw new IOException("Invalid zip entry: " + zipEntry.getName());
                }
                if (!file.exists()){
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                // 获取文件的输出流
                FileOutputStream out = new FileOutputStream(file);
                int len;
                byte[] buffer = new byte[1024];
                // 读取（字节）字节到缓冲区
                while ((len = zipInputStream.read(buffer)) != -1) {
                    // 从缓冲区（0）位置写入（字节）字节
                    out.write(buffer, 0, len);
                    out.flush();
                }
                out.close();
            }
        }
        zipInputStream.close();
        return true;
    }

    /**
     * MD5s are stored under the bare file name, so archives with the same name in different
     * directories share one key.
     */
    private static void setFileCachedMd5(String filename, String md5) {
        Log.e(TAG, "setFileCachedMd5 filename = " + filename + ", md5 = " + md5);
        SharedPreferences sp = activity.getSharedPreferences("file_md5_cache", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(filename, md5);
        editor.commit();
    }

    public static String getCachedFileMd5(String filename) {
        Log.e(TAG, "getCachedFileMd5 filename = " + filename);
        SharedPreferences sp = activity.getSharedPreferences("file_md5_cache", Context.MODE_PRIVATE);
        // Returns "invalid" when the file has no recorded MD5.
        return sp.getString(filename, "invalid");
    }

    private static long currFileSizeInBytes = 0;
    private static long loadedBytes = 0;
    private static long lastLoadedBytes = 0;
    private static long downloadSpeed = 0;
    private static long lastSnapshotTimeStamp = 0;
    /**
     * A single Bundle reused for every patch; comparing its stored URL with the new one decides
     * whether a call is a retry or a fresh target.
     */
    private static Bundle currPatch = new Bundle();

    public static long calcDownloadSpeed() {
        long currTimeStamp = System.currentTimeMillis();
        long currLoadedBytes = loadedBytes;

        if(currLoadedBytes - lastLoadedBytes < 0 || lastSnapshotTimeStamp > currTimeStamp) {
            downloadSpeed = 0;
        } else {
            // Bytes since the previous call divided by the milliseconds elapsed, times 1E06; 50000
            // bytes over 500 ms gives 100000000. Within one millisecond the division is by zero,
            // which yields Long.MAX_VALUE if bytes arrived and 0 if none did.
            downloadSpeed = (long) ((double) (currLoadedBytes - lastLoadedBytes) / (currTimeStamp - lastSnapshotTimeStamp) * 1E06);
        }

        // Each call moves the snapshot forward, so the polling rate of getDownloadInfo sets the
        // measuring window.
        lastSnapshotTimeStamp = currTimeStamp;
        lastLoadedBytes = currLoadedBytes;

        return downloadSpeed;
    }

    public static String getDownloadInfo() {
        // During OBB extraction it reports a fixed total of 1450 and adds one per call to the
        // loaded count, capped at 1400, so the reported progress never reaches the total.
        if(isObbUnzip){
            currFileSizeInBytes=1450;
            loadedBytes = loadedBytes+1;
            if(loadedBytes>=1400){
                loadedBytes = 1400;
            }
        }
        JSONObject info = new JSONObject();
        try {
            info.put("is_downloading_patch", isDownloadingPatch);
            info.put("is_unzip_obb",isObbUnzip);
            info.put("downloaded", successZipList.size());
            info.put("failed", errorZipList.size());
            info.put("waiting", zipList.size());
            info.put("filename", currDownloadFileUrl);
            info.put("loaded_bytes", loadedBytes);
            info.put("total_bytes", currFileSizeInBytes);
            info.put("status", status);
            info.put("download_speed", calcDownloadSpeed());
            info.put("total_file_bytes", totalFileBytes);
            info.put("total_loaded_bytes", totalLoadedBytes + loadedBytes);
            info.put("from_version", fromVersion);
            info.put("to_version", toVersion);
            info.put("memory_available", getAvailableInternalMemorySize());
        } catch (JSONException e) {
            e.printStackTrace();
            // An empty string signals that the snapshot could not be built.
            return "";
        }

        return info.toString();
    }
}
