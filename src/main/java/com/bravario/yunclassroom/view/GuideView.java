/*
 * Full-window overlay that dims the activity, cuts a clear circle around a target view and shows a
 * guide image on top. Builder creates the view and fills in target, image, direction, offset and
 * colour. show() registers this view as a global-layout listener on the target and adds it to the
 * activity's decor view. At the first layout that gives the target a non-zero size, onGlobalLayout
 * records the size, window centre and radius and adds the guide image; after that, onDraw paints
 * the mask. dismiss() undoes both registrations. The context must be an Activity, since show() and
 * dismiss() cast it.
 */
package com.bravario.yunclassroom.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravario.yunclassroom.R;

public class GuideView extends RelativeLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    private Context context;

    public GuideView(Context context) {
        super(context);
        this.context = context;
    }

    private View targetView;
    private ImageView guideImage;

    /**
     * 目标View的位置及尺寸参数
     */
    private boolean targetMeasured;// 目标view是否测量完成
    private int targetWidth;// width
    private int targetHeight;// height
    /**
     * Target centre in window coordinates; the overlay is attached to the decor view, and drawMask
     * uses these values directly as canvas coordinates.
     */
    private int[] targetCenter;// 中心点坐标
    private int[] targetLocation;// location

    /**
     * Radius of the clear circle, half the target's height; 0 until the first measured layout.
     */
    private int targetRadius;

    /**
     * 遮罩背景
     */
    private int overlayColor;// 默认alpha0.6的黑色背景
    private Bitmap overlayBitmap;
    private Canvas overlayCanvas;
    private Paint maskPaint, clearPaint;
    private PorterDuffXfermode clearXfermode;

    /**
     * guide背景图位置尺寸
     */
    private int guideOffsetX = 80;
    private int guideOffsetY = 80;
    /**
     * Stored by the builder; layoutGuideImage's switch has only a default branch, so every
     * direction is handled the same way.
     */
    public enum Direction { LEFT, TOP, RIGHT, BOTTOM }
    private Direction direction = Direction.BOTTOM;

    @Override
    public void onGlobalLayout() {
        // The work runs only until the first layout that gives the target a non-zero size. After
        // that each callback does nothing, while the listener stays registered until dismiss().
        if (!targetMeasured) {
            if (targetView.getHeight() > 0 && targetView.getWidth() > 0) {
                targetMeasured = true;
                targetWidth = targetView.getWidth();
                targetHeight = targetView.getHeight();
            }
            if (!targetMeasured) {
                return;
            }
            // Centre is the window location plus half the size. Example: a 200×80 view at (100,
            // 300) gives (200, 340), and half the height gives a circle of radius 40.
            if (targetCenter == null) {
                targetLocation = new int[2];
                targetView.getLocationInWindow(targetLocation);
                targetCenter = new int[2];
                targetCenter[0] = targetLocation[0] + targetView.getWidth() / 2;
                targetCenter[1] = targetLocation[1] + targetView.getHeight() / 2;
            }
            if (targetRadius == 0) {
                targetRadius = getTargetViewRadius();
            }
            layoutGuideImage();
        }
    }

    /**
     * 获取目标View的半径
     */
    private int getTargetViewRadius() {
        // Returns -1 if the target is not yet measured, otherwise half its current height.
        int windowRadius = -1;
        if (targetMeasured) {
            int[] params = getTargetViewSize();
            windowRadius = params[1] / 2;// 半径=高/2
        }
        return windowRadius;
    }

    /**
     * 布局引导图
     */
    private void layoutGuideImage() {
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        RelativeLayout layout = new RelativeLayout(context);
        if (guideImage != null) {
            int leftX = targetCenter[0] + targetWidth / 2;
            int rightX = targetCenter[0] + targetWidth / 2;
            int topY = targetCenter[1] - targetHeight / 2;
            int bottomY = targetCenter[1] + targetHeight / 2;
            // Every direction reaches the default branch, which clears earlier children so
            // repeated calls leave exactly one guide image.
            switch (direction) {
                default:
                    if (this != null) {
                        removeAllViews();
                    }
                    addView(guideImage);
                    break;
            }
        }
    }

    /**
     * 返回目标View的尺寸<br>
     * int[0]:width<br>
     * int[1]:height<br>
     */
    private int[] getTargetViewSize() {
        // Both entries stay -1 until the target is measured.
        int[] params = new int[2];
        params[0] = -1;
        params[1] = -1;
        if (targetMeasured) {
            params[0] = targetView.getWidth();
            params[1] = targetView.getHeight();
        }
        return params;
    }

    /**
     * 展示GuideView
     */
    public void show() {
        // The listener fires on the target's next layout pass; that pass records its geometry and
        // lets the mask appear.
        if (targetView != null) {
            ViewTreeObserver vto = targetView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(this);
        }
        // A background makes this layout run onDraw; setBackgroundResource is not the overridden
        // setBackgroundColor, so it really sets a drawable.
        setBackgroundResource(R.color.transparent);
        bringToFront();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ((FrameLayout) ((Activity) context).getWindow().getDecorView()).addView(this);
    }

    /**
     * 关闭GuideView
     */
    public void dismiss() {
        // The layout listener is removed from the target, if any, and the overlay is taken off the window.
        if (targetView != null) {
            targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        removeAllViews();
        ((FrameLayout) ((Activity) context).getWindow().getDecorView()).removeView(this);
    }

    private void setTextGuideView(int imageId) {
        ImageView iv = new ImageView(context);
        iv.setImageResource(imageId);
        guideImage = iv;
    }

    private void setTargetView(View view) {
        targetView = view;
    }

    private void setDirction(Direction mDir) {
        direction = mDir;
    }

    private void setGuideOffset(int offsetX, int offsetY) {
        guideOffsetX = offsetX;
        guideOffsetY = offsetY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (targetMeasured && targetView != null) {
            drawMask(canvas);
        }
    }

    /**
     * Overridden so the colour only feeds the mask in drawMask and does not become the view
     * background; 0 selects the default dim.
     */
    @Override
    public void setBackgroundColor(int color) {
        overlayColor = color;
    }

    /**
     * Builds the mask in an offscreen bitmap the size of the canvas on every draw, so CLEAR erases
     * pixels of the dim layer only and not of what lies under the overlay.
     */
    private void drawMask(Canvas canvas) {
        overlayBitmap = Bitmap.createBitmap(canvas.getWidth(),
                canvas.getHeight(), Bitmap.Config.ARGB_8888);
        overlayCanvas = new Canvas(overlayBitmap);
        Paint paint = new Paint();
        if (overlayColor != 0) {
            paint.setColor(overlayColor);
        } else {
            paint.setColor(getResources().getColor(R.color.black));
            // 153 of 255 is 60 % opacity.
            paint.setAlpha(153);// 0.6
        }
        // 绘制背景
        overlayCanvas.drawRect(0, 0, overlayCanvas.getWidth(),
                overlayCanvas.getHeight(), paint);

        // 绘制高亮区域
        if (clearPaint == null) {
            clearPaint = new Paint();
        }
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        clearPaint.setXfermode(clearXfermode);
        clearPaint.setAntiAlias(true);

        // CLEAR sets the circle's pixels to fully transparent, so the target shows through the
        // hole.
        overlayCanvas.drawCircle(targetCenter[0], targetCenter[1], targetRadius, clearPaint);

        canvas.drawBitmap(overlayBitmap, 0, 0, null);
        // Recycled right after drawing, since the next draw creates a new bitmap.
        overlayBitmap.recycle();
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Each setter changes the same GuideView and returns the builder for chaining; build() hands
     * back that instance, and show() must still be called on it.
     */
    public static class Builder {
        private GuideView guideView;

        public Builder(Context context) {
            this.guideView = new GuideView(context);
        }

        /**
         * 设置目标view
         */
        public Builder setTarget(View targetView) {
            guideView.setTargetView(targetView);
            return this;
        }

        /**
         * 设置文字图片
         */
        public Builder setTextGuide(int drawableId) {
            guideView.setTextGuideView(drawableId);
            return this;
        }

        /**
         * 设置文字图片显示的位置
         */
        public Builder setDirction(Direction mDir) {
            guideView.setDirction(mDir);
            return this;
        }

        /**
         * 设置文字水印距离目标View的偏移量
         */
        public Builder setOffset(int x, int y) {
            guideView.setGuideOffset(x, y);
            return this;
        }

        /**
         * 设置背景颜色<br>
         * 默认：alpha0.6黑色蒙板
         */
        public Builder setBackgroundColor2(int color) {
            // Goes through the overridden setBackgroundColor, so it sets the mask colour rather
            // than a background.
            guideView.setBackgroundColor(color);
            return this;
        }

        public GuideView build() {
            return guideView;
        }
    }
}
