/*
 * Value holding a message with severity, text, link, content type and flags, made Parcelable with
 * IpmMessageCreator as its CREATOR and compared by value. writeToParcel and the Parcel constructor
 * share one field order. equals and hashCode both read payload, the only field that can change
 * after construction.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.dorrarex.components.ipm.MessageContentType;

@SuppressWarnings("unused")
public class IpmMessage2 implements Parcelable {

  public final long timestamp;
  public final IpmMessageSeverityEnum severity;
  public final String title;
  public final String body;
  public final String link;
  public final MessageContentType contentType;
  public final boolean dismissable;
  public final boolean important;
  /**
   * Not final, unlike every other field. Since equals and hashCode read it, changing it while the
   * object sits in a hash-based collection leaves it under its old hash.
   */
  public String payload;

  public IpmMessage2(final long timestamp, final IpmMessageSeverityEnum severity, final String title,
                    final String body, final String link, final MessageContentType contentType,
                    final boolean dismissable, final boolean important, final String payload) {
    this.timestamp = timestamp;
    this.severity = severity;
    this.title = title;
    this.body = body;
    this.link = link;
    this.contentType = contentType;
    this.dismissable = dismissable;
    this.important = important;
    this.payload = payload;
  }

  /**
   * True only for a null payload; an empty string counts as present.
   */
  public boolean isPayloadMissing() {
    return payload == null;
  }

  // *************************************************************************************************
  // Parcelable
  // *************************************************************************************************

  public static final Parcelable.Creator<IpmMessage2> CREATOR = new IpmMessageCreator();

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(timestamp);
    // -1 stands for a null enum, and the two flags go as single bytes, 1 or 0. The Parcel
    // constructor below reads them back in this same order.
    dest.writeInt(severity == null ? -1 : severity.getIntValue());
    dest.writeString(title);
    dest.writeString(body);
    dest.writeString(link);
    dest.writeInt(contentType == null ? -1 : contentType.getIntValue());
    dest.writeByte((byte) (dismissable ? 1 : 0));
    dest.writeByte((byte) (important ? 1 : 0));
    dest.writeString(payload);
  }

  /**
   * Called through IpmMessageCreator. It must mirror writeToParcel field for field, since a
   * mismatch shifts every later read.
   */
  IpmMessage2(Parcel in) {
    this.timestamp = in.readLong();
    int _severity = in.readInt();
    this.severity = _severity == -1 ? null : IpmMessageSeverityEnum.convertIntToSeverity(_severity);
    this.title = in.readString();
    this.body = in.readString();
    this.link = in.readString();
    int _contentType = in.readInt();
    this.contentType = _contentType == -1 ? null : MessageContentType.getTypeByInt(_contentType);
    this.dismissable = in.readByte() != 0;
    this.important = in.readByte() != 0;
    this.payload = in.readString();
  }

  // *************************************************************************************************
  // Comparison
  // *************************************************************************************************

  @SuppressWarnings("SimplifiableIfStatement")
  @Override
  public boolean equals(Object o) {
    if (o == this)
      return true;

    if (!(o instanceof IpmMessage2)) {
      return false;
    }

    IpmMessage2 that = (IpmMessage2) o;

    // Enums are compared by reference, which is exact for enum constants. Strings are compared
    // null-safely, with two nulls counting as equal.
    return
            this.timestamp == that.timestamp
                    && this.severity == that.severity
                    && (this.title != null ? this.title.equals(that.title) : that.title == null)
                    && (this.body != null ? this.body.equals(that.body) : that.body == null)
                    && (this.link != null ? this.link.equals(that.link) : that.link == null)
                    && this.contentType == that.contentType
                    && this.dismissable == that.dismissable
                    && this.important == that.important
                    && (this.payload != null ? this.payload.equals(that.payload) : that.payload == null);
  }

  @Override
  public int hashCode() {
    int result = 1;
    // The cast keeps only the low 32 bits, so timestamps that differ by a multiple of 2^32
    // contribute the same value.
    result = 31 * result + (int) this.timestamp;
    result = 31 * result + (this.severity == null ? 0 : this.severity.hashCode());
    result = 31 * result + (this.title == null ? 0 : this.title.hashCode());
    result = 31 * result + (this.body == null ? 0 : this.body.hashCode());
    // link is left out of the hash. Equal objects still hash alike because equals checks every
    // field used here, but messages differing only in link collide.
    result = 31 * result + (this.contentType == null ? 0 : this.contentType.hashCode());
    result = 31 * result + (this.dismissable ? 1 : 0);
    result = 31 * result + (this.important ? 1 : 0);
    result = 31 * result + (this.payload == null ? 0 : this.payload.hashCode());
    return result;
  }
}
