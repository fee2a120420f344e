/*
 * Rebuilds ShippingDetails from entries 2 to 5. Entries 2 and 3 are strings read by g, and entries
 * 4 and 5 are ints read by u. Other entries go to z.
 */
package app.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class ShippingDetailsCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = K3.b_2.A(parcel);
    String secondText = null;
    String firstText = null;
    int secondNumber = 0;
    int firstNumber = 0;
    while (parcel.dataPosition() < end) {
      int header = K3.b_2.s(parcel);
      switch (K3.b_2.m(header)) {
        case 2:
          firstText = K3.b_2.g(parcel, header);
          break;
        case 3:
          secondText = K3.b_2.g(parcel, header);
          break;
        case 4:
          firstNumber = K3.b_2.u(parcel, header);
          break;
        case 5:
          secondNumber = K3.b_2.u(parcel, header);
          break;
        default:
          K3.b_2.z(parcel, header);
          break;
      }
    }
    K3.b_2.l(parcel, end);
    // Arguments run firstText, secondText, firstNumber, secondNumber, which is entries 2, 3, 4, 5
    // rather than the order of the locals. Missing entries stay null or 0.
    return new ShippingDetails(firstText, secondText, firstNumber, secondNumber);
  }

  @Override
  public final Object[] newArray(int i) {
    return new ShippingDetails[i];
  }
}
