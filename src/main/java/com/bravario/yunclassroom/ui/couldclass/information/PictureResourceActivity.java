/*
 * Shows one picture resource full screen and lets the user load its original, save it to the album
 * or share it. initViews builds remote URLs from the item's thumb template and resource path. GIFs
 * then go through loadImage, which downloads the whole file with a FileDownloader task. Other
 * pictures go through loadImages, which loads a thumbnail and a large image with progress. Every
 * download path writes to the same DOWNLOAD_DIR/<id><lowercased extension> file, records it in
 * ResourceManager and posts IntQuad(2) on the EventBus. Viewing while AppSession.selectedIndex is
 * 1 reports a not-yet-studied resource as studied, and onDestroy pauses downloads that were
 * started.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.bumptech.glide.load.engine.GlideException;
import com.github.chrisbanes.photoview.PhotoView;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.BaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.multitem.LevelResourceContentItem;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.green.ResourceManager;
import com.bravario.yunclassroom.green.entity.ResourceEntity;
import com.bravario.yunclassroom.model.EmptyMarker;
import com.bravario.yunclassroom.model.IntQuad;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.FileOpenUtils;
import com.bravario.yunclassroom.util.FileUtils;
import com.bravario.yunclassroom.util.LogUtil;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.imageloader.CircleProgressView;
import com.bravario.yunclassroom.view.imageloader.ImageLoadListener;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;
import com.bravario.yunclassroom.view.popup.PicMenuPopup;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher annotation for the activity that holds the permission-gated saveToAlbum
 * method.
 */
@RuntimePermissions
public class PictureResourceActivity extends BaseActivity implements View.OnClickListener {
    private PhotoView photoView;
    private RelativeLayout topLayout;
    private TextView originalButton;
    private CircleProgressView progressView;
    private LoadingDialog downloadDialog;
    /**
     * largeImageUrl is the w1440 image; it keys the progress listener in loadImages and the cache
     * lookup in shareImage. resourceUrl starts as the remote file and, for a downloaded GIF, is
     * replaced by its local path.
     */
    private String largeImageUrl, resourceUrl;
    private com.liulishuo.filedownloader.BaseDownloadTask downloadTask;
    /**
     * Both stay 0, the field default, until their download has been started; onDestroy relies on 0
     * to skip pausing.
     */
    private int gifDownloadId, saveDownloadId;
    /**
     * The item passed in under "resourceInfo". Its isDown and isStudy flags are changed in place
     * as checks, downloads and study reports finish, and the item is handed on to
     * ResourceInfoActivity from the popup menu.
     */
    private LevelResourceContentItem resourceItem;

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_picture_resource);
        initViews();
    }

    private void initViews() {
        photoView = (PhotoView) findViewById(R.id.iv_photo);
        photoView.setOnClickListener(this);
        topLayout = (RelativeLayout) findViewById(R.id.rl_top_layout);
        progressView = (CircleProgressView) findViewById(R.id.progressView);
        findViewById(R.id.iv_video_back).setOnClickListener(this);
        findViewById(R.id.iv_picture_info).setOnClickListener(this);
        findViewById(R.id.iv_picture_down).setOnClickListener(this);
        originalButton = (TextView) findViewById(R.id.btn_bottom_load_original);
        originalButton.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        // Precondition: the launching Intent must carry a LevelResourceContentItem under
        // "resourceInfo".
        resourceItem = (LevelResourceContentItem) bundle.getSerializable("resourceInfo");
        // An item flagged as downloaded whose local file is gone is treated as not downloaded, so
        // every isDown branch of this screen falls back to the remote URL.
        if (resourceItem.isDown()) {
            String localPath = ResourceManager.getInstance().getPathById(resourceItem.getId());
            if (localPath == null || !new File(localPath).exists()) {
                resourceItem.setDown(false);
            }
        }
        LogUtil.log("-------------------isdown:" + resourceItem.isDown());
        String thumb = resourceItem.getThumb();
        // The thumb path holds a "{0}" placeholder that is swapped for a width token. For example,
        // "/pic/{0}/a.jpg" becomes "/pic/w320/a.jpg" here and "/pic/w1440/a.jpg" for the large
        // image, each prefixed with the site root.
        String smallImageUrl = "http://www.school-portal.example" + thumb.replace("{0}", "w320");
        largeImageUrl = "http://www.school-portal.example" + thumb.replace("{0}", "w1440");
        resourceUrl = "http://www.school-portal.example" + resourceItem.getResourcePath();
        // equals is case-sensitive, so an extension of ".GIF" takes the else branch and goes
        // through loadImages.
        if (resourceItem.getExtension().equals(".gif")) {
            loadImage(smallImageUrl);
        } else {
            loadImages(smallImageUrl, largeImageUrl);
        }
    }

    /**
     * GIF path: shows the w320 thumbnail, then replaces it with the animated file. The file is
     * read from disk when already downloaded and otherwise fetched whole with a progress ring.
     */
    private void loadImage(String smallImageUrl) {
        com.bravario.yunclassroom.view.imageloader.ImageLoader.getInstance().loadThumbnail(this, smallImageUrl, photoView);
        if (resourceItem.isDown()) {
            resourceUrl = ResourceManager.getInstance().getPathById(resourceItem.getId());
            com.bravario.yunclassroom.view.imageloader.ImageLoader.getInstance().loadGif(this, resourceUrl, photoView);
        } else {
            // Example: id 42 with extension ".GIF" saves to DOWNLOAD_DIR/42.gif. downloadImage and
            // downloadOriginal build the same path, so each download leaves the file where the
            // others look for it.
            final String savePath = AppConstants.DOWNLOAD_DIR + "/" + resourceItem.getId() + resourceItem.getExtension().toLowerCase();
            // setPath's false marks the path as a file rather than a directory, and
            // setCallbackProgressTimes(300) caps the number of progress callbacks. The returned id
            // is kept so onDestroy can pause the task.
            gifDownloadId = FileDownloader.getImpl()
                    .create(resourceUrl).setPath(savePath, false)
                    .setCallbackProgressTimes(300)
                    .setMinIntervalUpdateSpeed(400).setListener(
                            new FileDownloadSampleListener() {

                                @Override
                                protected void started(com.liulishuo.filedownloader.BaseDownloadTask task) {
                                    super.started(task);
                                    progressView.setVisibility(View.VISIBLE);

                                }

                                @Override
                                protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                    super.progress(task, soFarBytes, totalBytes);
                                    // Widening to long before multiplying keeps large sizes from
                                    // overflowing int. For example, 30,000,000 of 60,000,000 bytes
                                    // gives 3,000,000,000 / 60,000,000 = 50, and that product
                                    // would not fit in an int.
                                    int percent = (int) ((long) soFarBytes * 100 / totalBytes);
                                    progressView.setProgress(percent);
                                }

                                @Override
                                protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                                    super.completed(task);
                                    originalButton.setVisibility(View.GONE);
                                    progressView.setVisibility(View.GONE);
                                    com.bravario.yunclassroom.view.imageloader.ImageLoader.getInstance().loadGif(PictureResourceActivity.this, savePath, photoView);
                                    // The study report is sent only when selectedIndex is 1 and
                                    // the item isn't marked yet; markAsStudied sets the flag only
                                    // after the server confirms.
                                    if (AppSession.selectedIndex == 1) {
                                        if (!resourceItem.isStudy()) {
                                            markAsStudied();
                                        }
                                    }
                                    // Records the file path against the item id, user and class,
                                    // so getPathById resolves it on later opens.
                                    ResourceManager.getInstance().insertOrReplace(new ResourceEntity(Long.valueOf(resourceItem.getId()), savePath, AppSession.getUserId(), resourceItem.getClassId()));
                                    // Posted after each recorded download; all three download
                                    // paths post the same IntQuad(2).
                                    org.greenrobot.eventbus.EventBus.getDefault().post(new IntQuad(2));
                                }


                            }).start();

        }
    }

    /**
     * Non-GIF path. A downloaded item shows the w320 image and then the local original, with the
     * load-original button hidden. Otherwise the w1440 image loads over the w320 thumbnail while
     * its progress drives the ring.
     */
    private void loadImages(String smallImageUrl, String largeImageUrl) {
        if (resourceItem.isDown()) {
            String pathById = ResourceManager.getInstance().getPathById(resourceItem.getId());
            originalButton.setVisibility(View.GONE);
            com.bravario.yunclassroom.view.imageloader.ImageLoader.getInstance().load(this, smallImageUrl, photoView);
            // pathById isn't checked again here because initViews already cleared isDown when the
            // stored file was missing.
            com.bravario.yunclassroom.view.imageloader.ImageLoader.getInstance().loadOriginal(this, pathById, photoView);
        } else {
            ImageLoader imageLoader = ImageLoader.getInstance();
            // Registered under largeImageUrl before loadWithThumbnail, so the listener is in place
            // for that URL when the load starts.
            imageLoader.addProgressListener(largeImageUrl, new ImageLoadListener() {
                @Override
                public void onProgress(int progress, boolean cantinue, GlideException exception) {
                    progressView.setProgress(progress);
                    // When cantinue is true, the ring hides and the load-original button appears,
                    // labelled with the formatted getSize value. Progress 100 in that state also
                    // triggers the study report.
                    progressView.setVisibility(cantinue ? View.GONE : View.VISIBLE);
                    if (cantinue) {
                        originalButton.setVisibility(View.VISIBLE);
                        originalButton.setText("加载原图" + FileOpenUtils.formatSize(resourceItem.getSize()));
                        if (progress == 100) {
                            if (AppSession.selectedIndex == 1) {
                                if (!resourceItem.isStudy()) {
                                    markAsStudied();
                                }
                            }
                        }
                    }
                }
            });
            imageLoader.loadWithThumbnail(this, largeImageUrl, smallImageUrl, photoView);
        }
    }

    /**
     * Only a response whose message is "1" counts. It posts EmptyMarker, sets isStudy so later
     * views skip the report, and shows a toast; any other message or a failure leaves the item
     * unmarked.
     */
    private void markAsStudied() {
        // report the resource as studied after a one-second delay
        Observable.timer(1L, TimeUnit.SECONDS)
                .flatMap(new io.reactivex.functions.Function<Long, io.reactivex.ObservableSource<GeneralResponse>>() {
                    @Override
                    public io.reactivex.ObservableSource<GeneralResponse> apply(Long delay) throws Exception {
                        Map<String, Integer> params = new HashMap<>();
                        params.put("fileid", resourceItem.getId());
                        params.put("classroomid", AppSession.getCourseId());
                        return ApiClient.getService().studyResource(params, AppConstants.authorization);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    public void onSuccess(GeneralResponse response) {
                        super.onSuccess(response);
                        if ("1".equals(response.getMessage())) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new EmptyMarker());
                            resourceItem.setStudy(true);
                            Toast.makeText(PictureResourceActivity.this, "已学习", Toast.LENGTH_SHORT).show();

                        }
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        // failures are ignored
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // downloadTask is assigned only in downloadOriginal; the gif and album-save downloads are
        // paused through their ids.
        if (downloadTask!=null){
            downloadTask.pause();
        }
        if (gifDownloadId != 0) {
            FileDownloader.getImpl().pause(gifDownloadId);
        }
        if (saveDownloadId != 0) {
            FileDownloader.getImpl().pause(saveDownloadId);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_photo:
                // Toggles the top bar between VISIBLE and INVISIBLE; an INVISIBLE view still keeps
                // its layout space.
                int visibility = topLayout.getVisibility();
                topLayout.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                break;
            case R.id.iv_video_back:
                finish();
                break;
            case R.id.iv_picture_info:
                showPopupMenu();
                break;
            case R.id.iv_picture_down:
                downloadImage();
                break;
            case R.id.btn_bottom_load_original:
                downloadOriginal();
                break;
            default:
                break;
        }
    }

    /**
     * A downloaded or GIF item is copied from its stored path into DOWNLOAD_DIR under the shared
     * id-plus-extension name and then passed to the write-permission check. Any other item is
     * downloaded behind a loading dialog and saved to the album when done.
     */
    private void downloadImage() {
        String extension = resourceItem.getExtension();
        if (resourceItem.isDown() || extension.equals(".gif")) {
            String pathById = ResourceManager.getInstance().getPathById(resourceItem.getId());
            File file = FileUtils.createFile(AppConstants.DOWNLOAD_DIR, resourceItem.getId() + resourceItem.getExtension().toLowerCase());
            // The copy runs only when the target is empty, so a file that already holds bytes
            // under this name is reused as it is.
            if (file.length() == 0) {
                FileOpenUtils.copyFile(file, new File(pathById));
            }
            // saveToAlbum needs WRITE_EXTERNAL_STORAGE. The check goes through
            // PictureWritePermissions, and onRequestPermissionsResult forwards the user's answer
            // there.
            PictureWritePermissions.checkWriteStorage(this, file);
        } else {
            final String savePath = AppConstants.DOWNLOAD_DIR + "/" + resourceItem.getId() + resourceItem.getExtension().toLowerCase();
            saveDownloadId = FileDownloader.getImpl()
                    .create(resourceUrl).setPath(savePath, false)
                    .setCallbackProgressTimes(300)
                    .setMinIntervalUpdateSpeed(400).setListener(
                    new FileDownloadSampleListener() {
                        @Override
                        protected void started(com.liulishuo.filedownloader.BaseDownloadTask task) {
                            super.started(task);
                            // The dialog is created on first use and reused for later saves.
                            if (downloadDialog == null) {
                                downloadDialog = new LoadingDialog(PictureResourceActivity.this);
                            }
                            downloadDialog.setLoadInfo("正在下载中");
                            downloadDialog.showDialog();

                        }

                        @Override
                        protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            super.progress(task, soFarBytes, totalBytes);

                        }

                        @Override
                        protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                            super.completed(task);
                            // On success the downloaded original replaces the displayed image and
                            // is recorded like the other download paths, then saved to the album.
                            originalButton.setVisibility(View.GONE);
                            downloadDialog.hideDialog();
                            com.bravario.yunclassroom.view.imageloader.ImageLoader.getInstance().loadOriginal(PictureResourceActivity.this, savePath, photoView);
                            ResourceManager.getInstance().insertOrReplace(new ResourceEntity(Long.valueOf(resourceItem.getId()), savePath, AppSession.getUserId(), resourceItem.getClassId()));
                            org.greenrobot.eventbus.EventBus.getDefault().post(new IntQuad(2));
                            saveToAlbum(new File(savePath));
                        }

                        @Override
                        protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
                            super.error(task, e);
                            // Guarded because error can be reported without started having run,
                            // which leaves the dialog null.
                            if (downloadDialog != null) {
                                downloadDialog.hideDialog();
                            }
                        }


                    }).start();
        }
    }

    /**
     * The popup is shown before its listener is set, and items are matched by view id rather than
     * the itemId argument. ly_item1 opens ResourceInfoActivity with the same item, ly_item3
     * shares, and any other item does nothing.
     */
    private void showPopupMenu() {
        final PicMenuPopup menuPopup = new PicMenuPopup(this);
        menuPopup.showAt(R.id.iv_picture_info);
        menuPopup.setOnItemClickListener(new PicMenuPopup.OnItemClickListener() {
            @Override
            public void onItemClick(PicMenuPopup.MenuItemId itemId, View view) {
                switch (view.getId()) {
                    case R.id.ly_item1:
                        //查看资源信息
                        Intent intent = new Intent(PictureResourceActivity.this, ResourceInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("resourceInfo", resourceItem);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case R.id.ly_item3:
                        shareImage();
                        break;
                    default:
                        break;
                }
            }
        });

    }


    /**
     * Downloads the original file to the shared save path while the button shows the percentage.
     * The task is kept in downloadTask so onDestroy can pause it.
     */
    private void downloadOriginal() {
        final String savePath = AppConstants.DOWNLOAD_DIR + "/" + resourceItem.getId() + resourceItem.getExtension().toLowerCase();
        downloadTask = FileDownloader.getImpl()
                .create(resourceUrl).setPath(savePath, false)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400).setListener(
                        new FileDownloadSampleListener() {

                            @Override
                            protected void started(com.liulishuo.filedownloader.BaseDownloadTask task) {
                                super.started(task);
                                // The start label reads 0% before any bytes arrive; the button
                                // stays clickable until the first progress callback.
                                originalButton.setText("加载原图" + "0%");

                            }

                            @Override
                            protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                super.progress(task, soFarBytes, totalBytes);
                                // Same long-widened percentage as the GIF download, shown on the
                                // button; for example, 512 of 2048 bytes reads 25%.
                                int percent = (int) ((long) soFarBytes * 100 / totalBytes);
                                originalButton.setText("加载原图" + percent + "%");
                                // The button is disabled once bytes arrive, hidden when the
                                // download completes, and enabled again if it fails.
                                originalButton.setClickable(false);

                            }

                            @Override
                            protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                                super.completed(task);
                                originalButton.setVisibility(View.GONE);
                                ResourceManager.getInstance().insertOrReplace(new ResourceEntity(Long.valueOf(resourceItem.getId()), savePath, AppSession.getUserId(), resourceItem.getClassId()));
                                // Setting isDown lets later shares and saves use the recorded
                                // local file instead of the remote one.
                                resourceItem.setDown(true);
                                org.greenrobot.eventbus.EventBus.getDefault().post(new IntQuad(2));
                            }

                            @Override
                            protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable e) {
                                super.error(task, e);
                                // On error the size label comes back and the button becomes
                                // clickable, so the user can start the download again.
                                originalButton.setText("加载原图" + FileOpenUtils.formatSize(resourceItem.getSize()));
                                originalButton.setClickable(true);
                            }


                        });
        downloadTask.start();

    }


    @permissions.dispatcher.NeedsPermission(value = {Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void saveToAlbum(File file) {
        // EXIF failures are caught and printed, so the scan broadcast and the toast still happen.
        try {
            android.support.media.ExifInterface exif;
            exif = new android.support.media.ExifInterface(file.getAbsolutePath());
            exif.setAttribute("DateTimeOriginal", TimeUtils.getCurrentTime());
            exif.setAttribute("DateTime", TimeUtils.getCurrentTime());
            exif.setAttribute("GPSDateStamp", TimeUtils.getCurrentTime());
            exif.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // ACTION_MEDIA_SCANNER_SCAN_FILE with the file's URI has the system media scanner add the
        // file to the media store.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        PictureResourceActivity.this.sendBroadcast(intent);
        Toast.makeText(this, "图片保存相册成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Picks the file to share. The first source emits the local download when isDown holds and
     * otherwise completes at once, which lets concat move on to the second source. The second
     * copies the loader's cached w1440 image into CACHE_DIR. Because the first source never
     * completes after emitting, concat doesn't reach the cache copy for a downloaded item.
     */
    private void shareImage() {
        Observable
                .concat(Observable.create(new ObservableOnSubscribe<File>() {
                            @Override
                            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                                File file = null;
                                if (resourceItem.isDown()) {
                                    String pathById = ResourceManager.getInstance().getPathById(resourceItem.getId());
                                    file = new File(pathById);
                                }
                                // file is null here only when the item isn't downloaded, and
                                // completing is what lets concat subscribe to the cache source.
                                if (file == null) {
                                    emitter.onComplete();
                                } else {
                                    emitter.onNext(file);
                                }
                            }
                        }),
                        Observable.create(new ObservableOnSubscribe<File>() {
                            @Override
                            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                                File file = com.bravario.yunclassroom.view.imageloader.ImageLoader.getInstance().getCachedFile(PictureResourceActivity.this,
                                        largeImageUrl);
                                // Example: id 42 with ".JPG" gives CACHE_DIR/42.jpg.
                                File thumbFile = FileUtils.createFile(AppConstants.CACHE_DIR, resourceItem.getId() + resourceItem.getExtension().toLowerCase());
                                // The copy runs only into an empty target, so a name already
                                // filled by an earlier share is reused.
                                if (thumbFile.length() == 0) {
                                    FileOpenUtils.copyFile(thumbFile, file);
                                }
                                emitter.onNext(thumbFile);
                            }
                        })

                )
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<File>() {
                    @Override
                    public void onSuccess(File file) {
                        super.onSuccess(file);
                        // The file is opened with the item's extension, and only if it exists on
                        // disk.
                        if (file.exists()) {
                            FileOpenUtils.openFile(PictureResourceActivity.this, file, resourceItem.getExtension());
                        }
                    }

                    @Override
                    public void onFailure(ApiException exception) {
                        // failures are ignored
                    }
                });


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the request code and grant results to PictureWritePermissions, the helper that
        // downloadImage goes through for the write-storage check.
        PictureWritePermissions.onPermissionResult(this, requestCode, grantResults);
    }
}
