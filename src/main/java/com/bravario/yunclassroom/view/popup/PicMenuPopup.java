/*
 * A drop-down menu built on a plain PopupWindow. The constructor inflates the menu layout, sets it
 * to 141 dp wide with wrapped height, and makes it focusable and closable by outside touches. It
 * also wires two rows to this class's click handler. showAt anchors the menu to a view found in
 * the activity by id. A tap on a wired row is mapped to a MenuItemId, passed to the listener if
 * one is set, and the menu is then dismissed.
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

public class PicMenuPopup extends PopupWindow implements View.OnClickListener {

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

    public PicMenuPopup(Activity context) {
        super(context);
        activity = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_resource_pic_right_menu, null);
        setContentView(contentView);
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
        item3View = contentView.findViewById(R.id.ly_item3);

        item1View.setOnClickListener(this);
        item3View.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void showAt(int viewId) {
        View v = activity.findViewById(viewId);
        // The dp offsets become pixels first, so at density 2.0 the y offset is (int)(-16 + 0.5) =
        // -15 px, lifting the menu slightly. Gravity.END aligns it with the anchor's end edge. The
        // gravity overload of showAsDropDown needs API 19, hence the TargetApi annotation.
        showAsDropDown(v, dpToPx(activity, 0.0f), dpToPx(activity, -8.0F), Gravity.END);
    }

    @Override
    public void onClick(View v) {
        // Stays null for any view other than the two wired rows, and the listener then receives
        // that null.
        MenuItemId itemId = null;
        if (v == item1View) {
            itemId = MenuItemId.ITEM1;
        } else if (v == item3View) {
            itemId = MenuItemId.ITEM3;
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(itemId, v);
        }
        dismiss();
    }

    public int dpToPx(Context context, float dpVal) {
        // Adds 0.5 before the int cast to round positive values: 141 dp at density 1.5 gives 211.5
        // + 0.5 = 212 px. The cast truncates toward zero, so -8 dp at 1.5 gives -11.5, which
        // becomes -11.
        return (int) (context.getResources().getDisplayMetrics().density * dpVal + 0.5F);
    }

    public interface OnItemClickListener {
        void onItemClick(MenuItemId itemId, View v);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
