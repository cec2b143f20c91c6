/*
 * Shows a document resource, passed in the extras as "resourceInfo", in SuperFileView, downloading
 * it first when needed. init derives a cache path from the item's name, id and extension. If the
 * item is marked downloaded and the path ResourceManager recorded still exists, that file is
 * shown; otherwise downloadFile fetches the document into the cache path with FileDownloader. When
 * the download completes, the file is shown, its path is recorded, and IntQuad(2) is posted on
 * EventBus. For items not yet studied, while AppSession.selectedIndex is 1, markStudied reports
 * the item to the server after 10 seconds. onDestroy pauses the download and releases the view.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.multitem.LevelResourceContentItem;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.green.ResourceManager;
import com.bravario.yunclassroom.green.entity.ResourceEntity;
import com.bravario.yunclassroom.model.EmptyMarker;
import com.bravario.yunclassroom.model.IntQuad;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.FileOpenUtils;
import com.bravario.yunclassroom.util.StringUtils;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.view.SuperFileView;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.popup.ResourceRightMenuPopup;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WordFileDisplay extends TopBarBaseActivity {
    private SuperFileView fileView;
    String filePath;
    Toolbar toolbar2;

    private LevelResourceContentItem resourceItem;
    private int downloadId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_word_file_display;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        toolbar2 = getToolbar();
        // The launching Intent must carry extras holding a LevelResourceContentItem under
        // "resourceInfo".
        resourceItem = (LevelResourceContentItem) getIntent().getExtras().getSerializable("resourceInfo");
        // The path depends only on name, id and extension, so the same resource maps to the same
        // cache file; downloads and the menu's open actions both use it.
        filePath = StringUtils.getWordCachePath(resourceItem.getName(), resourceItem.getId(), resourceItem.getExtension());
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        setRightIconWithAction(R.mipmap.xiangqing, new TopBarAction() {
            @Override
            public void onClick2() {
                showMenu();
            }
        });
        setTitle(resourceItem.getName());

        fileView = (SuperFileView) findViewById(R.id.super_file_view);

        if (resourceItem.isDown()) {
            // The file shown here comes from the path ResourceManager recorded, while the menu's
            // open actions check filePath.
            String absolutePath = ResourceManager.getInstance().getPathById(resourceItem.getId());
            File cacheFile = new File(absolutePath);
            // If the recorded file has been deleted, the document is downloaded again.
            if (cacheFile.exists()) {
                fileView.displayFile(cacheFile);
            } else {
                downloadFile();
            }
        } else {
            downloadFile();
        }
    }

    private void showMenu() {
        ResourceRightMenuPopup resourceRightMenuPopup = new ResourceRightMenuPopup(this);
        resourceRightMenuPopup.showAtAnchor(R.id.toolbar);
        resourceRightMenuPopup.setOnItemClickListener(new ResourceRightMenuPopup.OnItemClickListener2() {
            @Override
            public void onItemClick(ResourceRightMenuPopup.MenuItem2 item, View view) {
                // Item 1 opens the resource info screen. Items 2 and 3 both open filePath with
                // FileOpenUtils and differ only in context: the ContextUtil context or this
                // activity. Both show a toast when the file is absent.
                switch (view.getId()) {
                    case R.id.ly_item1:
                        Intent intent = new Intent(WordFileDisplay.this, ResourceInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("resourceInfo", resourceItem);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case R.id.ly_item2:
                        File cacheFile = new File(filePath);
                        if (cacheFile.exists()) {
                            FileOpenUtils.openFile(com.umeng.socialize.utils.ContextUtil.getContext(), cacheFile, resourceItem.getExtension());
                        } else {
                            ToastUtils.showToast(com.umeng.socialize.utils.ContextUtil.getContext(), "文件不存在或已被删除");
                        }
                        break;
                    case R.id.ly_item3:
                        File cacheFile1 = new File(filePath);
                        if (cacheFile1.exists()) {
                            FileOpenUtils.openFile(WordFileDisplay.this, cacheFile1, resourceItem.getExtension());
                        } else {
                            ToastUtils.showToast(com.umeng.socialize.utils.ContextUtil.getContext(), "文件不存在或已被删除");
                        }

                        break;
                }
            }
        });
    }

    private void downloadFile() {
        // 下载地址
        String url = "https://www.eduhost.example" + resourceItem.getResourcePath();

        LoadingDialog progressDialog = new LoadingDialog(this);

        // setPath's false marks filePath as a file rather than a directory. The LoadingDialog
        // travels as the task tag, so each callback reaches it without a field. downloadId is kept
        // so onDestroy can pause the task.
        downloadId = com.liulishuo.filedownloader.FileDownloader.getImpl().create(url)
                .setPath(filePath, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setTag(progressDialog)
                .setListener(new FileDownloadSampleListener() {
                    @Override
                    protected void started(com.liulishuo.filedownloader.BaseDownloadTask task) {
                        super.started(task);
                        ((LoadingDialog)task.getTag()).showDialog();
                    }

                    @Override
                    protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                        super.completed(task);
                        ((LoadingDialog)task.getTag()).hideDialog();
                        File cacheFile = new File(filePath);
                        fileView.displayFile(cacheFile);
                        // Studying is reported only for items not yet studied, and only while
                        // AppSession.selectedIndex is 1.
                        if (!resourceItem.isStudy()) {
                            if(AppSession.selectedIndex == 1){
                                markStudied();
                            }
                        }
                        // The id is boxed to Long for the entity; this recorded path is what
                        // getPathById returns on the next open.
                        ResourceEntity resourceEntity=new ResourceEntity(Long.valueOf(resourceItem.getId()),filePath, AppSession.getUserId(),resourceItem.getClassId());
                        ResourceManager.getInstance().insertOrReplace(resourceEntity);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new IntQuad(2));
                    }

                    @Override
                    protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        ((LoadingDialog)task.getTag()).hideDialog();
                        ToastUtils.showToast(WordFileDisplay.this, "文件下载失败");
                    }
                }).start();
    }


    private void markStudied() {
        // Waits 10 seconds, then posts fileid and classroomid to studyResource. AutoDispose ties
        // the chain to this activity's lifecycle, so leaving the screen before the response ends
        // it without a report.
        Observable.timer(10l, TimeUnit.SECONDS)
                .flatMap(new io.reactivex.functions.Function<Long, ObservableSource<GeneralResponse>>() {
                    @Override
                    public ObservableSource<GeneralResponse> apply(Long aLong) throws Exception {
                        Map<String, Integer> data = new HashMap<>();
                        data.put("fileid", resourceItem.getId());
                        data.put("classroomid", AppSession.getCourseId());

                        return ApiClient.getService().studyResource(data, AppConstants.authorization);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    public void onSuccess(GeneralResponse generalResponse) {
                        super.onSuccess(generalResponse);
                        // Only message "1" counts as success: EmptyMarker is posted and the local
                        // item is flagged, so later completed downloads skip the report.
                        if ("1".equals(generalResponse.getMessage())) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new EmptyMarker());
                            resourceItem.setStudy(true);
                            Toast.makeText(WordFileDisplay.this, "已学习", Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Failures are ignored, so the item stays unstudied locally.
                    @Override
                    public void onFailure(ApiException e) {
                    }
                });
    }

    //释放资源
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // downloadId stays 0 when no download was started.
        if (downloadId != 0) {
            com.liulishuo.filedownloader.FileDownloader.getImpl().pause(downloadId);
        }
        if (fileView != null) {
            // Guarded because the view may not exist if init failed before findViewById.
            fileView.release();
        }
    }
}
