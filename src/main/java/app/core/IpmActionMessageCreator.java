package app.core;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * Parcelable Creator for instances of IPM actions.
 *
 */
final class IpmActionMessageCreator implements Parcelable.Creator<IpmActionMessage> {

  /**
   * Serves as IpmActionMessage.CREATOR and delegates to createAction, which calls the
   * package-private Parcel constructor.
   */
  @Override
  public IpmActionMessage createFromParcel(Parcel source) {
    return createAction(source);
  }

  @Override
  public IpmActionMessage[] newArray(int size) {
    return newActionArray(size);
  }

  /***
   * Creates an action from the appropriate parcelable form.
   * @param source    parcelable form
   * @return          created action
   */
  public IpmActionMessage createAction(Parcel source) {
    return new IpmActionMessage(source);
  }

  /***
   * Creates an array of new actions.
   * @param size      array size
   * @return          created actions
   */
  public IpmActionMessage[] newActionArray(int size) {
    // Elements start as null. A negative size throws NegativeArraySizeException.
    return new IpmActionMessage[size];
  }
}
