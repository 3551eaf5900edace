/*
 * WebView client for one expanded agreement body. When the page finishes loading, it shows the
 * WebView and posts a task that highlights the body's row. Every link the user follows is caught,
 * resolved against the adapter's base URL when it looks relative, and handed to another activity
 * through an Intent instead of loading inside the WebView.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AgreementLinkClient extends WebViewClient {

    final AgreementListView.AgreementAdapter adapter;
    final WebView webView;
    final AgreementListView.AgreementAdapter.AgreementRow row;

    AgreementLinkClient(AgreementListView.AgreementAdapter adapter, WebView webView, AgreementListView.AgreementAdapter.AgreementRow row) {
        this.adapter = adapter;
        this.webView = webView;
        this.row = row;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        webView.setVisibility(View.VISIBLE);
        // Posting defers the highlight to a later pass of the UI message queue, after the
        // visibility change above has been applied.
        adapter.owner.post(new ScrollToRowTask(this));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A URL counts as relative only when it is non-empty, does not contain the first decoded
        // marker and does not start with the second. Only then does it get the base URL prepended.
        if (!TextUtils.isEmpty(url) && !url.contains(decodeString(keySeed - 4, decodeTable[6], decodeTable[6] | 0x17)) && !url.startsWith(decodeString(decodeTable[6], decodeTable[19], keySeed & 0x5b))) {
            url = adapter.baseUrl + url;
        }
        try {
            // The Intent's action string comes from decodeString; the resolved URL is its data.
            Intent intent = new Intent(decodeString(decodeTable[23] - 1, keySeed & 0xe9, decodeTable[6]), Uri.parse(url));
            view.getContext().startActivity(intent);
        } catch (Exception e) {
            // Failures such as no activity being able to handle the Intent are logged and
            // swallowed, so a bad link never crashes the page.
            Log.e(decodeString(keySeed & 0xea, decodeTable[11], keySeed & 0x5f), decodeString(keySeed & 0xef, keySeed - 4, decodeTable[45]), e);
        }
        // Returning true stops the WebView from loading the URL itself, even when starting the
        // activity failed.
        return true;
    }

    private static final byte[] decodeTable = {9, 48, 37, -44, -24, -5, 0, 10, 4, 71, -81, 8, 82, -76, 2, 14, -6, 81, -82, 6, 9, 79, -10, 13, -11, 6, 9, 8, 57, -56, -2, -3, 18, -6, -3, 73, -48, 1, -14, 14, -3, 4, 67, -37, 16, 7, -15, 1, -3, 15, -5, 0, -5, 8, 56, 14, 3};

    /**
     * Only read here, as an operand in the argument arithmetic of the decodeString calls.
     */
    private static int keySeed = 55;

    // Decodes an obfuscated string from the client's key table.
    private static String decodeString(int keyOffset, int fieldOffset, int lengthOffset) {
        // Builds the string byte by byte. The length is 26 minus lengthOffset and the first byte
        // is 109 minus keyOffset. Each later byte subtracts the next table entry and adds 3,
        // reading from index 55 minus fieldOffset onward. The bytes become chars with a zero high
        // byte, and the result is interned.
        int current = 109 - keyOffset;
        int tableIndex = 54 - fieldOffset;
        int length = 26 - lengthOffset;
        int index = 0;
        byte[] table = decodeTable;
        byte[] resultBytes = new byte[length];
        int lastIndex = length - 1;

        if (table == null) {
            current = current + -lastIndex + 3;
        }

        while (true) {
            resultBytes[index] = (byte) current;

            if (index++ == lastIndex) {
                String result = new String(resultBytes, 0);
                return result.intern();
            }

            tableIndex++;
            current = current + -table[tableIndex] + 3;
        }
    }


}
