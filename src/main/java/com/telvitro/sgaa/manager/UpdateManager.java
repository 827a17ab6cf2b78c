/*
 * Checks a server for a newer app version, downloads the new package and hands it to the system
 * installer. getVersionInfo asks NetManager for the latest and the minimum-compatible versions. It
 * compares each with the installed version name through comparVersion and posts the outcome as an
 * UpdateVersionInfo on the default EventBus. A subscriber can then call startDownload with the
 * reported URL, and on success the download callback calls install with the saved file. The
 * singleton keeps one static Context, replaced on every getInstance call, and that Context is used
 * both for the package lookup and for launching the installer.
 */
package com.telvitro.sgaa.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.common.appframework.tools.Check;
import com.common.appframework.util.ToastUtils;
import com.telvitro.sgaa.net.NetManager;
import com.telvitro.sgaa.protocal.response.UpdateResponseBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;

public class UpdateManager {

    /**
     * Created lazily by getInstance; the second null check inside the lock keeps two racing first
     * calls from building two instances.
     */
    private static UpdateManager instance = null;
    /**
     * Static and reassigned by every getInstance call, so callbacks that finish later use
     * whichever Context was passed last.
     */
    private static Context context;
    /**
     * Download folder on external storage; startDownload creates it with mkdir, which makes only
     * this last directory level.
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jingmao";
    private String fileName = "jingmao.apk";

    private boolean hasUpdate;

    private UpdateManager() {
    }

    public static UpdateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        UpdateManager.context = context;
        return instance;
    }

    /**
     * 下载新的apk
     */
    public void startDownload(String downloadUrl) {
        // An empty URL makes the whole call a no-op, with no message to the user.
        if (!Check.isEmpty(downloadUrl)) {
            HttpUtils hu = new HttpUtils();

            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdir();
            }
            File file = new File(dir, fileName);
            if (file.exists()) {// 先检查一下，要删除原来曾经下载存在的可能更新包
                file.delete();
            }

            hu.download(downloadUrl, file.getAbsolutePath(), new RequestCallBack<File>() {
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    // Uses the static context rather than a parameter, so the Context from the
                    // latest getInstance call launches the installer.
                    install(context, file);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtils.show("升级失败");
                }
            });
        }
    }

    public void install(Context context, File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package-archive MIME type routes this view intent to the installer rather than to a
        // generic viewer.
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public void getVersionInfo() {
        // onError is empty, so a failed check posts no event and subscribers simply receive
        // nothing.
        NetManager.getInstance().postVersionCheck(new NetManager.Listener<UpdateResponseBean>() {
            @Override
            public void onSuccess(UpdateResponseBean rsp) {
                // 获取版本信息
                try {
                    // hasUpdate means the server version is newer than the installed one, and
                    // mustUpdate means the compat version is newer than the installed one. For
                    // example, installed 1.2 with version 1.3 and compat 1.1 gives hasUpdate true
                    // and mustUpdate false. A non-numeric version part makes parseInt throw; the
                    // catch logs it and no event is posted.
                    boolean hasUpdate = comparVersion(getCurrentVersionCode(), rsp.data.version);
                    boolean mustUpdate = comparVersion(getCurrentVersionCode(), rsp.data.compat);
                    EventBus.getDefault().post(new UpdateVersionInfo(hasUpdate, mustUpdate, rsp.data.introduction, rsp.data.download));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg, String retCode) {

            }
        });
    }

    /**
     * 获取当前版本号
     */
    private String getCurrentVersionCode() {
        // Returns the version name, not the numeric version code, because comparVersion splits it
        // on dots; it stays null when the package lookup throws.
        String versionName = null;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 版本号比较
     *
     * @param currentVersion 当前版本号
     * @param purposeVersion 目标版本号
     * @return true，目标版本高，有更新；false，当前已是最新。
     */
    private boolean comparVersion(String currentVersion, String purposeVersion) {
        boolean ret = false;
        // When either string is empty the result stays false, meaning no update.
        if (!Check.isEmpty(currentVersion) && !Check.isEmpty(purposeVersion)) {
            // Part by part, a missing part counting as 0: 1.0.10 is older than 1.1.
            String[] currentParts = currentVersion.split("\\.");
            String[] purposeParts = purposeVersion.split("\\.");
            for (int i = 0; i < Math.max(currentParts.length, purposeParts.length); i++) {
                int currentVersionInt = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
                int purposeVersionInt = i < purposeParts.length ? Integer.parseInt(purposeParts[i]) : 0;
                if (currentVersionInt != purposeVersionInt) {
                    // The first differing part decides; equal versions such as 2.0 and 2 never
                    // reach this branch and return false.
                    ret = currentVersionInt < purposeVersionInt;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Event payload posted by getVersionInfo; as a non-static inner class, each instance also
     * holds a reference to the UpdateManager.
     */
    public class UpdateVersionInfo implements Serializable {
        public boolean hasUpdate;
        public boolean mustUpdate;
        public String updateInfo;
        public String downloadUrl;

        public UpdateVersionInfo(boolean hasUpdate, boolean mustUpdate, String updateInfo, String downloadUrl) {
            this.hasUpdate = hasUpdate;
            this.updateInfo = updateInfo;
            this.downloadUrl = downloadUrl;
            this.mustUpdate = mustUpdate;
        }
    }
}
