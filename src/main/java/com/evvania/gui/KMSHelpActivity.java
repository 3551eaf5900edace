/*
 * Shows help pages as HTML in a WebView and lets the page script move between them. The starting
 * page id comes from an intent extra; its HTML is fetched with Utils.getHelpPage and kept with the
 * id in hero, the current page. When the script calls prompt() with a message starting with a
 * fixed prefix, CustomWebChromeClient maps the page name that follows to an id and returns the
 * HTML as the prompt's answer, pushing the page it leaves onto miao. Back pops miao and reloads
 * the previous page until the list is empty.
 */
package com.evvania.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.evvania.hero.R;
import com.evvania.kmsshared.Utils;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseActivity;
import app.core.ScreenUtils;
import app.core.SettingsRegistry;

public class KMSHelpActivity extends BaseActivity {
    private static final byte[] encodedStrings = {14, 76, 39, 82, 15, 1, -60, 64, 5, 9, -66, 60, 17, -9, -56, 61, 0,
            10, 7, -4, -2, 5, 9, -8, 32, 10, 7, -44, 37, 20, -8, 16, -10, 14, 8, -86, 16, -10, 75, 0, 10, 7, -77, 76,
            -2, -65, 71, 14, -7, 17, -80, 81, 4, 8, -81, 86, -11, 18, -12, 22, -1, -66, 60, 15, -4, 2, 2, -11, -54, 14};
    private static int decodeKey = 54;

    // Set after a page has been loaded from the history
    private boolean pageRestored;
    /**
     * Stays -1 when the extra is missing, which onCreate treats as fatal.
     */
    private int pageId;
    /**
     * Current page as a pair of id and HTML.
     */
    private Pair<Integer, String> hero;
    private WebView solid;
    /**
     * Back history, oldest first. popHistory takes the last element.
     */
    private List<Pair<Integer, String>> miao = new ArrayList<>();
    /**
     * Cleared by updateHistoryState when it declines to push a page.
     */
    private boolean dui = true;

    /**
     * Uses the same extra key as start and onCreate, so a change to the key must be made in all
     * three places.
     */
    public static Intent createIntent(Context context, int pageId) {
        Intent intent = new Intent(context, KMSHelpActivity.class);
        intent.putExtra(decodeString(encodedStrings[57], encodedStrings[29], encodedStrings[16]).intern(), pageId);
        return intent;
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.requestFeature(1);
        setContentView(R.layout.help_layout);
        window.clearFlags(134217728);
        if (SettingsRegistry.getSeptenarySettings().isEnabled()) {
            window.setFlags(1024, 1024);
        }
        this.solid = (WebView) findViewById(R.id.help_web_view);
        this.solid.clearCache(true);
        // JavaScript is required because navigation reaches Java only through the script's
        // prompt() calls.
        this.solid.getSettings().setJavaScriptEnabled(true);
        Bundle bundle = getIntent().getExtras();
        this.pageId = -1;
        if (bundle != null) {
            this.pageId = bundle.getInt(decodeString(encodedStrings[57], encodedStrings[29], encodedStrings[16]).intern());
        }
        if (this.pageId == -1) {
            throw new RuntimeException(decodeString(42, encodedStrings[16], encodedStrings[12]).intern());
        }
        String page = Utils.getHelpPage(this.pageId, this);
        this.hero = new Pair<>(this.pageId, page);
        // Installed before the first load so the page's first prompt() is already intercepted.
        this.solid.setWebChromeClient(new CustomWebChromeClient());
        WebView webView = this.solid;
        byte mimeKey = encodedStrings[5];
        String mimeType = decodeString(mimeKey, mimeKey | 28, decodeKey).intern();
        byte encodingKey = encodedStrings[16];
        webView.loadDataWithBaseURL(null, page, mimeType, decodeString(encodingKey, encodingKey | 33, decodeKey | 8).intern(), null);
        pushHistory(this.hero);
        // Push then pop leaves the history empty, reloads hero and sets pageRestored. With an
        // empty list, push appends hero (size 1), and pop removes index 0 and loads it again.
        popHistory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With an empty history, Back gets default handling, which finishes the activity.
        if (keyCode == 4 && this.miao.size() > 0) {
            popHistory();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void pushHistory(Pair<Integer, String> pair) {
        // Skips the append when the top entry already has the same id, so revisits do not stack.
        // The appended value is the field hero; every caller here passes hero, so the two
        // coincide.
        if (this.miao.isEmpty() || !this.miao.get(this.miao.size() - 1).first.equals(pair.first)) {
            this.miao.add(this.hero);
        }
    }

    private void popHistory() {
        // Requires a non-empty list, because get(-1) would throw; this is why onKeyDown checks the
        // size first.
        int last = this.miao.size() - 1;
        this.hero = this.miao.get(last);
        this.miao.remove(last);
        WebView webView = this.solid;
        String page = this.hero.second;
        byte mimeKey = encodedStrings[5];
        String mimeType = decodeString(mimeKey, mimeKey | 28, decodeKey).intern();
        byte encodingKey = encodedStrings[16];
        webView.loadDataWithBaseURL(null, page, mimeType, decodeString(encodingKey, encodingKey | 33, decodeKey | 8).intern(), null);
        this.pageRestored = true;
    }

    @Override
    protected int getThemeId() {
        return 0;
    }

    public static void start(Context context, int pageId) {
        Intent intent = new Intent(context, KMSHelpActivity.class);
        intent.putExtra(decodeString(encodedStrings[57], encodedStrings[29], encodedStrings[16]).intern(), pageId);
        context.startActivity(intent);
    }

    // Decodes a string from the encoded byte table
    private static String decodeString(int valueKey, int lengthKey, int offsetKey) {
        // Output length is 38-lengthKey, the first byte is 117-valueKey, and each later byte adds
        // table[offset]-3, reading upward from offsetKey+4. For example, a lengthKey of 8 gives 30
        // bytes.
        int offset = offsetKey + 4;
        int length = 38 - lengthKey;
        int value = 117 - valueKey;
        int index = 0;
        byte[] table = encodedStrings;
        byte[] decoded = new byte[length];
        int lastIndex = length - 1;
        if (table == null) {
            value = lastIndex + value - 3;
            offset++;
        }
        while (true) {
            decoded[index] = (byte) value;
            if (index == lastIndex) {
                return new String(decoded, 0);
            }
            index++;
            value = value + table[offset] - 3;
            offset++;
        }
    }

    // Serves help pages requested by the page script through prompt()
    @NotObfuscated
    final class CustomWebChromeClient extends WebChromeClient {
        private static final byte[] encodedStrings = {35, -49, 46, -33, 10, 27, -32, 41, 19, 16, -42, 17, 2, 13, 31};
        private static int decodeKey = 201;

        private CustomWebChromeClient() {
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
            boolean processed = false;
            if (message != null) {
                int key = decodeKey & 7;
                if (message.startsWith(decodeString(key, key - 1, (key - 1) | 57).intern())) {
                    int lastIndexOf = message.lastIndexOf(decodeString(decodeKey & 7, (decodeKey & 7) | 6, 0).intern());
                    // If the delimiter is missing (-1) or found inside the prefix, end becomes the
                    // message length, so the page name runs to the end of the message.
                    int end = lastIndexOf < decodeString(key, key - 1, (key - 1) | 57).intern().length() ? message.length() : lastIndexOf;
                    String pageName = message.substring(decodeString(key, key - 1, (key - 1) | 57).intern().length(), end);
                    if (!TextUtils.isEmpty(pageName)) {
                        int newPageId = Utils.getHelpPageId(pageName, KMSHelpActivity.this);
                        String page;
                        // The first prompt after popHistory only answers with the requested page.
                        // hero and the history stay as the restore left them.
                        if (KMSHelpActivity.this.pageRestored) {
                            KMSHelpActivity.this.pageRestored = false;
                            page = Utils.getHelpPage(newPageId, KMSHelpActivity.this);
                        } else if (((Integer) KMSHelpActivity.this.hero.first).intValue() != newPageId
                                && !pageName.equalsIgnoreCase(decodeString(0, 3, 59).intern())) {
                            // A move to a new page records an analytics event and saves the
                            // current page to history before hero is replaced. The order matters,
                            // because updateHistoryState pushes the old hero.
                            GA.論尺寸為脈之大要會(pageName);
                            updateHistoryState();
                            page = Utils.getHelpPage(newPageId, KMSHelpActivity.this);
                            KMSHelpActivity.this.hero = new Pair<>(newPageId, page);
                        } else {
                            // For the same page, or the excluded name, the current page's HTML is
                            // returned again.
                            page = KMSHelpActivity.this.hero.second;
                        }
                        // replaceFirst treats its first argument as a regular expression and
                        // removes only the first match. A null page is passed through unchanged.
                        jsPromptResult.confirm(page != null ? page.replaceFirst(decodeString(0, 7, 65233).intern(), "") : page);
                    }
                    // A prefixed message counts as handled even when the page name is empty, so
                    // the default prompt dialog is not shown.
                    processed = true;
                }
            }
            return processed || super.onJsPrompt(view, url, message, defaultValue, jsPromptResult);
        }

        private void updateHistoryState() {
            // Example: on a tablet with dui still true, the first move pushes nothing and clears
            // dui, and later moves push unless the current id is 0. On a phone, every page except
            // id 0 is pushed, and leaving id 0 clears dui instead.
            if ((!KMSHelpActivity.this.dui || !ScreenUtils.isTablet()) && ((Integer) KMSHelpActivity.this.hero.first).intValue() != 0) {
                KMSHelpActivity.this.pushHistory(KMSHelpActivity.this.hero);
            } else {
                KMSHelpActivity.this.dui = false;
            }
        }

        // Decodes a string from this client's encoded byte table
        private static String decodeString(int offsetKey, int lengthKey, int valueKey) {
            // Builds chars rather than bytes. Length is 8-lengthKey, the first char is
            // valueKey+46, and each later char adds table[offset]-12, with offset starting at
            // 11-7*offsetKey. For example, a lengthKey of 7 yields one char.
            int value = valueKey + 46;
            byte[] table = encodedStrings;
            int index = 0;
            int length = 8 - lengthKey;
            int offset = 11 - offsetKey * 7;
            char[] decoded = new char[length];
            if (table == null) {
                value = value + offset++ - 12;
            }
            while (true) {
                decoded[index++] = (char) value;
                if (index == length) {
                    return new String(decoded);
                }
                byte delta = table[offset];
                offset++;
                value = value + delta - 12;
            }
        }
    }
}
