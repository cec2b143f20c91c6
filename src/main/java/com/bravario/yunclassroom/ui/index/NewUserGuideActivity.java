/*
 * Shows an eight-page swipeable onboarding guide with a row of indicator dots and a separate
 * highlight image that slides along the row as pages scroll. onCreate binds the views, inflates
 * the pages into a list handed to the pager adapter, adds the dots, then registers listeners. The
 * dots must exist before the layout listener reads their positions. The measured gap between dots
 * is kept in a field that the page-change callbacks multiply by the scroll position. One button
 * closes the guide and the other opens a web page activity, passing a title and an address as
 * extras.
 */
package com.bravario.yunclassroom.ui.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.ViewListPagerAdapter;
import com.bravario.yunclassroom.ui.couldclass.activity.CountWebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class NewUserGuideActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private List<View> pageViews;
    private LinearLayout indicatorLayout;// 小圆点
    private ImageView lightDots;//当前页小圆点
    /**
     * Stays zero until the first layout pass measures it, so any highlight move made before then
     * leaves the highlight at the left edge.
     */
    private int dotSpacing;//小圆点之间的间距
    private ImageView dot1, dot2, dot3, dot4, dot5, dot6, dot7, dot8;
    private TextView enterButton, skipButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_guide);
        bindViews();
        createPageViews();
        // The adapter receives the list built by createPageViews, so that call must come first.
        ViewListPagerAdapter adapter = new ViewListPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);
        // Dots are added before setupPageListeners because the layout callback reads the first two
        // children of the indicator row.
        addDots();
        setupPageListeners();
    }

    /**
     * Adds eight dots to match the eight pages. All of them share one params object with a
     * 10-pixel right margin, so the distance between dot left edges is one dot width plus 10.
     */
    private void addDots() {
        dot1 = new ImageView(this);
        dot1.setImageResource(R.drawable.light_dot);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 10, 0);
        indicatorLayout.addView(dot1, params);
        dot2 = new ImageView(this);
        dot2.setImageResource(R.drawable.light_dot);
        indicatorLayout.addView(dot2, params);
        dot3 = new ImageView(this);
        dot3.setImageResource(R.drawable.light_dot);
        indicatorLayout.addView(dot3, params);
        dot4 = new ImageView(this);
        dot4.setImageResource(R.drawable.light_dot);
        indicatorLayout.addView(dot4, params);
        dot5 = new ImageView(this);
        dot5.setImageResource(R.drawable.light_dot);
        indicatorLayout.addView(dot5, params);
        dot6 = new ImageView(this);
        dot6.setImageResource(R.drawable.light_dot);
        indicatorLayout.addView(dot6, params);
        dot7 = new ImageView(this);
        dot7.setImageResource(R.drawable.light_dot);
        indicatorLayout.addView(dot7, params);
        dot8 = new ImageView(this);
        dot8.setImageResource(R.drawable.light_dot);
        indicatorLayout.addView(dot8, params);
    }

    private void setupPageListeners() {
        //获取小圆点之间的间距
        ViewTreeObserver vto = lightDots.getViewTreeObserver();//获取ViewTreeObserver 用来监听视图变化
        // Dot positions are only known after layout, so the spacing is read in a global layout
        // callback. The listener then removes itself, so the spacing is measured only once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取小圆点之间的间距，用于后面的偏移
                dotSpacing = indicatorLayout.getChildAt(1).getLeft() - indicatorLayout.getChildAt(0).getLeft();
                lightDots.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        //viewpager切换监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Adding the fractional scroll to the page index makes the highlight follow the
                // finger. With a spacing of 30 px, position 2 and offset 0.5 give a left margin of
                // 75 px, halfway between the third and fourth dots.
                float offset = (position + positionOffset) * dotSpacing;
                // The cast requires the highlight's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lightDots.getLayoutParams();
                params.leftMargin = (int) offset;
                lightDots.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int position) {
                // Snaps the highlight onto the selected page's dot. For example, page 3 with a
                // spacing of 30 gives a margin of 90 px.
                float offset = position * dotSpacing;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lightDots.getLayoutParams();
                params.leftMargin = (int) offset;
                lightDots.setLayoutParams(params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void createPageViews() {
        pageViews = new ArrayList<>();
        getLayoutInflater();
        //  界面加载的视图
        LayoutInflater from = LayoutInflater.from(this);
        // Each page is inflated with no parent. The order in which pages are added to the list is
        // the order they are swiped through.
        View v1 = from.inflate(R.layout.we_indicator1, null);
        View v2 = from.inflate(R.layout.we_indicator2, null);
        View v3 = from.inflate(R.layout.we_indicator3, null);
        View v4 = from.inflate(R.layout.we_indicator4, null);
        View v5 = from.inflate(R.layout.we_indicator5, null);
        View v6 = from.inflate(R.layout.we_indicator6, null);
        View v7 = from.inflate(R.layout.we_indicator7, null);
        View v8 = from.inflate(R.layout.we_indicator8, null);

        pageViews.add(v1);
        pageViews.add(v2);
        pageViews.add(v3);
        pageViews.add(v4);
        pageViews.add(v5);
        pageViews.add(v6);
        pageViews.add(v7);
        pageViews.add(v8);
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.in_viewpager);
        indicatorLayout = (LinearLayout) findViewById(R.id.in_ll);//小圆点容器
        lightDots = (ImageView) findViewById(R.id.iv_light_dots);//当前页小圆点
        enterButton = (TextView) findViewById(R.id.tv_into);
        skipButton = (TextView) findViewById(R.id.tv_guide_skip);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whatever activity started the guide.
                finish();
            }
        });

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide is not finished here, so pressing back from the web page returns to
                // it.
                Intent intent = new Intent(NewUserGuideActivity.this, CountWebViewActivity.class);
                intent.putExtra("title", "帮助");
                intent.putExtra("URL", "https://www.kancloud.cn/cloudclass/cloudclass/905821");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fades and shrinks the page coming in from the right while holding it in place, and leaves
     * the page on the left at full size and opacity.
     */
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            // Pages lying more than one page width away on either side are made fully transparent.
            if (position < -1) { // [-Infinity,-1)
                view.setAlpha(0);
            } else if (position <= 0) { // [-1,0]
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);
            } else if (position <= 1) { // (0,1]
                view.setAlpha(1 - position);
                // Shifting by minus position times the width cancels the pager's own slide, so the
                // incoming page stays put behind the current one.
                view.setTranslationX(pageWidth * -position);
                // Scale runs from 1 at position 0 down to MIN_SCALE at position 1. At position
                // 0.5, alpha is 0.5 and scale is 0.75 + 0.25 × 0.5 = 0.875.
                float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            } else { // (1,+Infinity]
                view.setAlpha(0);
            }
        }
    }
}
