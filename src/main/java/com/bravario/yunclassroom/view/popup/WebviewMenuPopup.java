/*
 * A right-side menu with three rows, built on a plain PopupWindow. The constructor inflates the
 * webview menu layout and sets it to 141 dp wide with wrapped height. It makes the window
 * focusable and closable by outside touches, and registers all three rows with this class's click
 * handler. showAt anchors the menu below a view found in the activity by id. Each row tap maps the
 * row to a MenuItemId, passes it to the listener if one is set, and dismisses the menu.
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

public class WebviewMenuPopup extends PopupWindow implements View.OnClickListener {

    public enum MenuItemId {
        ITEM1,
        ITEM2,
        ITEM3
    }

    private Activity activity;
    // 菜单视图
    private View contentView;
    // 子视图
    private View item1View;
    private View item2View;
    private View item3View;

    private OnItemClickListener itemClickListener;

    public WebviewMenuPopup(Activity context) {
        super(context);
        activity = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_resource_right_menu_webview, null);
        setContentView(contentView);
        // For example, at density 3.0 this is (int)(423 + 0.5) = 423 px.
        setWidth(dpToPx(context, 141));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // Set together with outside touchability; on older platform versions a PopupWindow only
        // closes on outside touches when it has a background drawable.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 初始化视图
        item1View = contentView.findViewById(R.id.ly_item1);
        item2View = contentView.findViewById(R.id.ly_item2);
        item3View = contentView.findViewById(R.id.ly_item3);

        item1View.setOnClickListener(this);
        item2View.setOnClickListener(this);
        item3View.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void showAt(int viewId) {
        View v = activity.findViewById(viewId);
        // The -8 dp y offset becomes (int)(-24 + 0.5) = -23 px at density 3.0. The gravity
        // overload of showAsDropDown, used here to align with the anchor's end edge, needs API 19.
        showAsDropDown(v, dpToPx(activity, 0.0f), dpToPx(activity, -8.0F), Gravity.END);
    }

    @Override
    public void onClick(View v) {
        // Stays null for any view other than the three rows, and the listener then receives that
        // null.
        MenuItemId itemId = null;
        if (v == item1View) {
            itemId = MenuItemId.ITEM1;
        } else if (v == item2View) {
            itemId = MenuItemId.ITEM2;
        } else if (v == item3View) {
            itemId = MenuItemId.ITEM3;
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(itemId, v);
        }
        // Dismisses on every tap, whether or not a listener is set.
        dismiss();
    }

    public int dpToPx(Context context, float dpVal) {
        // The 0.5 rounds positive values to the nearest pixel. Negative values are truncated
        // toward zero by the cast.
        return (int) (context.getResources().getDisplayMetrics().density * dpVal + 0.5F);
    }

    public interface OnItemClickListener {
        void onItemClick(MenuItemId itemId, View v);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
