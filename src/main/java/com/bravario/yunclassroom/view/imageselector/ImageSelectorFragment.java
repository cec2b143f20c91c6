/*
 * Shows the device's images from MediaStore in a grid, grouped into folders the user can switch
 * between from a popup, with an optional camera cell and multi- or single-select. A CursorLoader
 * queries all images newest first, and onLoadFinished turns the rows into ImageItem objects in the
 * shared images list that the grid adapter draws. On the first non-empty load it also groups them
 * by parent directory into folders. Selection is tracked as path strings in selectedPaths, and
 * every selection, preview, camera, folder and checkbox event goes to the hosting activity through
 * Callback. The order is onAttach, then onViewCreated/initViews to build config and adapters, then
 * onActivityCreated to start the loader.
 */
package com.bravario.yunclassroom.view.imageselector;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.bravario.yunclassroom.ui.couldclass.activity.discuss.ShowChatImgActivity;

import com.bravario.yunclassroom.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectorFragment extends Fragment {


  /**
   * Loader ids that onCreateLoader dispatches on; they are passed to the activity's LoaderManager,
   * so they share its id space.
   */
  private static final int TYPE_ALL_LOADER = 0;// 查询全部图片
  private static final int TYPE_FOLDER_LOADER = 1;// 查询某个文件夹下的图片

  /**
   * Request code for the capture intent; onActivityResult matches it to report or delete
   * cameraFile.
   */
  private static final int REQUEST_CAMERA = 100;

  // Context
  private Context context;
  // Callback
  private Callback callback;

  /**
   * Selected image paths; initViews replaces this with config.getSelectedPaths(), so
   * toggleSelection edits that list.
   */
  private ArrayList<String> selectedPaths = new ArrayList<>();

  /**
   * Folders are filled once, on the first non-empty load; foldersLoaded stops a later restart of
   * the all-images loader from adding every image to its folder a second time.
   */
  private List<ImageFolder> folders = new ArrayList<>();
  private List<ImageItem> images = new ArrayList<>();
  private boolean foldersLoaded = false; // 图片文件夹是否查询完毕

  private GridView gridView;
  private FolderAdapter folderAdapter;
  private ImageGridAdapter gridAdapter;
  private ListPopupWindow folderPopup;
  private TextView timeText;
  private TextView categoryButton;
  private View footerLayout;
  private CheckBox originalCheckBox;

  /**
   * Grid size from the first layout pass, used later to size the lazily created folder popup.
   */
  private int gridWidth, gridHeight;

  private ImageSelectorConfig config;

  /**
   * Target file for the camera app; it is reported on RESULT_OK and deleted on any other result.
   */
  private File cameraFile;

  /**
   * Last item tapped in the grid, kept so the result of the preview activity (request 1004) can
   * toggle it.
   */
  private ImageItem selectedItem; //选中查看大图的项


  private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
    // The code below reads columns by index: [0] file path, [1] display name, [2] date added.
    private final String[] PROJECTION = {
      MediaStore.Images.Media.DATA,
      MediaStore.Images.Media.DISPLAY_NAME,
      MediaStore.Images.Media.DATE_ADDED,
      MediaStore.Images.Media._ID};

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
      // Whole external image collection, sorted by DATE_ADDED descending, so the newest image
      // comes first.
      if (id == TYPE_ALL_LOADER) {
        return new CursorLoader(getActivity(),
          MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
          PROJECTION[2] + " DESC");
      } else if (id == TYPE_FOLDER_LOADER) {
        // Matches any path that contains args "path", because there is a % on both sides; args
        // must be non-null for this id.
        return new CursorLoader(getActivity(),
          MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
          PROJECTION[0] + " like ?", new String[]{"%" + args.getString("path") + "%"}, PROJECTION[2] + " DESC");
      }
      return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
      // A null or empty cursor leaves images, folders and foldersLoaded untouched.
      if (cursor != null && cursor.getCount() > 0) {
        List<ImageItem> result = new ArrayList<>();
        cursor.moveToFirst();
        do {
          String path = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[0]));
          String name = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[1]));
          long dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION[2]));
          ImageItem image = new ImageItem(path, name, dateTime);
          result.add(image);

          // Groups by parent directory through ImageFolder.equals, used by contains and indexOf.
          // Example rows /a/x, /b/y, /a/z give folder a [x, z] with cover x and folder b [y]. A
          // cover is set only when its folder is first created, so it is the newest image in that
          // folder.
          if (!foldersLoaded) {//一般为第一次加载
            File folderFile = new File(path).getParentFile();
            ImageFolder folder = new ImageFolder();
            folder.name = folderFile.getName();
            folder.path = folderFile.getAbsolutePath();
            folder.cover = image;
            if (!folders.contains(folder)) {
              List<ImageItem> imageList = new ArrayList<>();
              imageList.add(image);
              folder.images = imageList;
              folders.add(folder);
            } else {
              ImageFolder f = folders.get(folders.indexOf(folder));
              f.images.add(image);
            }
          }

        } while (cursor.moveToNext());

        // The list is refilled in place instead of reassigned because it is the instance handed to
        // ImageGridAdapter in initViews.
        images.clear();
        images.addAll(result);
        gridAdapter.notifyDataSetChanged();
        // Selection is applied again after the data change so the check marks follow the paths
        // into the new item set.
        if (selectedPaths != null && selectedPaths.size() > 0) {
          gridAdapter.setSelectedPaths(selectedPaths);
        }

        folderAdapter.setFolders(folders);
        foldersLoaded = true;
      }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
  };

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A cancelled or failed capture deletes the file that openCamera created, so no empty file is
    // left behind.
    if (requestCode == REQUEST_CAMERA) {
      if (resultCode == Activity.RESULT_OK) {
        if (cameraFile != null && callback != null) {
          callback.onCameraImageCaptured(cameraFile);
        }
      } else {
        if (cameraFile != null && cameraFile.exists()) {
          cameraFile.delete();
        }
      }
    } else if (requestCode == 1004) {
      if (resultCode == Activity.RESULT_OK) {
        toggleSelection(selectedItem, config.isMultiSelect());
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // The host activity must implement Callback; otherwise attaching fails with a
      // ClassCastException that carries a clearer message.
      callback = (Callback) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException("The Activity must implement ImageSelectorFragment.Callback interface...");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                              ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.imageselector_main_fragment, container, false /* attachToRoot */);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // initViews runs last because it uses context and every view found above.
    context = getActivity();
    timeText = (TextView) view.findViewById(R.id.time_text);
    categoryButton = (TextView) view.findViewById(R.id.category_button);
    gridView = (GridView) view.findViewById(R.id.grid_image);
    footerLayout = view.findViewById(R.id.footer_layout);
    originalCheckBox = (CheckBox) view.findViewById(R.id.checkbox_original_image_select);
    originalCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (callback != null) {
          callback.onOriginalCheckChanged(isChecked);
        }
      }
    });
    timeText.setVisibility(View.GONE);
    initViews();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // This runs after onViewCreated, so gridAdapter and folderAdapter already exist when
    // onLoadFinished uses them.
    getActivity().getSupportLoaderManager().initLoader(TYPE_ALL_LOADER, null, loaderCallbacks);
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    // The open popup is dismissed, and the item size is recomputed after the next layout, when the
    // new grid width is known.
    if (folderPopup != null && folderPopup.isShowing()) folderPopup.dismiss();
    gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
      @Override public void onGlobalLayout() {
        int screenHeight = gridView.getHeight();
        int dimension = getResources().getDimensionPixelOffset(R.dimen.image_size);
        int imageColumns = gridView.getWidth() / dimension;
        int dimensionSpaceSize = getResources().getDimensionPixelOffset(R.dimen.space_size);
        // Columns = width / image_size, then the gaps are shared out. Example: width 1080, size
        // 240 gives 4 columns; with space 6 the item size is (1080 - 3*6) / 4 = 265.
        dimension = (gridView.getWidth() - ((imageColumns - 1) * dimensionSpaceSize)) / imageColumns;
        gridAdapter.setItemSize(dimension);
        if (folderPopup != null) {
          // Integer math: a grid 800 px high gives a popup (800*5)/8 = 500 px high.
          folderPopup.setHeight(screenHeight * 5/8);
        }
        // The listener removes itself so it runs for one layout pass only; the API check picks the
        // method name that the platform level supports.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
          gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
          gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
      }
    });
    super.onConfigurationChanged(newConfig);
  }


  private void initViews() {
    // ImageSelector's config must be set before this fragment's view is created, since every
    // adapter and branch here reads it.
    config = ImageSelector.getConfig();
    folderAdapter = new FolderAdapter(context, config);
    gridAdapter = new ImageGridAdapter(context, images, config);
    gridAdapter.setShowCamera(config.isShowCamera());
    gridAdapter.setMultiSelect(config.isMultiSelect());
    gridView.setAdapter(gridAdapter);
    selectedPaths = config.getSelectedPaths();
    categoryButton.setText(R.string.all_folder);
    categoryButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The popup is built on the first tap, after layout has stored gridWidth and gridHeight.
        if (folderPopup == null) {
          initFolderPopup(gridWidth, gridHeight);
        }
        if (folderPopup.isShowing()) {
          folderPopup.dismiss();
        } else {
          folderPopup.show();
          int index = folderAdapter.getSelectedIndex();
          // Keeps one row above the highlighted folder: index 3 scrolls to 2, and index 0 stays 0.
          index = index == 0 ? index : index - 1;
          folderPopup.getListView().setSelection(index);
        }
      }
    });
    if (config.isOriginal()) {//默认流程(原创)
      originalCheckBox.setChecked(true);
    } else {
      originalCheckBox.setChecked(false);
    }
    gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The date label is visible only during a fling and hidden once scrolling stops.
        if (scrollState == SCROLL_STATE_IDLE) {
          timeText.setVisibility(View.GONE);
        } else if (scrollState == SCROLL_STATE_FLING) {
          timeText.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        if (timeText.getVisibility() == View.VISIBLE) {
          // Shows the date of the item after the first visible one, clamped to the last index at
          // the end of the list; the null check skips cells the adapter returns no item for.
          int index = i + 1;
          if (index == absListView.getAdapter().getCount()) {
            index = absListView.getAdapter().getCount() - 1;
          }
          ImageItem item = (ImageItem) absListView.getAdapter().getItem(index);
          if (item != null) {
            timeText.setText(TimeUtils.formatFileDate(item.path));
          }
        }
      }
    });
    // 计算grid的宽高
    gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
      @Override public void onGlobalLayout() {
        int width = gridView.getWidth();
        int height = gridView.getHeight();
        gridWidth = width;
        gridHeight = height;

        int desireSize = getResources().getDimensionPixelOffset(R.dimen.image_size);
        // The same column math as in onConfigurationChanged; this pass also records the grid size
        // for the popup.
        int numCount = width / desireSize;
        int columnSpace = getResources().getDimensionPixelOffset(R.dimen.space_size);

        int columnWidth = (width - columnSpace * (numCount - 1)) / numCount;
        gridAdapter.setItemSize(columnWidth);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
          gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
          gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
      }
    });
    // A tap on the check mark toggles selection; a tap on the cell itself goes to the item click
    // listener below.
    gridAdapter.setOnImageClickListener(new ImageGridAdapter.OnImageClickListener() {
      @Override
      public void onImageClick(ImageItem item) {
        toggleSelection(item, config.isMultiSelect());
      }
    });
    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
         // Stored before branching so onActivityResult can find the item once the preview activity
         // returns.
         selectedItem = (ImageItem) adapterView.getAdapter().getItem(i);
        // When the camera cell is shown it always sits at position 0.
        if (gridAdapter.isShowCamera() && i == 0) {//第一项为拍照
          openCamera();
        } else if (callback != null) {
          // In multi-select the image opens in ShowChatImgActivity for a result (1004); in
          // single-select the host gets a preview callback.
          if (config.isMultiSelect()) {
            Intent intent=new Intent(getActivity(),ShowChatImgActivity.class);
            intent.putExtra("imagePath",selectedItem.path);
            intent.putExtra("isPreview", true);
            startActivityForResult(intent,1004);
          } else {
            callback.onImagePreview(selectedItem.path, config.isMultiSelect());
          }
        }
      }
    });

  }

  /**
   * Modal popup anchored to the footer, as wide as the grid and 5/8 of its height, listing
   * folderAdapter's folders.
   */
  private void initFolderPopup(int width, int height) {
    folderPopup = new ListPopupWindow(getActivity());
    folderPopup.setBackgroundDrawable(null);
    folderPopup.setAdapter(folderAdapter);
    folderPopup.setContentWidth(width);
    folderPopup.setWidth(width);
    folderPopup.setHeight(height * 5/8);
    folderPopup.setAnchorView(footerLayout);
    folderPopup.setModal(true);
    folderPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(final AdapterView<?> adapterView, View view, final int position, long l) {
        folderAdapter.setSelectedIndex(position);

        // The switch runs 100 ms after the tap through a Handler on the calling (UI) thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {

            folderPopup.dismiss();

            // Position 0 is the all-images entry: it queries MediaStore again and restores the
            // camera cell from config. Any other position shows that folder's cached image list
            // without the camera cell.
            if (position == 0) {
              getActivity().getSupportLoaderManager().restartLoader(TYPE_ALL_LOADER, null, loaderCallbacks);
              categoryButton.setText("所有图片");
              callback.onFolderChanged("所有图片");
              if (config.isShowCamera()) {
                gridAdapter.setShowCamera(true);
              } else {
                gridAdapter.setShowCamera(false);
              }
            } else {
              ImageFolder folder = (ImageFolder) adapterView.getAdapter().getItem(position);
              if (null != folder) {
                images.clear();
                images.addAll(folder.images);
                gridAdapter.notifyDataSetChanged();
                categoryButton.setText(folder.name);
                callback.onFolderChanged(folder.name);
                if (selectedPaths != null && selectedPaths.size() > 0) {
                  gridAdapter.setSelectedPaths(selectedPaths);
                }
              }
              gridAdapter.setShowCamera(false);
            }
            // Each folder switch returns the grid to its top.
            gridView.smoothScrollToPosition(0);
          }
        }, 100);

      }
    });
  }

  /**
   * Creates the output file first, then passes it as EXTRA_OUTPUT. On API 24 and up it is wrapped
   * in a FileProvider content URI, and below that a file URI is used. Without a camera app only a
   * toast is shown.
   */
  private void openCamera() {
    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    if (captureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
      cameraFile = ImageFileFactory.createImageFile(getActivity(), config.getFilePath());
      Uri uri = null;
      if (cameraFile != null) {
        if (Build.VERSION.SDK_INT >= 24) {
          captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          uri = FileProvider.getUriForFile(getActivity(), "com.bravario.yunclassroom.provider",
            cameraFile);
          captureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          captureIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
          uri = Uri.fromFile(cameraFile);
        }
      }
      captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
      startActivityForResult(captureIntent, REQUEST_CAMERA);
    } else {
      Toast.makeText(context, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * In multi-select an already selected path is removed; a new path is added only while existing
   * plus selected is below max. Example: max 9, existing 2, selected 7 gives 9 == 9, so a toast
   * shows and nothing changes. In single-select the tap becomes a preview.
   */
  private void toggleSelection(ImageItem item, boolean isMultiSelect) {
    if (item != null) {
      if (isMultiSelect) {
        if (selectedPaths.contains(item.path)) {
          selectedPaths.remove(item.path);
          if (callback != null) {
            callback.onImageUnselected(item.path);
          }
        } else {
          if (config.getMaxCount() == config.getExistingCount()+selectedPaths.size()) {
            Toast.makeText(context, R.string.msg_amount_limit, Toast.LENGTH_SHORT).show();
            return;
          }
          selectedPaths.add(item.path);
          if (callback != null) {
            callback.onImageSelected(item.path);
          }
        }
        gridAdapter.toggleSelect(item);
      } else {
        if (callback != null) {
          callback.onImagePreview(item.path, isMultiSelect);
        }
      }
    }
  }

  /**
   * Events raised to the host activity, which must implement this interface (see onAttach).
   */
  public interface Callback {
    void onImageSelected(String path);
    void onImageSelectedItem(MediaItem mediaItem);

    void onImageUnselected(String path);

    void onCameraImageCaptured(File file);

    void onImagePreview(String path, boolean isMultiSelect);

    void onOriginalCheckChanged(boolean isChecked);

    void onFolderChanged(String name);

  }
}
