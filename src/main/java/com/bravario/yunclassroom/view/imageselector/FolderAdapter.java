/*
 * Serves the folder list with one extra row in front: position 0 stands for all pictures and
 * position p for folders[p-1]. Rows are plain text views, reused when convertView is one. Each row
 * shows a name and an image count, and the row at selectedIndex gets a light blue background.
 * setFolders and setSelectedIndex both refresh the list.
 */
package com.bravario.yunclassroom.view.imageselector;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravario.yunclassroom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The folder list of the picker: row 0 is all pictures, then one row per folder with its count;
 * the chosen row is highlighted.
 */
public class FolderAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Never null: setFolders swaps null for an empty list, so getCount still returns 1.
     */
    private List<ImageFolder> folders = new ArrayList<ImageFolder>();
    /**
     * Starts at 0, the all pictures row.
     */
    private int selectedIndex;

    public FolderAdapter(Context context, ImageSelectorConfig config) {
        this.context = context;
    }

    public void setFolders(List<ImageFolder> folders) {
        this.folders = folders == null ? new ArrayList<ImageFolder>() : folders;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        // Refreshes only when the index really changes.
        if (selectedIndex != index) {
            selectedIndex = index;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // One more than the folders for the leading all row; with no folders it is 1.
        return folders.size() + 1;
    }

    @Override
    public ImageFolder getItem(int position) {
        // Returns null for row 0, so callers must check before using the folder.
        return position == 0 ? null : folders.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row only when it is a TextView, otherwise builds a new one; the
        // styling below is applied each time either way.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextColor(Color.parseColor("#212121"));
        if (position == 0) {
            // Summed on every bind of row 0; a folder with a null image list counts 0, e.g.
            // folders of 3 and 5 images show 8.
            int total = 0;
            for (ImageFolder folder : folders) {
                total += folder.images == null ? 0 : folder.images.size();
            }
            row.setText(context.getString(R.string.all_folder) + " (" + total + ")");
        } else {
            ImageFolder folder = getItem(position);
            row.setText(folder.name + " (" + (folder.images == null ? 0 : folder.images.size()) + ")");
        }
        // Every row sets its background, so a reused row does not keep the highlight of the row it
        // showed before.
        row.setBackgroundColor(position == selectedIndex ? Color.parseColor("#BBDEFB") : Color.WHITE);
        return row;
    }
}
