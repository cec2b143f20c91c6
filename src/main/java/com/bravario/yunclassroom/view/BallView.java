/*
 * Animated bubbles, one per hand-raise entry, each labelled with the entry's username. Balls get a
 * random color and velocity when allocated, and a random radius and position whenever the view is
 * measured. onDraw paints one ball per data entry, then bounces and moves the first count balls,
 * and schedules the next frame about 16ms after this one began. setData swaps the list, grows the
 * ball array when needed and can be called from any thread.
 */
package com.bravario.yunclassroom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.response.AskByHandListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BallView extends View{
    /**
     * Index i is drawn with balls[i], so the list must not be longer than the array. setData grows
     * the array to keep this true.
     */
    private List<AskByHandListResponse.DataBean> data=new ArrayList<>();
    private Random random;
    /**
     * balls is allocated from this value in the constructor, so it starts at 40. setData
     * changes count and reallocates balls when count grows past their number.
     */
    private int count = 40;
    /**
     * Each axis speed is (nextInt(max - min + 1) + 5) / 10. With 10 and 20 this gives 0.5 to 1.5
     * px per frame, with a random sign. Changes affect only balls allocated afterwards.
     */
    public int minSpeed = 10;
    public int maxSpeed = 20;
    private TextPaint textPaint;
    /**
     * The size asked for in onMeasure. resolveSize keeps it unless the parent's spec sets
     * otherwise, and the field then holds the measured size.
     */
    private int viewWidth=200;
    private int viewHeight=200;
    /**
     * Set in onMeasure: baseRadius is a twelfth of the width and minRadius is half of that. For
     * example, width 600 gives radii from 25 to 50. Both are zero until the first measure.
     */
    private int baseRadius;
    private int minRadius;
    public Ball[] balls;

    public BallView(Context context,AttributeSet attrs)
    {
        super(context,attrs);
        initBalls();
    }

    public void setData(List<AskByHandListResponse.DataBean> data)
    {
        // count follows the list size even when it is smaller than the array, which limits how
        // many balls onDraw moves.
        this.count=data.size();
        this.data=data;
        // Grows the array only. All balls are rebuilt with new colors and speeds, and they are
        // placed at once if the view has been measured; otherwise onMeasure places them.
        if (count > balls.length) {
            initBalls();
            if (baseRadius > 0) {
                placeBalls();
            }
        }
        // invalidate must run on the UI thread, so other threads post the redraw instead.
        if ( Looper.getMainLooper() == Looper.myLooper() ) {
            //在主线程里调用
            invalidate();
        } else {
            //在非主线程里调用
            postInvalidate();
        }

    }

    /**
     * Replaces balls with count new instances and resets the random source and the text paint.
     * Radius and position stay zero until placeBalls runs.
     */
    private void initBalls() {
        List<Integer> list = new ArrayList<>();
        list.add(getResources().getColor(R.color.random_one));
        list.add(getResources().getColor(R.color.random_two));
        list.add(getResources().getColor(R.color.random_three));
        list.add(getResources().getColor(R.color.random_four));
        list.add(getResources().getColor(R.color.random_five));
        list.add(getResources().getColor(R.color.random_six));
        list.add(getResources().getColor(R.color.random_seven));
        list.add(getResources().getColor(R.color.random_eight));
        list.add(getResources().getColor(R.color.random_nine));
        list.add(getResources().getColor(R.color.random_ten));

        random = new Random();

        //初始化文字画笔
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(30);

        //初始化小球
        balls = new Ball[count];
        for(int i=0;i<count; i++) {
            balls[i] = new Ball();
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(randomColor(list));
            p.setStyle(Paint.Style.FILL);
            p.setAlpha(500);
            p.setStrokeWidth(0);
            float speedX = (random.nextInt(maxSpeed - minSpeed + 1) + 5) / 10f;
            float speedY = (random.nextInt(maxSpeed - minSpeed + 1) + 5) / 10f;
            balls[i].paint = p;
            balls[i].dx = random.nextBoolean() ? speedX : -speedX;
            balls[i].dy = random.nextBoolean() ? speedY : -speedY;
        }
    }
    /**
     * Picks one of the list's colors uniformly, using a new Random on each call.
     */
    private Integer randomColor(List<Integer> list) {
        return list.get(new Random().nextInt(list.size()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = resolveSize(viewWidth, widthMeasureSpec);
        viewHeight = resolveSize(viewHeight, heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);

        baseRadius = viewWidth / 12;
        minRadius = baseRadius / 2;
        // Every measure pass re-randomizes the radius and position of all balls, so a relayout
        // scatters them again.
        placeBalls();
    }

    private void placeBalls() {
        //给小球设置随机的半径和位置
        for(int i=0;i<balls.length;i++) {
            // Radius falls in [minRadius, baseRadius] and x in [radius, viewWidth - 1]. For
            // example, width 600 with radius 40 gives x from 40 to 599. nextInt needs a positive
            // bound, so this relies on a non-zero measured size.
            balls[i].radius = random.nextInt(baseRadius + 1 - minRadius) + minRadius;
            balls[i].x = random.nextInt(viewWidth - balls[i].radius) + balls[i].radius;
            balls[i].y = random.nextInt(viewHeight - balls[i].radius) + balls[i].radius;
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Frame start time, used to schedule the next redraw. A 4ms frame gives a 12ms delay; a
        // 20ms frame gives no delay.
        long startTime = System.currentTimeMillis();
        //绘制小球
        for (int i = 0; i < data.size(); i++) {
            // Reads balls[i] for each data entry, which relies on the array covering the list.
            Ball ball = balls[i];
            canvas.drawCircle(ball.x, ball.y, ball.radius, ball.paint);

            //准备画文字循环显示
            Rect rect = new Rect((int) (ball.x - ball.radius), (int) (ball.y - ball.radius),
                    (int) (ball.x + ball.radius), (int) (ball.y + ball.radius));
            final Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            final float top = fontMetrics.top;//为基线到字体上边框的距离
            final float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
            // top is negative, so the label origin lies above the ball's center by that distance.
            // For example, centerY 100 and top -28 give 72.
            int baseLineY = (int) (rect.centerY() + top);
            String username=data.get(i).getUsername();
            // Username and id are copied onto the ball on every frame, so they follow the current
            // list by index.
            ball.username=data.get(i).getUsername();
            ball.userId=data.get(i).getUserid()+"";
            // Wraps the name at the ball's diameter. The translate below moves the layout's origin
            // to the ball's center x and the computed baseline y.
            StaticLayout staticLayout = new StaticLayout(username, textPaint, ball.radius*2, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
            // save and restore keep this translation from carrying over to the next ball.
            canvas.save();
            canvas.translate(rect.centerX(), baseLineY);
            staticLayout.draw(canvas);
            canvas.restore();
        }

        //实现边界反弹
        for (int i = 0; i < count; i++) {
            Ball ball = balls[i];
                // The bounce check runs before the move, so a ball past a wall turns around on the
                // step that follows.
                bounceOnWalls(ball);
                ball.move();

        }
        //刷新界面
        postInvalidateDelayed(Math.max(0, 16 - (System.currentTimeMillis() - startTime)));
    }
    /**
     * Flips at most one velocity component per call because of the else-if chain. A ball at a
     * corner is turned on one axis per frame. The bounds are the view's own extent, in local
     * coordinates.
     */
    public void bounceOnWalls(Ball ball) {
        int lBound = 0;
        int tBound = 0;
        int rBound = getWidth();
        int bBound = getHeight();

        float dx = ball.dx;
        float dy = ball.dy;
        if ((ball.getLeftEdge() <= lBound) && (dx < 0)) {
            ball.dx = -ball.dx;
        }
        else if ((ball.getTopEdge()) <= tBound && (dy < 0)) {
            ball.dy = -ball.dy;
        }
        else if ((ball.getRightEdge()) >= rBound && (dx > 0)) {
            ball.dx = -ball.dx;
        }
        else if ((ball.getBottomEdge()) >= bBound && (dy > 0)) {
            ball.dy = -ball.dy;
        }

    }


    /**
     * Per-bubble state: position, radius, per-frame velocity and paint, plus the user fields
     * copied in onDraw. dx and dy are public and are also set directly by initBalls and
     * bounceOnWalls.
     */
    public class  Ball{

        float x;
        float y;
        String username;
        String userId;
        int radius;

        public float getDx() {
            return dx;
        }

        public void setDx(float dx) {
            this.dx = dx;
        }

        public float getDy() {
            return dy;
        }

        public void setDy(float dy) {
            this.dy = dy;
        }

        public float dx;
        public float dy;
        Paint paint;

        /**
         * Advances by one frame's velocity. It is called once per onDraw, after the bounce check.
         */
        void move()
        {
            this.x += dx;
            this.y += dy;
        }
        /**
         * The int cast truncates toward zero. For example, x 10.7 with radius 3 gives a left edge
         * of 7 and a right edge of 13.
         */
        int getLeftEdge() {
            return (int) (x - radius);
        }

        int getRightEdge() {
            return (int) (x + radius);
        }

        int getBottomEdge() {
            return (int) (y + radius);
        }

        int getTopEdge() {
            return (int) (y - radius);
        }
    }



}
