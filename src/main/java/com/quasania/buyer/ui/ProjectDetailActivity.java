/*
 * Shows a project page in a WebView using the URL from the intent, with a collect toggle in the
 * header. loadFavStatus asks the server whether the project is collected, sets the button label,
 * and only then attaches the click listener and shows the button. A click sends a collect or
 * uncollect request depending on isMyFav, with a loading dialog shown. On success, it flips
 * isMyFav and the label. Back moves through the WebView history before leaving the screen.
 */
package com.quasania.buyer.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quasania.Toaster;
import com.quasania.buyer.App;
import com.quasania.buyer.BaseActivity;
import com.quasania.buyer.R;
import com.quasania.buyer.http.Worker;

import genius.android.SB;
import genius.android.ViewMgmr;
import genius.android.dialog.loading.LoadingDialog;
import genius.android.http.BaseHttpCallback;
import genius.android.http.HttpProblem;

/**
 * 项目详情页
 */
public class ProjectDetailActivity extends BaseActivity {
    private WebView webview;
    private ProgressBar pb_webview;
    /**
     * Shared by loadFavStatus and collectButtonClicked; it decides which request a click sends.
     */
    private boolean isMyFav = false;
    private String projectId;
    private TextView right_btn;
    private View titlebar;

    /**
     * The extra keys "url" and "projectId" must match the ones read in onCreate.
     */
    public static void start(Context c, String url, String projectId) {
        Intent intent = new Intent(c, ProjectDetailActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("projectId", projectId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail);
        String url = getIntent().getStringExtra("url");

        System.out.println(url);

        titlebar = findViewById(R.id.header);
        right_btn = (TextView) findViewById(R.id.right_btn);

        boolean systemBarIsGone = ViewMgmr.setSystemBarColor(this, Color.parseColor("#00000000"));
        if (systemBarIsGone) {
            ViewGroup.MarginLayoutParams lp;
            lp = (ViewGroup.MarginLayoutParams) titlebar.getLayoutParams();
            // With a transparent status bar, the header is pushed down by the status bar height so
            // that it is not covered.
            lp.topMargin = SB.display.statusBarHeight;
            titlebar.setLayoutParams(lp);

        }

        // Must be read before loadFavStatus, which sends it to the server.
        projectId = getIntent().getStringExtra("projectId");
        loadFavStatus();

        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        pb_webview = (ProgressBar) findViewById(R.id.pb_webview);

        webview = (WebView) findViewById(R.id.webview);
        initWebViewSetting();

        // 使用软件渲染
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Loads only after the settings and clients are in place, so the progress bar follows the
        // first page.
        webview.loadUrl(url);


    }

    private void loadFavStatus() {
        Worker.isThisProjectMyFav("判断", projectId, new BaseHttpCallback<Boolean>() {
            @Override
            public void onFinish(boolean isSuccess, HttpProblem problem, Boolean aBoolean, String errorInfo) {

                // Favourite state follows request success unless the server answers false, so a
                // failed request shows the item as not collected.
                if (isSuccess) {
                    // A null answer also counts as collected, because only Boolean.FALSE gives
                    // false.
                    isMyFav = !Boolean.FALSE.equals(aBoolean);
                } else {
                    isMyFav = false;
                }

                if (isMyFav) {
                    right_btn.setText("已收藏");
                } else {
                    right_btn.setText("收藏");
                }

                // The listener is attached only here, so the button does nothing until the status
                // request returns.
                right_btn.setOnClickListener(collectButtonClicked);
                right_btn.setVisibility(View.VISIBLE);
            }
        });
    }

    private View.OnClickListener collectButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Each click gets its own dialog, which is dismissed in whichever callback runs.
            final LoadingDialog loadingDlg = new LoadingDialog(agent.getActivity());
            loadingDlg.setTitle("请稍后...");
            loadingDlg.show();


            // Collected leads to uncollect and not collected leads to collect; the state changes
            // only after the server reports success.
            if (isMyFav) { //已收藏，点击表示取消
                Worker.uncollectProject("收藏项目-取消", projectId, new BaseHttpCallback<Boolean>() {
                    @Override
                    public void onFinish(boolean isSuccess, HttpProblem problem, Boolean aBoolean, String errorInfo) {

                        if (isSuccess) {
                            right_btn.setText("收藏");
                            isMyFav = false;
                            // App.app is used as the toast context.
                            Toaster.toastLong(App.app, "取消成功");
                        } else {
                            // On failure, the server's error text is shown and both the label and
                            // isMyFav stay unchanged.
                            Toaster.toastLong(App.app, errorInfo);
                        }
                        loadingDlg.dismiss();
                    }
                });
            } else {
                Worker.collectProject("收藏项目", projectId, new BaseHttpCallback<Boolean>() {
                    @Override
                    public void onFinish(boolean isSuccess, HttpProblem problem, Boolean aBoolean, String errorInfo) {

                        if (isSuccess) {
                            right_btn.setText("已收藏");
                            isMyFav = true;
                            Toaster.toastLong(App.app, "收藏成功");
                        } else {
                            Toaster.toastLong(App.app, errorInfo);
                        }
                        loadingDlg.dismiss();
                    }
                });
            }
        }
    };

    @Override
    public void onClick(View v) {


    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history, for example from a linked page back to the project
        // page, and closes the screen only when no history is left.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * 创建和设置WebView
     */
    public void initWebViewSetting() {
        //声明WebSettings子类
        WebSettings webSettings = webview.getSettings();
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setDefaultTextEncodingName("UTF -8");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存
        webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        //设置编码格式
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 关闭webview中缓存
        webSettings.setNeedInitialFocus(false);// 设置进入时不自动获取焦点
        webSettings.setSavePassword(false); // 设置密码不保存
        webSettings.setSaveFormData(false); // 设置不保存表单数据
        // Together with setUseWideViewPort, this lays out the page at its wide viewport and zooms
        // out to fit the screen width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setAppCacheEnabled(true);// 设置开启缓存
        webSettings.setDomStorageEnabled(true);// 设置开启DomStorage缓存
        // Lets page scripts open windows without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持js自动打开窗口

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning the default result lets the WebView load clicked links itself, inside
                // this screen.
                return super.shouldOverrideUrlLoading(view, url);
            }

            // 网页开始加载时
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress bar is shown at the start of each page load and hidden when it
                // finishes.
                pb_webview.setVisibility(View.VISIBLE);
            }

            // 网页加载结束时
            @SuppressLint("NewApi")
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pb_webview.setVisibility(View.GONE);
            }

        });

        webview.setWebChromeClient(myWebChromeClient);
    }


    WebChromeClient myWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            super.onProgressChanged(view, newProgress);

            // WebView reports progress as 0 to 100, which is passed straight to the bar.
            pb_webview.setProgress(newProgress);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }
    };


    /**
     * Exposes the WebView history check to callers outside this class.
     */
    public boolean canGoBack() {
        return webview.canGoBack();
    }

    /**
     * Steps the WebView back one page; callers check canGoBack first.
     */
    public void goBack() {
        webview.goBack();
    }

}
