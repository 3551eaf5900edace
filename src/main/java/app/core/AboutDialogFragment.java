/*
 * Shows an about dialog with the app version and two tappable links, each opening a nested dialog
 * that renders license text in a WebView. onCreateDialog inflates a themed layout, fills in the
 * version and wires both links to onClick. onClick reads the text from a raw resource or an asset
 * and passes it to LicenseTextDialogFragment.newInstance. That fragment carries title and text in
 * its arguments Bundle, reads them back in onCreate and loads them in onCreateDialog. Bundle keys,
 * fragment tags, the asset name, the MIME type and the encoding all come from the byte tables
 * through the private decodeString helpers.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evvania.hero.R;
import com.evvania.kmsshared.Utils;

public class AboutDialogFragment extends TrackedActivity implements View.OnClickListener
{
    /**
     * Byte table read by the outer decodeString. Several entries also serve as its arguments, so
     * editing one entry can change more than one derived string.
     */
    private static final byte[] keyBytes = {0x51, (byte) -54, 0x57, 0x6e, 0x12, (byte) -5, (byte) -16, 0xc, (byte) -5, (byte) -14, 0xa, (byte) -14, 0x3, 0xb, (byte) -12, 0, (byte) -56, 0x39, 0xb, (byte) -8, (byte) -2, (byte) -20, 0x5, (byte) -9, 0x5, 0xf,
            (byte) -10, (byte) -12, (byte) -20, 0x5, (byte) -9, 0x14, (byte) -13, 0, 0x8, (byte) -15, (byte) -6, 0x10, (byte) -16, 0x10, 1, 0x4};
    private static int byteOffset = 232;
    public static final String TAG = AboutDialogFragment.class.getSimpleName();

    public static AboutDialogFragment newInstance()
    {
        return new AboutDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Context context = this.getActivity();
        // The activity is wrapped in this style, so the inflated views take their attributes from
        // it rather than from the activity's own theme.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(this.getActivity(), R.style.KLTheme_Light_DarkActionBar));
        View v = inflater.inflate(R.layout.fragment_dialog_about, null);

        try
        {
            // The version name comes from this package's own PackageInfo. If the lookup fails, the
            // label keeps its layout text and only a stack trace is logged.
            String versionText = getString(R.string.str_app_version, context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            ((TextView) v.findViewById(R.id.version)).setText(versionText);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        TextView eulaLink = (TextView) v.findViewById(R.id.linkEULA);
        eulaLink.setOnClickListener(this);
        // Both links get the same click listener and then go through StatusLabels.addLinks.
        // onClick tells them apart by view id.
        StatusLabels.addLinks(eulaLink);

        TextView extCodeLink = (TextView) v.findViewById(R.id.linkPartyCode);
        extCodeLink.setOnClickListener(this);
        StatusLabels.addLinks(extCodeLink);

        ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(context);
        builder.setTitle(R.string.str_about_title);
        builder.setNegativeButton(R.string.str_license_close_button, null);
        builder.setView(v, 0, 0, 0, 0);
        return builder.create();
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId() == R.id.linkEULA)
        {
            // The whole EULA is read from the raw license resource before the dialog is built. The
            // decoded string is used only as the fragment tag.
            AboutDialogFragment.LicenseTextDialogFragment fragment = AboutDialogFragment.LicenseTextDialogFragment.newInstance(R.string.str_eula_title, Utils.readRawResource(R.raw.license, getActivity()));
            fragment.show(getFragmentManager(), decodeString(keyBytes[10], keyBytes[37], keyBytes[40]).intern());
        }
        else if (view.getId() == R.id.linkPartyCode)
        {
            // The third-party text is read from an asset whose name comes from decodeString. Like
            // the tags, that name is interned.
            String codeText = Utils.readAsset(decodeString(keyBytes[15], -keyBytes[40], keyBytes[15]).intern(), this.getActivity());
            AboutDialogFragment.LicenseTextDialogFragment fragment = AboutDialogFragment.LicenseTextDialogFragment.newInstance(R.string.str_external_code_title, codeText);
            fragment.show(this.getFragmentManager(), decodeString(keyBytes[12], keyBytes[12] | 0x14, keyBytes[40]).intern());
        }
    }

    @Override
    public String getTrackingName()
    {
        // The tracking name is a string resource, so it follows the resource configuration in use.
        return getString(R.string.sn_about);
    }

    // Decodes an obfuscated string constant
    private static String decodeString(int sizeBase, int start, int seed)
    {
        // Builds 18 - sizeBase chars, so sizeBase must be below 18. The first value is seed * 15 +
        // 101, and each later value adds keyBytes[index] + 1 to the previous one, with index
        // starting at start + 5. For example, seed 2 gives a first value of 131, stored as byte
        // -125. The last read is keyBytes[start + 3 + length], which must stay below 42 or the
        // loop throws ArrayIndexOutOfBoundsException.
        int value = seed * 15 + 101;
        int length = 18 - sizeBase;
        int index = start + 4;
        byte[] data = keyBytes;
        int pos = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null)
        {
            value = index + last + 1;
        }
        while (true)
        {
            index++;
            out[pos] = (byte) value;
            if (pos == last)
            {
                // The String(byte[], int hibyte) constructor with hibyte 0 maps each byte b to the
                // char b & 0xff, so negative bytes become chars 128 to 255.
                return new String(out, 0);
            }
            pos++;
            value = value + data[index] + 1;
        }
    }

    public static class LicenseTextDialogFragment
        extends BaseDialogFragment
    {
        /**
         * Byte table read only by the nested decodeString. The entries at 13, 14, 28, 29 and 39
         * also serve as its arguments.
         */
        private static final byte[] contentBytes = {0x73, (byte) -75, (byte) -115, 0x72, (byte) -22, 0x1, (byte) -1, 0xe, (byte) -1, (byte) -24, 0x8, (byte) -14, 0x5, 0x4, (byte) -52, 0x8, (byte) -15, 0x50, (byte) -70, (byte) -1, (byte) -16, 0x44, (byte) -80, 0x51,
                (byte) -69, (byte) -6, 0x42, (byte) -81, (byte) -10, 0x6, (byte) -3, (byte) -22, 0x1, (byte) -1, 0xe, (byte) -1, (byte) -23, 0x1, (byte) -9, 0, 0xc, (byte) -5, 0xc, (byte) -22, 0x1, 0x42, (byte) -60, (byte) -15, 0x4, (byte) -2, (byte) -2, 0xb, 0x36, (byte) -14};
        /**
         * Feeds the content key: 28 >>> 2 is 7 and 28 - 1 is 27, so the decoder yields 7 + 5 = 12
         * chars and reads from index 31 onward.
         */
        private static int argKeyIndex = 28;
        private String content;
        private int titleResId;

        public static LicenseTextDialogFragment newInstance(int titleResId, String content)
        {
            LicenseTextDialogFragment dialogFragment = new LicenseTextDialogFragment();
            Bundle arguments = new Bundle();
            // The same decodeString calls build these keys here and in onCreate. Both pairs must
            // change together, or onCreate falls back to 0 and null.
            arguments.putInt(decodeString(36, contentBytes[29], contentBytes[39]), titleResId);
            arguments.putString(decodeString(36, argKeyIndex >>> 2, argKeyIndex - 1), content);
            dialogFragment.setArguments(arguments);
            return dialogFragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);

            Bundle arguments = getArguments();
            if (arguments == null)
            {
                // A fragment created without arguments, for example not through newInstance, fails
                // here instead of showing an empty dialog.
                throw new IllegalStateException(decodeString(contentBytes[39], contentBytes[39] | 0xd, -contentBytes[28]));
            }
            else
            {
                titleResId = arguments.getInt(decodeString(36, contentBytes[29], contentBytes[39]));
                content = arguments.getString(decodeString(36, argKeyIndex >>> 2, argKeyIndex - 1));
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            ThemedAlertDialog.AlertDialogBuilder builder = new ThemedAlertDialog.AlertDialogBuilder(getActivity());
            builder.setTitle(titleResId);
            WebView webView = new WebView(this.getActivity());

            // The four slots match the first four parameters of loadDataWithBaseURL. With a null
            // baseUrl the content loads with no base for relative links.
            String[] args = new String[4];

            args[0] = null; // baseUrl
            args[1] = content; // data
            args[2] = decodeString(51, contentBytes[13], contentBytes[13] | 0x22); // mimeType
            args[3] = decodeString(-contentBytes[14], contentBytes[39], contentBytes[39] | 0x2e); // encoding
            webView.loadDataWithBaseURL(args[0], args[1], args[2], args[3], null); // historyUrl
            builder.setView(webView);
            builder.setPositiveButton(R.string.str_external_code_button, null);
            return builder.create();
        }

        // Decodes an obfuscated string constant
        private static String decodeString(int seed, int size, int start)
        {
            // Produces size + 5 chars. The first value is seed + 65, and each next value subtracts
            // contentBytes[index] + 3, with index starting at start + 4. For example, size 0 and
            // seed 0 give five values starting at 65. The last read is contentBytes[start + size +
            // 7], which must fall inside the 54-entry table. Unlike the outer helper, this one
            // interns its result itself.
            int value = seed + 65;
            int index = start + 4;
            byte[] data = contentBytes;
            int pos = 0;
            int length = size + 5;
            byte[] out = new byte[length];
            if (data == null)
            {
                value = index + -value - 3;
                index++;
            }
            while (true)
            {
                int current = pos;
                pos++;
                out[current] = (byte) value;
                if (pos == length)
                {
                    return new String(out, 0).intern();
                }
                value = value + -data[index] - 3;
                index++;
            }
        }

    }
}
