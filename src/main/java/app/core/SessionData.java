/*
 * Parcelable session record written by SessionDataCreator, with most fields final. A title can
 * travel either as the title field or wrapped in the history stream as a TextItem2. The full
 * constructor recovers a missing title from history, and writeToParcel moves a non-empty title
 * into history when the helper's level is 9 or more. Every public constructor delegates to the
 * package-private full constructor with version fixed at 14. The two longest ones also keep the
 * AdRequestHelper that writeToParcel checks.
 */
package app.core;

import android.support.annotation.Keep;
import android.os.Parcel;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

/**
 * Session data container.
 */
@Keep
public final class SessionData implements ParcelableItem {
    public static final SessionDataCreator CREATOR = new SessionDataCreator();

    public final int version;
    public final long timestamp;
    public final long size;
    public final long duration;
    public final int count;
    public final int rank;
    public final List<String> labels;
    public final List<String> tags;
    public String title;
    public final String sourceText;
    public final List<String> references;
    public final String summary;
    public final boolean visible;

    /**
     * Set only by the two long constructors; while it is null, writeToParcel writes the title
     * unchanged.
     */
    private AdRequestHelper requestHelper;

    public ParcelableStream history;
    public String hint;
    public final int priority;
    public boolean dirty;
    public final boolean pinned;
    public final boolean enabled;
    public final boolean locked;
    public final String url;
    public final long lastModified;
    public final boolean shared;
    public final String subtitle;
    public final boolean archived;
    public final boolean starred;
    public String note;
    public final String author;

    public SessionData(int count, long size) {
        // By position, -1 fills timestamp, lastModified, priority and duration; starred is the
        // only flag set true, and rank is 0.
        this(14, null, null, null, count, null, -1, false, -1, null, size, -1, null, -1, null, false, null, null, false, false, false, true, false, 0, null, null, null, false);
    }

    /**
     * Same defaults as above, except that size is -1 as well.
     */
    public SessionData(int count) {
        this(14, null, null, null, count, null, -1, false, -1, null, -1, -1, null, -1, null, false, null, null, false, false, false, true, false, 0, null, null, null, false);
    }

    SessionData(int version, String text, String title, List<String> tags, int count, List<String> labels,
                long timestamp, boolean pinned, long lastModified,
                List<String> references, long size, int priority,
                String author, long duration, String summary,
                boolean visible, String subtitle, String url,
                boolean enabled, boolean locked, boolean archived, boolean starred, boolean shared,
                int rank, ParcelableStream history,
                String hint, String note, boolean dirty) {
        this.version = version;
        this.sourceText = text;
        this.title = title;
        // unmodifiableList wraps the caller's list without copying it, so later changes to that
        // list still show through.
        this.tags = tags != null ? Collections.unmodifiableList(tags) : null;
        this.count = count;
        this.labels = labels != null ? Collections.unmodifiableList(labels) : null;
        this.timestamp = timestamp;
        this.pinned = pinned;
        this.lastModified = lastModified;
        this.references = references != null ? Collections.unmodifiableList(references) : null;
        this.size = size;
        this.priority = priority;
        this.author = author;
        this.duration = duration;
        this.summary = summary;
        this.visible = visible;
        this.subtitle = subtitle;
        this.url = url;
        this.enabled = enabled;
        this.locked = locked;
        this.archived = archived;
        this.starred = starred;
        this.shared = shared;
        this.rank = rank;
        this.history = history;
        this.hint = hint;
        this.note = note;
        // Runs after history is assigned. Only a null title is replaced, and only by non-empty
        // text from the unwrapped item.
        if (this.title == null && history != null) {
            TextItem2 item = (TextItem2) history.unwrap(TextItem2.CREATOR);
            if (item != null && !TextUtils.isEmpty(item.getText())) {
                this.title = item.getText();
            }
        }
        this.dirty = dirty;
    }

    public SessionData(AdRequestHelper service, String shortGuid, String title,
                       List<String> tags, List<String> references, long timestamp,
                       boolean pinned, long version, List<String> labels,
                       long size, int priority, String rank,
                       long duration, String summary, String text,
                       boolean archived, boolean locked, boolean starred, boolean shared,
                       boolean enabled, int count, String subtitle,
                       boolean visible) {
        // Arguments bind by position, not by name: shortGuid becomes sourceText, references become
        // labels, labels become references, version becomes lastModified, rank becomes author,
        // text becomes url, count becomes rank, subtitle becomes note and visible becomes dirty.
        // count is fixed at -2 and visible at false.
        this(14, shortGuid, title, tags, -2, references, timestamp, pinned, version, labels, size, priority, rank,
                duration, summary, false, null, text, archived, locked, starred, shared, enabled, count,
                null, null, subtitle, visible);
        requestHelper = service;
    }

    public SessionData(AdRequestHelper service, String guid, String title,
                       List<String> tags, List<String> referenceGuids, long timestamp,
                       boolean pinned, long revision, List<String> attachments,
                       long timeTaken, int total, String priority,
                       long percentage, String playParam, boolean sharedService,
                       String sharedUrl, String content,
                       boolean sharedPlaylist, boolean autoRepeat, boolean shuffled,
                       boolean sharedSid, boolean sharedSeries, int playInterval,
                       String flags, boolean manuallyPaused) {
        // Also bound by position: guid becomes sourceText, revision becomes lastModified,
        // timeTaken becomes size, total becomes priority, priority becomes author, percentage
        // becomes duration, sharedUrl becomes subtitle, content becomes url, playInterval becomes
        // rank, flags becomes note and manuallyPaused becomes dirty. count is fixed at -2.
        this(14, guid, title, tags, -2, referenceGuids, timestamp, pinned, revision, attachments,
                timeTaken, total, priority, percentage, playParam, sharedService, sharedUrl,
                content, sharedPlaylist, autoRepeat, shuffled, sharedSid, sharedSeries, playInterval,
                null, null, flags, manuallyPaused);
        requestHelper = service;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This mutates the object. Any earlier history is replaced and title becomes null, so a
        // later write sends only the history.
        if (requestHelper != null && requestHelper.level >= 9
                && !TextUtils.isEmpty(title)) {
            history = new ParcelableStream(new TextItem2(title));
            title = null;
        }
        SessionDataCreator.writeToParcel(this, parcel, flags);
    }
}
