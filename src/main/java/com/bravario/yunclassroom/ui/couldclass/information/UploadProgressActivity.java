/*
 * Uploads picture, video or audio files chosen on an earlier screen and shows one progress row per
 * file. init reads the extras, builds an UploadResourceInfo row for each file, binds the rows to
 * UploadProgressAdapter, and then starts the upload chain chosen by the "type" extra. Pictures
 * each get their own stream. Video goes through a size-based choice between a single-request
 * upload, a sliced upload, or compression first; audio is sent in one request. Every chain writes
 * progress into the shared rows and increments successCount or failCount, which
 * checkUploadFinished compares with the row count when the user backs out or taps cancel.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.bravario.videorecordlib.compressor.VideoCompressor;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.UploadProgressAdapter;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.upload.MultipartParamsBuilderImpl;
import com.bravario.yunclassroom.upload.UiProgressListener;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.model.FileInfoEntry;
import com.bravario.yunclassroom.entity.model.UploadPictureModel;
import com.bravario.yunclassroom.entity.model.UploadResourceInfo;
import com.bravario.yunclassroom.entity.model.UploadVideoModel;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.util.FileOpenUtils;
import com.bravario.yunclassroom.media.ImageCompressor;
import com.bravario.yunclassroom.util.ImageExifUtil;
import com.bravario.yunclassroom.util.Md5Util;
import com.bravario.yunclassroom.view.dialog.PromptDialog;

import retrofit2.Response;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every exit path written here sets RESULT_OK before finish(), including leaving through the
 * dialog while uploads are still running.
 */
public class UploadProgressActivity extends TopBarBaseActivity {
    /**
     * One row per picked file, in the same order as the fileInfo list, so list index i, adapter
     * position i and fileList entry i all refer to the same file; upload callbacks change these
     * objects in place and then pass them to adapter.updateItem.
     */
    private List<UploadResourceInfo> resources = new ArrayList<>();
    private UploadProgressAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * successCount and failCount are bumped in the observers' onSuccess and onFailure; when their
     * sum equals resources.size(), checkUploadFinished treats every upload as settled. For a
     * sliced video only the response whose message is "1" increments successCount.
     */
    private int successCount;
    private int failCount;
    /**
     * Built lazily on the first back press with work still running, then reused for later presses.
     */
    private PromptDialog dialog;
    /**
     * Holds the "type" extra: "picture", "video" or "audio". Any other value builds rows with no
     * file type and starts no upload.
     */
    private String uploadType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload_progress;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The top-bar text action and the system back key both go through checkUploadFinished, so
        // cancelling and backing out follow the same rule.
        setRightTextWithAction("取消", new TopBarAction() {
            @Override
            public void onClick2() {
                checkUploadFinished();
            }
        });
        // Extras are read without null checks: "fileInfo" must always be present, and "type",
        // "mode" and "original" are needed by the branch in use.
        Bundle bundle = getIntent().getExtras();
        uploadType = bundle.getString("type");
        ArrayList<FileInfoEntry> fileList = (ArrayList<FileInfoEntry>) bundle.getSerializable
                ("fileInfo");
        setTitle("正在上传(" + fileList.size() + ")");
        for (int i = 0; i < fileList.size(); i++) {
            UploadResourceInfo resource = new UploadResourceInfo();
            resource.setExp(fileList.get(i).getExp());
            resource.setFileName(fileList.get(i).getResourceName());
            resource.setFilePath(fileList.get(i).getPath());
            // Size is the formatted length of the file on disk at this moment; a sliced video
            // later overwrites it with the length of the file actually being sent, which can be a
            // compressed copy.
            resource.setFileSize(FileOpenUtils.formatSize(new File(fileList.get(i)
                    .getPath()).length()));
            if ("picture".equals(uploadType)) {
                resource.setFileType("picture");
                resource.setThumb(fileList.get(i).getPath());
            } else if ("video".equals(uploadType)) {
                resource.setFileType("video");
                resource.setThumb(fileList.get(i).getThumb());
                // Video rows start with the compress flag on. Every progress callback turns it
                // off, so the flag stays on only while nothing has been sent yet, which covers the
                // time spent compressing.
                resource.setCompress(true);
            } else if ("audio".equals(uploadType)) {
                resource.setFileType("audio");
            }
            resources.add(resource);
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_progress);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UploadProgressAdapter(this, R.layout.item_upload_progress, resources);
        recyclerView.setAdapter(adapter);
        if ("picture".equals(uploadType)) {
            UploadPictureModel uploadPictureModel = (UploadPictureModel) bundle.getSerializable
                    ("mode");
            // With original set to true, pictures are sent without recompression, though EXIF
            // rotation is still applied.
            boolean isOriginalPicture = bundle.getBoolean("original");
            uploadPictures(isOriginalPicture, fileList, uploadPictureModel);
        } else if ("video".equals(uploadType)) {
            // 是否压缩视频
            UploadVideoModel videoModel = (UploadVideoModel) bundle.getSerializable("mode");
            // Only the first picked file is sent for video and audio, and every callback in those
            // chains writes row 0. Their checks of successCount against resources.size() therefore
            // finish on the first success only when the list holds one file.
            FileInfoEntry fileInfo = fileList.get(0);
            String path = fileInfo.getPath();
            File file = new File(path);
            // 大于5M先判断是否压缩
            if (file.length() > 5 * 1024 * 1024) {
                // Example: a 3 MiB clip goes straight to uploadVideo. A 10 MiB clip enters
                // compressAndUploadVideo, which for anything under 15 MiB skips compression and
                // slices it instead.
                compressAndUploadVideo(path, fileInfo.getMimeType(), videoModel);
            } else {
                uploadVideo(path, videoModel);
            }
        } else if ("audio".equals(uploadType)) {
            UploadVideoModel audioModel = (UploadVideoModel) bundle.getSerializable("mode");
            FileInfoEntry fileInfo = fileList.get(0);
            String path = fileInfo.getPath();
            uploadAudio(path, audioModel);
        }
    }

    // 返回判断上传是否完成
    private void checkUploadFinished() {
        // Every row has settled, by success or by failure, so leaving abandons nothing in flight.
        // Only picture and video get a toast here; audio leaves without one.
        if (successCount + failCount == resources.size()) {
            if (successCount > 0 && "picture".equals(uploadType)) {
                Toast.makeText(UploadProgressActivity.this, successCount + "张图片上传成功", Toast
                        .LENGTH_SHORT)
                        .show();
            } else if (successCount > 0 && "video".equals(uploadType)) {
                Toast.makeText(UploadProgressActivity.this, "视频上传成功", Toast.LENGTH_SHORT)
                        .show();
            }
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            // At least one upload is still running, so the user is asked before leaving.
            showReturnDialog();
        }
    }

    //上传多张图片
    private void uploadPictures(boolean originalPicture, ArrayList<FileInfoEntry> fileList,
                                UploadPictureModel
                                        uploadPictureModel) {
        // Each file gets its own independent stream, so the uploads run side by side and can
        // finish in any order. The captured index ties each stream and its callbacks to its row.
        for (int i = 0; i < fileList.size(); i++) {
            final int index = i;
            // A fresh model per file copies the shared settings from the model passed in and
            // carries a one-entry list describing just this picture, with type and mark fixed at
            // 1.
            final UploadPictureModel uploadModel = new UploadPictureModel();
            uploadModel.setType(1);
            uploadModel.setApplyType(uploadPictureModel.getApplyType());
            uploadModel.setClassid(uploadPictureModel.getClassid());
            uploadModel.setClassroomid(uploadPictureModel.getClassroomid());
            uploadModel.setState(uploadPictureModel.getState());
            uploadModel.setBeginTime(uploadPictureModel.getBeginTime());
            uploadModel.setKonwledgePoint(uploadPictureModel.getKonwledgePoint());
            uploadModel.setStudyRequirement(uploadPictureModel.getStudyRequirement());
            List<UploadPictureModel.ListBean> list = new ArrayList<>();
            UploadPictureModel.ListBean bean = new UploadPictureModel.ListBean();
            bean.setMark(1);
            bean.setExp(fileList.get(index).getExp());
            bean.setName(fileList.get(index).getResourceName());
            list.add(bean);
            uploadModel.setList(list);
            // 上传文件
            Observable.just(originalPicture).map(new Function<Boolean, String>() {
                @Override
                public String apply(Boolean aBoolean) throws Exception {
                    String filePath = fileList.get(index).getPath();
                    // 旋转照片
                    int exifRotate = ImageExifUtil.readExifOrientation(filePath);
                    if (exifRotate > 0) {
                        filePath = ImageExifUtil.saveBitmap(ImageExifUtil.rotateBitmap(exifRotate,
                                ImageExifUtil.loadBitmap(filePath)), filePath);
                    }
                    // With original off, the file (possibly already rotated) is recompressed and
                    // its new path replaces filePath; with original on, it is sent as it stands.
                    if (!aBoolean) {
                        // 压缩
                        filePath = ImageCompressor.compressImageByQuality(filePath, FileOpenUtils
                                .getMimeType(filePath), 972, 1296);
                    }
                    return filePath;
                }
            }).flatMap(new Function<String, ObservableSource<GeneralResponse>>() {
                @Override
                public ObservableSource<GeneralResponse> apply(final String s) throws Exception {
                    // The part content type is fixed to image/jpg whatever the file's real format
                    // is.
                    MultipartParamsBuilderImpl builder = new MultipartParamsBuilderImpl
                            ("image/jpg");
                    builder.setProgressListener(new UiProgressListener() {
                        @Override
                        public void onProgressChanged(long byteRead, long contentLength, boolean
                                done, String dataId) {
                            // Percentage of this request sent so far: 300 of 1200 bytes gives
                            // 300*100/1200 = 25. Multiplying before dividing keeps the long
                            // arithmetic from truncating to 0 for every partial value.
                            int progress = (int) (byteRead * 100 / contentLength);
                            UploadResourceInfo uploadResourceInfo = resources.get(index);
                            uploadResourceInfo.setBytesRead(byteRead);
                            uploadResourceInfo.setProgress(progress);
                            uploadResourceInfo.setCompress(false);
                            adapter.updateItem(index, uploadResourceInfo);
                        }
                    });
                    // The file goes under the literal part name "1", and post_model carries the
                    // per-picture model built above.
                    builder.addFile("1", new File(s));
                    builder.addObject("post_model", uploadModel);
                    // flatMap subscribes to the returned upload observable, and its response is
                    // what reaches the observer below.
                    ObservableSource<GeneralResponse> observable = ApiClient.getService()
                            .uploadPhotos(builder
                                    .buildBody().parts(), AppConstants.authorization);
                    return observable;
                }
            }).compose(RxSchedulers.<GeneralResponse>applySchedulers())
                    .as(AutoDispose.<GeneralResponse>autoDisposable(AndroidLifecycleScopeProvider.from
                            (this)))
                    .subscribe(new ResponseObserver<GeneralResponse>() {
                        @Override
                        public void onSuccess(GeneralResponse response) {
                            super.onSuccess(response);
                            successCount++;
                            UploadResourceInfo uploadResourceInfo = resources.get(index);
                            // 101 marks the row as uploaded; 102 in onFailure marks it as failed.
                            // Both lie outside the 0–100 range that the progress listener writes,
                            // so they can never be mistaken for a percentage.
                            uploadResourceInfo.setProgress(101);
                            adapter.updateItem(index, uploadResourceInfo);
                            // The activity closes by itself only when every picture succeeded. If
                            // any failed, it stays open until the user backs out, and
                            // checkUploadFinished then finds all rows settled.
                            if (successCount == resources.size()) {
                                Toast.makeText(UploadProgressActivity.this, successCount + "张图片上传成功",
                                        Toast.LENGTH_SHORT).show();
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(ApiException e) {
                            // There is no retry: the row is only marked failed and counted.
                            failCount++;
                            UploadResourceInfo uploadResourceInfo = resources.get(index);
                            uploadResourceInfo.setProgress(102);
                            adapter.updateItem(index, uploadResourceInfo);
                        }
                    });
        }
    }

    //  视频压缩
    private void compressAndUploadVideo(final String videoPath, final String mimeType, final
    UploadVideoModel
                                                uploadVideoModel) {
        // The output is named after the current time to the second, so two compressions started
        // within the same second share one destination path.
        final String dateStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(new
                        Date());
        final String destPath = AppConstants.ROOT_PATH + "/video/video_" + dateStamp + ".mp4";
        File file = new File(videoPath);
        // init calls this method only for files above 5 MiB, so files from just over 5 MiB up to
        // 15 MiB skip compression and go straight to slicing.
        if (file.length() < 15 * 1024 * 1024) {
            uploadVideoChunked(videoPath, mimeType, uploadVideoModel);
        } else {
            // VideoCompressor writes the result to destPath, and the listener decides what to send
            // once it reports back.
            VideoCompressor.compressVideo(videoPath, destPath, new VideoCompressor.CompressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess() {
                    final File file = new File(destPath);
                    if (file.length() == 0) {//转码失败，直接上传原文件
                        uploadVideoChunked(videoPath, mimeType, uploadVideoModel);
                    } else {
                        if (file.length() > 5 * 1024 * 1024) {//判断压缩后大小，大于5M,分片上传
                            uploadVideoChunked(destPath, mimeType, uploadVideoModel);
                        } else {
                            // Example: a 40 MiB clip compressed to 8 MiB is sliced, while one
                            // compressed to 4 MiB goes up in a single request through uploadVideo.
                            uploadVideo(destPath, uploadVideoModel);
                        }
                    }
                }

                @Override
                public void onFail() {
                // A failed compression marks row 0 failed without falling back to the original
                // file, unlike the empty-output case in onSuccess.
                failCount++;
                resources.get(0).setProgress(102);
                adapter.updateItem(0, resources.get(0));
                }
            });
        }
    }

    // 分片上传
    private void uploadVideoChunked(final String videoPath, final String mimeType, final
    UploadVideoModel
                                            uploadVideoModel) {
        // All slices are produced inside one Observable.create. Each slice response is emitted
        // with onNext, and onComplete follows once the loop ends.
        Observable.create(new ObservableOnSubscribe<GeneralResponse>() {
            @Override
            public void subscribe(ObservableEmitter<GeneralResponse> e) throws Exception {
                final File file = new File(videoPath);
                final long fileLength = file.length();
                // Slices are 512 KiB, and chunks is the length divided by the slice size, rounded
                // up. Example: 1,300,000 bytes gives 2 full slices (1,048,576 bytes) plus 251,424
                // left over, so chunks = 3, with offsets 0, 524,288 and 1,048,576.
                int maxSliceSize = 512 * 1024;
                int chunks = 0;// 总的分片数
                if (file.length() % maxSliceSize == 0) {
                    chunks = (int) file.length() / maxSliceSize;
                } else {
                    chunks = (int) file.length() / maxSliceSize + 1;
                }
                int currentSlice = 0;// 当前发送第几个分片
                // Slices go out one after another with blocking execute() calls inside subscribe,
                // so this loop holds whichever thread the subscription runs on until every slice
                // is sent. A non-successful response ends the upload as failed.
                while (currentSlice < chunks && !e.isDisposed()) {
                    int offset = maxSliceSize * currentSlice;
                    // Reads up to maxSliceSize bytes starting at offset into memory, so each pass
                    // of the loop holds one slice rather than the whole file.
                    byte[] sliceBytes = FileOpenUtils.readFileChunk(offset, file, maxSliceSize);
                    // A final copy of the loop counter for the listener, because currentSlice
                    // keeps changing after the listener is created.
                    final int currentChunk = currentSlice;
                    MultipartParamsBuilderImpl builder = new
                            MultipartParamsBuilderImpl("video/*");
                    builder.setProgressListener(new UiProgressListener() {
                        @Override
                        public void onProgressChanged(long byteRead, long contentLength, boolean
                                done, String dataId) {
                            // Overall bytes equal the full slices already sent plus the bytes of
                            // this request so far. Example: in chunk 1 with 262,144 bytes read of
                            // a 1,300,000-byte file, 524,288 + 262,144 = 786,432, and
                            // 786,432*100/1,300,000 = 60%.
                            long chunkBytes = currentChunk * (512 * 1024) + byteRead;
                            int progress = (int) (chunkBytes * 100 / file.length());
                            UploadResourceInfo uploadResourceInfo = resources.get(0);
                            uploadResourceInfo.setBytesRead(chunkBytes);
                            uploadResourceInfo.setProgress(progress);
                            // The displayed size switches to the length of the file being sliced,
                            // which is the compressed copy when one was made.
                            uploadResourceInfo.setFileSize(FileOpenUtils.formatSize(file
                                    .length()));
                            uploadResourceInfo.setCompress(false);
                            adapter.updateItem(0, uploadResourceInfo);
                        }
                    });
                    builder.addObject("post_model", uploadVideoModel);
                    // Every slice carries the same guid (the MD5 of the file name), its 0-based
                    // chunk index, the total chunk count and the full file size; together these
                    // fields tie the slices of one upload together. Files with the same name get
                    // the same guid.
                    builder.addField("guid", Md5Util.md5(file.getName()));
                    builder.addField("fileExt", mimeType);
                    builder.addInt("chunk", currentSlice);
                    builder.addInt("chunks", chunks);
                    builder.addObject("size", fileLength);
                    // Only this slice's bytes are attached, under the part name "video" with the
                    // file's own name.
                    builder.putFileBytes("video", file.getName(), sliceBytes);
                    Response<GeneralResponse> response;
                    try {
                        response = ApiClient.getService()
                                .uploadVideoChunks(builder
                                        .buildBody()
                                        .parts(), AppConstants.authorization).execute();
                        // A non-successful HTTP status is turned into an IOException naming the
                        // slice index and status code, so it takes the same catch path as network
                        // errors.
                        if (!response.isSuccessful()) throw new java.io.IOException("slice " + currentSlice + ": HTTP " + response.code());
                    } catch (java.io.IOException ex) {
                        // If the subscriber has already been disposed, the error is dropped and
                        // subscribe returns without signalling anything. Otherwise the exception
                        // leaves subscribe, and Observable.create delivers it downstream as
                        // onError.
                        if (e.isDisposed()) return;
                        throw ex;
                    }
                    if (response.isSuccessful()) {
                        // The slice counter advances, and the server's response for this slice is
                        // passed downstream.
                        currentSlice++;
                        e.onNext(response.body());
                    }
                }
                // Reached after the last slice, or after disposal has stopped the loop early.
                e.onComplete();
            }
        }).compose(RxSchedulers.<GeneralResponse>applySchedulers())
                .as(AutoDispose.<GeneralResponse>autoDisposable(AndroidLifecycleScopeProvider.from
                        (this)))
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    public void onSuccess(GeneralResponse response) {
                        super.onSuccess(response);
                        // Slice responses whose message is not "1" leave the counters and the row
                        // alone. Only a response carrying "1" marks the whole video done, shows
                        // the toast and closes the activity.
                        if ("1".equals(response.getMessage())) {
                            successCount++;
                            UploadResourceInfo uploadResourceInfo = resources.get(0);
                            uploadResourceInfo.setProgress(101);
                            adapter.updateItem(0, uploadResourceInfo);
                            Toast.makeText(UploadProgressActivity.this, "视频上传成功", Toast
                                    .LENGTH_SHORT)
                                    .show();
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // Any slice failure fails the whole video; slices already sent are not
                        // sent again by this code.
                        failCount++;
                        UploadResourceInfo uploadResourceInfo = resources.get(0);
                        uploadResourceInfo.setProgress(102);
                        adapter.updateItem(0, uploadResourceInfo);
                    }
                });
    }

    // 直接上传视频
    private void uploadVideo(String videoPath, final UploadVideoModel uploadVideoModel) {
        // Single-request upload, used for picked clips of at most 5 MiB and for compressed results
        // of at most 5 MiB.
        Observable.just(videoPath).flatMap(new Function<String, ObservableSource<GeneralResponse>>() {
            @Override
            public ObservableSource<GeneralResponse> apply(String s) throws Exception {
                MultipartParamsBuilderImpl builder = new MultipartParamsBuilderImpl
                        ("video/*");
                builder.setProgressListener(new UiProgressListener() {
                    @Override
                    public void onProgressChanged(long byteRead, long contentLength, boolean
                            done, String dataId) {
                        // The same percentage as for pictures, taken over the one request: 600 of
                        // 2400 bytes gives 25.
                        int progress = (int) (byteRead * 100 / contentLength);
                        UploadResourceInfo uploadResourceInfo = resources.get(0);
                        uploadResourceInfo.setBytesRead(byteRead);
                        uploadResourceInfo.setProgress(progress);
                        uploadResourceInfo.setCompress(false);
                        adapter.updateItem(0, uploadResourceInfo);
                    }
                });
                // The whole file goes in one part named "video", next to post_model.
                builder.addFile("video", new File(s));
                builder.addObject("post_model", uploadVideoModel);
                ObservableSource<GeneralResponse> observable = ApiClient.getService()
                        .uploadVideos(builder
                                .buildBody().parts(), AppConstants.authorization);
                return observable;
            }
        }).compose(RxSchedulers.<GeneralResponse>applySchedulers()).as(AutoDispose
                .<GeneralResponse>autoDisposable(AndroidLifecycleScopeProvider.from
                (this))).subscribe(new
                                                                                     ResponseObserver<GeneralResponse>() {
                                                                                         @Override
                                                                                         public
                                                                                         void
                                                                                         onSuccess(GeneralResponse response) {
                                                                                             super.onSuccess(response);
                                                                                             successCount++;
                                                                                             UploadResourceInfo uploadResourceInfo = resources.get(0);
                                                                                             uploadResourceInfo.setProgress(101);
                                                                                             adapter
                                                                                                     .updateItem(0, uploadResourceInfo);
                                                                                             // With the single-row list this closes the activity
                                                                                             // on the first success.
                                                                                             if (successCount == resources.size()) {
                                                                                                 Toast
                                                                                                         .makeText(UploadProgressActivity.this, "视频上传成功",
                                                                                                                 Toast
                                                                                                                         .LENGTH_SHORT)
                                                                                                         .show();
                                                                                                 setResult(RESULT_OK);
                                                                                                 finish();
                                                                                             }
                                                                                         }

                                                                                         @Override
                                                                                         public
                                                                                         void
                                                                                         onFailure(ApiException e) {
                                                                                             // A failure keeps the activity open. Back or cancel
                                                                                             // then finds the row settled and closes without a
                                                                                             // toast, because successCount is 0.
                                                                                             failCount++;
                                                                                             resources.get(0).setProgress(102);
                                                                                             adapter.updateItem(0, resources.get(0));

                                                                                         }
                                                                                     });
    }

    // 上传本地音频
    private void uploadAudio(String path, final UploadVideoModel uploadVideoModel) {
        // Audio goes up whole in one request, with no size check and no compression.
        Observable.just(path).flatMap(new Function<String, ObservableSource<GeneralResponse>>() {
            @Override
            public ObservableSource<GeneralResponse> apply(String s) throws Exception {
                MultipartParamsBuilderImpl builder = new MultipartParamsBuilderImpl
                        ("audio/*");
                builder.setProgressListener(new UiProgressListener() {
                    @Override
                    public void onProgressChanged(long byteRead, long contentLength, boolean
                            done, String dataId) {
                        int progress = (int) (byteRead * 100 / contentLength);
                        UploadResourceInfo uploadResourceInfo = resources.get(0);
                        uploadResourceInfo.setBytesRead(byteRead);
                        uploadResourceInfo.setProgress(progress);
                        uploadResourceInfo.setCompress(false);
                        adapter.updateItem(0, uploadResourceInfo);
                    }
                });
                // The file is attached under the part name "audio", with the same post_model field
                // the video uploads use.
                builder.addFile("audio", new File(s));
                builder.addObject("post_model", uploadVideoModel);
                ObservableSource<GeneralResponse> observable = ApiClient.getService()
                        .uploadAudios(builder
                                .buildBody().parts(), AppConstants.authorization);
                return observable;
            }
        }).compose(RxSchedulers.<GeneralResponse>applySchedulers()).as(AutoDispose
                .<GeneralResponse>autoDisposable(AndroidLifecycleScopeProvider.from
                (this))).subscribe(new
                                                                                     ResponseObserver<GeneralResponse>() {
                                                                                         @Override
                                                                                         public
                                                                                         void
                                                                                         onSuccess(GeneralResponse response) {
                                                                                             super.onSuccess(response);
                                                                                             successCount++;
                                                                                             UploadResourceInfo uploadResourceInfo = resources.get(0);
                                                                                             uploadResourceInfo.setProgress(101);
                                                                                             adapter
                                                                                                     .updateItem(0, uploadResourceInfo);
                                                                                             // Closes after the single row succeeds and shows an
                                                                                             // audio toast, which checkUploadFinished never
                                                                                             // shows.
                                                                                             if (successCount == resources.size()) {
                                                                                                 Toast
                                                                                                         .makeText(UploadProgressActivity.this, "音频上传成功",
                                                                                                                 Toast
                                                                                                                         .LENGTH_SHORT)
                                                                                                         .show();
                                                                                                 setResult(RESULT_OK);
                                                                                                 finish();
                                                                                             }
                                                                                         }

                                                                                         @Override
                                                                                         public
                                                                                         void
                                                                                         onFailure(ApiException e) {
                                                                                             // The row is marked failed with 102 and counted, and
                                                                                             // the user leaves through back or cancel.
                                                                                             failCount++;
                                                                                             resources.get(0).setProgress(102);
                                                                                             adapter.updateItem(0, resources.get(0));

                                                                                         }
                                                                                     });
    }

    private void showReturnDialog() {
        if (dialog == null) {
            dialog = new PromptDialog.Builder(UploadProgressActivity.this)
                    .setMessage("当前正在上传是否返回")
                    .setNegativeButton("取消", new PromptDialog
                            .OnNegativeClickListener() {
                        @Override
                        public void onClick() {

                        }
                    })
                    .setPositiveButton("确定", new PromptDialog
                            .OnPositiveClickListener() {
                        @Override
                        public void onClick() {
                            // Leaving mid-upload still shows a toast for any successes so far and
                            // reports RESULT_OK. Finishing lets the AutoDispose lifecycle scope
                            // that each upload stream is bound to dispose the streams that are
                            // still running.
                            if (successCount > 0 && "picture".equals(uploadType)) {
                                Toast.makeText(UploadProgressActivity.this, successCount +
                                        "张图片上传成功", Toast
                                        .LENGTH_SHORT).show();
                            } else if (successCount > 0 && "video".equals(uploadType)) {
                                Toast.makeText(UploadProgressActivity.this, "视频上传成功", Toast
                                        .LENGTH_SHORT)
                                        .show();
                            }
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    })
                    .create();
        }
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        checkUploadFinished();
    }
}
