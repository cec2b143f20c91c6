/*
 * Presents a teacher's operations on one activity as a popup with four icon buttons and a cancel
 * button, and turns each operation tap into an onOperate(code, data) call on a single listener.
 * setOperateMode relabels and enables the buttons for one of five activity states. For states 3
 * and 4 it reads the cache, download and resource-type values stored by setDownloadState, so
 * setDownloadState has to be called first. setTitle stores the name that taps send and then shows
 * the popup, so it is the natural last step of setup. The code the third button sends depends on
 * the startable flag that the last setOperateMode call left behind.
 */
package com.bravario.yunclassroom.view.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravario.yunclassroom.R;

/**
 * 老师对活动的操作弹窗
 */
public class ActivityOperationPopup extends razerdp.basepopup.BasePopupWindow {

    // 对当前活动的操作
    private OperationListener operateListener;

    // 活动名称
    private String itemName;
    // 活动是否可开始
    private boolean startable = false;
    // 是否已缓存
    private boolean cacheEnabled = false;
    // 下载状态
    private boolean downloading = false;
    // 活动资源类型
    private String resourceType;
    // 标题
    private TextView titleText;
    // 一、二、三按钮
    private TextView tvFirstOperate, tvSecondOperate, tvThirdOperate;
    /**
     * Row that holds the fourth operation. Modes 3 and 4 make it visible, and no method here sets
     * it back.
     */
    private LinearLayout llFourthOperate;
    private TextView tvFourthOperate;
    // 取消按钮
    private TextView tvCancelOperate;
    // 一、二、三、四操作图标
    private ImageView ivFirstOperate, ivSecondOperate, ivThirdOperate, ivFourthOperate;

    /**
     * Every operation tap only reports to the listener, and only the cancel button calls dismiss(), so
     * what follows an operation is left to the listener. Taps made before setTitle send a null
     * name.
     */
    public ActivityOperationPopup(Context context) {
        super(context);

        // 标题
        titleText = (TextView) findViewById(R.id.tv_popup_title);
        // 一、二、三按钮
        tvFirstOperate = (TextView) findViewById(R.id.tv_firs_operate);
        tvSecondOperate = (TextView) findViewById(R.id.tv_second_operate);
        tvThirdOperate = (TextView) findViewById(R.id.tv_third_operate);
        tvFourthOperate = (TextView) findViewById(R.id.tv_fourth_operate);
        llFourthOperate = (LinearLayout) findViewById(R.id.ll_fourth_operate);
        // 取消按钮
        tvCancelOperate = (TextView) findViewById(R.id.popup_cancel_operate);
        // 一、二、三、四操作图标
        ivFirstOperate = (ImageView) findViewById(R.id.iv_first_operate);
        // Sends code 0 with itemName. The button is labelled delete in every mode, and only mode 1
        // makes it untappable.
        ivFirstOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operateListener != null) {
                    operateListener.onOperate(0, itemName);
                }
            }
        });
        // Sends code 1 with itemName. The button is labelled edit in every mode, and only mode 1
        // makes it untappable.
        ivSecondOperate = (ImageView) findViewById(R.id.iv_second_operate);
        ivSecondOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operateListener != null) {
                    operateListener.onOperate(1, itemName);
                }
            }
        });
        ivThirdOperate = (ImageView) findViewById(R.id.iv_third_operate);
        // Code 2 means start, after mode 0. Code 3 covers both end (mode 1) and publish (mode 3),
        // so the listener has to tell those apart by the mode it last set.
        ivThirdOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operateListener != null) {
                    // startable is set by mode 0 (true) and modes 1 and 3 (false). Modes 2 and 4
                    // keep its previous value, which is false until a mode 0 call; their third
                    // button takes no taps.
                    if (startable) {
                        operateListener.onOperate(2, itemName);
                    } else {
                        operateListener.onOperate(3, itemName);
                    }
                }
            }
        });
        // 操作按钮，点击下载或清除缓存
        ivFourthOperate = (ImageView) findViewById(R.id.iv_fourth_operate);
        // Sends the text "true" or "false" taken from cacheEnabled instead of the activity name,
        // so the listener can tell clear cache (true) from download (false). In modes 0 to 2 the
        // same button is labelled move and still sends this cache flag.
        ivFourthOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (operateListener != null) {
                    operateListener.onOperate(4, cacheEnabled ? "true" : "false");
                }
            }
        });

        // 点击取消按钮
        tvCancelOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 根据活动状态设置按钮文字、图标
     *
     * @param state 当前活动所处状态，0~4
     */
    public void setOperateMode(int state) {
        // Each case sets the label, icon and clickable state of all four buttons, and a state
        // outside 0 to 4 changes nothing. For example, mode 1 greys delete, edit and move and
        // leaves only end tappable.
        switch (state) {
            case 0: // 可开始
                // 第一个按钮为删除
                tvFirstOperate.setText("删除");
                ivFirstOperate.setImageResource(R.mipmap.operate_delete_blue);
                ivFirstOperate.setClickable(true);
                // 第二个按钮为编辑
                tvSecondOperate.setText("编辑");
                ivSecondOperate.setImageResource(R.mipmap.operate_edit_blue);
                ivSecondOperate.setClickable(true);
                // 第三个按钮为开始
                ivThirdOperate.setImageResource(R.mipmap.operate_start_blue);
                ivThirdOperate.setClickable(true);
                tvThirdOperate.setText("开始");
                startable = true;
                // 第四个按钮为移动
                tvFourthOperate.setText("移动");
                ivFourthOperate.setImageResource(R.mipmap.operate_move_blue);
                ivFourthOperate.setClickable(true);
                break;

            case 1: // 只可结束
                // 第一个按钮为删除
                tvFirstOperate.setText("删除");
                ivFirstOperate.setImageResource(R.mipmap.operate_delete_gray);
                ivFirstOperate.setClickable(false);
                // 第二个按钮为编辑
                tvSecondOperate.setText("编辑");
                ivSecondOperate.setImageResource(R.mipmap.operate_edit_gray);
                ivSecondOperate.setClickable(false);
                // 第三个按钮为结束
                ivThirdOperate.setImageResource(R.mipmap.operate_end_blue);
                ivThirdOperate.setClickable(true);
                tvThirdOperate.setText("结束");
                startable = false;
                // 第四个按钮为移动
                tvFourthOperate.setText("移动");
                ivFourthOperate.setImageResource(R.mipmap.operate_move_gray);
                ivFourthOperate.setClickable(false);
                break;

            // Mode 2 is the reverse of mode 1: delete, edit and move can be tapped, while end is
            // greyed and cannot be tapped.
            case 2: // 不可结束
                // 第一个按钮为删除
                tvFirstOperate.setText("删除");
                ivFirstOperate.setImageResource(R.mipmap.operate_delete_blue);
                ivFirstOperate.setClickable(true);
                // 第二个按钮为编辑
                tvSecondOperate.setText("编辑");
                ivSecondOperate.setImageResource(R.mipmap.operate_edit_blue);
                ivSecondOperate.setClickable(true);
                // 第三个按钮为结束
                ivThirdOperate.setImageResource(R.mipmap.operate_end_gray);
                ivThirdOperate.setClickable(false);
                tvThirdOperate.setText("结束");
                // 第四个按钮为移动
                tvFourthOperate.setText("移动");
                ivFourthOperate.setImageResource(R.mipmap.operate_move_blue);
                ivFourthOperate.setClickable(true);
                break;

            // Mode 3 enables publish and turns the fourth button into download or clear cache. It
            // builds that button from cacheEnabled, downloading and resourceType as
            // setDownloadState last stored them.
            case 3: // 可发布
                // 第一个按钮为删除
                tvFirstOperate.setText("删除");
                ivFirstOperate.setImageResource(R.mipmap.operate_delete_blue);
                ivFirstOperate.setClickable(true);
                // 第二个按钮为编辑
                tvSecondOperate.setText("编辑");
                ivSecondOperate.setImageResource(R.mipmap.operate_edit_blue);
                ivSecondOperate.setClickable(true);
                // 第三个按钮为发布
                tvThirdOperate.setText("发布");
                ivThirdOperate.setImageResource(R.mipmap.fabu_blue);
                ivThirdOperate.setClickable(true);
                startable = false;
                // 第四个按钮为下载或清除缓存
                llFourthOperate.setVisibility(View.VISIBLE);
                // A cached resource always offers clear cache, whatever its type. Only an uncached
                // resource reaches the resourceType check.
                if (cacheEnabled) {
                    tvFourthOperate.setText("清除缓存");
                    ivFourthOperate.setImageResource(R.mipmap.qingchuhuancun);
                    ivFourthOperate.setClickable(true);
                } else {
                    // downloading changes only the label. The icon and tap state still follow
                    // resourceType, so a non-"url" resource stays tappable while it is shown as
                    // downloading.
                    tvFourthOperate.setText(downloading ? "下载中" : "下载");
                    // When nothing is cached, resourceType has to be non-null here because equals
                    // is called on it. The value "url" greys the button and blocks taps.
                    if (resourceType.equals("url")) { // 展示资源无法下载
                        ivFourthOperate.setImageResource(R.mipmap.xiazai_gray);
                        ivFourthOperate.setClickable(false);
                    } else {
                        ivFourthOperate.setImageResource(R.mipmap.xiazai);
                        ivFourthOperate.setClickable(true);
                    }
                }
                break;

            // Mode 4 is mode 3 with publish greyed and untappable. The fourth row is built the
            // same way from the stored download state.
            case 4: // 不可发布
                // 第一个按钮为删除
                tvFirstOperate.setText("删除");
                ivFirstOperate.setImageResource(R.mipmap.operate_delete_blue);
                ivFirstOperate.setClickable(true);
                // 第二个按钮为编辑
                tvSecondOperate.setText("编辑");
                ivSecondOperate.setImageResource(R.mipmap.operate_edit_blue);
                ivSecondOperate.setClickable(true);
                // 第三个按钮为发布
                tvThirdOperate.setText("发布");
                ivThirdOperate.setImageResource(R.mipmap.fabu_gray);
                ivThirdOperate.setClickable(false);
                // 第四个按钮为下载或清除缓存
                llFourthOperate.setVisibility(View.VISIBLE);
                if (cacheEnabled) {
                    tvFourthOperate.setText("清除缓存");
                    ivFourthOperate.setImageResource(R.mipmap.qingchuhuancun);
                    ivFourthOperate.setClickable(true);
                } else {
                    tvFourthOperate.setText(downloading ? "下载中" : "下载");
                    if (resourceType.equals("url")) { // 展示资源无法下载
                        ivFourthOperate.setImageResource(R.mipmap.xiazai_gray);
                        ivFourthOperate.setClickable(false);
                    } else {
                        ivFourthOperate.setImageResource(R.mipmap.xiazai);
                        ivFourthOperate.setClickable(true);
                    }
                }
            // Case 4 has no break and runs into default, which only breaks, so it ends the same
            // way as the other cases.
            default:
                break;
        }
    }

    /**
     * Only stores the three values, and nothing on screen changes until setOperateMode runs with
     * mode 3 or 4. hasDownloaded also decides the "true"/"false" text that the fourth button
     * sends.
     */
    public void setDownloadState(boolean hasDownloaded, boolean downloading, String resourceType) {
        this.cacheEnabled = hasDownloaded;
        this.downloading = downloading;
        this.resourceType = resourceType;
    }


    @Override
    protected Animation initShowAnimation() {
        // Returning null supplies no show animation.
        return null;
    }

    @Override
    public View getClickToDismissView() {
        // Returning null registers no view as the click-to-dismiss target.
        return null;
    }

    @Override
    public View onCreatePopupView() {
        // The constructor's findViewById calls look up ids in this layout, so every id used there
        // must exist in it.
        return createPopupById(R.layout.popup_activity_teacher_operation);
    }

    @Override
    public View initAnimaView() {
        // Returning null names no view to animate, which matches the null show animation.
        return null;
    }

    /**
     * 设置标题
     *
     * @param title 活动名称
     */
    public void setTitle(String title) {
        // itemName is what the first three buttons send. Storing it before the popup is shown
        // means the first tap already carries this activity's name.
        itemName = title;
        titleText.setText(title);
        // 显示弹窗
        showPopupWindow();
    }

    /**
     * 设置操作监听
     *
     * @param listener 对活动的操作回调
     */
    public void setOperateListener(OperationListener listener) {
        // Replaces any earlier listener. With null, every operation tap does nothing, while cancel
        // still closes the popup.
        operateListener = listener;
    }

    /**
     * 重置下载按钮
     */
    public void resetDownloadButton() {
        // Puts back only the plain download label and icon. The clickable state and cacheEnabled
        // stay as they were, so the next fourth-button tap still sends the old cache flag.
        tvFourthOperate.setText("下载");
        ivFourthOperate.setImageResource(R.mipmap.xiazai);
    }

    /**
     * Codes are 0 delete, 1 edit, 2 start, 3 end or publish, and 4 move or download/clear cache.
     * data is the activity name for codes 0 to 3 and "true" or "false" for code 4.
     */
    public interface OperationListener {
        /**
         * 对该活动的操作
         *
         * @param operateState 所选择的操作 0~4
         * @param data         不同操作可能携带的数据
         */
        void onOperate(int operateState, String data);
    }

}
