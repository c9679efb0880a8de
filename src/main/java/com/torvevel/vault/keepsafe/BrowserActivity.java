/*
 * In-app browser made of a WebView, an address field, quick-link tiles and a back button. Typed
 * text, a tile or any link clicked inside a page goes through loadUrl. loadUrl hides the start
 * panels, turns the text into a URL or a web search and reapplies configureWebView before loading.
 * configureWebView turns off cookies, caching and form or password saving. Back walks the WebView
 * history. Once no previous entry remains, the start panels return, and a second back before the
 * posted reset closes the activity.
 */
package com.torvevel.vault.keepsafe;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.vault.callbacks.BaseLockActivity;
import app.vault.callbacks.BrowserResetRunnable;
import app.remote.sync.RemoteSyncer;

public class BrowserActivity extends BaseLockActivity {

    public WebView webView;
    public ProgressBar progressBar;
    public EditText urlEditText;
    public ImageView bookmarksButton;
    public ImageView addBookmarkButton;
    public ImageView backButton;
    public LinearLayout facebookLayout, instagramLayout;
    public LinearLayout twitterLayout, youtubeLayout;
    public RelativeLayout displayLayout;
    public LinearLayout quickBrowsingLayout;
    /**
     * Set by the first back press that reaches the start panels; while it stays true, the next
     * such press closes the activity.
     */
    public boolean exitPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            final Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.black_overlay));
        }

        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.webViewProgress);
        progressBar.setVisibility(View.GONE);

        urlEditText = (EditText) findViewById(R.id.edittextUrl);
        bookmarksButton = (ImageView) findViewById(R.id.imageViewBookmarks);
        addBookmarkButton = (ImageView) findViewById(R.id.imageViewAddBookmark);
        backButton = (ImageView) findViewById(R.id.imageViewBack);

        facebookLayout = findViewById(R.id.layoutFacebook);
        instagramLayout = findViewById(R.id.layoutInstagram);
        twitterLayout = findViewById(R.id.layoutTwitter);
        youtubeLayout = findViewById(R.id.layoutYoutube);

        displayLayout = findViewById(R.id.displayRelLayout);
        quickBrowsingLayout = findViewById(R.id.layoutQuickBrowsing);

        configureWebView();

        RemoteSyncer.sendAnalytics("BrowserActivity", "In-App Browsing started",BrowserActivity.class.getName());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //Quick links

        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateTo(BrowserActivity.this,"https://www.facebook.com");
                urlEditText.setText("");
            }
        });

        instagramLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateTo(BrowserActivity.this,"https://www.instagram.com");
                urlEditText.setText("");
            }
        });

        twitterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateTo(BrowserActivity.this,"https://www.twitter.com");
                urlEditText.setText("");
            }
        });

        youtubeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateTo(BrowserActivity.this,"https://www.youtube.com");
                urlEditText.setText("");
            }
        });

        // listen for the go / search action of the keyboard
        urlEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning false keeps the default editor handling, such as closing the keyboard,
                // after the load starts.
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadUrl(urlEditText.getText().toString());
                }
                return false;
            }
        });

        bookmarksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        addBookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            handleBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            loadUrl(urlEditText.getText().toString());
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior (probably exit the activity)
        return super.onKeyDown(keyCode, event);
    }

    public static void navigateTo(BrowserActivity activity, String url) {
        activity.loadUrl(url);
    }

    /**
     * Used by typed text, quick links and clicked page links alike, so each load hides the start
     * panels and gets the same WebView settings.
     */
    public final void loadUrl(String url) {

        displayLayout.setVisibility(View.GONE);
        quickBrowsingLayout.setVisibility(View.GONE);

        if (containsDot(url) && !isHttpUrl(url)) {
            // it may be a URL without the scheme
            // e.g. www.google.com
            // try to fix it
            url = "https://" + url;
        } else if (!containsDot(url) || !isHttpUrl(url)) {
            // it's probably not even a URL
            // e.g. apple, or pie
            // search for it instead
            url = "https://www.google.com/search?q=" + Uri.encode(url);
        }

        // The field shows the final address, so a search shows the search URL rather than the
        // typed words.
        urlEditText.setText(url);
        configureWebView();
        webView.loadUrl(url);
    }

    public final void handleBack() {
        // getItemAtIndex returns null for an index out of range. At the first history entry,
        // current - 1 is -1, so the else branch shows the start panels instead of going back.
        final WebBackForwardList webList = webView.copyBackForwardList();
        int current = webList.getCurrentIndex();
        WebHistoryItem webHistoryItem = webList.getItemAtIndex(current - 1);
        if (webList.getItemAtIndex(current - 1) != null) {
            webView.goBack();
            urlEditText.setText(webHistoryItem.getUrl());
        }
        else {
            displayLayout.setVisibility(View.VISIBLE);
            quickBrowsingLayout.setVisibility(View.VISIBLE);
            urlEditText.setText("");
            configureWebView();

            if (exitPending) {
                // super is called because this class's onBackPressed would clear the WebView and
                // call handleBack again.
                super.onBackPressed();
            }
            else {
                exitPending = true;
                // The first back at the start panels only arms exitPending and posts a
                // BrowserResetRunnable after 2000 ms.
                new Handler().postDelayed(new BrowserResetRunnable(BrowserActivity.this), 2000);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Reached through the default key handling once onKeyDown found no history to go back to.
        // Cache, history and form data are cleared before the start-panel and exit path in
        // handleBack runs.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.clearView();
        handleBack();
    }

    public final boolean containsDot(final String url) {
        return url.contains(".");
    }

    public final boolean isHttpUrl(final String url) {
        return (url.startsWith("http:") || url.startsWith("https:"));
    }

    /**
     * Runs on creation, on every load and when returning to the start panels. Cache and form data
     * are therefore wiped and the no-cookie, no-cache settings reapplied each time. CookieManager
     * is process-wide, so the cookie setting reaches every WebView in the app. flush exists only
     * from API 21.
     */
    public final void configureWebView() {
        CookieManager.getInstance().setAcceptCookie(false);
        if (android.os.Build.VERSION.SDK_INT >= 21)
            CookieManager.getInstance().flush();

        final WebSettings webSettings = webView.getSettings();

        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        webView.clearCache(true);
        webView.clearFormData();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webView.setWebViewClient(new BrowserWebViewClient());
    }

    public class BrowserWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Every link inside a page is sent through loadUrl, so the address field updates and the
         * settings are reapplied. Returning true stops the WebView from loading the link itself. A
         * link target with no dot is turned into a search like typed text.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            BrowserActivity.navigateTo(BrowserActivity.this, url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    }
}
