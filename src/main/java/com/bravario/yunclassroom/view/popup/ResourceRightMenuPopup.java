/*
 * Shows a right-anchored drop-down menu with three entries, built directly on the platform
 * PopupWindow. The constructor inflates the layout, fixes the width at 141 dp, makes the window
 * focusable and dismissible by an outside touch, and wires all three entries to onClick. onClick
 * maps the tapped view to ITEM1, ITEM2 or ITEM3, reports it to an optional listener, and closes
 * the menu.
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

public class ResourceRightMenuPopup extends PopupWindow implements View.OnClickListener{

    private Activity activity;

    private View contentView;

    private View item1View;
    private View item2View;
    private View item3View;

    private OnItemClickListener2 listener;

    public enum MenuItem2 {
        ITEM1,ITEM2,ITEM3
    }

    public ResourceRightMenuPopup(Activity activity) {
        super(activity);
        this.activity = activity;

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popup_resource_right_menu, null);

        setContentView(contentView);

        // Width is fixed in pixels derived from 141 dp, while height follows the inflated content.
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
        item3View = contentView.findViewById(R.id.ly_item3);

        item1View.setOnClickListener(this);
        item2View.setOnClickListener(this);
        item3View.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void showAtAnchor(int anchor) {
        showAsDropDown(activity.findViewById(anchor), dpToPx(activity, 0), dpToPx(activity, -8), Gravity.END);
    }

    @Override
    public void onClick(View v) {
        // The entry is matched by identity against the three stored views. Any other view leaves
        // menuItem null.
        MenuItem2 menuItem = null;
        if(v == item1View){
            menuItem = MenuItem2.ITEM1;
        } else if (v == item2View) {
            menuItem = MenuItem2.ITEM2;
        } else if (v == item3View) {
            menuItem = MenuItem2.ITEM3;
        }
        if(listener != null){
            listener.onItemClick(menuItem, v);
        }
        // The menu always closes after a tap, even when no listener is set.
        dismiss();
    }

    public int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel. At density 3.0,
        // 141 dp gives 423.5, which becomes 423.
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    public interface OnItemClickListener2{
        void onItemClick(MenuItem2 item, View view);
    }

    /**
     * Replaces any earlier listener; null makes taps only close the menu.
     */
    public void setOnItemClickListener(OnItemClickListener2 listener){
        this.listener = listener;
    }
}
