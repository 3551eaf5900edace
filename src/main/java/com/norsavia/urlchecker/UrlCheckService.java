/*
 * Answers URL reputation queries through one UrlChecker created in the constructor. Each public
 * overload reduces its input to a URL string and a UrlCheckerClientEnum, then calls queryUrl. A
 * java.net.URL becomes its toString form, and a UrlSourceEnum goes through toClientEnum. checkPage
 * also converts the returned UrlInfo into a PageInfo, and overloads without a source use
 * WebClient.
 */
package com.norsavia.urlchecker;

import android.content.Context;

import com.dorrarex.components.financialcategorizer.FinanceCategory;
import com.dorrarex.components.financialcategorizer.FinancialCategorizer;
import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.urlchecker.UrlChecker;
import com.dorrarex.components.urlchecker.UrlCheckerClientEnum;
import com.dorrarex.components.urlchecker.UrlInfo;
import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.plugins.impl.KfpStatisticPluginImpl;
import com.norsavia.webfilter.PageInfo;
import com.evvania.ksn.locator.ServiceLocator;

import java.net.URL;

import app.core.NetworkStatisticsSender;
import app.core.UrlPhishingListener;

@PublicAPI
public final class UrlCheckService {

	@NotObfuscated
    private final UrlChecker mUrlChecker;
	@NotObfuscated
    private FinancialCategorizer mFinancialCategorizer;
	
    /**
     * The checker variant depends on whether KfpStatisticPluginImpl.getInstance returns an
     * instance. With one, the checker gets a UrlPhishingListener wrapping that plugin; without it,
     * the checker gets no listener. Both variants share the NetworkStatisticsSender for this
     * context and the config from ServiceLocator.
     */
    public UrlCheckService(Context context) throws SdkLicenseViolationException {
        KfpStatisticPluginImpl kfpStatisticPlugin = KfpStatisticPluginImpl.getInstance();
        if ( kfpStatisticPlugin != null) {
	        mUrlChecker =
	                new UrlChecker(NetworkStatisticsSender.getInstance(context),
	                		ServiceLocator.getInstance().getUrlCheckerConfig(),
	                		new UrlPhishingListener(kfpStatisticPlugin));
        } else {
        	mUrlChecker=
        			new UrlChecker(NetworkStatisticsSender.getInstance(context),
        					ServiceLocator.getInstance().getUrlCheckerConfig());
        }
    }

    public FinanceCategory checkBankUrl(final String url) {
    	return FinanceCategory.Unknown;
    }

    public FinanceCategory checkBankUrl(final URL url) {
    	return FinanceCategory.Unknown;
    }

    public PageInfo checkPage(final String url, final UrlSourceEnum source) {
        UrlInfo info = queryUrl(url, toClientEnum(source));
        return toPageInfo(info);
    }

    public PageInfo checkPage(final URL url, final UrlSourceEnum source) {
        // A null URL throws NullPointerException at toString, before any query is made.
        UrlInfo info = queryUrl(url.toString(), toClientEnum(source));
        return toPageInfo(info);
    }

    public UrlInfo checkUrl(final String url) {
        return queryUrl(url, UrlCheckService.toClientEnum(UrlSourceEnum.WebClient));
    }

    public UrlInfo checkUrl(final String url, final UrlSourceEnum source) {
        return queryUrl(url, UrlCheckService.toClientEnum(source));
    }

    public UrlInfo checkUrl(final URL url) {
        return queryUrl(url.toString(), UrlCheckService.toClientEnum(UrlSourceEnum.WebClient));
    }

    public UrlInfo checkUrl(final URL url, final UrlSourceEnum source) {
        return queryUrl(url.toString(), UrlCheckService.toClientEnum(source));
    }

    /**
     * Only WebClient and SmsClient have client counterparts. Any other constant reaches default
     * and throws AssertionError, with a message built by decodeString. A null source throws
     * NullPointerException from the switch.
     */
    private static UrlCheckerClientEnum toClientEnum(final UrlSourceEnum source) {
        switch (source) {
            case WebClient:
                return UrlCheckerClientEnum.WebClient;
            case SmsClient:
                return UrlCheckerClientEnum.SmsClient;
            default:
                {
                    byte b;
                    throw new AssertionError(decodeString(b = byteTable[6], b, b).intern());
                }
        }
    }
    
    private static int seed = 163;
    private static final byte[] byteTable = new byte[]{114, -104, 119, 7, -22, 6, 0, 2, -5, 12, 81, -82, 6, 9, 79, -80, 7, -3, 6, 18, 1};	
	
	// Builds a string from byteTable: each next char is derived from the previous one and a table delta
	private static String decodeString(int lengthIndex, int offsetIndex, int baseIndex) {
        int value = 85 - baseIndex * 2;
        int tableIndex = offsetIndex * 2 + 4;
        int outIndex = 0;
        byte[] table = byteTable;
        int length = lengthIndex * 2 + 18;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
        	value = last + -tableIndex + 3;
        	tableIndex++;
        }
        while (true) {
        	out[outIndex] = (byte) value;
            if (outIndex++ == last) {
            	return new String(out, 0);
            }
            value = value + -table[tableIndex] + 3;
            tableIndex++;
        }
	}    

    /**
     * Every public overload reaches mUrlChecker through here, so the client tag passed in is what
     * the checker sees.
     */
    private UrlInfo queryUrl(String url, UrlCheckerClientEnum client) {
        return mUrlChecker.checkUrl(url, client);
    }

    /**
     * Copies the verdict unchanged and expands the mCategories bitmask into a UrlCategory array
     * via getCategoriesArrayByMask. A null info throws NullPointerException.
     */
    private static PageInfo toPageInfo(UrlInfo info) {
        PageInfo out = new PageInfo();
        out.mVerdict = info.mVerdict;
        out.mCategories = UrlCategory.getCategoriesArrayByMask(info.mCategories);
        return out;
    }
}
