package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.List;

/**
 * Writes and reads a SessionData as tagged fields.
 */
public class SessionDataCreator implements Parcelable.Creator<SessionData> {
    /**
     * Field ids follow the order of the fields here; readFromParcel reads them back by id.
     */
    static void writeToParcel(SessionData value, Parcel dest, int flags) {
        int header = ParcelUtils.beginObjectHeader(dest);
        ParcelUtils.writeInt(dest, 1, value.version);
        ParcelUtils.writeString(dest, 2, value.sourceText, false);
        ParcelUtils.writeString(dest, 3, value.title, false);
        ParcelUtils.writeStringList(dest, 4, value.tags, false);
        ParcelUtils.writeInt(dest, 5, value.count);
        ParcelUtils.writeStringList(dest, 6, value.labels, false);
        ParcelUtils.writeLong(dest, 7, value.timestamp);
        ParcelUtils.writeBoolean(dest, 8, value.pinned);
        ParcelUtils.writeLong(dest, 9, value.lastModified);
        ParcelUtils.writeStringList(dest, 10, value.references, false);
        ParcelUtils.writeLong(dest, 11, value.size);
        ParcelUtils.writeInt(dest, 12, value.priority);
        ParcelUtils.writeString(dest, 13, value.author, false);
        ParcelUtils.writeLong(dest, 14, value.duration);
        ParcelUtils.writeString(dest, 15, value.summary, false);
        ParcelUtils.writeBoolean(dest, 16, value.visible);
        ParcelUtils.writeString(dest, 17, value.subtitle, false);
        ParcelUtils.writeString(dest, 18, value.url, false);
        ParcelUtils.writeBoolean(dest, 19, value.enabled);
        ParcelUtils.writeBoolean(dest, 20, value.locked);
        ParcelUtils.writeBoolean(dest, 21, value.archived);
        ParcelUtils.writeBoolean(dest, 22, value.starred);
        ParcelUtils.writeBoolean(dest, 23, value.shared);
        ParcelUtils.writeInt(dest, 24, value.rank);
        ParcelUtils.writeParcelable(dest, 25, value.history, flags, false);
        ParcelUtils.writeString(dest, 26, value.hint, false);
        ParcelUtils.writeString(dest, 27, value.note, false);
        ParcelUtils.writeBoolean(dest, 28, value.dirty);
        ParcelUtils.finishHeader(dest, header);
    }

    @Override
    public SessionData createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int version = 0;
        String text = null;
        String title = null;
        List<String> tags = null;
        int count = 0;
        List<String> labels = null;
        long timestamp = 0L;
        boolean pinned = false;
        long lastModified = 0L;
        List<String> references = null;
        long size = 0L;
        int priority = 0;
        String author = null;
        long duration = 0L;
        String summary = null;
        boolean visible = false;
        String subtitle = null;
        String url = null;
        boolean enabled = false;
        boolean locked = false;
        boolean archived = false;
        boolean starred = false;
        boolean shared = false;
        int rank = 0;
        ParcelableStream history = null;
        String hint = null;
        String note = null;
        boolean dirty = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    text = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    title = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    tags = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 5:
                    count = SafeParcelReader.readInt(parcel, header);
                    break;
                case 6:
                    labels = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 7:
                    timestamp = SafeParcelReader.readLong(parcel, header);
                    break;
                case 8:
                    pinned = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 9:
                    lastModified = SafeParcelReader.readLong(parcel, header);
                    break;
                case 10:
                    references = SafeParcelReader.createStringList(parcel, header);
                    break;
                case 11:
                    size = SafeParcelReader.readLong(parcel, header);
                    break;
                case 12:
                    priority = SafeParcelReader.readInt(parcel, header);
                    break;
                case 13:
                    author = SafeParcelReader.createString(parcel, header);
                    break;
                case 14:
                    duration = SafeParcelReader.readLong(parcel, header);
                    break;
                case 15:
                    summary = SafeParcelReader.createString(parcel, header);
                    break;
                case 16:
                    visible = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 17:
                    subtitle = SafeParcelReader.createString(parcel, header);
                    break;
                case 18:
                    url = SafeParcelReader.createString(parcel, header);
                    break;
                case 19:
                    enabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 20:
                    locked = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 21:
                    archived = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 22:
                    starred = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 23:
                    shared = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 24:
                    rank = SafeParcelReader.readInt(parcel, header);
                    break;
                case 25:
                    history = SafeParcelReader.createParcelable(parcel, header, ParcelableStream.CREATOR);
                    break;
                case 26:
                    hint = SafeParcelReader.createString(parcel, header);
                    break;
                case 27:
                    note = SafeParcelReader.createString(parcel, header);
                    break;
                case 28:
                    dirty = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SessionData(version, text, title, tags, count, labels, timestamp, pinned, lastModified, references, size, priority, author, duration, summary, visible, subtitle, url, enabled, locked, archived, starred, shared, rank, history, hint, note, dirty);
    }

    @Override
    public SessionData[] newArray(int size) {
        return new SessionData[size];
    }
}
