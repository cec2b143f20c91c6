/*
 * An action sheet for one titled item, with two action icons and a cancel button. setMode builds
 * the labels, icons and clickability from the flags stored by setStatus. setTitle stores the title
 * and also shows the popup, so the working order is setStatus, setMode, setTitle. The first icon
 * reports type 0 with the title, the fourth reports type 1 with the cached flag as text, and
 * cancel dismisses. Neither icon dismisses the popup.
 */
package com.bravario.yunclassroom.view.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravario.yunclassroom.R;

import razerdp.basepopup.BasePopupWindow;

public class StudentOperationPopup extends BasePopupWindow {

    private boolean isMovable = false;
    private boolean isCached = false;
    private boolean isDownloading = false;

    private TextView titleText;
    private TextView cancelText;
    private TextView detailText;
    private TextView actionText;
    private ImageView firstIcon;
    private ImageView fourthIcon;
    private ImageView extraIconA;
    private ImageView extraIconB;
    private LinearLayout fourthLayout;

    private OnOperationClickListener operationListener;

    /**
     * The title last passed to setTitle, sent with type-0 clicks; it is null until setTitle is
     * called.
     */
    private String target;
    private String targetType;

    public StudentOperationPopup(Context context) {
        super(context);
        titleText = (TextView) findViewById(R.id.tv_popup_title);
        detailText = (TextView) findViewById(R.id.tv_firs_operate);
        actionText = (TextView) findViewById(R.id.tv_fourth_operate);
        fourthLayout = (LinearLayout) findViewById(R.id.ll_fourth_operate);
        firstIcon = (ImageView) findViewById(R.id.iv_first_operate);
        firstIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operationListener != null) {
                    // Reports type 0 with the stored title; the popup stays open until cancel is
                    // pressed or the caller dismisses it.
                    operationListener.onOperationClick(0, target);
                }
            }
        });
        fourthIcon = (ImageView) findViewById(R.id.iv_fourth_operate);
        fourthIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (operationListener != null) {
                    // Sends "true" or "false" rather than the label, so the listener tells
                    // clearing the cache from downloading by the cached flag alone. Taps reach
                    // this handler only while setMode has left the icon clickable.
                    operationListener.onOperationClick(1, isCached ? "true" : "false");
                }
            }
        });

        cancelText = (TextView) findViewById(R.id.popup_cancel_operate);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * 按模式设置操作按钮的文字、图标和可点击状态
     * @param mode 模式
     */
    public void setMode(int mode) {
        // Modes outside 0 to 4 change nothing. Modes 0 to 2 leave fourthLayout's visibility as it
        // is, while modes 3 and 4 make it visible.
        switch (mode) {
            case 0 : {
                detailText.setText("详情");
                firstIcon.setClickable(true);
                isMovable = true;

                actionText.setText("移动");
                fourthIcon.setImageResource(R.mipmap.operate_move_blue);
                fourthIcon.setClickable(true);
            }
            break;
            case 1 :{
                detailText.setText("详情");
                firstIcon.setClickable(true);
                isMovable = false;

                actionText.setText("下载");
                fourthIcon.setImageResource(R.mipmap.xiazai);
                fourthIcon.setClickable(false);
            }
            break;
            case 2 : {
                detailText.setText("详情");
                firstIcon.setClickable(true);

                actionText.setText("下载");
                fourthIcon.setImageResource(R.mipmap.xiazai);
                fourthIcon.setClickable(true);
            }
            break;
            case 3 :{
                detailText.setText("详情");
                firstIcon.setClickable(true);
                fourthLayout.setVisibility(View.VISIBLE);
                // Modes 3 and 4 run the same steps. A cached item always gets the clear-cache
                // label with an enabled icon. Otherwise the label follows isDownloading, and the
                // icon is greyed and disabled only when targetType equals "url".
                if (isCached) {
                    actionText.setText("清除缓存");
                    fourthIcon.setImageResource(R.mipmap.qingchuhuancun);
                    fourthIcon.setClickable(true);
                } else {
                    actionText.setText(isDownloading ? "下载中" : "下载");
                    // targetType must be non-null here, so setStatus must come before setMode(3)
                    // or setMode(4) whenever isCached is false. For example, setStatus(false,
                    // true, "url") followed by setMode(3) shows the downloading label with a grey,
                    // unclickable icon.
                    if (targetType.equals("url")) {
                        fourthIcon.setImageResource(R.mipmap.xiazai_gray);
                        fourthIcon.setClickable(false);
                    } else {
                        fourthIcon.setImageResource(R.mipmap.xiazai);
                        fourthIcon.setClickable(true);
                    }
                }
            }
            break;
            case 4 : {
                detailText.setText("详情");
                firstIcon.setClickable(true);
                fourthLayout.setVisibility(View.VISIBLE);
                if (isCached) {
                    actionText.setText("清除缓存");
                    fourthIcon.setImageResource(R.mipmap.qingchuhuancun);
                    fourthIcon.setClickable(true);
                } else {
                    actionText.setText(isDownloading ? "下载中" : "下载");
                    if (targetType.equals("url")) {
                        fourthIcon.setImageResource(R.mipmap.xiazai_gray);
                        fourthIcon.setClickable(false);
                    } else {
                        fourthIcon.setImageResource(R.mipmap.xiazai);
                        fourthIcon.setClickable(true);
                    }
                }
            }
            break;
        }
    }

    /**
     * Only stores the flags; they take effect at the next setMode call.
     */
    public void setStatus(boolean isCached, boolean isDownloading, String targetType) {
        this.isCached = isCached;
        this.isDownloading = isDownloading;
        this.targetType = targetType;
    }

    /**
     * Also shows the popup, so call it after setStatus and setMode so the popup opens already
     * configured.
     */
    public void setTitle(String title) {
        this.target = title;
        titleText.setText(title);
        showPopupWindow();
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_student_operation);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    public void setOnOperationClickListener(OnOperationClickListener listener) {
        this.operationListener = listener;
    }

    /**
     * Restores only the download label and icon. Clickability and the stored isCached and
     * isDownloading stay as they were, so a later setMode redraws from those stored flags.
     */
    public void resetDownloadState() {
        actionText.setText("下载");
        fourthIcon.setImageResource(R.mipmap.xiazai);
    }

    public interface OnOperationClickListener {
        /**
         * type 0 详情
         *      1 移动或清除缓存或下载
         * @param type 类型
         * @param target 目标
         */
        void onOperationClick(int type, String target);
    }
}
