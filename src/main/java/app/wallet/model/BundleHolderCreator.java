/*
 * Rebuilds a BundleHolder by reading until dataPosition reaches end. Entry 2 fills number through
 * u, entry 3 fills extras through a, and other entries go to z. Missing entries leave 0 and null,
 * and a repeated entry keeps the last value.
 */
package app.wallet.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class BundleHolderCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = K3.b_2.A(parcel);
    Bundle extras = null;
    int number = 0;
    while (parcel.dataPosition() < end) {
      int header = K3.b_2.s(parcel);
      switch (K3.b_2.m(header)) {
        case 2:
          number = K3.b_2.u(parcel, header);
          break;
        case 3:
          extras = K3.b_2.a(parcel, header);
          break;
        default:
          K3.b_2.z(parcel, header);
          break;
      }
    }
    K3.b_2.l(parcel, end);
    return new BundleHolder(number, extras);
  }

  @Override
  public final Object[] newArray(int i) {
    return new BundleHolder[i];
  }
}
