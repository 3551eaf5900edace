/*
 * Moves the host's view out of its parent into a transparent popup of a configured size, leaving a
 * bitmap snapshot of the view in the old parent until dismissal. show reads size, padding,
 * clipping and placement from a config map, checks the geometry with isPositionValid, computes the
 * on-screen spot and opens the popup. updatePosition moves an open popup as offsets change, and
 * dismiss puts the view and its saved request back. Each method that touches the popup, container
 * or saved parent runs under one lock. Placement strings pick where a 50-by-50 touch area sits,
 * and the same choice drives both layout and validation.
 */
package app.core;

import android.support.annotation.Keep;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Moves the host's view into a resizable popup window, leaving a snapshot of it
 * in its old parent until the popup is dismissed.
 */
@Keep
public class SelectionPopup extends JsonEventLogger {
    /**
     * Byte table read by decode; each string is kept as a starting value followed by successive
     * differences.
     */
    private static final byte[] encodedBytes = {119, -25, -29, -62, -19, -14, 10, -17, 21, 69, -76, -3, 12, 2, -19, 11, -6, 1, 78, -79, -6, 1, 84, -79, 9, 70, -83, 16, -15, 13, 0, -9, 78, -79, -3, 82, -67, -9, -3, -4, 14, 69, -66, -19, 1, 0, 5, 1, 78, -73, -10, 83, -78, -1, -5, 84, -86, 13, -10, 10, 7, -10, 7, 55, -29, -4, 2, -1, -12, 84, -73, -10, 83, -84, 5, 0, 79, -83, 6, 12, -11, 0, 76, -79, -3, 82, -84, 5, 0, 79, -76, 11, -17, 11, 2, 55, 9, 0, -13, 14, -15, 27, 9, 0, -13, 14, -15, 28, 3, -4, 2, -1, -12, -13, -5, 0, 5, 2, 64, -54, -2, -9, -6, 15, -13, 5, -1, 67, -69, 9, 2, -1, -12, -13, -5, 0, 5, 2, 64, -63, 7, -1, -14, -18, 5, -16, 12, 72, -73, -10, 83, -84, 5, 0, 79, -83, 6, 12, -11, 0, 76, -79, -3, 82, -84, 5, 0, 79, -76, 11, -17, 11, 2, 55, 13, -14, 10, -17, 21, 1, -34, -17, 11, -13, 13, -11, -5, 89, -67, -12, 1, -6, 15, -19, 4, 84, -73, -10, 83, -78, -1, -5, 84, -82, 13, 4, -3, -21, 77, 12, -67, 2, -13, 0, -1, -5, 84, -71, 2, -15, 84, -87, 14, -5, 10, -11, -8, 87, -79, -3, 82, -68, -1, 2, -12, -3, 82, -86, 13, 4, -18, 73, -33, -5, 84, -65, -13, 78, -65, -2, -17, 11, -13, 13, -11, -5, 89, -67, -12, 1, -6, 15, -19, 4, 70, 14, -35, -30, -13, 0, -1, -5, 84, -82, 13, -14, 10, -17, 21, 55, 5, -1, 67, -54, -2, -9, -6, 15, -13, -30, -13, 0, -1, -5, 84, -83, 11, -7, -8, 87, -80, 1, -1, -5, 5, 80, -87, 14, -5, 10, -11, -8, 61, 26, -13, -5, 0, 5, 2, 64, -69, 9, 2, -1, -12, -42, 83, -73, -5, -6, 15, -13, -1, -1, 11, -11, 11, 8, -11, 62, 14, -35, -30, -13, 0, -1, -5, 84, -82, 13, -14, 10, -17, 21, 69, -65, -13, 78, -73, -5, -6, 15, -13, -1, -1, 11, -11, 11, 8, -11, 62, -14, 3, -20, 13, 4, -18, 87, -73, -10, 83, -78, -1, -5, 84, -89, 20, -15, 84, -65, -21, 21, -8, -3, 11, -1, -10, 7, 57, 12, -83, 10, -17, 21, 69, -73, -10, 83, -78, -1, -5, 84, -83, 14, -15, 70, 14, 5, -16, 12, -37, -8, 21, -11, 3, 5, 68, -87, 14, 5, -16, 12, 72, -65, -13, 10, 68, -72, 3, -4, 2, -1, -12, 84, -79, -1, -4, 11, -6, 1, -5, 69, 14, -35, -30, -13, 0, -1, -5, 84, -82, 13, -14, 10, -17, 21, 55, -11, 0, -3, -8, 40, -23, 0, -13, 16, -15, 13, 0, -9, -2, -9, -6, 15, -13, -18, 2, -1, 5, 2, 42, -41, -3, -4, 14, 21, -31, -4, 10, -11, 11, -6, 1, -41, -3, -4, 14, 69, -66, -19, 1, 0, 5, 1, -30, -13, 0, -1, -5, 84, -82, 13, -14, 10, -17, 21, 69, -84, 5, 79, -65, 65, -70, -15, 9, 0, 63, -70, 16, -15, 13, 0, -9, 78, -65, -3, 54, -30, -13, 0, -1, -5, 84, -82, 13, -14, 10, -17, 21, 69, -65, -13, 78, -69, -19, 8, 15, -13, 10, -1, 1, 68, -66, 1, -13, 0, 9, -13, 68, 13, -14, 10, -17, 21, -14, 3, -20, 13, 4, -18, 87, -73, -10, 83, -68, -1, -15, 19, -2, -5, 3, 1, 56, 12, -80, -2, 3, 13, 1, -1, -10, -13, 89, -73, -5, 78, -84, 12, 3, 69, -77, 4, 5, 0, -8, 7, 69, -79, 9, 70, -65, 65, -82, 13, -14, 10, -17, 21, 69, -79, -3, 82, -69, -19, 8, 15, -13, 10, 54, -1, -1, 5, -20, 9, -8, 5, -1, 67, -63, 7, -1, -14};
    private static int seed=124;

    private final Object lock = new Object();
    /**
     * Initial value matches the one lookupKeys entry that no placement case in the switches
     * matches, so by default the touch area takes the top-right fallback placement.
     */
    private String sourceText = decode(seed-3, encodedBytes[398], encodedBytes[108]);
    /**
     * True by default, which skips clamping in computePosition and turns off popup clipping, but
     * makes isPositionValid check the touch area's on-screen bounds.
     */
    private boolean clippingDisabled = true;
    /**
     * Offset set by updatePosition or setOffset; it is added to the padding to get the popup's
     * top-left corner.
     */
    private int offsetX = 0;
    private int offsetY = 0;

    /**
     * Holds the seven placement values: the six that the switches in show and isPositionValid
     * match, plus the default held in sourceText.
     */
    static final Set<String> lookupKeys = new HashSet<>(Arrays.asList(
            decode(651, encodedBytes[398]+1, encodedBytes[108]), decode(seed-3, encodedBytes[398]  , encodedBytes[108]), decode(276 , encodedBytes[602], encodedBytes[108]), decode(476, seed&0xbf, encodedBytes[386]),
            decode(seed+5 , encodedBytes[63] , encodedBytes[8]), decode(310 , encodedBytes[546], encodedBytes[8]), decode(109, encodedBytes[546]-1, encodedBytes[8])));
    /**
     * Request the host had before the first show; restored on dismiss or on a failed show.
     */
    private AdSizeParcel savedView;
    private MetricsListener listener;
    /**
     * Stays -1 until a config supplies it, so hasValidSelection rejects a show whose config gives
     * no size.
     */
    private int selectionY = -1;
    private int paddingX = 0;
    private int paddingY = 0;
    private final AdSession host;
    /**
     * Parent the host view came from; it is recorded only on the first show, so later re-shows
     * still restore to the original parent.
     */
    private ViewGroup parentGroup;
    private ImageView imageView;
    private int selectionX = -1;

    /**
     * The activity is taken from the host once here, so every later size lookup and view creation
     * uses that same activity.
     */
    public SelectionPopup(AdSession host, MetricsListener listener) {
        super(host,decode(575, 60, encodedBytes[46]));
        this.host = host;
        activity = host.getActivity();
        this.listener = listener;

    }

    private final Activity activity;

    /**
     * Non-null while a popup is open; isShowing, updatePosition and dismiss all key off this.
     */
    private PopupWindow popup;


    /**
     * Returns null when the geometry is invalid. Otherwise it returns offset plus padding, clamped
     * into the content area when clipping is on. Example: offsetX 300, paddingX 20, selectionX
     * 100, width 360 gives posX 320, and since 420 exceeds 360 it becomes 260.
     */
    private int[] computePosition() {

        if (!isPositionValid()) {
            return null;
        }

        if (clippingDisabled) {
            return new int[]{offsetX + paddingX, offsetY + paddingY};
        }

        int[] screenSize = AdLogger.getRequestFactory().getContentSizeDp(activity);
        int[] windowSize = AdLogger.getRequestFactory().getContentOffsetsDp(activity);

        int maxWidth = screenSize[0];
        int posX = offsetX + paddingX;
        int posY = offsetY + paddingY;
        if (posX < 0) {
            posX = 0;
        } else if ((posX + selectionX) > maxWidth) {
            posX = maxWidth - selectionX;
        }

        // Vertical limits come from the content offsets: index 0 is the top bound and index 1 the
        // bottom bound the popup must fit above.
        if (posY < windowSize[0]) {
            posY = windowSize[0];
        } else if ((posY + selectionY) > windowSize[1]) {
            posY = windowSize[1] - selectionY;
        }

        return new int[]{posX, posY};
    }

    /**
     * Each key overrides its field only when its value is non-empty, so missing keys keep values
     * from earlier calls. Boolean.parseBoolean turns any value other than a case-insensitive true
     * into false.
     */
    private void applyConfig(Map<String, String> config) {
        if (!TextUtils.isEmpty(config.get(decode(412, encodedBytes[312], encodedBytes[30])))) {
            this.selectionX = AdLogger.getRequestFactory().parseIntOrZero(config.get(decode(412, encodedBytes[312], encodedBytes[30])));
        }
        if (!TextUtils.isEmpty(config.get(decode(seed&0x1ea, seed&0xbf, encodedBytes[123])))) {
            this.selectionY = AdLogger.getRequestFactory().parseIntOrZero(config.get(decode(seed&0x1ea, seed&0xbf, encodedBytes[123])));
        }
        if (!TextUtils.isEmpty(config.get(decode(98 , 59, encodedBytes[337])))) {
            this.paddingX = AdLogger.getRequestFactory().parseIntOrZero(config.get(decode(98 , 59, encodedBytes[337])));
        }
        if (!TextUtils.isEmpty(config.get(decode(seed&0x1df, 59, encodedBytes[337])))) {
            this.paddingY = AdLogger.getRequestFactory().parseIntOrZero(config.get(decode(seed&0x1df, 59, encodedBytes[337])));
        }
        if (!TextUtils.isEmpty(config.get(decode(463, seed&0xb7, encodedBytes[8]+1)))) {
            this.clippingDisabled = Boolean.parseBoolean(config.get(decode(463, seed&0xb7, encodedBytes[8]+1)));
        }
        // Any non-empty value is accepted here; a value matching no placement simply falls to the
        // default placement.
        String resourceId = config.get(decode(481, 47, encodedBytes[386]));
        if (!TextUtils.isEmpty(resourceId)) {
            sourceText = resourceId;
        }
    }

    /**
     * Transparent root of the popup; holds the host view at full size and the touch area on top of
     * it.
     */
    private RelativeLayout container;
    private LinearLayout touchArea;

    // Decodes a string from the encoded byte table.
    private static String decode(int i, int j, int k) {
        // The result has 66 - j bytes. The first byte is 119 - k, and each next byte subtracts the
        // table entry at the running index, which starts at i + 4.
        int index = i + 4;
        int length = 66 - j;
        byte[] source = encodedBytes;
        int pos = 0;
        int value = 119 - k;
        byte[] bArr = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = last + -value;
            index++;
        }
        while (true) {
            bArr[pos] = (byte) value;
            if (pos == last) {
                // The hibyte constructor maps each byte to a char from 0 to 255. intern lets equal
                // decoded strings share one instance.
                return new String(bArr, 0).intern();
            }
            pos++;
            value += -source[index];
            index++;
        }
    }

    /**
     * Converts y to be relative to the content area by subtracting its top offset; for example,
     * posY 100 with a top of 24 sends 76.
     */
    void notifyPosition(int i, int i2) {
        sendMetrics(i, i2 - AdLogger.getRequestFactory().getContentOffsetsDp(activity)[0], selectionX, selectionY);
    }

    public boolean isShowing() {
        boolean z;
        synchronized (lock) {
            z = popup != null;
        }
        return z;
    }

    void notifyListener(int x, int y) {
        if (listener != null) {
            listener.onMetricsChanged(x, y, selectionX, selectionY);
        }
    }

    /**
     * Offsets are always stored, but the popup moves only when it is open and z is true. If the
     * new spot fails validation, the popup is dismissed with its event; the reentrant monitor lets
     * dismiss take the lock again here.
     */
    public void updatePosition(int x, int y, boolean z) {
        synchronized (lock) {
            this.offsetX = x;
            this.offsetY = y;
            if (popup != null && z) {
                int[] computePosition = computePosition();
                if (computePosition != null) {
                    // The popup keeps its current width and height; only the position changes,
                    // after toPixels conversion.
                    popup.update(AdServices.getInstance().toPixels(activity, computePosition[0]), AdServices.getInstance().toPixels(activity, computePosition[1]), this.popup.getWidth(), this.popup.getHeight());
                    notifyPosition(computePosition[0], computePosition[1]);
                } else {
                    dismiss(true);
                }
            }
        }
    }

    /**
     * Each failed check sends its own tag and returns before any view is moved, so a rejected call
     * leaves the layout untouched.
     */
    public void show(Map<String, String> config) {
        synchronized (lock) {
            if (activity == null) {
                sendTag(decode(238, encodedBytes[101], -encodedBytes[491]));
                return;
            } else if (host.getAdRequest() == null) {
                sendTag(decode(367, encodedBytes[386], seed&0xa0));
                return;
            } else if (host.getAdRequest().fixed) {
                sendTag(decode(321,encodedBytes[597], 46));
                return;
            } else if (host.getOverlayInfo() != null) {
                sendTag(decode(543, -encodedBytes[242], seed&0xb7));
                return;
            } else {
                // Must run before hasValidSelection, because the selection size comes only from
                // the config.
                applyConfig(config);
                if (!hasValidSelection()) {
                    sendTag(decode(416, -encodedBytes[143], 46));
                    return;
                }
                Window window = activity.getWindow();
                if (window == null || window.getDecorView() == null) {
                    sendTag(decode(176, encodedBytes[108], encodedBytes[546]));
                    return;
                }
                int[] iArr = computePosition();
                if (iArr == null) {
                    sendTag(decode(encodedBytes[30], encodedBytes[46], -encodedBytes[420]));
                    return;
                }
                int dpToPx = AdServices.getInstance().toPixels(activity, this.selectionX);
                int dpToPx2 = AdServices.getInstance().toPixels(activity, this.selectionY);
                // The host view needs a ViewGroup parent, because it is detached from that parent
                // and later re-added to the saved one.
                ViewParent parent = host.asView().getParent();
                if (parent == null || !(parent instanceof ViewGroup)) {
                    sendTag(decode(580, encodedBytes[30], encodedBytes[30]|0x20));
                    return;
                }
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(host.asView());
                // On a first show, the view is snapshotted, the snapshot is put in its place and
                // the current request is saved. On a re-show, the host came from the old
                // container, so only the old popup is closed.
                if (popup == null) {
                    this.parentGroup = viewGroup;
                    Bitmap captureBitmap = AdLogger.getRequestFactory().captureViewBitmap(host.asView());
                    this.imageView = new ImageView(activity);
                    this.imageView.setImageBitmap(captureBitmap);
                    this.savedView = host.getAdRequest();
                    this.parentGroup.addView(this.imageView);
                } else {
                    popup.dismiss();
                }
                this.container = new RelativeLayout(activity);
                // Color 0 is fully transparent, so only the host view shows.
                this.container.setBackgroundColor(0);
                this.container.setLayoutParams(new ViewGroup.LayoutParams(dpToPx, dpToPx2));
                this.popup = AdLogger.getRequestFactory().createPopupWindow(this.container, dpToPx, dpToPx2, false);
                this.popup.setOutsideTouchable(true);
                this.popup.setTouchable(true);
                // The popup's clipping is the opposite of the config flag, matching the unclamped
                // positions that computePosition returns when the flag is set.
                this.popup.setClippingEnabled(!this.clippingDisabled);
                this.container.addView(host.asView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                this.touchArea = new LinearLayout(activity);
                // The touch area is 50 by 50 after toPixels, the same 50 that isPositionValid uses
                // in its bounds checks.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AdServices.getInstance().toPixels(activity, 50), AdServices.getInstance().toPixels(activity, 50));
                String position = sourceText;
                int placement = -1;
                // Standard string switch: the hash picks a case and equals confirms it, so a
                // colliding hash with different text stays at -1 and gets the default placement.
                switch (position.hashCode()) {
                    case -1364013995:
                        if (position.equals(decode(476, seed&0xbf, encodedBytes[386]))) {
                            placement = 2;
                        }
                        break;
                    case -1012429441:
                        if (position.equals(decode(651, encodedBytes[398]+1, encodedBytes[108]))) {
                            placement = 0;
                        }
                        break;
                    case -655373719:
                        if (position.equals(decode(seed+5, encodedBytes[63], encodedBytes[8]))) {
                            placement = 3;
                        }
                        break;
                    case 1163912186:
                        if (position.equals(decode(310, encodedBytes[546], encodedBytes[8]))) {
                            placement = 5;
                        }
                        break;
                    case 1288627767:
                        if (position.equals(decode(109, encodedBytes[546]-1, encodedBytes[8]))) {
                            placement = 4;
                        }
                        break;
                    case 1755462605:
                        if (position.equals(decode(276, encodedBytes[602], encodedBytes[108]))) {
                            placement = 1;
                        }
                        break;
                    default:
                        break;
                }
                // RelativeLayout rule constants: 9 left, 10 top, 11 right, 12 bottom, 13 center in
                // parent, 14 center horizontally. The default case pins the area to the top-right.
                switch (placement) {
                    case 0:
                        layoutParams.addRule(10);
                        layoutParams.addRule(9);
                        break;
                    case 1:
                        layoutParams.addRule(10);
                        layoutParams.addRule(14);
                        break;
                    case 2:
                        layoutParams.addRule(13);
                        break;
                    case 3:
                        layoutParams.addRule(12);
                        layoutParams.addRule(9);
                        break;
                    case 4:
                        layoutParams.addRule(12);
                        layoutParams.addRule(14);
                        break;
                    case 5:
                        layoutParams.addRule(12);
                        layoutParams.addRule(11);
                        break;
                    default:
                        layoutParams.addRule(10);
                        layoutParams.addRule(11);

                }
                this.touchArea.setOnClickListener(new ClickListener(this));
                this.touchArea.setContentDescription(decode(499, encodedBytes[546], encodedBytes[546]-2));
                this.container.addView(this.touchArea, layoutParams);

                try {
                    // Gravity 0 places the popup at the converted x and y relative to the decor
                    // view.
                    this.popup.showAtLocation(window.getDecorView(), 0, AdServices.getInstance().toPixels(activity, iArr[0]), AdServices.getInstance().toPixels(activity, iArr[1]));
                } catch (RuntimeException e) {
                    // If showing fails, the host view goes back to its saved parent in place of
                    // the snapshot and the saved request is restored.
                    sendTag(decode(285, encodedBytes[471], seed&0xb7) + e.getMessage());
                    container.removeView(host.asView());
                    if (parentGroup != null) {
                        parentGroup.removeView(imageView);
                        parentGroup.addView(host.asView());
                        host.setAdRequest(this.savedView);
                    }
                    return;
                }
                // Listener and metrics get dp-space coordinates from computePosition, not the
                // converted pixels.
                notifyListener(iArr[0], iArr[1]);

                // While open, the host's request is replaced by one built from the selection size;
                // dismiss puts the saved one back.
                host.setAdRequest(new AdSizeParcel(activity, new AdSize(selectionX, selectionY)));
                notifyPosition(iArr[0], iArr[1]);
                sendTextEvent(decode(170,59,encodedBytes[46]));
            }

        }
    }


    /**
     * Does nothing when no popup is open. fireEvent controls only the text event and the listener
     * reset; the view is always restored.
     */
    public void dismiss(boolean fireEvent) {
        synchronized (lock) {
            if (popup != null) {
                popup.dismiss();
                container.removeView(host.asView());
                if (parentGroup != null) {
                    parentGroup.removeView(imageView);
                    parentGroup.addView(host.asView());
                    host.setAdRequest(this.savedView);
                }
                if (fireEvent) {
                    sendTextEvent(decode(645, 59, encodedBytes[597]));
                    if (listener != null) {
                        listener.onReset();
                    }
                }
                // Clearing the popup field makes isShowing false and makes the next show start
                // fresh, capturing a new snapshot and parent.
                popup = null;
                container = null;
                parentGroup = null;
                touchArea = null;
            }
        }
    }

    /**
     * Zero passes here, but isPositionValid still rejects any size below 50.
     */
    boolean hasValidSelection() {
        return selectionX > -1 && selectionY > -1;
    }

    /**
     * Stores the offsets without moving an open popup; the next show or updatePosition uses them.
     */
    public void setOffset(int positionX, int positionY) {
        this.offsetX = positionX;
        this.offsetY = positionY;
    }

    /**
     * Size must be between 50 and the content size on each axis, and not equal to the full content
     * size on both axes. When clipping is on, that is enough. When it is off, the touch area must
     * lie inside the content bounds.
     */
    boolean isPositionValid() {
        int[] screenSize = AdLogger.getRequestFactory().getContentSizeDp(activity);
        int[] windowSize = AdLogger.getRequestFactory().getContentOffsetsDp(activity);
        int maxWidth = screenSize[0];
        int maxHeight = screenSize[1];
        if (selectionX < 50 || selectionX > maxWidth) {
            AdLog.warn(decode(139, -encodedBytes[180], -encodedBytes[180]-2));
            return false;
        } else if (selectionY < 50 || selectionY > maxHeight) {
            int length = -encodedBytes[242];
            AdLog.warn(decode(seed&0xbf, length, length|0xe));
            return false;
        } else if (selectionY == maxHeight && selectionX == maxWidth) {
            int start = seed|0x182;
            int length = start&0x20;
            AdLog.warn(decode(start, length, length|0x14));
            return false;
        } else if (!clippingDisabled) {
            return true;
        } else {
            String position = sourceText;
            int placement = -1;
            switch (position.hashCode()) {
                case -1364013995:
                    if (position.equals(decode(476, seed&0xbf, encodedBytes[386]))) {
                        placement = 2;
                    }
                    break;
                case -1012429441:
                    if (position.equals(decode(651, encodedBytes[398]+1, encodedBytes[108]))) {
                        placement = 0;
                    }
                    break;
                case -655373719:
                    if (position.equals(decode(seed+5, encodedBytes[63], encodedBytes[8]))) {
                        placement = 3;
                    }
                    break;
                case 1163912186:
                    if (position.equals(decode(310, encodedBytes[546], encodedBytes[8]))) {
                        placement = 5;
                    }
                    break;
                case 1288627767:
                    if (position.equals(decode(109, encodedBytes[546]-1, encodedBytes[8]))) {
                        placement = 4;
                    }
                    break;
                case 1755462605:
                    if (position.equals(decode(276, encodedBytes[602], encodedBytes[108]))) {
                        placement = 1;
                    }
                    break;
                default:
                    break;
            }
            // The touch area's top-left corner, computed from the same placement cases as the
            // layout rules in show. Centered cases subtract 25, half of 50, and bottom or right
            // cases subtract the full 50.
            int maxLeft;
            int maxTop;
            switch (placement) {
                case 0:
                    maxLeft = offsetX + paddingX;
                    maxTop = offsetY + paddingY;
                    break;
                case 1:
                    maxLeft = (offsetX + paddingX) + (selectionX / 2) - 25;
                    maxTop = offsetY + paddingY;
                    break;
                case 2:
                    maxLeft = ((offsetX + paddingX) + (selectionX / 2)) - 25;
                    maxTop = (offsetY + paddingY) + (selectionY / 2) - 25;
                    break;
                case 3:
                    maxLeft = offsetX + paddingX;
                    maxTop = (offsetY + paddingY) + selectionY - 50;
                    break;
                case 4:
                    maxLeft = ((offsetX + paddingX) + (selectionX / 2)) - 25;
                    maxTop = (offsetY + paddingY) + selectionY - 50;
                    break;
                case 5:
                    maxLeft = ((offsetX + paddingX) + selectionX) - 50;
                    maxTop = (offsetY + paddingY) + selectionY - 50;
                    break;
                default:
                    maxLeft = (offsetX + paddingX) + selectionX - 50;
                    maxTop = offsetY + paddingY;
            }
            // Example for placement 5: offset 10, padding 0 and selectionX 200 give maxLeft 160,
            // valid only if 210 is at most the width and the area's vertical span lies within the
            // content offsets.
            return (maxLeft < 0 || maxLeft + 50 > maxWidth || maxTop < windowSize[0])
                    ? false : maxTop + 50 <= windowSize[1];

        }

    }
}
