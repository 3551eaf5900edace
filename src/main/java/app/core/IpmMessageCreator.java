package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * Parcelable Creator for instances of IPM messages.
 *
 */
final class IpmMessageCreator implements Parcelable.Creator<IpmMessage2> {

  /**
   * Serves as IpmMessage2.CREATOR and reads fields in the order writeToParcel wrote them.
   */
  @Override
  public IpmMessage2 createFromParcel(Parcel source) {
    return createMessage(source);
  }

  @Override
  public IpmMessage2[] newArray(int size) {
    return newMessageArray(size);
  }

  /***
   * Creates a message from the appropriate parcelable form.
   * @param source    parcelable form
   * @return          created message
   */
  public IpmMessage2 createMessage(Parcel source) {
    return new IpmMessage2(source);
  }

  /***
   * Creates an array of new messages.
   * @param size      array size
   * @return          created messages
   */
  public IpmMessage2[] newMessageArray(int size) {
    // Elements start as null. A negative size throws NegativeArraySizeException.
    return new IpmMessage2[size];
  }
}
