/*
 * Shows the details of one course resource handed over in the launching intent, then fetches extra
 * text for it from the server. init sets the back action and the title. It then calls
 * updateBaseUrl, which fills the header views from the intent's item and picks the lower section
 * by AppSession.selectedIndex. loadExtendInfo must run after that, because it reads the
 * resourceItem field that updateBaseUrl sets. The two checkboxes switch the knowledge and
 * requirement texts between expandable states, and the event handler writes counts into the tab
 * titles that exist only for index 0.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.ResourceInfoAdapter;
import com.bravario.yunclassroom.adapter.TitledInfoPagerAdapter;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.message.TabResourceTextEntity;
import com.bravario.yunclassroom.entity.multitem.LevelResourceContentItem;
import com.bravario.yunclassroom.entity.response.ExtendInfoResponse;
import com.bravario.yunclassroom.entity.response.GeneralMemberStateResponse;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.FileIconUtil;
import com.bravario.yunclassroom.util.FileOpenUtils;
import com.bravario.yunclassroom.util.StringUtils;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.view.ExpandableTextView;
import com.bravario.yunclassroom.view.SwitchView;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 资源详情
 */

public class ResourceInfoActivity extends TopBarBaseActivity implements CompoundButton.OnCheckedChangeListener {


    private int pageSize = 7;


    private LevelResourceContentItem resourceItem;

    private ExpandableTextView knowledgeText;
    private ExpandableTextView studyRequireText;
    private CheckBox knowledgeMoreCheck;
    private CheckBox requireMoreCheck;
    private SwitchView switchView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout studyListLayout;
    private ResourceInfoAdapter resourceAdapter;

    private boolean expanded = false;
    List<GeneralMemberStateResponse.DataBean.ListBean> memberStates;
    List<GeneralMemberStateResponse.DataBean.ListBean> memberStatesSecond;
    TabLayout tabLayout;
    ViewPager viewPager;
    private TitledInfoPagerAdapter pagerAdapter;
    private int tabIndex;
    private int unusedIndex;
    /**
     * Labels for the two tabs, indexed by event position. The event handler overwrites an entry
     * with the count as text, while the visible tab titles are updated through pagerAdapter.
     */
    private String[] statusLabels = {"未学习", "已学习"};
    private int sortOrder;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resource_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });

        setTitle("资源详情");
        updateBaseUrl();
        loadExtendInfo();
    }

    private void updateBaseUrl() {
        // The launching intent must carry a serializable LevelResourceContentItem under the key
        // resourceInfo, because getExtras() is dereferenced directly. Every later step, including
        // loadExtendInfo, reads this field.
        resourceItem = (LevelResourceContentItem) getIntent().getExtras().getSerializable("resourceInfo");


        String url = resourceItem.getThumb();
        ImageView imageView = (ImageView) findViewById(R.id.iv_resource_info_picture);
        // The extension is lowercased once and reused for the icon lookup, the url check and the
        // title, so getExtension() must not return null.
        String extention = resourceItem.getExtension().toLowerCase();

        // With no thumbnail path, the view shows an icon chosen from the extension. Otherwise the
        // path gets the fixed host prefix and its {0} placeholder is replaced with the literal
        // w120, so /img/{0}.png becomes the prefix plus /img/w120.png.
        if (StringUtils.isBlank(url)) {

            imageView.setImageResource(FileIconUtil.getFileIcon(extention));

        } else {
            String imageUrl = "http://www.resource-host.example" + url.replace("{0}", "w120");
            ImageLoader.getInstance().displayImage(this, imageUrl, imageView);
        }

        TextView tvResourceInfoTitle = (TextView) findViewById(R.id.tv_resource_info_title);
        TextView tvResourceType = (TextView) findViewById(R.id.tv_resource_type);
        tvResourceType.setText(StringUtils.getTypeName(resourceItem.getApplyType()));
        TextView tvResourceExp = (TextView) findViewById(R.id.tv_resource_exp);
        studyListLayout = (LinearLayout) findViewById(R.id.ll_studyList);
        tvResourceExp.setText(resourceItem.getExp() + "经验");

        TextView tvResourceSize = (TextView) findViewById(R.id.tv_resource_size);
        // An extension of url marks a web link: the size label becomes fixed text and the title is
        // the bare name. Any other extension shows the formatted size, and the extension is
        // appended to the name with no separator.
        if (extention.equals("url")) {
            tvResourceSize.setText("网页链接");
            tvResourceInfoTitle.setText(resourceItem.getName());
        } else {
            tvResourceSize.setText(FileOpenUtils.formatSize(resourceItem.getSize()));
            tvResourceInfoTitle.setText(resourceItem.getName() + extention);
        }

        TextView tvPublishTime = (TextView) findViewById(R.id.tv_publish_time);
        String BeginTime = resourceItem.getBeginTime();

        // A blank begin time means the resource is not yet published, which is shown as fixed text
        // in red. Otherwise TimeUtils formats the stored time.
        if (StringUtils.isBlank(BeginTime)) {
            tvPublishTime.setText("未发布");
            tvPublishTime.setTextColor(getResources().getColor(R.color.red));
        } else {
            tvPublishTime.setText(TimeUtils.formatTime(BeginTime));
        }

        knowledgeText = (ExpandableTextView) findViewById(R.id.tv_resource_knowledge);
        knowledgeMoreCheck = (CheckBox) findViewById(R.id.cb_knowledge_more);
        knowledgeMoreCheck.setOnCheckedChangeListener(this);

        studyRequireText = (ExpandableTextView) findViewById(R.id.tv_study_require);
        requireMoreCheck = (CheckBox) findViewById(R.id.cb_require_more);
        viewPager = (ViewPager) findViewById(R.id.vp_viewpage);
        tabLayout = (TabLayout) findViewById(R.id.tb_tab);
        requireMoreCheck.setOnCheckedChangeListener(this);

        // Index 0 shows the study list with a two-tab pager. Index 1 only turns the experience
        // text green when the item is studied. Any other index changes neither, and pagerAdapter
        // stays null outside index 0.
        if (AppSession.selectedIndex == 0) {

            studyListLayout.setVisibility(View.VISIBLE);

            List<String> list = new ArrayList<>();
            list.add("未学习");
            list.add("已学习");
            pagerAdapter = new TitledInfoPagerAdapter(getSupportFragmentManager(), list);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);

            // The TabLayout's first child is its tab strip, a LinearLayout, so the dividers are
            // drawn between tabs with 15 dp of padding converted through dp2px.
            LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
            linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.shape_tab_divider));

            linearLayout.setDividerPadding(dp2px(15));

        } else if (AppSession.selectedIndex == 1) {

            if (resourceItem.isStudy()) {
                tvResourceExp.setTextColor(getResources().getColor(R.color.green));
            }
        }
    }

    private void loadExtendInfo() {
        // Fetches the knowledge point and study requirement by resource id and course id.
        // AutoDispose ties the subscription to this activity's lifecycle, so it is disposed once
        // the matching end event passes.
        ApiClient.getService().getFileExtendInfo(resourceItem.getId(), AppSession.getCourseId(), AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ResponseObserver<ExtendInfoResponse>() {
                    @Override
                    public void onSuccess(ExtendInfoResponse response) {
                        super.onSuccess(response);
                        // A blank field leaves the text the layout already holds, so an empty
                        // answer never clears a view.
                        String contents = response.getData().getKonwledgePoint();
                        if (!StringUtils.isBlank(contents)) {
                            knowledgeText.setText(contents);
                        }

                        String requires = response.getData().getStudyRequirement();
                        if (!StringUtils.isBlank(requires)) {
                            studyRequireText.setText(requires);
                        }
                    }

                    // A failed request changes nothing on screen.
                    @Override
                    public void onFailure(ApiException exception) {
                    }
                });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox id selects which text changes, and its checked state goes straight to
        // setExpandable. Any other id is ignored.
        switch (buttonView.getId()) {
            case R.id.cb_knowledge_more:
                knowledgeText.setExpandable(isChecked);
                break;

            case R.id.cb_require_more:
                studyRequireText.setExpandable(isChecked);
                break;
            default:
                break;
        }
    }

    public int dp2px(int dp) {
        // Scales by screen density and adds 0.5 before truncation, which rounds to the nearest
        // pixel: 15 dp at density 1.5 gives 22.5 + 0.5 = 23.
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5);
    }


    /**
     * EventBus delivers this on the main thread, so runOnUiThread runs the block at once. The
     * position must be 0 or 1 to fit statusLabels, and pagerAdapter exists only when the screen
     * was built for index 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getQusetioningMessage(final TabResourceTextEntity entity) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                statusLabels[entity.getPosition()] = "" + entity.getNumber();
                pagerAdapter.setTitle(entity.getPosition(), entity.getNumber());
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
