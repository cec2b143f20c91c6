/*
 * Shows six resource-type tabs over a ViewPager, with each page a ResourceAnnexFragment. init
 * binds the two views in updateBaseUrl and then calls setupTabs, which builds titles and fragments
 * in the same loop so that tab i and fragment i line up in the adapter.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.InfoTabPagerAdapter;
import com.bravario.yunclassroom.base.TopBarBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源附件界面
 */
public class ResourceAnnexActivity extends TopBarBaseActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    private InfoTabPagerAdapter pagerAdapter;
    /**
     * The array length sets how many tabs and fragments are built, so adding a title adds a page.
     */
    private String[] tabTitles = {"全部", "图片", "文档", "视频", "音乐", "其它"};
    List<ResourceAnnexFragment> fragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resource_annex;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("资源附件");
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        updateBaseUrl();
        setupTabs();

    }

    private void updateBaseUrl() {
        tabLayout = findViewById(R.id.activity_page_tab);
        viewPager = findViewById(R.id.activity_page_viewpage);
    }

    private void setupTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
            // Each fragment is created with no arguments, so all six start out identical.
            fragments.add(new ResourceAnnexFragment());

        }
        pagerAdapter = new InfoTabPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // Binding the tabs to the pager keeps the selected tab and the shown page in step.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
    }

}
