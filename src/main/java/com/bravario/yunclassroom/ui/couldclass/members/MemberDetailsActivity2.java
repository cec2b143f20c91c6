/*
 * Shows one class member's profile above a web page for that member. init reads the member id,
 * title and URL from the launching Intent, binds the views, requests the member's details, then
 * configures and loads the WebView. The detail response fills the header views and stores expValue
 * and moocId, which onClick passes on when the user opens the experience summary or the linked
 * course. When AppSession.selectedIndex is 0, a toolbar menu leads through a confirmation dialog
 * to removeMember, which returns RESULT_OK on success. Cookies carrying the session token are
 * written for the page URL before it loads.
 */
package com.bravario.yunclassroom.ui.couldclass.members;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.socialize.utils.ContextUtil;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.response.ClassMemberDetailResponse;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.ActivityStack;
import com.bravario.yunclassroom.util.SessionManager;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.view.alert.CustomAlertDialog;
import com.bravario.yunclassroom.view.dialog.PromptDialog;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;
import com.bravario.yunclassroom.view.popup.ResourceMemberMenuPopup;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class MemberDetailsActivity2 extends TopBarBaseActivity implements View.OnClickListener {
    CookieManager cookieManager;

    WebView webView;
    ProgressBar progressBar;
    String title;
    String url;
    /**
     * Set only by the WebViewClient callbacks: an error during a load keeps pageLoaded false for
     * that load, and loadFailed is cleared when the page finishes so the next load is judged on
     * its own.
     */
    private boolean pageLoaded = false;       //页面加载完成
    private boolean loadFailed = false;     //页面加载失败

    private RelativeLayout memberExpLayout;
    private RelativeLayout memberExpDetailLayout;
    private RelativeLayout cloudStudyLayout;

    private TextView memberExpLabel;
    private ImageView memberHeadImage;
    private TextView memberNameText;
    private TextView studentNoText;
    private TextView schoolText;
    private ImageView studyIcon;
    private TextView expValueText;
    private TextView moocNameText;
    private TextView moocValueText;
    private TextView expTitleText;

    /**
     * Read from the "memberID" extra and defaults to 0 when absent; it is sent unchanged as
     * "memberid" in both API calls.
     */
    private int memberId;
    /**
     * expValue and moocId stay 0 until loadMemberDetail succeeds; a moocId of 0 means no linked
     * course and disables the cloud study click.
     */
    private int expValue;
    private int moocId;

    private PromptDialog actionSheet;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_details2;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        memberId = getIntent().getIntExtra("memberID", 0);

        title = getIntent().getStringExtra("title");
        setTitle(title);
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });

        //设置移除成员功能
        if (AppSession.selectedIndex == 0) {
            // The more menu is added only when AppSession.selectedIndex is 0; otherwise the screen
            // offers no way to remove the member.
            setRightIconWithAction(R.mipmap.more_circle, new TopBarAction() {
                @Override
                public void onClick2() {
                    showMoreMenu();
                }
            });
        }

        url = getIntent().getStringExtra("URL");

        // bindViews must run before loadMemberDetail and setupWebView, because the response
        // callback writes into the bound TextViews and setupWebView reads the webView field.
        bindViews();

        loadMemberDetail();

        setupWebView();
    }

    /**
     * Shows the popup under the toolbar. Only ITEM1 has an action, the removal confirmation; other
     * items are ignored.
     */
    private void showMoreMenu() {
        ResourceMemberMenuPopup popup = new ResourceMemberMenuPopup(this);
        popup.showAtAnchor(R.id.toolbar);
        popup.setOnItemClickListener(new ResourceMemberMenuPopup.OnItemClickListener2() {
            @Override
            public void onItemClick(ResourceMemberMenuPopup.MenuItem2 item, View anchorView) {
                switch (item) {
                    case ITEM1:
                        confirmRemoveMember();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * The dialog is not cancelable, so the user must pick a button. The positive button does not
     * dismiss the dialog itself; removeMember finishes the activity on success.
     */
    private void confirmRemoveMember() {
        final CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.build().setCancelable(false).setMessage("确定移除该成员吗？")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeMember();
            }
        }).show();
    }

    private void bindViews() {
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        //班级经验
        memberHeadImage = (ImageView) findViewById(R.id.member_head_image);
        memberNameText = (TextView) findViewById(R.id.tv_member_name);
        studentNoText = (TextView) findViewById(R.id.tv_student_number);
        schoolText = (TextView) findViewById(R.id.tv_member_school);
        studyIcon = (ImageView) findViewById(R.id.iv_member_study_icon);
        expValueText = (TextView) findViewById(R.id.tv_member_exp_value);
        moocNameText = (TextView) findViewById(R.id.tv_mooc_name);
        moocValueText = (TextView) findViewById(R.id.tv_mooc_value);
        memberExpLayout = (RelativeLayout) findViewById(R.id.rl_member_exp);
        memberExpLayout.setOnClickListener(this);

        cloudStudyLayout = (RelativeLayout) findViewById(R.id.rl_could_class_study);
        cloudStudyLayout.setOnClickListener(this);
    }

    /**
     * Fetches the member's details for the current course (AppSession.getCourseId) and fills the
     * header. AutoDispose ties the subscription to this activity's lifecycle, so the callback is
     * dropped once the activity is destroyed. Failures are ignored and the views keep their layout
     * defaults.
     */
    private void loadMemberDetail() {
        Map<String, Integer> params = new HashMap<>();
        params.put("memberid", memberId);
        params.put("classroomid", AppSession.getCourseId());

        ApiClient.getService().getClassMemberInfo(params, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MemberDetailsActivity2.this)))
                .subscribe(new ResponseObserver<ClassMemberDetailResponse>() {
                    @Override
                    public void onNext(ClassMemberDetailResponse response) {
                        super.onNext(response);

                        // A message of "1" marks success; any other message leaves every view
                        // untouched.
                        if ("1".equals(response.getMessage())) {
                            ClassMemberDetailResponse.DataBean data = response.getData();
                            // The head image URL is a fixed path prefix with the user's head file
                            // name appended.
                            String imgUrl = "http://www.cloudschool.example/uploadImage/head/y0/" + data.getUserhead();
                            ImageLoader.getInstance()
                                    .displayImage(MemberDetailsActivity2.this, imgUrl, memberHeadImage);
                            memberNameText.setText(data.getUsername());

                            // The student number line is filled only when the server sends a
                            // non-empty number; otherwise the layout default stays.
                            if (!TextUtils.isEmpty(data.getStudentno())) {
                                studentNoText.setText("学号：" + data.getStudentno());
                            }
                            schoolText.setText(data.getEusername());

                            expValue = data.getExp();
                            expValueText.setText(Integer.toString(expValue));

                            // The course name and value are filled only for a nonzero moocId; the
                            // stored id also decides whether the cloud study row reacts in
                            // onClick.
                            moocId = data.getMoocid();
                            if (moocId != 0) {
                                moocValueText.setText(data.getMooc());
                                moocNameText.setText(data.getMoocname());
                            }

                            // Nickname 1 and 2 select the two badge icons. Any other value hides
                            // the icon but keeps its space, because INVISIBLE is used rather than
                            // GONE.
                            if (data.getNickname() == 1) {   // 超级学霸
                                studyIcon.setImageResource(R.mipmap.member_study_super_bully);
                            } else if (data.getNickname() == 2) {  // 学霸
                                studyIcon.setImageResource(R.mipmap.member_study_bully);
                            } else {
                                studyIcon.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {

                    }
                });
    }

    /**
     * Sends the same memberid/classroomid pair as loadMemberDetail to delete the member. On
     * message "1" it shows a toast, returns RESULT_OK with an empty Intent and finishes. Other
     * messages and failures leave the screen and the dialog as they are.
     */
    private void removeMember() {
        Map<String, Integer> params = new HashMap<>();
        params.put("memberid", memberId);
        params.put("classroomid", AppSession.getCourseId());

        ApiClient.getService().deleteClassroomMember(params, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MemberDetailsActivity2.this)))
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    public void onNext(GeneralResponse response) {
                        super.onNext(response);

                        if ("1".equals(response.getMessage())) {
                            Toast.makeText(MemberDetailsActivity2.this, "移除成功", Toast.LENGTH_SHORT).show();
                            Intent it = new Intent();
                            setResult(Activity.RESULT_OK, it);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {

                    }
                });
    }

    /**
     * Only rl_member_exp and rl_could_class_study get this listener in bindViews. The member-exp
     * case forwards the last loaded expValue, which is 0 if the detail request has not returned
     * yet.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_member_exp:
                Intent memberExpIntent = new Intent(this, MemberExpValueCollectActivity.class);
                memberExpIntent.putExtra("memberId", memberId);
                memberExpIntent.putExtra("expValue", expValue);
                startActivity(memberExpIntent);
                break;
            case R.id.rl_member_exp_value_details:
                Intent memberExpDetailIntent = new Intent(this, MemberExpValueDetailActivity.class);
                memberExpDetailIntent.putExtra("memberId", memberId);
                startActivity(memberExpDetailIntent);
                break;
            case R.id.rl_could_class_study:
                // Does nothing while moocId is 0. With a course, it opens that course in a
                // separate app by explicit component, passing moocId as "infoId". If that app is
                // not installed, it opens a web page in the browser instead.
                if (moocId != 0) {
                    //检测微课程app是否安装
                    if (ActivityStack.isAppInstalled(this, "com.bravario.worlducwechat")) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setComponent(new ComponentName("com.bravario.worlducwechat", "com.bravario.worlducwechat.bravario.wechat.base.mooc.MoocCourseActivity"));

                        intent.putExtra("infoId", moocId);

                        startActivity(intent);
                    } else {
                        Uri uri = Uri.parse("http://app.cloudschool.example/app_mobile.html");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * webview相关设置
     */
    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        // 5.0及以上允许加载混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mode 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, which lets an HTTPS page load HTTP
            // subresources. The API exists only from Lollipop, hence the version check.
            settings.setMixedContentMode(0);
        }
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);

        settings.setSupportZoom(false);//不支持缩放
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        settings.setBuiltInZoomControls(true);//设置出现缩放工具

        //加载需要显示的网页
        String endUrlStr = "";
        if (!TextUtils.isEmpty(url)) {
            endUrlStr = url.substring(0, 4);
        } else {
            ToastUtils.showToast(ContextUtil.getContext(), "这是个无效链接");
        }
        if (!endUrlStr.equals("http")) {
            url = "http://" + url;
        }
        // Cookies must be written before loadUrl so the first request already carries them;
        // syncCookies also uses the normalized url as the cookie target.
        syncCookies();
        webView.loadUrl(url);
        Log.e("url+++++++++", url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            //页面开始加载
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                //显示进度条
                progressBar.setVisibility(View.VISIBLE);
            }

            //页面加载完成
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                //重新测量webview
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                webView.measure(w, h);

                progressBar.setVisibility(View.GONE);
                // pageLoaded becomes true only if no error arrived during this load.
                if (!loadFailed) {
                    pageLoaded = true;
                }
                loadFailed = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Marks the current load as failed. onPageFinished still runs afterwards and hides
                // the progress bar, but leaves pageLoaded false.
                loadFailed = true;
                pageLoaded = false;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100, matching the ProgressBar's default maximum.
                progressBar.setProgress(newProgress);
            }
        });
    }

    /**
     * Builds the session cookies for the page's domain. The stored token is URL-decoded and
     * extended with "&headpic=" plus the small head picture, and the client identity goes into a
     * second cookie. CookieSyncManager.createInstance must come before getInstance, which throws
     * otherwise. removeSessionCookie clears earlier session cookies before the two new ones are
     * set, and sync flushes them to storage.
     */
    private void syncCookies() {
        String cookie = SessionManager.getInstance(this).getToken();
        String s = null;
        try {
            s = URLDecoder.decode(cookie, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String tokenStr = s + "&headpic=" + AppSession.getHeadPicSmall();
        String clinetidentity = SessionManager.getInstance(this).getClient();
        CookieSyncManager.createInstance(ContextUtil.getContext());
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, "BravaRio_ClientIdentity=" + clinetidentity
                + ";Domain=.cloudschool.example;Path=/");
        cookieManager.setCookie(url, "SnsUserToken=token=" + tokenStr
                + ";Domain=.cloudschool.example;Path=/");
        CookieSyncManager.getInstance().sync();
        cookieManager.getCookie(url);
    }

}
