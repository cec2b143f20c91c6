/*
 * Downloads one resource per start command with FileDownloader and reports each step through
 * EventBus as IntQuad events tagged with the resource id. The second value is a percentage, 100
 * with a fourth value of 1 on completion, or -1 on error. The DownInfo path is the address given
 * to create, while the string built by getDownloadUrl goes to setPath as the local target. A
 * completed download is recorded in ResourceManager, and the service then stops itself.
 */
package com.bravario.yunclassroom.ui.couldclass;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.DownInfo;
import com.bravario.yunclassroom.green.ResourceManager;
import com.bravario.yunclassroom.green.entity.ResourceEntity;
import com.bravario.yunclassroom.model.IntQuad;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.FileOpenUtils;
import com.bravario.yunclassroom.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class DownService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can bring a null intent. getExtras then throws, the catch leaves bundle
        // null, and nothing is downloaded.
        Bundle bundle = null;
        try {
            bundle = intent.getExtras();
        } catch (Exception e) {
        }
        if (bundle == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        DownInfo downInfo = (DownInfo) bundle.getSerializable("down");
        // Every command with extras starts a separate download. Nothing here tracks or cancels
        // earlier ones.
        startDownload(downInfo);
        return super.onStartCommand(intent, flags, startId);
    }


    private void startDownload(final DownInfo downInfo) {
        String url = getDownloadUrl(downInfo);
        FileDownloader.getImpl().create(downInfo.getPath())
                .setPath(url, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setListener(new FileDownloadSampleListener() {

                    @Override
                    protected void started(BaseDownloadTask task) {
                        super.started(task);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        // Multiplies in long so large files don't overflow. For example,
                        // 30,000,000 bytes times 100 exceeds int range, but in long gives
                        // 3,000,000,000 / 60,000,000 = 50. An unknown size (totalBytes 0 or less)
                        // reports 0.
                        int percent = totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0;
                        EventBus.getDefault().post(new IntQuad(1, percent, downInfo.getResourceId()));
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        super.completed(task);
                        IntQuad intQuad = new IntQuad(1, 100, downInfo.getResourceId());
                        // A fourth value of 1 marks completion, which tells this 100 apart from a
                        // progress event that reaches 100.
                        intQuad.setFourth(1);
                        EventBus.getDefault().post(intQuad);
                        // Records the path the task saved to, with the resource id, the current
                        // user id and the class id.
                        ResourceManager.getInstance().insertOrReplace(new ResourceEntity(Long.valueOf(downInfo.getResourceId()), task.getPath(), AppSession.getUserId(), downInfo.getClassId()));
                        // stopSelf without a start id stops the service after this download,
                        // whatever other commands it received.
                        stopSelf();
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable ex) {
                        super.error(task, ex);
                        // Failure is reported as -1, and the service is not stopped here.
                        EventBus.getDefault().post(new IntQuad(1, -1, downInfo.getResourceId()));
                    }

                }).start();

    }




    /**
     * Builds the target by type. Video uses videoBaseUrl, then /video/ and the file name from the
     * path. Picture uses pictureBaseUrl, a slash, the resource id and the path's extension. File
     * uses StringUtils.getWordCachePath. Any other or null type returns an empty string.
     */
    private String getDownloadUrl(DownInfo downInfo) {
        String urlPath = "";
        if ("video".equals(downInfo.getType())) {
            String url = downInfo.getPath();
            urlPath = AppConstants.videoBaseUrl + "/video/" + FileOpenUtils.getFileName(url);
        } else if ("picture".equals(downInfo.getType())) {
            urlPath = AppConstants.pictureBaseUrl + "/" + downInfo.getResourceId() + FileOpenUtils.getFileExtension(downInfo.getPath());
        } else if ("file".equals(downInfo.getType())) {
            urlPath = StringUtils.getWordCachePath(downInfo.getFileName(), downInfo.getResourceId(), FileOpenUtils.getFileExtension(downInfo.getPath()));
        }
        return urlPath;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }
}
