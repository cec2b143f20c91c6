/*
 * Provides a full-screen dialog frame with a title bar holding previous and next actions, plus a
 * message area, a custom content panel, two optional buttons and an entry animation. Subclasses
 * configure it through chained setters. The constructors inflate the layout and call
 * setContentView at once, so every setter works before show. onCreate later sizes the window and
 * the inner panel from setSize, and the show listener starts the chosen animation on mainLayout.
 * The size, animation and duration fields are read only in onCreate and the show listener.
 * obtainDialog caches one instance per context and orientation in a static field.
 */
package com.bravario.yunclassroom.view.wheelselector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.view.animation.AnimationType;
import com.bravario.yunclassroom.view.animation.BaseViewAnimator;

public class BaseWheelDialog extends Dialog implements DialogInterface {

    /**
     * Gates the default mainLayout click handler; setCancelableOnTouchOutside and
     * setCancelableEnabled both write it together with the Dialog's own flag.
     */
    private boolean cancelable;
    private Button leftButton, rightButton;
    private RelativeLayout mainLayout;
    private View rootView, titleDivider;
    private FrameLayout previousLayout, nextLayout;
    private FrameLayout customPanel, customNextPanel;
    private LinearLayout parentPanel, contentPanel, topPanel;
    private TextView titleView, messageView, previousTextView, nextTextView;
    private ImageView iconView, nextIconView;
    private static volatile BaseWheelDialog sInstance;
    private static int sOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Color strings in Color.parseColor format, applied only by setDefaultColors.
     */
    private final String
            titleTextColor = "#FFFFFFFF",        // 标题文字颜色
            dividerColor = "#11000000",          // 分割线颜色
            messageTextColor = "#FFFFFFFF",      // 提示语文字颜色
            backgroundColor = "#FFE74C3C";       // 背景颜色
    private AnimationType animationType;        // 动画类型
    /**
     * duration -1 keeps the animator's own duration; width and height of 0 make onCreate wrap the
     * panel to its content.
     */
    private int duration, width, height;        // 动画时间，dialog宽度、高度
    private Context context;

    public BaseWheelDialog(Context context) {
        super(context);
        animationType = null;
        duration = -1;
        cancelable = true;
        width = 0;
        height = 0;
        this.context = context;
        initBaseViews(context);
    }

    public BaseWheelDialog(Context context, int themeResId) {
        super(context, themeResId);
        animationType = null;
        duration = -1;
        cancelable = true;
        width = 0;
        height = 0;
        this.context = context;
        initBaseViews(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is stretched to MATCH_PARENT in both directions, while the visible panel's
        // size is set separately on parentPanel below.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        ViewGroup.LayoutParams params = parentPanel.getLayoutParams();
        // Both values must be nonzero to apply; WRAP_CONTENT (-2) and MATCH_PARENT (-1) count as
        // set, so setSize(810, WRAP_CONTENT) gives an 810-pixel-wide panel of wrapped height,
        // while leaving either at 0 wraps both.
        if (width != 0 && height != 0) {
            params.width = width;
            params.height = height;
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        parentPanel.setLayoutParams(params);

    }

    public static BaseWheelDialog obtainDialog(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        // An orientation change since the previous call drops the cached instance, so the check
        // below builds a new one.
        if (sOrientation != orientation) {
            sOrientation = orientation;
            sInstance = null;
        }
        if (sInstance == null || sInstance.context != context || ((Activity) context).isFinishing()) {
            synchronized (BaseWheelDialog.class) {
                // The locked re-check omits isFinishing, so a cached dialog for the same finishing
                // Activity is returned unchanged.
                if (sInstance == null || sInstance.context != context) {
                    sInstance = new BaseWheelDialog(context,
                            R.style.dialog_untran);
                }
            }

        }
        return sInstance;
    }

    private void initBaseViews(Context context) {
        // Runs from the constructors, so the views exist and the content view is set before any
        // setter or onCreate; customNextPanel starts hidden and the standard nextLayout visible.
        rootView = View.inflate(context, R.layout.wheelselector_dialog_layout, null);
        parentPanel = (LinearLayout) rootView.findViewById(R.id.parentPanel);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.main);
        topPanel = (LinearLayout) rootView.findViewById(R.id.topPanel);
        contentPanel = (LinearLayout) rootView.findViewById(R.id.contentPanel);
        customPanel = (FrameLayout) rootView.findViewById(R.id.customPanel);
        customNextPanel = (FrameLayout) rootView.findViewById(R.id.fl_custom_next_layout);
        customNextPanel.setVisibility(View.GONE);
        titleView = (TextView) rootView.findViewById(R.id.alertTitle);
        messageView = (TextView) rootView.findViewById(R.id.message);
        previousLayout = (FrameLayout) rootView.findViewById(R.id.fl_dialog_title_previous);
        iconView = (ImageView) rootView.findViewById(R.id.icon);
        previousTextView = (TextView) rootView.findViewById(R.id.tv_dialog_title_previous_text);
        nextLayout = (FrameLayout) rootView.findViewById(R.id.fl_dialog_title_next);
        nextLayout.setVisibility(View.VISIBLE);
        nextIconView = (ImageView) rootView.findViewById(R.id.iv_dialog_title_next_img);
        nextTextView = (TextView) rootView.findViewById(R.id.tv_dialog_title_next_text);
        titleDivider = rootView.findViewById(R.id.titleDivider);
        leftButton = (Button) rootView.findViewById(R.id.button1);
        rightButton = (Button) rootView.findViewById(R.id.button2);

        setContentView(rootView);

        // On each show the panel is made visible and the animation runs; with no type set, Fall is
        // chosen and stored, so later shows reuse it.
        setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                parentPanel.setVisibility(View.VISIBLE);
                if (animationType == null) {
                    animationType = AnimationType.Fall;
                }
                startAnimation(animationType);
            }
        });

        // Default handler: a tap on mainLayout dismisses only while cancelable is true;
        // setMainClickListener replaces this handler entirely, after which cancelable no longer
        // affects such taps.
        mainLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cancelable)
                    dismiss();
            }
        });
    }

    /**
     * 恢复默认配置
     */
    public void setDefaultColors() {

        titleView.setTextColor(Color.parseColor(titleTextColor));
        titleDivider.setBackgroundColor(Color.parseColor(dividerColor));
        messageView.setTextColor(Color.parseColor(messageTextColor));
        parentPanel.setBackgroundColor(Color.parseColor(backgroundColor));

    }

    /**
     * 设置dialog的宽度和高度
     */
    public BaseWheelDialog setSize(int width, int height) {
        // Only stored; onCreate is the only reader, so values set after the dialog is first
        // created do not resize the panel.
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * 设置背景色
     *
     * @param backgroundColor 色值字符串
     */
    public BaseWheelDialog setBackgroundColor(String backgroundColor) {
        // The color setters pass their strings to Color.parseColor, which throws
        // IllegalArgumentException for an unparseable value such as one missing the leading '#'.
        parentPanel.setBackgroundColor(Color.parseColor(backgroundColor));
        return this;
    }

    /**
     * 设置contentPanel的可见性
     */
    public BaseWheelDialog setContentVisibility(int visibility) {
        contentPanel.setVisibility(visibility);
        return this;
    }

    /**
     * 设置分割线颜色
     */
    public BaseWheelDialog setDividerColor(String dividerColor) {
        titleDivider.setBackgroundColor(Color.parseColor(dividerColor));
        return this;
    }

    /**
     * 设置title的内容
     */
    public BaseWheelDialog setDialogTitle(CharSequence title) {
        // A null title hides the whole topPanel; any other value shows it.
        setViewVisibility(topPanel, title);
        titleView.setText(title);
        return this;
    }

    /**
     * 设置title颜色
     */
    public BaseWheelDialog setTitleColor(String titleTextColor) {
        titleView.setTextColor(Color.parseColor(titleTextColor));
        return this;
    }

    /**
     * 设置message内容
     *
     * @param resid 资源标识
     */
    public BaseWheelDialog setMessageText(int resid) {
        // The int argument is boxed before the null test, so this overload always shows
        // contentPanel.
        setViewVisibility(contentPanel, resid);
        messageView.setText(resid);
        return this;
    }

    /**
     * 设置message内容
     */
    public BaseWheelDialog setMessageText(CharSequence message) {
        setViewVisibility(contentPanel, message);
        messageView.setText(message);
        return this;
    }

    /**
     * 设置message颜色
     *
     * @param messageColor 色值字符串
     */
    public BaseWheelDialog setMessageColor(String messageColor) {
        messageView.setTextColor(Color.parseColor(messageColor));
        return this;
    }

    public BaseWheelDialog setIconResource(int resid) {
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(resid);
        return this;
    }

    public BaseWheelDialog setIconDrawable(Drawable icon) {
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageDrawable(icon);
        return this;
    }

    public BaseWheelDialog setPreviousText(String text) {
        previousTextView.setVisibility(View.VISIBLE);
        previousTextView.setText(text);
        return this;
    }

    public BaseWheelDialog setPreviousTextColor(String color) {
        previousTextView.setTextColor(Color.parseColor(color));
        return this;
    }

    public BaseWheelDialog setNextIconResource(int resid) {
        // Each next-icon or next-text setter shows nextLayout and hides customNextPanel, undoing
        // an earlier setCustomNext call; the last of these calls decides which of the two is
        // shown.
        nextLayout.setVisibility(View.VISIBLE);
        customNextPanel.setVisibility(View.GONE);
        nextIconView.setVisibility(View.VISIBLE);
        nextIconView.setImageResource(resid);
        return this;
    }

    public BaseWheelDialog setNextIconDrawable(Drawable icon) {
        nextLayout.setVisibility(View.VISIBLE);
        customNextPanel.setVisibility(View.GONE);
        nextIconView.setVisibility(View.VISIBLE);
        nextIconView.setImageDrawable(icon);
        return this;
    }

    public BaseWheelDialog setNextText(String text) {
        nextLayout.setVisibility(View.VISIBLE);
        customNextPanel.setVisibility(View.GONE);
        nextTextView.setVisibility(View.VISIBLE);
        nextTextView.setText(text);
        return this;
    }

    public BaseWheelDialog setNextTextColor(String color) {
        nextTextView.setTextColor(Color.parseColor(color));
        return this;
    }

    public BaseWheelDialog setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public BaseWheelDialog setAnimationType(AnimationType type) {
        animationType = type;
        return this;
    }

    public BaseWheelDialog setButtonBackground(int buttonBackground) {
        leftButton.setBackgroundResource(buttonBackground);
        rightButton.setBackgroundResource(buttonBackground);
        return this;
    }

    public BaseWheelDialog setLeftButtonText(CharSequence leftButtonText) {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(leftButtonText);
        return this;
    }

    public BaseWheelDialog setRightButtonText(CharSequence rightButtonText) {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(rightButtonText);
        return this;
    }

    public BaseWheelDialog setLeftButtonListener(View.OnClickListener onClickListener) {
        leftButton.setOnClickListener(onClickListener);
        return this;
    }

    public BaseWheelDialog setRightButtonListener(
            View.OnClickListener onClickListener) {
        rightButton.setOnClickListener(onClickListener);
        return this;
    }

    public BaseWheelDialog setPreviousListener(View.OnClickListener onClickListener) {
        previousLayout.setOnClickListener(onClickListener);
        return this;
    }

    public BaseWheelDialog setNextListener(View.OnClickListener onClickListener) {
        nextLayout.setOnClickListener(onClickListener);
        return this;
    }

    public BaseWheelDialog setMainClickListener(View.OnClickListener onClickListener) {
        mainLayout.setOnClickListener(onClickListener);
        return this;
    }

    public BaseWheelDialog setCustomLayout(int resId, Context context) {
        View v = View.inflate(context, resId, null);
        // Replaces rather than appends: existing children are removed first, so customPanel holds
        // only the newest view.
        if (customPanel.getChildCount() > 0) {
            customPanel.removeAllViews();
        }
        customPanel.addView(v);
        return this;
    }

    public BaseWheelDialog setCustomView(View view, Context context) {
        if (customPanel.getChildCount() > 0) {
            customPanel.removeAllViews();
        }
        // ViewGroup.addView throws IllegalStateException if the view already has a parent, so the
        // view passed here must not be attached elsewhere.
        customPanel.addView(view);
        return this;
    }

    public BaseWheelDialog setCustomNextLayout(int resId, Context context) {
        // The custom next panel and the standard next layout are exclusive: hiding nextLayout
        // means the listener from setNextListener no longer receives taps.
        nextLayout.setVisibility(View.GONE);
        customNextPanel.setVisibility(View.VISIBLE);
        View v = View.inflate(context, resId, null);
        if (customNextPanel.getChildCount() > 0) {
            customNextPanel.removeAllViews();
        }
        customNextPanel.addView(v);
        return this;
    }

    public BaseWheelDialog setCustomNextView(View view, Context context) {
        nextLayout.setVisibility(View.GONE);
        customNextPanel.setVisibility(View.VISIBLE);
        if (customNextPanel.getChildCount() > 0) {
            customNextPanel.removeAllViews();
        }
        customNextPanel.addView(view);
        return this;
    }

    public BaseWheelDialog setCancelableOnTouchOutside(boolean cancelable) {
        this.cancelable = cancelable;
        // Also sets the Dialog's canceled-on-touch-outside flag, so the field and the Dialog
        // agree.
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public BaseWheelDialog setCancelableEnabled(boolean cancelable) {
        this.cancelable = cancelable;
        setCancelable(cancelable);
        return this;
    }

    private void setViewVisibility(View view, Object o) {
        // Null hides the target view; any non-null value, even an empty string, shows it.
        if (o == null)
            view.setVisibility(View.GONE);
        else
            view.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        super.show();
    }

    private void startAnimation(AnimationType type) {
        BaseViewAnimator animator = type.getAnimator();
        // -1 is the unset value and leaves the animator's default; any other value is made
        // positive, e.g. -300 becomes 300.
        if (duration != -1) {
            animator.setDuration(Math.abs(duration));
        }
        animator.animate(mainLayout);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Both buttons are hidden on every dismiss, so a reused instance shows them only if
        // setLeftButtonText or setRightButtonText is called again.
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
    }

    /**
     * Exposes the panel that holds the view from setCustomView or setCustomLayout.
     */
    public FrameLayout getCustomPanel() {
        return customPanel;
    }

    public TextView getPreviousTextView() {
        return previousTextView;
    }
}
