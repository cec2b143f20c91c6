/*
 * Shows a date wheel inside the BaseWheelDialog frame and hands the selected date string to a
 * listener when save is tapped. The constructor inflates the wheel layout and makes this dialog
 * the click target for the title bar and the wheel's title. It then configures the base frame, and
 * onClick routes cancel, save and title taps by view id. A separate container inside the wheel
 * layout can be refilled through replaceCustomLayout or replaceCustomView. initDialogViews caches
 * one instance per context and orientation in a static field, cleared on dismiss.
 */
package com.bravario.yunclassroom.view.wheelselector;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.view.animation.AnimationType;

public class DateTimeSelectorDialog extends BaseWheelDialog implements View.OnClickListener {
    private Context context2;
    private static DateTimeSelectorDialog sInstance2;
    /**
     * Orientation from the previous initDialogViews call, compared on each call to drop a dialog
     * built under the other orientation.
     */
    private static int sOrientation2 = Configuration.ORIENTATION_PORTRAIT;
    private RelativeLayout contentView;
    private DateSelectorWheelView wheelView;
    private OnDateSelectedListener listener;
    private FrameLayout customContainer;

    public DateTimeSelectorDialog(Context context) {
        super(context);
        context2 = context;
        initViews();
    }

    public DateTimeSelectorDialog(Context context, int theme) {
        super(context, theme);
        context2 = context;
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 单例模式，使用该dialog的地方如果是非单例的activity，则在activity重新配置的时候，dialog会被重置。
     */
    public static DateTimeSelectorDialog initDialogViews(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        if (sOrientation2 != orientation) {
            sOrientation2 = orientation;
            sInstance2 = null;
        }
        // Short-circuit evaluation means the Activity cast runs only when an instance is already
        // cached for this same context. In that case a non-Activity context throws ClassCastException.
        if (sInstance2 == null || sInstance2.context2 != context
                || ((Activity) context).isFinishing()) {
            synchronized (DateTimeSelectorDialog.class) {
                // The locked re-check repeats all three conditions, so a cached dialog whose
                // Activity is finishing is replaced by a new one.
                if (sInstance2 == null || sInstance2.context2 != context
                        || ((Activity) context).isFinishing()) {
                    sInstance2 = new DateTimeSelectorDialog(context,
                            R.style.dialog_untran);
                }
            }
        }
        return sInstance2;
    }

    /**
     * 初始化视图，包括填充布局以及布局中视图的初始化
     */
    private void initViews() {
        contentView = (RelativeLayout) LayoutInflater.from(context2).inflate(
                R.layout.wheelselector_date_time_selector_dialog_layout, null);
        wheelView = (DateSelectorWheelView) contentView
                .findViewById(R.id.pdwv_date_time_selector_wheelView);
        // Hands this dialog to the wheel view as its title click listener; taps arriving with id
        // rl_date_time_title toggle the date selector in onClick.
        wheelView.setTitleClick(this);
        customContainer = (FrameLayout) contentView.findViewById(R.id.fl_date_time_custom_layout);
        buildDialog();
    }

    private void buildDialog() {
        // Same three-quarter screen width as the area picker, with RotateLeft as the entry
        // animation; the main click listener points here and onClick has no case for mainLayout,
        // so tapping it leaves the dialog open.
        setSize(ScreenUtils.getScreenWidth(context2) * 3 / 4,
                ViewGroup.LayoutParams.WRAP_CONTENT)
                .setTitleColor("#000000")
                .setDialogTitle("选择日期")
                .setMainClickListener(this)
                .setDuration(500)
                .setAnimationType(AnimationType.RotateLeft)
                .setPreviousText("取消")
                .setNextText("保存")
                .setPreviousListener(this)
                .setContentVisibility(View.GONE)
                .setNextListener(this)
                .setCustomView(contentView, context2);
    }

    /**
     * 替换dialog中的自定义布局
     */
    public DateTimeSelectorDialog replaceCustomLayout(int layoutResID, Context cntext) {
        View view = View.inflate(cntext, layoutResID, null);
        // customContainer lies inside contentView, separate from the base customPanel that holds
        // contentView itself; old children are removed so only the new view remains.
        if (customContainer.getChildCount() > 0) {
            customContainer.removeAllViews();
        }
        customContainer.addView(view);
        return this;
    }

    /**
     * 替换dialog中的自定义视图
     */
    public DateTimeSelectorDialog replaceCustomView(View view, Context cntext) {
        if (customContainer.getChildCount() > 0) {
            customContainer.removeAllViews();
        }
        customContainer.addView(view);
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_dialog_title_previous:
                // 关闭dialog
                dismiss();
                break;
            case R.id.fl_dialog_title_next:
                // The date string is read from the wheel at click time; dismiss follows even when
                // no listener is set.
                if (listener != null) {
                    // 回调当前日期
                    listener.onDateSelected(wheelView.getSelectedDate());
                }
                dismiss();
                break;
            case R.id.rl_date_time_title:
                // 点击title展开或折叠日期
                if (wheelView.getDateSelectorVisibility() == View.VISIBLE) {
                    wheelView.setDateSelectorVisiblility(View.GONE);
                } else {
                    wheelView.setDateSelectorVisiblility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取dialog中的日期时间选择器wheelview
     */
    public DateSelectorWheelView getWheelView() {
        return wheelView;
    }

    /**
     * <b>功能：</b>用于设置并监听日期选择器选中时间回调<br/>
     */
    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * <b>功能：</b>日期选择器的显示或隐藏<br/>
     */
    public void setDateSelectorVisibility(int visibility) {
        wheelView.setDateSelectorVisiblility(visibility);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Dropping the static reference makes the next initDialogViews call build a fresh dialog
        // with no listener, so callers set it again each time.
        sInstance2 = null;
    }

    public interface OnDateSelectedListener {
        /**
         * <b>功能：</b>当点击完成时回调该方法。<br/>
         */
        public void onDateSelected(String date);
    }
}
