/*
 * Immutable value holding a message with severity, text, a link and an optional button, made
 * Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order. CREATOR hands rebuilding to IpmActionMessageCreator, which calls that package-private
 * constructor.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrarex.components.ipm.IpmButtonActionType;
import com.dorrarex.components.ipm.IpmMessageSeverityEnum;

@SuppressWarnings("unused")
public class IpmActionMessage implements Parcelable {

  public final long timestamp;
  public final IpmMessageSeverityEnum severity;
  public final String title;
  public final String body;
  public final String link;
  public final String buttonLabel;
  public final String buttonUrl;
  public final IpmButtonActionType buttonAction;
  public final String payload;
  public final String footer;
  public final boolean dismissable;

  public IpmActionMessage(final long timestamp, final IpmMessageSeverityEnum severity, final String title,
                          final String body, final String link,
                          final String buttonLabel, final String buttonUrl, final IpmButtonActionType buttonAction,
                          final String payload, final String footer, final boolean dismissable) {
    this.timestamp = timestamp;
    this.severity = severity;
    this.title = title;
    this.body = body;
    this.link = link;
    this.buttonLabel = buttonLabel;
    this.buttonUrl = buttonUrl;
    this.buttonAction = buttonAction;
    this.payload = payload;
    this.footer = footer;
    this.dismissable = dismissable;
  }

  // *************************************************************************************************
  // Parcelable
  // *************************************************************************************************

  public static final Parcelable.Creator<IpmActionMessage> CREATOR = new IpmActionMessageCreator();

  /**
   * Rebuilds an instance by reading fields in exactly the order writeToParcel writes them. Adding,
   * removing or reordering a field on only one side shifts every later read.
   */
  IpmActionMessage(Parcel in) {
    this.timestamp = in.readLong();
    int _severity = in.readInt();
    // -1 is the marker writeToParcel uses for a null enum, so it maps back to null here instead of
    // being converted.
    this.severity = _severity == -1 ? null : IpmMessageSeverityEnum.convertIntToSeverity(_severity);
    this.title = in.readString();
    this.body = in.readString();
    this.link = in.readString();
    this.buttonLabel = in.readString();
    this.buttonUrl = in.readString();
    int _buttonAction = in.readInt();
    this.buttonAction = _buttonAction == -1 ? null : IpmButtonActionType.getValueByInt(_buttonAction);
    this.payload = in.readString();
    this.footer = in.readString();
    // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
    this.dismissable = in.readByte() != 0;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(timestamp);
    // A null severity is written as -1, so an enum constant whose int value were itself -1 would
    // read back as null.
    dest.writeInt(severity == null ? -1 : severity.getIntValue());
    dest.writeString(title);
    dest.writeString(body);
    dest.writeString(link);
    dest.writeString(buttonLabel);
    dest.writeString(buttonUrl);
    dest.writeInt(buttonAction == null ? -1 : buttonAction.getIntValue());
    dest.writeString(payload);
    dest.writeString(footer);
    dest.writeByte((byte)(dismissable ? 1 : 0));
  }
}
