/*
 * Shows a wheel-based area picker inside the shared BaseWheelDialog frame and reports the chosen
 * area name, province id and city id to a listener. Each instance inflates its own layout in the
 * constructor. It then configures the base frame through chained setters, with a cancel action and
 * a save action in the title bar. initDialogViews caches one instance per context in a static
 * field. The cache is dropped on orientation change and on dismiss, so callers should obtain the
 * dialog and set its listener before every show.
 */
package com.bravario.yunclassroom.view.wheelselector;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.view.animation.AnimationType;

public class AreaSelectorDialog extends BaseWheelDialog implements View.OnClickListener {
    /**
     * Compared by reference in initDialogViews to decide whether the cached instance belongs to
     * the caller's context.
     */
    private Context context3;
    private static AreaSelectorDialog sInstance3;
    private static int sOrientation3 = Configuration.ORIENTATION_PORTRAIT;
    private RelativeLayout contentView;
    private AreasWheel areasWheel;
    private OnAreaSelectedListener listener;

    public AreaSelectorDialog(Context context, int theme) {
        super(context, theme);
        context3 = context;
        initViews();
    }

    public AreaSelectorDialog(Context context) {
        super(context);
        context3 = context;
        initViews();
    }

    /**
     * 单例模式，使用该dialog在非单例的activity中，如果有屏幕旋转，dialog会被重置
     */
    public static AreaSelectorDialog initDialogViews(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        // When the orientation differs from the previous call, the cached dialog is discarded so
        // the check below builds a new one.
        if (sOrientation3 != orientation) {
            sOrientation3 = orientation;
            sInstance3 = null;
        }
        // The Activity cast is evaluated only when an instance is cached for this same context. A
        // non-Activity context then throws ClassCastException.
        if (sInstance3 == null || sInstance3.context3 != context || ((Activity) context).isFinishing()) {
            synchronized (AreaSelectorDialog.class) {
                // Inside the lock only the null and context checks are repeated, so a cached
                // instance for the same finishing Activity is returned as is.
                if (sInstance3 == null || sInstance3.context3 != context) {
                    sInstance3 = new AreaSelectorDialog(context,
                            R.style.dialog_untran);
                }
            }

        }
        return sInstance3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        contentView = (RelativeLayout) LayoutInflater.from(context3).inflate(
                R.layout.wheelselector_location_selector_dialog_layout, null);
        areasWheel = (AreasWheel) contentView.findViewById(R.id.aw_location_selector_wheel);
        buildDialog();
    }

    private void buildDialog() {
        // Width is three quarters of the screen width in integer arithmetic, e.g. 1080 gives 3240
        // / 4 = 810; the WRAP_CONTENT height is nonzero, so BaseWheelDialog.onCreate applies both
        // values instead of wrapping. Registering this dialog as the main click listener replaces
        // the base tap-to-dismiss handler, and onClick has no case for that id, so tapping
        // mainLayout does nothing.
        setSize(ScreenUtils.getScreenWidth(context3) * 3 / 4,
                ViewGroup.LayoutParams.WRAP_CONTENT)
                .setTitleColor("#000000")
                .setDialogTitle("选择地区")
                .setMainClickListener(this)
                .setAnimationType(AnimationType.Sidefill)
                .setPreviousText("取消")
                .setDuration(500)
                .setPreviousListener(this)
                .setNextText("保存")
                .setContentVisibility(View.GONE)
                .setNextListener(this)
                .setCustomView(contentView, context3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_dialog_title_previous:
                // 关闭dialog
                dismiss();
                break;
            case R.id.fl_dialog_title_next:
                // Save reads the wheel's selection at click time; the dialog is dismissed whether
                // or not a listener is set.
                if (listener != null) {
                    // 回调当前选中的地区
                    listener.onAreaSelected(areasWheel.getArea(),
                            areasWheel.getProvinceId(), areasWheel.getCityId());
                }
                dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * <b>功能：</b>用于设置并监听地区选择器选中地区回调<br/>
     */
    public void setOnAreaSelectedListener(OnAreaSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the static cache means the next initDialogViews call builds a new dialog,
        // without the listener set on this one.
        sInstance3 = null;
    }

    public interface OnAreaSelectedListener {
        public void onAreaSelected(String areaName, String provinceId, String cityId);
    }

}
