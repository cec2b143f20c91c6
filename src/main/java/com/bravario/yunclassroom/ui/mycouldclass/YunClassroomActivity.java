/*
 * Builds the classroom screen's toolbar. onCreate inflates the layout and looks up the Toolbar and
 * the title TextView, then initToolbar installs the toolbar as the support action bar, shows the
 * app name in the TextView and sets the launcher icon as navigation icon. initToolbar dereferences
 * both looked-up views, so it has to run after those lookups.
 */
package com.bravario.yunclassroom.ui.mycouldclass;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bravario.yunclassroom.R;

/**
 * 云课堂页面
 *
 */

public class YunClassroomActivity extends AppCompatActivity {
    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yun_classroom);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.tvTitle);
        //初始化Toolbar
        initToolbar();
    }

    private void initToolbar() {
        // The built-in title is blanked before setSupportActionBar, so only the separate TextView
        // shows a title.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        //设置页面标题
        titleView.setText(R.string.app_name);
        //设置左侧的自定义按钮
        toolbar.setNavigationIcon(R.mipmap.ic_launcher);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
