/*
 * Shows a web page inside the app with the user's login cookies attached, and can save the whole
 * rendered page as a JPEG. init reads the URL and title from the intent, then initWebView
 * configures the WebView. It calls syncCookies before loading the page, so the session cookies
 * exist for the first request. The WebViewClient keeps the progress bar and the
 * pageLoaded/loadFailed flags in step with each load. The popup menu built in initToolbar triggers
 * the page capture in updateBaseUrl, or logs only the length of the cookie for the current URL.
 */
package com.bravario.yunclassroom.ui.couldclass.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.SessionManager;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.view.popup.ResourceWebviewMenuPopup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

public class CountWebViewActivity extends TopBarBaseActivity {
    WebView webView;
    ProgressBar progressBar;
    String url;
    String title;
    /**
     * Assigned in syncCookies and read later by the menu's cookie item, so syncCookies has to run
     * before that menu item is used.
     */
    CookieManager cookieManager;

    /**
     * Set true only when a load finishes with no error reported during it.
     */
    private boolean pageLoaded = false;
    /**
     * Raised by onReceivedError and cleared at the end of each onPageFinished, so an error counts
     * only against the load it occurred in.
     */
    private boolean loadFailed = false;

    @Override
    protected int getLayoutId() {

        // Android requires this call before any WebView is created. It lets draw() render the
        // whole document rather than just the visible area, which the capture in updateBaseUrl
        // relies on.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            WebView.enableSlowWholeDocumentDraw();
        }
        return R.layout.activity_resource_web_view;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("URL");
        title = getIntent().getStringExtra("title");
        setTitle(title);
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });

        findViews();
        initWebView();


    }

    private void findViews() {
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressbar);
    }


    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above, lets an https page load http subresources instead of blocking
            // them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        // A wide viewport together with overview mode scales the page so its full width fits the
        // screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        String substring = "";
        if (!TextUtils.isEmpty(url)) {
            substring = url.substring(0, 4);
        } else {
            ToastUtils.showToast(com.umeng.socialize.utils.ContextUtil.getContext(), "这是个无效链接");
        }
        if (!substring.equals("http")) {
            url = "http://" + url;
        }
        // Cookies must be in the CookieManager before loadUrl, or the first request goes out
        // without them.
        syncCookies();
        webView.loadUrl(url);
        Log.e("url+++++++++", url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            // Example: if an error arrives during a load, loadFailed is true here, so pageLoaded
            // stays false, and the reset lets the next successful load set it true again.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                if (!loadFailed) {
                    pageLoaded = true;
                }
                loadFailed = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                loadFailed = true;
                pageLoaded = false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100 and drives the bar, which onPageStarted shows and
                // onPageFinished hides.
                progressBar.setProgress(newProgress);
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back first steps through the WebView's own history, and only closes the activity once
        // there is nothing left to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    private void initToolbar() {
        ResourceWebviewMenuPopup resourceWebviewMenuPopup = new ResourceWebviewMenuPopup(this);
        resourceWebviewMenuPopup.showAtAnchor(R.id.toolbar);
        resourceWebviewMenuPopup.setOnItemClickListener(new ResourceWebviewMenuPopup.OnItemClickListener2() {
            @Override
            public void onItemClick(ResourceWebviewMenuPopup.MenuItem2 item, View view) {
                switch (view.getId()) {
                    case R.id.ly_item1:
                        updateBaseUrl();
                        break;
                    case R.id.ly_item2:
                        // Only the length of the cookie is logged, never its value, since it
                        // carries the login token.
                        String cookie = cookieManager.getCookie(url);
                        // 不输出cookie内容，避免泄露登录凭证
                        Log.e("++++++=", cookie == null ? "cookie: none" : "cookie length: " + cookie.length());
                        break;
                    default:

                        break;

                }

            }
        });


    }


    public void updateBaseUrl() {
        // Measuring with UNSPECIFIED in both directions lets the WebView report its full content
        // size rather than the screen size. Laying it out at that size makes draw() paint the
        // entire page.
        webView.measure(
                View.MeasureSpec.makeMeasureSpec(
                        View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(
                        View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
        webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();
        //生成待截图的View实例
        Bitmap bmp = Bitmap.createBitmap(webView.getMeasuredWidth(),
                webView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();

        canvas.drawBitmap(bmp, 0, webView.getMeasuredHeight(), paint);
        webView.draw(canvas);
        //保存成jpeg格式
        File filePic = new File(AppConstants.ROOT_PATH + "/page.jpg");
        if (filePic.exists()) {
            filePic.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(filePic.getAbsoluteFile());
            if (fos != null) {
                try {
                    // JPEG at quality 90. The finally block closes the stream even if compression
                    // throws, and the catch below then shows the failure toast.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                } finally {
                    fos.close();
                }
                //将最新创建的图片，在相册更新
                Uri uri = Uri.fromFile(filePic);
                // The media scanner broadcast makes the new file show up in the gallery without
                // waiting for a rescan.
                com.umeng.socialize.utils.ContextUtil.getContext().sendBroadcast
                        (new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void syncCookies() {
        // The stored token is URL-decoded first, and the decoded value is embedded in the cookie
        // together with the small head picture.
        String token = SessionManager.getInstance(this).getToken();
        String tokens = null;
        try {
            tokens = URLDecoder.decode(token, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String cookieToken = tokens + "&headpic=" + AppSession.getHeadPicSmall();
        String clientIdentity = SessionManager.getInstance(this).getClient();
        CookieSyncManager.createInstance(com.umeng.socialize.utils.ContextUtil.getContext());
        cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Clears session cookies left by earlier pages before the current user's cookies are set.
        cookieManager.removeSessionCookie();
        // The two identity cookies are written only when the page host belongs to the cookie
        // domain, so other sites never receive the token.
        if (isCookieDomainUrl(url)) {
            cookieManager.setCookie(url, "BravaRio_ClientIdentity=" + clientIdentity +
                    ";Domain=" + ".cloudclass.example" + ";Path=" + "/");
            cookieManager.setCookie(url, "SnsUserToken=" + "token=" + cookieToken +
                    ";Domain=" + ".cloudclass.example" + ";Path=" + "/");
        }
        // CookieSyncManager.sync flushes the cookies to storage, which matters on older Android
        // versions where CookieManager does not persist them immediately.
        CookieSyncManager.getInstance().sync();


        cookieManager.getCookie(url);

    }

    /**
     * Returns true for the bare domain or any subdomain of it, compared case-insensitively. A null
     * URL or one without a host yields false.
     */
    private boolean isCookieDomainUrl(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        String host = Uri.parse(pageUrl).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("cloudclass.example") || host.endsWith(".cloudclass.example");
    }

}
