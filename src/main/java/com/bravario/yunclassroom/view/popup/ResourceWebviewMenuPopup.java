/*
 * Shows a right-anchored drop-down menu with two entries, built directly on the platform
 * PopupWindow. The constructor inflates the layout, fixes the width at 141 dp, makes the window
 * focusable and dismissible by an outside touch, and wires both entries to onClick. onClick maps
 * the tapped view to ITEM1 or ITEM2, reports it to an optional listener, and then closes the menu.
 */
package com.bravario.yunclassroom.view.popup;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bravario.yunclassroom.R;

public class ResourceWebviewMenuPopup extends PopupWindow implements View.OnClickListener{

    private Activity activity;

    private View contentView;

    private View item1View;
    private View item2View;

    private ResourceWebviewMenuPopup.OnItemClickListener2 listener;

    public enum MenuItem2 {
        ITEM1,ITEM2,ITEM3
    }

    public ResourceWebviewMenuPopup(Activity activity) {
        super(activity);
        this.activity = activity;

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_resource_right_menu_count_webview, null);

        setContentView(contentView);

        // Width is a fixed pixel count derived from 141 dp, while height wraps the inflated
        // content.
        setWidth(dpToPx(activity, 141));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // A transparent drawable makes only the inflated layout's own drawing visible around the
        // menu.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        item1View = contentView.findViewById(R.id.ly_item1);
        item2View = contentView.findViewById(R.id.ly_item2);

        item1View.setOnClickListener(this);
        item2View.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void showAtAnchor(int anchor) {
        showAsDropDown(activity.findViewById(anchor), dpToPx(activity, 0), dpToPx(activity, -8), Gravity.END);
    }

    @Override
    public void onClick(View v) {
        // Only item1View and item2View are matched, by identity. Any other view leaves menuItem
        // null.
        ResourceWebviewMenuPopup.MenuItem2 menuItem = null;
        if(v == item1View){
            menuItem = ResourceWebviewMenuPopup.MenuItem2.ITEM1;
        } else if (v == item2View) {
            menuItem = ResourceWebviewMenuPopup.MenuItem2.ITEM2;
        }
        if(listener != null){
            listener.onItemClick(menuItem, v);
        }
        // Closes after the listener returns, or right away when no listener is set.
        dismiss();
    }

    public int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel for positive values. For example, at density 1.5, 141 dp
        // gives 212.0 and then 212. Negative values are cut toward zero by the cast instead.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    public interface OnItemClickListener2{
        void onItemClick(ResourceWebviewMenuPopup.MenuItem2 item, View view);
    }

    /**
     * Replaces any earlier listener; with null, a tap only closes the menu.
     */
    public void setOnItemClickListener(ResourceWebviewMenuPopup.OnItemClickListener2 listener){
        this.listener = listener;
    }
}
