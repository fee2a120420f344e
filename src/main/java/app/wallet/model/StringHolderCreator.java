/*
 * Wraps the string that g reads for entry 1 in a StringHolder, while other entries go to z.
 * Without entry 1 the holder gets null.
 */
package app.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringHolderCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = K3.b_2.A(parcel);
    String value = null;
    while (parcel.dataPosition() < end) {
      int header = K3.b_2.s(parcel);
      if (K3.b_2.m(header) != 1) {
        K3.b_2.z(parcel, header);
      } else {
        value = K3.b_2.g(parcel, header);
      }
    }
    K3.b_2.l(parcel, end);
    return new StringHolder(value);
  }

  @Override
  public final Object[] newArray(int i) {
    return new StringHolder[i];
  }
}
