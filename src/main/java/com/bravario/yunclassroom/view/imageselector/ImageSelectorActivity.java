/*
 * Runs the picker screen opened by ImageSelector, reading the config that ImageSelector keeps in a
 * static field. In picture mode it hosts an ImageSelectorFragment and reacts to its callbacks.
 * Most callbacks update the submit label from the config's shared selected-path list; a camera
 * shot or a preview tap finishes the screen at once. In video mode it fills a three-column grid
 * from the MediaStore or from the camera. Every picture result passes through finishWith, which
 * crops each path when the config asks and puts the list in the result intent.
 */
package com.bravario.yunclassroom.view.imageselector;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bravario.yunclassroom.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker screen that ImageSelector opens: pictures (ImageSelectorFragment) or videos
 * (MediaAdapter), with a bar in the config's colours. Pictures come back as paths under
 * "select_result" (cropped to the config's size when asked), a video as the "video" MediaItem.
 */
public class ImageSelectorActivity extends AppCompatActivity implements ImageSelectorFragment.Callback {
    /**
     * Request code for the system video-capture activity; onActivityResult only handles this code.
     */
    private static final int REQUEST_VIDEO = 2001;

    private ImageSelectorConfig config;
    private TextView titleView;
    private TextView submitView;
    /**
     * The video last tapped in the grid or just recorded; submit returns it and does nothing while
     * it is null.
     */
    private MediaItem selectedVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = ImageSelector.getConfig();
        // With no config set by ImageSelector.open, the screen closes before inflating anything,
        // so no code below runs with a null config.
        if (config == null) {
            finish();
            return;
        }
        setContentView(R.layout.imageselector_activity);
        View bar = findViewById(R.id.ll_imageselector_bar);
        bar.setBackgroundColor(config.getTitleBgColor());
        MediaUtils.setStatusBarColor(this, R.id.ll_imageselector_root, config.getStatusBarColor());
        TextView backView = (TextView) findViewById(R.id.tv_imageselector_back);
        backView.setTextColor(config.getBackIconColor());
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_imageselector_title);
        titleView.setTextColor(config.getTitleColor());
        submitView = (TextView) findViewById(R.id.tv_imageselector_submit);
        submitView.setTextColor(config.getBtnTextColor());
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        if (config.isVideo()) {
            titleView.setText("选择视频");
            showVideos();
        } else {
            titleView.setText(getString(R.string.all_folder));
            submitView.setVisibility(config.isMultiSelect() ? View.VISIBLE : View.GONE);
            updateSubmit();
            // After recreation the fragment manager restores the fragment itself, so adding it
            // again would stack a second copy.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fl_imageselector_content, new ImageSelectorFragment()).commit();
            }
        }
    }

    private void showVideos() {
        findViewById(R.id.fl_imageselector_content).setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_imageselector_video);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        MediaAdapter adapter = new MediaAdapter(this, R.layout.item_select_video);
        adapter.setItems(queryVideos());
        adapter.setOnItemSelectedListener(new MediaAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MediaItem item) {
                selectedVideo = item;
            }
        });
        adapter.setOnCameraClickListener(new MediaAdapter.OnCameraClickListener() {
            @Override
            public void onCameraClick() {
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(intent, REQUEST_VIDEO);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Lists every external video, newest first by DATE_ADDED. Cursor columns are read by index in
     * projection order: 0 path, 1 title, 2 duration, 3 id. The content URI is the external video
     * URI with the row id appended, and a null cursor gives an empty list.
     */
    private List<MediaItem> queryVideos() {
        List<MediaItem> items = new ArrayList<MediaItem>();
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media._ID};
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getString(3));
                // The file path fills both of the first two MediaItem arguments.
                items.add(new MediaItem(path, path, cursor.getString(1), cursor.getLong(2), uri.toString()));
            }
            cursor.close();
        }
        return items;
    }

    /**
     * The count comes from the config's selected list, not from any callback argument. The limit
     * is maxCount less existingCount, so with 9 and 2 and three picked the label reads "完成(3/7)",
     * and it reads plain "完成" when nothing is picked.
     */
    private void updateSubmit() {
        int count = config.getSelectedPaths().size();
        submitView.setText(count == 0 ? "完成" : "完成(" + count + "/" + (config.getMaxCount() - config.getExistingCount()) + ")");
    }

    /**
     * When nothing is chosen nothing happens, so the screen stays open.
     */
    private void submit() {
        if (config.isVideo()) {
            if (selectedVideo != null) {
                Intent data = new Intent();
                data.putExtra(ImageSelector.VIDEO_RESULT, selectedVideo);
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (!config.getSelectedPaths().isEmpty()) {
            // A copy is passed because finishWith replaces entries in place when cropping, which
            // would otherwise rewrite the config's own list.
            finishWith(new ArrayList<String>(config.getSelectedPaths()));
        }
    }

    private void finishWith(ArrayList<String> paths) {
        if (config.isCrop()) {
            // Each path is replaced by its crop's cache file, or left as it is when crop falls
            // back.
            for (int i = 0; i < paths.size(); i++) {
                paths.set(i, crop(paths.get(i)));
            }
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(ImageSelector.SELECT_RESULT, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The largest centred part of the picture with the config's aspect ratio, scaled to its
     * output size and saved as a JPEG in the cache; the picture itself when it can't be read.
     */
    String crop(String path) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return path;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        // The ratio is first fitted to the full width. A 4000x3000 picture at 1:1 gives 4000 high,
        // which is too tall, so the branch below takes 3000x3000 and centres it at x 500, y 0. At
        // 16:9 on 3000x4000 the first guess of 1687 fits, giving a 3000x1687 strip from y 1156;
        // integer division rounds each size down.
        int cropHeight = width * config.getAspectY() / config.getAspectX();
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * config.getAspectX() / config.getAspectY();
        }
        Bitmap part = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        // The crop is stretched to exactly outputX by outputY whatever the aspect ratio, which is
        // 500x500 by default.
        Bitmap result = Bitmap.createScaledBitmap(part, config.getOutputX(), config.getOutputY(), true);
        // The timestamp in the name keeps crops made at different moments from sharing a file.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The finally block still closes the stream before this value is returned; a failure
            // to open the file returns the original path instead.
            return file.getPath();
        } catch (IOException e) {
            return path;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            // The URI's own path stays as the fallback when the MediaStore query gives no row.
            String path = uri.getPath();
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
            // A recorded video has no duration at hand here, so 0 is stored; submit then returns
            // it and closes the screen.
            selectedVideo = new MediaItem(path, path, new File(path).getName(), 0, uri.toString());
            submit();
        }
    }

    @Override
    public void onImageSelected(String path) {
        // The path argument is not used; only the count label changes.
        updateSubmit();
    }

    @Override
    public void onImageSelectedItem(MediaItem mediaItem) {
    }

    @Override
    public void onImageUnselected(String path) {
        updateSubmit();
    }

    @Override
    public void onCameraImageCaptured(File file) {
        // The camera shot is added to whatever is already selected and the screen finishes at
        // once, cropping included.
        ArrayList<String> paths = new ArrayList<String>(config.getSelectedPaths());
        paths.add(file.getPath());
        finishWith(paths);
    }

    @Override
    public void onImagePreview(String path, boolean isMultiSelect) {
        // A preview tap returns that one picture alone, whatever else is selected and whether or
        // not multi select is on.
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(path);
        finishWith(paths);
    }

    @Override
    public void onOriginalCheckChanged(boolean isChecked) {
    }

    @Override
    public void onFolderChanged(String name) {
        // Choosing a folder only retitles the bar here.
        titleView.setText(name);
    }
}
