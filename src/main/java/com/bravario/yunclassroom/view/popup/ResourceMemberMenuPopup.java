/*
 * Shows a small one-entry drop-down menu built directly on the platform PopupWindow. The
 * constructor inflates the layout, fixes the width at 141 dp, and makes the window focusable and
 * dismissible by an outside touch. It also wires the entry to onClick, which reports the tap to an
 * optional listener and then closes the menu.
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

public class ResourceMemberMenuPopup extends PopupWindow implements View.OnClickListener{

    private Activity activity;

    private View contentView;

    private View item1View;

    private OnItemClickListener2 listener;

    public enum MenuItem2 {
        ITEM1,ITEM2,ITEM3
    }

    public ResourceMemberMenuPopup(Activity activity) {
        super(activity);
        this.activity = activity;

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_resource_right_menu_member, null);

        setContentView(contentView);

        setWidth(dpToPx(activity, 141));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // A transparent drawable makes only the inflated layout's own drawing visible around the
        // menu.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        item1View = contentView.findViewById(R.id.ly_item1);

        item1View.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void showAtAnchor(int anchor) {
        showAsDropDown(activity.findViewById(anchor), dpToPx(activity, 0), dpToPx(activity, -8), Gravity.END);
    }

    @Override
    public void onClick(View v) {
        // Stays null for any view other than item1View.
        MenuItem2 menuItem = null;
        if(v == item1View){
            menuItem = MenuItem2.ITEM1;
        }
        if(listener != null){
            listener.onItemClick(menuItem, v);
        }
        // Runs after the listener, whether or not one is set.
        dismiss();
    }

    public int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. At density
        // 2.0, 141 dp gives 282.5, which becomes 282. For -8 dp the cast truncates toward zero, so
        // -15.5 becomes -15.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    public interface OnItemClickListener2{
        void onItemClick(MenuItem2 item, View view);
    }

    public void setOnItemClickListener(OnItemClickListener2 listener){
        this.listener = listener;
    }
}
