/*
 * Serves the announcement messages behind ContentRepository. The reminder list, the scheduled
 * entries, the auth-failure message and the expiration message are each built from string
 * resources on first request and cached in a field, so later calls return the same objects. Promo
 * messages are created fresh on each call as PromoIpmMessage objects, which read this provider's
 * context and call back into appendPromoParams to build their URLs.
 */
package app.core;

import android.content.Context;

import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.evvania.hero.R;

import java.util.ArrayList;

public class IpmMessageProvider implements ContentRepository {
    /**
     * Package-private so PromoIpmMessage can read string resources through it.
     */
    final Context context;
    /**
     * The four cache fields stay null until their getter first runs.
     */
    private ArrayList<MessageInfo> reminderMessages;
    private ArrayList<MessageEntry> scheduledMessages;
    private MessageInfo expirationMessage;
    private IpmMessage authFailedMessage;

    public IpmMessageProvider(Context context) {
        this.context = context;
    }

    @Override
    public MessageInfo createMessage(String skuId, boolean isPrerenew, String trackingId, String campaign) {
        // No caching here, unlike the other getters: each call returns a new object holding its
        // own SKU, flag and tracking values.
        return new PromoIpmMessage(this, skuId, isPrerenew, trackingId, campaign);
    }

    @Override
    public boolean isEnabled() {
        // Reports whatever hasLastSyncTime returns for the purchase settings.
        return SettingsRegistry.getSenarySettings().hasLastSyncTime();
    }

    @Override
    public Iterable<MessageInfo> getMessages() {
        // Resource strings are read only on this first call, and the list is reused after that.
        if (reminderMessages == null) {
            reminderMessages = new ArrayList<MessageInfo>();
            String announcement = context.getString(R.string.str_bby_ipm_message_announcement);
            String title = context.getString(R.string.str_bby_ipm_message_title);
            String message = context.getString(R.string.bby_30_days_before_expiration);
            // The 30-day entry goes first and uses severity medium with -1 in the last int slot.
            reminderMessages.add(
                new IpmMessage(30,
                    title, announcement, message, IpmMessageSeverityEnum.SeverityMedium, -1));
            message = context.getString(R.string.bby_x_days_before_expiration);
            // Adds one entry per value in SHORT_OFFSETS_DAYS, in array order. If the array held 7,
            // the shared template would be formatted with 7, and 7 would go in the first int slot.
            for (int days : PeriodScheduler.SHORT_OFFSETS_DAYS) {
                String text = String.format(message, days);
                reminderMessages.add(
                    new IpmMessage(days, title, announcement, text,
                        IpmMessageSeverityEnum.SeverityMedium, -1));
            }
            // The 0-day entry goes last, so the list runs 30, then the short offsets, then 0.
            message = context.getString(R.string.bby_0_day_before_expiration);
            // Unlike the others, this entry uses SeverityHigh and 0 instead of -1 in its last int
            // slot.
            reminderMessages.add(new IpmMessage(0, title, announcement, message,
                IpmMessageSeverityEnum.SeverityHigh, 0));
        }
        return reminderMessages;
    }

    @Override
    public Iterable<MessageEntry> getEntries() {
        if (scheduledMessages == null) {
            scheduledMessages = new ArrayList<MessageEntry>();
            String announcement = context.getString(R.string.str_bby_ipm_message_announcement);
            String title = context.getString(R.string.str_bby_ipm_message_title);
            String message = context.getString(R.string.bby_after_expiration);
            IpmMessage msg = new IpmMessage(1,
                title, announcement, message, IpmMessageSeverityEnum.SeverityHigh,
                -1);
            // The only scheduled entry: it wraps the after-expiration message with the values -1
            // and -30.
            MessageEntry info = new MessageEntry(-1, -30, msg);
            scheduledMessages.add(info);
        }
        return scheduledMessages;
    }

    @Override
    public MessageInfo getCurrentMessage() {
        // Built once and reused, like the expiration message below.
        if (authFailedMessage == null) {
            String announcement = context.getString(R.string.str_bby_ipm_message_announcement);
            String title = context.getString(R.string.str_bby_ipm_message_title);
            String message = context.getString(R.string.bby_cc_auth_failed);
            authFailedMessage = new IpmMessage(0, title, announcement, message,
                IpmMessageSeverityEnum.SeverityHigh, -1);
        }
        return authFailedMessage;
    }

    @Override
    public MessageInfo getDefaultMessage() {
        if (expirationMessage == null) {
            String announcement = context.getString(R.string.str_bby_ipm_message_announcement);
            String title = context.getString(R.string.str_bby_ipm_message_title);
            String message = context.getString(R.string.bby_cc_expiration);
            expirationMessage = new IpmMessage(0, title, announcement, message,
                IpmMessageSeverityEnum.SeverityMedium, -1);
        }
        return expirationMessage;
    }

    @Override
    public String resolveUrl(String messageName, String trackingId, String campaign) {
        // Puts the message name in front of the promo query built for bby_business_url.
        return appendPromoParams(messageName, R.string.bby_business_url, trackingId, campaign);
    }

    /**
     * Plain concatenation with no separator, so if value is "X", the result is "X" followed
     * directly by whatever buildQuery returns for the resource string.
     */
    String appendPromoParams(String value, int id, String trackingId, String campaign) {
        return value + new PromoUrlBuilder(trackingId, campaign).buildQuery(context.getString(id));
    }
}
