/*
 * Describes one promo offer for IpmMessageProvider. Its two strings come from the provider's
 * shared announcement and title resources, and its URL is picked from a fixed set of SKUs, each
 * with a pre-renewal and a normal resource. Priority is -1, severity is null and duration is 0 for
 * every instance.
 */
package app.core;

import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.evvania.hero.R;

class PromoIpmMessage implements MessageInfo {
    final IpmMessageProvider provider;
    final String skuId;
    final boolean prerenew;
    final String promoCode;
    final String campaign;
    PromoIpmMessage(IpmMessageProvider provider, String skuId, boolean isPrerenew, String promoCode, String campaign) {
        this.provider = provider;
        this.skuId = skuId;
        this.prerenew = isPrerenew;
        this.promoCode = promoCode;
        this.campaign = campaign;
    }
    @Override
    public String getTitle() {
        return provider.context.getString(R.string.str_bby_ipm_message_announcement);
    }

    @Override
    public String getText() {
        return provider.context.getString(R.string.str_bby_ipm_message_title);
    }

    @Override
    public int getPriority() {
        return -1;
    }

    @Override
    public IpmMessageSeverityEnum getSeverity() {
        return null;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public String getUrl() {
        String value;
        // Integer.valueOf throws NumberFormatException if skuId is null or not numeric. The boxed
        // result is unboxed for the switch.
        switch (Integer.valueOf(skuId)) {
            case 3812809:
                // Each known SKU has two resources, and prerenew picks between them. For example,
                // skuId "3812818" with prerenew true uses the _prerenew string.
                value = provider.context.getString(
                    prerenew ? R.string.str_bby_ipm_message_sku_3812809_prerenew
                        : R.string.str_bby_ipm_message_sku_3812809);
                break;
            case 3812818:
                value = provider.context.getString(
                    prerenew ? R.string.str_bby_ipm_message_sku_3812818_prerenew
                        : R.string.str_bby_ipm_message_sku_3812818);
                break;
            case 3812909:
                value = provider.context.getString(
                    prerenew ? R.string.str_bby_ipm_message_sku_3812909_prerenew
                        : R.string.str_bby_ipm_message_sku_3812909);
                break;
            case 3812936:
                value = provider.context.getString(
                    prerenew ? R.string.str_bby_ipm_message_sku_3812936_prerenew
                        : R.string.str_bby_ipm_message_sku_3812936);
                break;
            default:
                // An unknown SKU gives a null URL, and no promo parameters are added.
                return null;
        }
        // The promo code becomes the tracking id in the query that PromoUrlBuilder builds for
        // bby_promo_url.
        return provider.appendPromoParams(value, R.string.bby_promo_url, promoCode, campaign);
    }
}
