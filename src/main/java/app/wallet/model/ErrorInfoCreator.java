/*
 * Rebuilds an ErrorInfo from the int that u reads for entry 1, while other entries go to z. A
 * parcel without entry 1 gives ErrorInfo(0).
 */
package app.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class ErrorInfoCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = K3.b_2.A(parcel);
    int value = 0;
    while (parcel.dataPosition() < end) {
      int header = K3.b_2.s(parcel);
      if (K3.b_2.m(header) != 1) {
        K3.b_2.z(parcel, header);
      } else {
        value = K3.b_2.u(parcel, header);
      }
    }
    K3.b_2.l(parcel, end);
    return new ErrorInfo(value);
  }

  @Override
  public final Object[] newArray(int i) {
    return new ErrorInfo[i];
  }
}
