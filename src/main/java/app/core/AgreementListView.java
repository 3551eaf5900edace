/*
 * Shows a list of agreements under a fixed header, each as a tappable title row that can expand
 * into a WebView row rendering its HTML body. AgreementAdapter flattens the agreements into rows
 * and rebuilds them on every toggle. A click flips the agreement's expanded flag, asks the list to
 * highlight the body row and rebuilds. highlightItem stores the target list position and whether
 * to scroll to it, and the SnapshotListView hooks below read that state. On API level 17 a layout
 * change reloads the expanded bodies, which is why bodies stay in memory only there.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvania.hero.R;

import java.util.ArrayList;

public final class AgreementListView extends SnapshotListView {

    /**
     * One agreement. The title is HTML shown on the button, the body is HTML loaded into a
     * WebView, and expanded decides whether a body row follows the title. webView is created the
     * first time the agreement expands and reused after that.
     */
    public static class Agreement {
        private final String title;
        /**
         * Not final because loadWebView drops it after loading, except on API level 17 where
         * refreshWebViews needs it again.
         */
        private String body;
        private boolean expanded;
        private WebView webView;
        /**
         * Read only through isCollapsible, whose value is passed along on each expanding click.
         */
        private boolean collapsible;

        public Agreement(String title, String body, boolean expanded, boolean collapsible) {
            this.title = title;
            this.body = body;
            this.expanded = expanded;
            this.collapsible = collapsible;
        }

        public boolean isCollapsible() {
            return collapsible;
        }
    }

    /**
     * True only on API level 17. It turns on reloading the WebViews when the layout changes and
     * keeps the bodies in memory for that.
     */
    private static final boolean isJellyBeanMr1 = (Build.VERSION.SDK_INT == 17);

    private final AgreementAdapter adapter;
    /**
     * targetPosition and markerPosition hold the same list position, with the header counted; see
     * highlightItem.
     */
    private int targetPosition;
    /**
     * True when the last highlight asked to scroll to the item. It also gates the hardware-draw
     * deferral in dispatchDraw and onBoundReached.
     */
    private boolean highlightEnabled;
    private boolean pendingHighlight;
    /**
     * -1 means no deferred bound callback. Any other value is a position whose onBoundReached was
     * postponed; dispatchDraw retries it together with pendingHighlight.
     */
    private int pendingPosition = -1;
    /**
     * Set by highlightItem and cleared when the base class reports position 2 through
     * onPositionChanged.
     */
    private boolean highlightActive;
    private int markerPosition;

    public AgreementListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No dividers and a transparent selector, so rows draw without separators or a press
        // highlight. Focusable items let the title buttons inside the rows get focus and clicks.
        setDivider(null);
        setDividerHeight(0);
        setSelector(R.drawable.transparent_selector);
        setItemsCanFocus(true);

        adapter = new AgreementAdapter(context, this);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(decodeString(-1, 0, 0).intern());
        View header = inflater.inflate(R.layout.kts_agreement_header, null);
        // The header is added before setAdapter and shifts every adapter position up by one in
        // list positions.
        addHeaderView(header);
        setAdapter(adapter);
    }

    public void setUrl(String baseUrl) {
        adapter.setBaseUrl(baseUrl);
    }

    public void setAgreements(ArrayList<Agreement> agreements) {
        adapter.setAgreements2(agreements);
    }

    @Override
    protected boolean hasItemAt(int position) {
        switch (position) {
            case 1:
            case 2:
                return highlightActive;
        }
        return false;
    }

    @Override
    protected void onPositionChanged(int position) {
        switch (position) {
            case 2:
                highlightActive = false;
                break;
        }
    }

    public void highlightItem(boolean scrollToItem, int agreementIndex) {
        // Callers pass the index of a title row, not of an agreement. Adding one for the body row
        // that follows it and one for the header gives the body row's list position. Example: the
        // title at adapter row 3 has its body at row 4, so the target is list position 5.
        targetPosition = agreementIndex + 1 + 1;
        markerPosition = agreementIndex + 1 + 1;
        highlightEnabled = scrollToItem;
        highlightActive = true;

        // Expanding clicks and finished page loads pass true; collapsing clicks pass false. The
        // flag picks which overscroll edge the base class allows.
        if (scrollToItem) {
            allowOverscrollTop();
        } else {
            allowOverscrollBottom();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Draws normally first, then may draw the children directly when hardware acceleration is
        // on, the snapshot is in use, the highlight scrolls, and the target WebView asks for it.
        super.dispatchDraw(canvas);

        if (canvas.isHardwareAccelerated() && isSnapshotUsed() && highlightEnabled) {
            // Subtracting the first visible position turns the list position into a child index;
            // an off-screen target gives null and fails the instanceof check.
            View view = getChildAt(targetPosition - getFirstVisiblePosition());
            if (view instanceof HardwareSafeWebView) {
                if (((HardwareSafeWebView) view).shouldDrawHardware()) {
                    drawChildrenDirect(canvas);
                }
            }
        }
        // Retrying after each frame means a deferred bound callback runs again until the WebView
        // no longer asks for hardware drawing.
        if (pendingPosition != -1) {
            onBoundReached(pendingPosition, pendingHighlight);
        }
    }

    @Override
    public void onBoundReached(int position, boolean scrollToItem) {
        // While the target WebView still asks for hardware drawing, the callback is stored and a
        // redraw is requested instead of passing it to the base class; dispatchDraw calls back in
        // after that redraw.
        if (highlightEnabled) {
            View view = getChildAt(targetPosition - getFirstVisiblePosition());
            if (view instanceof HardwareSafeWebView) {
                if (((HardwareSafeWebView) view).shouldDrawHardware()) {
                    pendingPosition = position;
                    pendingHighlight = scrollToItem;
                    invalidate();
                    return;
                } else {
                    pendingPosition = -1;
                }
            }
        }
        // Clearing the pending state before delegating keeps dispatchDraw from repeating a
        // callback that has already been handled.
        pendingPosition = -1;
        super.onBoundReached(position, scrollToItem);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // On API level 17 a changed layout reloads the expanded WebViews before the children are
        // laid out.
        if (changed && isJellyBeanMr1) {
            adapter.refreshWebViews();
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void fillVisibleRange(PositionInfo2 info) {
        // Gives the base class the highlighted list position as both the first and the last
        // position, and whether it must be fully visible, which holds only in scroll mode.
        info.lastPosition = targetPosition;
        info.firstPosition = markerPosition;
        info.fullyVisible = highlightEnabled;
    }

    /**
     * Flattens the agreements into rows: a title row for each agreement, followed by a body row
     * when it is expanded. A title counts as expanded exactly when the next row belongs to the
     * same agreement.
     */
    static class AgreementAdapter extends BaseAdapter implements OnClickListener {
        /**
         * Visible in the package so AgreementLinkClient and ScrollToRowTask can look up a row's
         * index. rebuildRows replaces it completely.
         */
        final ArrayList<AgreementRow> rows = new ArrayList<AgreementRow>();
        private final ArrayList<Agreement> agreements = new ArrayList<Agreement>();
        private final LayoutInflater inflater;
        final AgreementListView owner;
        /**
         * Prefix that AgreementLinkClient puts before relative links; setUrl sets it.
         */
        String baseUrl;

        public AgreementAdapter(Context context, AgreementListView owner) {
            // The same derived value feeds both the length and the start arguments of decodeString
            // for the system service name.
            int lengthOffset = bytesKey[22] - 1;
            inflater = (LayoutInflater) context.getSystemService(decodeString(lengthOffset, lengthOffset | 0x1a, bytesKey[35])
                    .intern());
            this.owner = owner;
        }

        public void setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        @Override
        public int getItemViewType(int position) {
            // Two view types keep recycled title buttons apart from WebView rows.
            return rows.get(position).isTitle ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int i) {
            return rows.get(i);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they change whenever the rows are rebuilt.
            return position;
        }

        public void setAgreements2(ArrayList<Agreement> agreements) {
            // Copies the caller's items into the adapter's own list, so later changes to the
            // caller's list do not affect the rows.
            this.agreements.clear();
            this.agreements.addAll(agreements);
            rebuildRows();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AgreementRow agreementRow = rows.get(position);
            if (agreementRow.isTitle) {
                // The bounds check covers the last row, which has no next row and so always reads
                // as collapsed.
                boolean expanded = (position + 1 < rows.size() && rows.get(position + 1).agreementIndex == agreementRow.agreementIndex);
                return inflateButton(convertView, agreementRow, expanded);
            }
            return getWebView(convertView, agreementRow);
        }

        private View inflateButton(View convertView, AgreementRow agreementRow, boolean expanded) {
            // A recycled view is reused only if it carries the button id; otherwise a new button
            // is inflated.
            if (convertView == null || convertView.getId() != R.id.wizard_agreement_button) {
                convertView = inflater.inflate(R.layout.agreement_button, null);
            }

            int drawableResource = (expanded ? R.drawable.license_arrow_up : R.drawable.license_arrow_down);

            TextView button = (TextView) convertView.findViewById(R.id.wizard_agreement_button_text);
            button.setText(Html.fromHtml(agreementRow.html));
            button.setOnClickListener(this);
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableResource, 0);
            // The row is stored as the tag so onClick can tell which agreement was tapped.
            button.setTag(agreementRow);
            TypefaceCache analytics = AppContext.getAnalytics();
            int lengthOffset = bytesKey[26] - 1;
            int startOffset = lengthOffset - 3;
            // The typeface name is decoded and looked up in the shared cache on every bind.
            button.setTypeface(analytics.getTypeface(decodeString(lengthOffset, startOffset, startOffset | 0xd).intern()));
            return convertView;
        }

        private View getWebView(View convertView, AgreementRow agreementRow) {
            // Body rows always return their agreement's own WebView and ignore convertView, so
            // each WebView belongs to exactly one row.
            return agreementRow.webView;
        }

        private void rebuildRows() {
            // Builds all rows from scratch. Example: three agreements with only the second
            // expanded give title0, title1, body1, title2.
            rows.clear();
            int agreementCount = agreements.size();
            for (int i = 0; i < agreementCount; i++) {
                Agreement agreement = agreements.get(i);
                rows.add(new AgreementRow(i, agreement.title, true, agreement.webView));

                if (agreement.expanded) {
                    AgreementRow row = new AgreementRow(i, agreement.body, false, agreement.webView);
                    rows.add(row);
                    // Only the first expansion creates a WebView; later rebuilds take it from the
                    // Agreement.
                    if (agreement.webView == null) {
                        loadWebView(agreement, row);
                    }
                }
            }
            notifyDataSetChanged();
        }

        private void loadWebView(Agreement agreement, AgreementRow row) {
            // Starts hidden; AgreementLinkClient makes it visible once the page has loaded.
            WebView webView = (WebView) inflater.inflate(R.layout.agreement_webview, null);
            webView.setVisibility(View.GONE);
            agreement.webView = webView;
            row.webView = webView;

            WebSettings webSettings = webView.getSettings();
            webSettings.setBuiltInZoomControls(false);
            webSettings.setGeolocationEnabled(false);
            AgreementLinkClient webViewClient = new AgreementLinkClient(this, webView, row);
            webView.setWebViewClient(webViewClient);
            // No base URL and no history URL; the MIME type and the encoding come from
            // decodeString.
            webView.loadDataWithBaseURL(null, agreement.body,
                    decodeString(keySeed & 7, bytesKey[18] - 1, keySeed & 0x38).intern(),
                    decodeString(keySeed & 0x2b, bytesKey[18], bytesKey[18] - 3).intern(), null);
            // Outside API level 17 nothing reloads the body, because refreshWebViews is reached
            // only from onLayout on that level, so the body is released.
            if (!isJellyBeanMr1) {
                agreement.body = null;
            }
        }

        public void refreshWebViews() {
            // Builds a fresh WebView for each row that already holds one and whose agreement is
            // expanded, then tells the list the data changed.
            int rowCount = rows.size();
            for (int i = 0; i < rowCount; i++) {
                AgreementRow row = rows.get(i);
                Agreement agreement = agreements.get(row.agreementIndex);
                if (row.webView != null && agreement.expanded) {
                    loadWebView(agreement, row);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Unchanging apart from webView, which loadWebView sets after construction. agreementIndex
         * links the row back to its Agreement.
         */
        static class AgreementRow {
            private final String html;
            private WebView webView;
            private final boolean isTitle;
            private final int agreementIndex;

            public AgreementRow(int agreementIndex, String html, boolean isTitle, WebView webView) {
                this.agreementIndex = agreementIndex;
                this.html = html;
                this.isTitle = isTitle;
                this.webView = webView;
            }
        }


        @Override
        public void onClick(View view) {
            if (view instanceof TextView) {
                // Clicks are ignored while the list is using its snapshot.
                if (owner.isSnapshotUsed()) {
                    return;
                }
                TextView button = (TextView) view;
                AgreementRow agreementRow = (AgreementRow) button.getTag();

                // indexOf matches the same row object, because AgreementRow keeps the default
                // identity equals.
                int rowIndex = rows.indexOf(agreementRow);

                Agreement agreement = agreements.get(agreementRow.agreementIndex);
                // If the next row is this agreement's body, the click collapses it and highlights
                // without scrolling. Otherwise it expands. It highlights with scrolling right away
                // only when the WebView already exists; a new WebView is highlighted from
                // AgreementLinkClient after its page loads.
                boolean removeRow = (rowIndex + 1 < rows.size() && rows.get(rowIndex + 1).agreementIndex == agreementRow.agreementIndex);
                if (removeRow) {
                    owner.highlightItem(false, rowIndex);
                    agreement.expanded = false;
                } else {
                    agreement.expanded = true;
                    if (agreement.webView != null) {
                        owner.highlightItem(true, rowIndex);
                    }
                    com.google.android.apps.analytics.easytracking.GA.難經本義卷上(agreement.isCollapsible());
                }
                rebuildRows();
            }
        }

        private static final byte[] bytesKey = {100, -79, -96, -57, -5, 30, -4, 12, 5, -15, 16, 11, -2, 12, -5, 25, -9, 19, 35, -7, 19, 11, 1, -60, 37, 35, 4, 7, 18, -9, 25, 2, -63, 63, 18, -1, 5, 5, -8, -51, 17};

        private static int keySeed = 222;

        // Decodes an obfuscated string from the adapter's key table.
        private static String decodeString(int lengthOffset, int startValue, int tableOffset) {
            // The length is 15 minus lengthOffset and the first byte is startValue plus 82. Each
            // later byte adds the next table entry, read from index tableOffset plus 5 onward, and
            // subtracts 6. The bytes become chars with a zero high byte.
            int tableIndex = tableOffset + 4;
            int current = startValue + 82;
            byte[] table = bytesKey;
            int index = 0;
            int length = 15 - lengthOffset;
            byte[] result = new byte[length];
            int lastIndex = length - 1;
            if (table == null) {
                current = tableIndex + lastIndex - 6;
            }
            while (true) {
                result[index] = (byte) current;
                tableIndex++;
                if (index == lastIndex) {
                    return new String(result, 0);
                }
                index++;
                current = current + table[tableIndex] - 6;
            }
        }
    }

    private static final byte[] stringKey = {55, 59, 28, -124, 12, -23, 11, -5, 2, 22, -9, -4, 9, -5, 12, -18, 16, -12};

    private static int stringSeed = 245;

    // Decodes an obfuscated string from the view's key table.
    private static String decodeString(int keyOffset, int extraOffset, int length0) {
        // The length is length0 times 2 plus 15 and the first byte is extraOffset times 3 plus
        // 108. Each later byte subtracts the next table entry, read from index keyOffset plus 5
        // onward, and adds 1.
        int baseIndex = 4 + keyOffset;
        int lenOffset = extraOffset * 3 + 108;
        int length = length0 * 2 + 15;

        int maskedLength = length - 1;

        byte[] byteCache = stringKey;
        int maskedOffset = baseIndex;

        byte[] result = new byte[length];

        int baseByte = lenOffset;

        int index = -1;

        if (byteCache == null) {
            baseByte = maskedOffset + -baseByte + 1;
        }

        while (true) {
            result[++index] = (byte) baseByte;

            if (index == maskedLength) {
                return new String(result, 0);
            }
            maskedOffset++;
            baseByte = baseByte + -byteCache[maskedOffset] + 1;
        }
    }

}
