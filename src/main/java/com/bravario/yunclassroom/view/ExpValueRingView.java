/*
 * Draws a ring chart of five experience counts as staggered pie slices with leader-line labels,
 * animated from zero. setCounts stores the counts, turns each into a sweep in degrees proportional
 * to its share of the total, and builds the rectangles through initRects. startAnimations then
 * runs one 2000 ms animator per positive count; each writes its current sweep and fraction into
 * fields and requests a redraw. onDraw reads those fields, centres the origin and draws the slices
 * end to end in the order question, discuss, attendance, survey, resource. setCounts must run
 * before startAnimations, because the rectangles a slice needs are only created there.
 */
package com.bravario.yunclassroom.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.util.DensityUtils;

/**
 * 经验值环形统计
 */

public class ExpValueRingView extends View {

    /**
     * Kept from construction so onDraw can look up colour resources on every frame.
     */
    private Context context;

    public ExpValueRingView(Context context) {
        this(context, null);
    }

    public ExpValueRingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ExpValueRingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private Paint textPaint;
    private Paint ringPaint;

    /**
     * Sets up the two paints shared by every slice; onDraw only changes their colour. textPaint
     * fills the wedges and also draws the leader lines and labels, so its 3 px stroke width sets
     * the line thickness and its 14 sp size sets the label text.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(3);
        textPaint.setTextSize(DensityUtils.sp2px(14));

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The rim is an 8 px stroke along a circle 4 dp outside the wedge, so it reads as a band
        // around the filled slice.
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(8);

    }

    /**
     * Size from the last size change; onDraw moves the origin to half of each, so all rectangles,
     * which are centred on (0, 0), land in the middle of the view.
     */
    private int viewWidth;
    private int viewHeight;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    /**
     * Current sweep in degrees of each slice, stepped from 0 to its target by the animators in
     * startAnimations; a category whose count was not positive keeps 0 here.
     */
    private float questionAnimValue = 0;
    private float surveyAnimValue = 0;
    private float attendanceAnimValue = 0;
    private float discussAnimValue = 0;
    private float resourceAnimValue = 0;

    /**
     * After moving the origin to the centre, the whole canvas is filled with the textcolor_black
     * colour. Canvas angles start at 3 o'clock and grow clockwise because y points down. Each
     * slice starts where the earlier slices' full target sweeps end, not their animated values, so
     * all slices grow at once from fixed starting points. Example: attendance 2, question 1,
     * discuss 1, others 0 gives question 0° to 90°, discuss 90° to 180°, attendance 180° to 360°.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 将坐标原点平移
        canvas.translate(viewWidth / 2, viewHeight / 2);

        // 环形图
        canvas.drawColor(context.getResources().getColor(R.color.textcolor_black));

        // A slice is drawn while its animated value is below its target, or once it has reached a
        // non-zero target. With a zero target and a value of 0 both tests fail, so empty
        // categories are skipped and their null rectangles never reach drawArc.
        if (questionAnimValue < questionSweep || (questionAnimValue == questionSweep && questionSweep != 0)) {
            // 提问经验部分
            textPaint.setColor(context.getResources().getColor(R.color.exp_ring_purple));
            ringPaint.setColor(context.getResources().getColor(R.color.exp_ring_purple));

            // With useCenter true the arc becomes a filled wedge from the centre; the next call
            // draws the rim along the larger rectangle with the stroke paint.
            canvas.drawArc(questionInnerRect, startAngle, questionAnimValue, true, textPaint);
            canvas.drawArc(questionOuterRect, startAngle, questionAnimValue, false, ringPaint);

            // The label appears only once the animator is past the middle of its progress; before
            // startAnimations the fraction is 0, so no label is drawn.
            if (questionFraction > 0.5) {

                // 绘制引导线
                questionRadians = questionSweep * (Math.PI / 180);
                // The leader line leaves from the middle of the slice, at half its full target
                // sweep rather than the animated value, so the line stays put while the arc grows.
                double lineOutRadians = questionRadians / 2;
                // The start point lies on the rim circle at that angle, and the bend point 15 dp
                // further out along the same ray. Example: a 90° slice gives 45°; with a 36 dp rim
                // radius the start is about (25.5, 25.5) dp and the bend about (36.1, 36.1) dp,
                // below and right of the centre.
                float lineStartX = (float) Math.cos(lineOutRadians) * (questionOuterRect.width() / 2);
                float lineStartY = (float) Math.sin(lineOutRadians) * (questionOuterRect.width() / 2);
                float bendPointX = (float) Math.cos(lineOutRadians) * DensityUtils.dp2px(15) + lineStartX;
                float bendPointY = (float) Math.sin(lineOutRadians) * DensityUtils.dp2px(15) + lineStartY;
                // The side of the centre decides the direction: a midpoint to the right gets a
                // horizontal segment 160 dp to the right, otherwise one to the left, so the text
                // runs away from the ring.
                if (lineStartX > 0) {
                    // drawLines takes four floats per segment, so this array holds two segments:
                    // start to bend, then bend along the horizontal.
                    canvas.drawLines(new float[]{lineStartX, lineStartY, bendPointX,
                            bendPointY, bendPointX, bendPointY, bendPointX + DensityUtils.dp2px(160), bendPointY}, textPaint);
                    // A negative question input is stored as its absolute value with the negative
                    // flag set; the label puts the minus sign back, so it shows the value passed
                    // to setCounts.
                    if (questionCount != 0) {
                        // 绘制标注文字
                        if (negative)
                            canvas.drawText("提问经验 " + (-questionCount), bendPointX + DensityUtils.dp2px(40), bendPointY - DensityUtils.dp2px(3), textPaint);
                        else
                            canvas.drawText("提问经验 " + questionCount, bendPointX + DensityUtils.dp2px(40), bendPointY - DensityUtils.dp2px(3), textPaint);
                    }
                } else {
                    // On the left side the segment runs 170 dp, and the text starts 100 dp left of
                    // the bend so it sits over the line.
                    canvas.drawLines(new float[]{lineStartX, lineStartY, bendPointX,
                            bendPointY, bendPointX, bendPointY, bendPointX - DensityUtils.dp2px(170), bendPointY}, textPaint);
                    if (questionCount != 0) {
                        // 绘制标注文字
                        if (negative)
                            canvas.drawText("提问经验 " + (-questionCount), bendPointX - DensityUtils.dp2px(100), bendPointY - DensityUtils.dp2px(3), textPaint);
                        else
                            canvas.drawText("提问经验 " + questionCount, bendPointX - DensityUtils.dp2px(100), bendPointY - DensityUtils.dp2px(3), textPaint);
                    }
                }
            }

        }
        if (discussAnimValue < discussSweep || (discussAnimValue == discussSweep && discussSweep != 0)) {
            // 讨论经验部分
            textPaint.setColor(context.getResources().getColor(R.color.yellow));
            ringPaint.setColor(context.getResources().getColor(R.color.yellow));
            // Starts where the question slice's full sweep ends; each later block adds the earlier
            // sweeps in the same order the blocks run.
            canvas.drawArc(discussInnerRect, startAngle + questionSweep, discussAnimValue, true, textPaint);
            canvas.drawArc(discussOuterRect, startAngle + questionSweep, discussAnimValue, false, ringPaint);

            if (discussFraction > 0.5) {
                // 绘制引导线
                discussRadians = discussSweep * (Math.PI / 180);
                // The offset comes from questionRadians, which is only assigned inside the
                // question block when its label is drawn; each later block likewise sums the
                // radians fields of the slices drawn before it.
                double lineOutRadians = discussRadians / 2 + questionRadians;
                float lineStartX = (float) Math.cos(lineOutRadians) * (discussOuterRect.width() / 2);
                float lineStartY = (float) Math.sin(lineOutRadians) * (discussOuterRect.width() / 2);
                float bendPointX = (float) Math.cos(lineOutRadians) * DensityUtils.dp2px(15) + lineStartX;
                float bendPointY = (float) Math.sin(lineOutRadians) * DensityUtils.dp2px(15) + lineStartY;
                if (lineStartX > 0) {
                    canvas.drawLines(new float[]{lineStartX, lineStartY, bendPointX,
                            bendPointY, bendPointX, bendPointY, bendPointX + DensityUtils.dp2px(160), bendPointY}, textPaint);
                    if (discussCount != 0) {
                        // 绘制标注文字
                        canvas.drawText("讨论经验 " + discussCount, bendPointX + DensityUtils.dp2px(50), bendPointY - DensityUtils.dp2px(3), textPaint);
                    }
                } else {
                    canvas.drawLines(new float[]{lineStartX, lineStartY, bendPointX,
                            bendPointY, bendPointX, bendPointY, bendPointX - DensityUtils.dp2px(160), bendPointY}, textPaint);
                    if (discussCount != 0) {
                        // 绘制标注文字
                        canvas.drawText("讨论经验 " + discussCount, bendPointX - DensityUtils.dp2px(100), bendPointY - DensityUtils.dp2px(3), textPaint);
                    }
                }
            }

        }
        if (attendanceAnimValue < attendanceSweep || (attendanceAnimValue == attendanceSweep && attendanceSweep != 0)) {
            // 考勤经验部分
            textPaint.setColor(context.getResources().getColor(R.color.exp_ring_blue));
            canvas.drawArc(attendanceInnerRect, startAngle + questionSweep + discussSweep, attendanceAnimValue, true, textPaint);
            ringPaint.setColor(context.getResources().getColor(R.color.exp_ring_blue));
            canvas.drawArc(attendanceOuterRect, startAngle + questionSweep + discussSweep, attendanceAnimValue, false, ringPaint);

            if (attendanceFraction > 0.5) {
                // 绘制引导线
                attendanceRadians = attendanceSweep * (Math.PI / 180);
                // Midpoint of the attendance slice: half its own sweep plus the question and
                // discuss sweeps, all in radians.
                double lineOutRadians = attendanceRadians / 2 + discussRadians + questionRadians;
                float lineStartX = (float) Math.cos(lineOutRadians) * (attendanceOuterRect.width() / 2);
                float lineStartY = (float) Math.sin(lineOutRadians) * (attendanceOuterRect.width() / 2);
                float bendPointX = (float) Math.cos(lineOutRadians) * DensityUtils.dp2px(15) + lineStartX;
                float bendPointY = (float) Math.sin(lineOutRadians) * DensityUtils.dp2px(15) + lineStartY;
                if (lineStartX > 0) {
                    canvas.drawLines(new float[]{lineStartX, lineStartY, bendPointX,
                            bendPointY, bendPointX, bendPointY, bendPointX + DensityUtils.dp2px(160), bendPointY}, textPaint);
                    if (attendanceCount != 0) {
                        // 绘制标注文字
                        canvas.drawText("考勤经验 " + attendanceCount, bendPointX + DensityUtils.dp2px(12), bendPointY - DensityUtils.dp2px(3), textPaint);
                    }
                } else {
                    canvas.drawLines(new float[]{lineStartX, lineStartY, bendPointX,
                            bendPointY, bendPointX, bendPointY, bendPointX - DensityUtils.dp2px(160), bendPointY}, textPaint);
                    if (attendanceCount != 0) {
                        // 绘制标注文字
                        canvas.drawText("考勤经验 " + attendanceCount, bendPointX - DensityUtils.dp2px(90), bendPointY - DensityUtils.dp2px(3), textPaint);
                    }
                }
            }
        }

        if (surveyAnimValue < surveySweep || (surveyAnimValue == surveySweep && surveySweep != 0)) {
            // 调查经验部分
            textPaint.setColor(context.getResources().getColor(R.color.red));
            ringPaint.setColor(context.getResources().getColor(R.color.red));
            // Survey follows attendance, matching the order in which the radians fields are summed
            // for its leader line.
            canvas.drawArc(surveyInnerRect, startAngle + questionSweep + discussSweep + attendanceSweep, surveyAnimValue, true, textPaint);
            canvas.drawArc(surveyOuterRect, startAngle + questionSweep + discussSweep + attendanceSweep, surveyAnimValue, false, ringPaint);

            if (surveyFraction > 0.5) {
                // 绘制引导线
                surveyRadians = surveySweep * (Math.PI / 180);
                double lineOutRadians = surveyRadians / 2 + attendanceRadians + discussRadians + questionRadians;
                float lineStartX = (float) Math.cos(lineOutRadians) * (surveyOuterRect.width() / 2);
                float lineStartY = (float) Math.sin(lineOutRadians) * (surveyOuterRect.width() / 2);
                float bendPointX = (float) Math.cos(lineOutRadians) * DensityUtils.dp2px(15) + lineStartX;
                float bendPointY = (float) Math.sin(lineOutRadians) * DensityUtils.dp2px(15) + lineStartY;
                if (lineStartX > 0) {
                    canvas.drawLines(new float[]{lineStartX, lineStartY, bendPointX,
                            bendPointY, bendPointX, bendPointY, bendPointX + DensityUtils.dp2px(160), bendPointY}, textPaint);
                    if (surveyCount != 0) {
                        // 绘制标注文字
                        canvas.drawText("问卷调查经验 " + surveyCount, bendPointX + DensityUtils.dp2px(8), bendPointY - DensityUtils.dp2px(3), textPaint);
                    }
                } else {
                    canvas.drawLines(new float[]{lineStartX, lineStartY, bendPointX,
                            bendPointY, bendPointX, bendPointY, bendPointX - DensityUtils.dp2px(160), bendPointY}, textPaint);
                    if (surveyCount != 0) {
                        // 绘制标注文字
                        canvas.drawText("问卷调查经验 " + surveyCount, bendPointX - DensityUtils.dp2px(100), bendPointY - DensityUtils.dp2px(3), textPaint);
                    }
                }
            }
        }

        if (resourceAnimValue < resourceSweep || (resourceAnimValue == resourceSweep && resourceSweep != 0)) {
            // 资源经验部分
            textPaint.setColor(context.getResources().getColor(R.color.blue));
            ringPaint.setColor(context.getResources().getColor(R.color.blue));
            // The resource slice starts after all four others; only which slices precede it
            // matters, not the order of terms in the sum.
            canvas.drawArc(resourceInnerRect, startAngle + surveySweep + questionSweep + discussSweep + attendanceSweep, resourceAnimValue, true, textPaint);
            canvas.drawArc(resourceOuterRect, startAngle + surveySweep + questionSweep + discussSweep + attendanceSweep, resourceAnimValue, false, ringPaint);

            if (resourceFraction > 0.5) {
                // 绘制引导线
                resourceRadians = resourceSweep * (Math.PI / 180);
                // Sums the four radians fields assigned by the earlier blocks; a field whose block
                // has not drawn a label keeps its previous value, which is 0 until first assigned.
                double lineOutRadians = resourceRadians / 2 + attendanceRadians + discussRadians + questionRadians + surveyRadians;
                float lineStartX = (float) Math.cos(lineOutRadians) * (resourceOuterRect.width() / 2);
                float lineStartY = (float) Math.sin(lineOutRadians) * (resourceOuterRect.width() / 2);
                float bendPointX = (float) Math.cos(lineOutRadians) * DensityUtils.dp2px(15) + lineStartX;
                float bendPointY = (float) Math.sin(lineOutRadians) * DensityUtils.dp2px(15) + lineStartY;
                if (lineStartX > 0) {
                    canvas.drawLines(new float[]{lineStartX, lineStartY, bendPointX,
                            bendPointY, bendPointX, bendPointY, bendPointX + DensityUtils.dp2px(160), bendPointY}, textPaint);
                    if (resourceCount != 0) {
                        // 绘制标注文字
                        canvas.drawText("资源经验 " + resourceCount, bendPointX + DensityUtils.dp2px(8), bendPointY - DensityUtils.dp2px(3), textPaint);
                    }
                } else {
                    canvas.drawLines(new float[]{lineStartX, lineStartY, bendPointX,
                            bendPointY, bendPointX, bendPointY, bendPointX - DensityUtils.dp2px(160), bendPointY}, textPaint);
                    if (resourceCount != 0) {
                        // 绘制标注文字
                        canvas.drawText("资源经验 " + resourceCount, bendPointX - DensityUtils.dp2px(90), bendPointY - DensityUtils.dp2px(3), textPaint);
                    }
                }
            }
        }
    }

    /**
     * 0 places the first slice at 3 o'clock.
     */
    private float startAngle = 0;
    /**
     * Target sweep of each slice in degrees, its share of the total times 360, set by setCounts;
     * the five add up to 360 whenever the total is non-zero.
     */
    private float questionSweep;
    private float surveySweep;
    private float attendanceSweep;
    private float discussSweep;
    private float resourceSweep;
    /**
     * Full sweep of each slice in radians, set in onDraw when its leader line is drawn and read by
     * the later slices to find their midpoints.
     */
    private double questionRadians;
    private double surveyRadians;
    private double attendanceRadians;
    private double discussRadians;
    private double resourceRadians;
    /**
     * Bounds of each slice's wedge (inner) and rim (outer), centred on the origin; they stay null
     * for a category whose count was never positive.
     */
    RectF questionInnerRect;
    RectF surveyInnerRect;
    RectF attendanceInnerRect;
    RectF discussInnerRect;
    RectF resourceInnerRect;
    RectF questionOuterRect;
    RectF surveyOuterRect;
    RectF attendanceOuterRect;
    RectF discussOuterRect;
    RectF resourceOuterRect;

    /**
     * Radii in px. Each category has its own, so the slices step outward: question 32, survey 40,
     * discuss 48, attendance 56 and resource 64 dp for the wedges, each rim 4 dp larger.
     */
    private float questionInnerRadius;
    private float surveyInnerRadius;
    private float attendanceInnerRadius;
    private float discussInnerRadius;
    private float resourceInnerRadius;
    private float questionOuterRadius;
    private float surveyOuterRadius;
    private float attendanceOuterRadius;
    private float discussOuterRadius;
    private float resourceOuterRadius;

    /**
     * Counts shown in the labels and tested to decide which rectangles and animators exist;
     * questionCount holds an absolute value.
     */
    private int questionCount;
    private int surveyCount;
    private int attendanceCount;
    private int discussCount;
    private int resourceCount;

    /**
     * super.onMeasure keeps exact sizes; any dimension given as AT_MOST, as with wrap_content, is
     * replaced by 100 dp while an exact other dimension is kept.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(DensityUtils.dp2px(100), DensityUtils.dp2px(100));
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(DensityUtils.dp2px(100), heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, DensityUtils.dp2px(100));
        }
    }

    /**
     * Animator progress of each slice from 0 to 1, compared with 0.5 in onDraw to show its label.
     */
    private float questionFraction;
    private float surveyFraction;
    private float attendanceFraction;
    private float discussFraction;
    private float resourceFraction;

    /**
     * Starts one animator per positive count, all running 2000 ms at once with ValueAnimator's
     * default interpolator. Calling this again starts new animators alongside any still running.
     */
    public void startAnimations() {
        if (questionCount > 0) {
            // Animates from 0 to the target sweep; questionSweep keeps the sign of the question
            // input, so for a negative input the target is negative.
            ValueAnimator questionAnim = ValueAnimator.ofFloat(0, questionSweep);
            questionAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each update stores the fraction and the current sweep, then postInvalidate
                    // schedules onDraw; postInvalidate may be called from any thread.
                    questionFraction = animation.getAnimatedFraction();
                    questionAnimValue = ((Float) animation.getAnimatedValue()).floatValue();
                    postInvalidate();
                }
            });
            questionAnim.setDuration(2000).start();
        }
        if (surveyCount > 0) {
            ValueAnimator surveyAnim = ValueAnimator.ofFloat(0, surveySweep);
            surveyAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    surveyFraction = animation.getAnimatedFraction();
                    surveyAnimValue = ((Float) animation.getAnimatedValue()).floatValue();
                    postInvalidate();
                }
            });
            surveyAnim.setDuration(2000).start();
        }
        if (attendanceCount > 0) {
            ValueAnimator attendanceAnim = ValueAnimator.ofFloat(0, attendanceSweep);
            attendanceAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    attendanceFraction = animation.getAnimatedFraction();
                    attendanceAnimValue = ((Float) animation.getAnimatedValue()).floatValue();
                    postInvalidate();
                }
            });
            attendanceAnim.setDuration(2000).start();
        }
        if (discussCount > 0) {
            ValueAnimator discussAnim = ValueAnimator.ofFloat(0, discussSweep);
            discussAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    discussFraction = animation.getAnimatedFraction();
                    discussAnimValue = ((Float) animation.getAnimatedValue()).floatValue();
                    postInvalidate();
                }
            });
            discussAnim.setDuration(2000).start();
        }
        if (resourceCount > 0) {
            ValueAnimator resourceAnim = ValueAnimator.ofFloat(0, resourceSweep);
            resourceAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    resourceFraction = animation.getAnimatedFraction();
                    resourceAnimValue = ((Float) animation.getAnimatedValue()).floatValue();
                    postInvalidate();
                }
            });
            resourceAnim.setDuration(2000).start();
        }
    }

    /**
     * Whether the question count passed to setCounts was negative; used only to restore the sign
     * in its label.
     */
    private boolean negative = false;

    /**
     * Stores the counts and derives the sweeps. The total uses the values as passed, including a
     * negative question value, while questionCount holds its absolute value. A total of zero makes
     * the float divisions give NaN or infinite sweeps. Example: attendance 2, question 1, discuss
     * 1, survey 0, resource 0 gives sweeps of 180, 90, 90, 0 and 0 degrees.
     */
    public void setCounts(int attendance, int question, int discuss, int survey, int resource) {
        attendanceCount = attendance;
        if (question < 0) {
            questionCount = -question;
            negative = true;
        } else {
            questionCount = question;
            negative = false;
        }
        discussCount = discuss;
        surveyCount = survey;
        resourceCount = resource;
        // Because the total is a float, each division below keeps its fraction instead of
        // truncating small shares to 0.
        float totalOffset = attendance + question + discuss + survey + resource;
        questionSweep = (float) question / totalOffset * 360;
        surveySweep = (float) survey / totalOffset * 360;
        attendanceSweep = (float) attendance / totalOffset * 360;
        discussSweep = (float) discuss / totalOffset * 360;
        resourceSweep = (float) resource / totalOffset * 360;

        // Rectangles are built here so they exist before startAnimations or onDraw reach a slice.
        initRects();
    }

    /**
     * Creates rectangles only for positive counts. One built by an earlier call stays in place if
     * its count later drops to 0, but its zero sweep keeps it from being drawn.
     */
    private void initRects() {
        if (questionCount > 0) {
            questionInnerRadius = DensityUtils.dp2px(32);
            questionInnerRect = new RectF(-questionInnerRadius, -questionInnerRadius, questionInnerRadius, questionInnerRadius); // 初始化矩形，四个参数分别为矩形的左边、上边、右边、下边
            questionOuterRadius = DensityUtils.dp2px(36);
            questionOuterRect = new RectF(-questionOuterRadius, -questionOuterRadius, questionOuterRadius, questionOuterRadius);
        }
        if (surveyCount > 0) {
            surveyInnerRadius = DensityUtils.dp2px(40);
            surveyInnerRect = new RectF(-surveyInnerRadius, -surveyInnerRadius, surveyInnerRadius, surveyInnerRadius); // 初始化矩形，四个参数分别为矩形的左边、上边、右边、下边
            surveyOuterRadius = DensityUtils.dp2px(44);
            surveyOuterRect = new RectF(-surveyOuterRadius, -surveyOuterRadius, surveyOuterRadius, surveyOuterRadius);
        }
        if (attendanceCount > 0) {
            attendanceInnerRadius = DensityUtils.dp2px(56);
            attendanceInnerRect = new RectF(-attendanceInnerRadius, -attendanceInnerRadius, attendanceInnerRadius, attendanceInnerRadius); // 初始化矩形，四个参数分别为矩形的左边、上边、右边、下边
            attendanceOuterRadius = DensityUtils.dp2px(60);
            attendanceOuterRect = new RectF(-attendanceOuterRadius, -attendanceOuterRadius, attendanceOuterRadius, attendanceOuterRadius);
        }
        if (discussCount > 0) {
            discussInnerRadius = DensityUtils.dp2px(48);
            discussInnerRect = new RectF(-discussInnerRadius, -discussInnerRadius, discussInnerRadius, discussInnerRadius); // 初始化矩形，四个参数分别为矩形的左边、上边、右边、下边
            discussOuterRadius = DensityUtils.dp2px(52);
            discussOuterRect = new RectF(-discussOuterRadius, -discussOuterRadius, discussOuterRadius, discussOuterRadius);
        }
        if (resourceCount > 0) {
            resourceInnerRadius = DensityUtils.dp2px(64);
            resourceInnerRect = new RectF(-resourceInnerRadius, -resourceInnerRadius, resourceInnerRadius, resourceInnerRadius); // 初始化矩形，四个参数分别为矩形的左边、上边、右边、下边
            resourceOuterRadius = DensityUtils.dp2px(68);
            resourceOuterRect = new RectF(-resourceOuterRadius, -resourceOuterRadius, resourceOuterRadius, resourceOuterRadius);
        }
    }
}
