/*
 * A Parcelable that holds ConnectionData, a binder, a version and two flags. Writing goes through
 * ResponseCreator.write, and CREATOR rebuilds instances. The public constructors always set
 * version 1, no binder and both flags false. Only the package-private constructor can supply a
 * binder or set the flags.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.zzp;

public class ResolveResponse implements ContentParcelable {
  public static final Parcelable.Creator<ResolveResponse> CREATOR = new ResponseCreator();
  private ConnectionData data;
  IBinder binder;
  private boolean dirty;
  private boolean hidden;
  final int version;

  /**
   * Wraps the int in a new ConnectionData whose second argument is null.
   */
  public ResolveResponse(int i) {
    this(new ConnectionData(i, null));
  }

  ResolveResponse(int i, IBinder iBinder, ConnectionData data, boolean dirty, boolean hidden) {
    version = i;
    binder = iBinder;
    this.data = data;
    this.dirty = dirty;
    this.hidden = hidden;
  }

  public ResolveResponse(ConnectionData connectionData) {
    this(1, null, connectionData, false, false);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Two responses are equal when their data are equal and the accessors built from their binders
   * are equal. The accessors are compared only after the data match. A null data field throws here
   * rather than returning false.
   */
  @Override
  public boolean equals(Object object) {
    boolean equal;
    if(this == object) {
      equal = true;
    } else if(!(object instanceof ResolveResponse)) {
      equal = false;
    } else {
      ResolveResponse response = (ResolveResponse)object;
      boolean dataEqual = data.equals(response.data);
      boolean accountEqual = dataEqual && getAccountAccessor().equals(response.getAccountAccessor());
      if(dataEqual && accountEqual) {
        equal = true;
      } else {
        equal = false;
      }
    }
    return equal;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    ResponseCreator.write(this, dest, flags);
  }

  public boolean isHidden() {
    return hidden;
  }

  public ConnectionData toData() {
    return data;
  }

  /**
   * Converted from the binder by zzp.zza.難經本義 on each call; nothing is stored.
   */
  public zzp getAccountAccessor() {
    return zzp.zza.難經本義(binder);
  }

  public boolean isDirty() {
    return dirty;
  }
}
