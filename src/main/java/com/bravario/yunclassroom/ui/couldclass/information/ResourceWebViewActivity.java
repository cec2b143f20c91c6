/*
 * Shows one learning resource in an embedded WebView and records it as studied. init reads the
 * serialized item from the intent extras and sets up the top bar. initWebView then turns the
 * resource path into a URL, loads it, and installs clients that drive the progress bar and the
 * loadError and pageLoaded flags. When a page finishes with no reported error, markAsStudied sends
 * the study request after a two-second delay. The overflow menu offers the details screen, opening
 * the same normalised URL in an external browser, and sharing it through the social share panel.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.ContextUtil;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.model.EmptyMarker;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.entity.multitem.LevelResourceContentItem;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.view.popup.WebviewMenuPopup;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ResourceWebViewActivity extends TopBarBaseActivity {

  WebView webView;
  ProgressBar progressBar;
  /**
   * Item passed in under the "resourceInfo" extra; its path, name, id and study flag feed loading,
   * the title, the study request and sharing.
   */
  private LevelResourceContentItem resourceInfo;
  /**
   * Set when a page finishes with no error reported during that load, and cleared by
   * onReceivedError.
   */
  private boolean pageLoaded = false;
  /**
   * Set by onReceivedError and consumed by onPageFinished, which resets it so each load is judged
   * only on its own errors.
   */
  private boolean loadError = false;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_resource_web_view;
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    // Requires the extras to hold a LevelResourceContentItem under "resourceInfo"; the cast and
    // the name lookup on the next line assume it is present.
    resourceInfo = (LevelResourceContentItem) getIntent().getExtras().getSerializable("resourceInfo");
    setTitle(resourceInfo.getName());
    setLeftBack(new TopBarAction() {
      @Override
      public void onClick2() {
        finish();
      }
    });
    setRightIconWithAction(R.mipmap.xiangqing, new TopBarAction() {
      @Override
      public void onClick2() {
        showMoreMenu();
      }
    });
    // Views must be bound before initWebView, which configures webView and loads into it.
    initViews();
    initWebView();
  }

  private void initViews() {
    webView = (WebView) findViewById(R.id.webview);
    progressBar = (ProgressBar) findViewById(R.id.progressbar);
  }

  private void initWebView() {
    WebSettings settings = webView.getSettings();
    if (android.os.Build.VERSION.SDK_INT >= 21) {
      // From API 21 on, WebView blocks http subresources on https pages by default; this setting
      // lets such mixed pages load fully.
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setJavaScriptEnabled(true);
    settings.setAppCacheEnabled(true);//是否使用缓存
    settings.setDomStorageEnabled(true);//DOM Storage
    settings.setSupportZoom(true);
    settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
    settings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
    settings.setBuiltInZoomControls(true);

    String url;
    String http = "";
    String resourcePath = resourceInfo.getResourcePath();
    if (!TextUtils.isEmpty(resourcePath)) {
      http = resourcePath.substring(0, 4);
      url = resourcePath;
    } else {
      ToastUtils.showToast(ContextUtil.getContext(), "这是个无效链接");
      url = resourcePath;
    }
    if (!http.equals("http")) {
      url = "http://" + resourcePath;

    }
    webView.loadUrl(url);
    Log.e("url+++++++++", url);
    webView.setWebViewClient(new WebViewClient() {

      @Override
      public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        return super.shouldOverrideUrlLoading(webView, s);
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        progressBar.setVisibility(View.VISIBLE);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        progressBar.setVisibility(View.GONE);

        if (!loadError) {
          pageLoaded = true;
          //无论页面能否加载出来，只要没报错都标记为已学习
          if (!resourceInfo.isStudy()
              && AppSession.selectedIndex == 1) {
            markAsStudied();
          }
        }
        // Reset here so that an error on one load does not block marking after a later error-free
        // reload or navigation.
        loadError = false;
      }

      @Override
      public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        loadError = true;
        pageLoaded = false;
      }
    });
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        progressBar.setProgress(newProgress);
      }
    });
  }

  /**
   * Waits two seconds on a timer, then sends fileid and classroomid as an integer map with the
   * stored authorization. The subscription is bound to the activity lifecycle through AutoDispose,
   * so leaving the screen before the reply disposes it. A reply whose message is "1" posts
   * EmptyMarker on the default EventBus, sets the local study flag so later page finishes skip
   * this call, and shows a toast.
   */
  private void markAsStudied() {
    Observable.timer(2L, TimeUnit.SECONDS)
        .flatMap(new Function<Long, ObservableSource<GeneralResponse>>() {
          @Override
          public ObservableSource<GeneralResponse> apply(Long time) throws Exception {
            Map<String, Integer> map = new HashMap<>();
            map.put("fileid", resourceInfo.getId());
            map.put("classroomid", AppSession.getCourseId());
            return ApiClient.getService().studyResource(map, AppConstants.authorization);
          }
        })
        .compose(RxSchedulers.applySchedulers())
        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
        .subscribe(new ResponseObserver<GeneralResponse>() {
          @Override
          public void onSuccess(GeneralResponse data) {
            super.onSuccess(data);
            if ("1".equals(data.getMessage())) {
              EventBus.getDefault().post(new EmptyMarker());
              resourceInfo.setStudy(true);
              Toast.makeText(ResourceWebViewActivity.this, "已学习", Toast.LENGTH_SHORT).show();
            }
          }

          // A failure leaves the study flag false, so the next error-free page finish on this
          // screen tries again.
          @Override
          public void onFailure(ApiException exception) {
          }
        });
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Anchors the popup at the toolbar and dispatches on the clicked view's id, not on the item
   * argument. The details entry opens ResourceInfoActivity with the same item, the second entry
   * opens an external browser and the third shares.
   */
  private void showMoreMenu() {
    WebviewMenuPopup typePopup = new WebviewMenuPopup(this);
    typePopup.showAt(R.id.toolbar);
    typePopup.setOnItemClickListener(new WebviewMenuPopup.OnItemClickListener() {
      @Override
      public void onItemClick(WebviewMenuPopup.MenuItemId item, View v) {
        switch (v.getId()) {
          case R.id.ly_item1://资料详情
            Intent intent = new Intent(ResourceWebViewActivity.this, ResourceInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("resourceInfo", resourceInfo);
            intent.putExtras(bundle);
            startActivity(intent);
            break;
          case R.id.ly_item2://用浏览器打开
            updateBaseUrl();
            break;
          case R.id.ly_item3://分享
            shareResource();
            break;
        }
      }
    });
  }

  /**
   * Applies the same http prefix rule as initWebView and lets the user pick an app for
   * ACTION_VIEW; an empty path only shows the invalid-link toast.
   */
  public void updateBaseUrl() {
    String url = resourceInfo.getResourcePath();
    if (!TextUtils.isEmpty(url)) {
      if (!url.substring(0, 4).equals("http")) {
        url = "http://" + url;
      }

      Intent i = new Intent();
      i.setAction(Intent.ACTION_VIEW);
      Uri uri = Uri.parse(url);
      i.setData(uri);
      startActivity(Intent.createChooser(i, "请选择浏览器"));
    } else {
      ToastUtils.showToast(ContextUtil.getContext(), "这是个无效链接");
    }
  }

  /**
   * Shares the normalised URL with the resource name as the title and the unprefixed path as the
   * description, offering five platforms; each share outcome is reported with a toast.
   */
  private void shareResource() {
    String url = resourceInfo.getResourcePath();
    if (!TextUtils.isEmpty(url)) {
      if (!url.substring(0, 4).equals("http")) {
        url = "http://" + url;
      }

      UMWeb web1 = new UMWeb(url);
      web1.setTitle(resourceInfo.getName());
      web1.setDescription(resourceInfo.getResourcePath());
      new ShareAction(this)
          .withMedia(web1)
          .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
          .setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
              Toast.makeText(ResourceWebViewActivity.this, "成功了", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
              Toast.makeText(ResourceWebViewActivity.this, "失败" + throwable.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
              Toast.makeText(ResourceWebViewActivity.this, "取消了", Toast.LENGTH_LONG).show();
            }
          }).open();
    } else {
      ToastUtils.showToast(ContextUtil.getContext(), "这是个无效链接");
    }
  }
}
