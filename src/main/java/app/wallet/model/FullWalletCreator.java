/*
 * Rebuilds a FullWallet from numbered entries 1 to 12, reading until dataPosition reaches end. The
 * value of m(header) picks the local to fill: flags through n, nested objects through f with their
 * type's CREATOR, the string through g, the bundle through a and the bytes through b. Other
 * numbers go to z, and l receives end once the loop stops.
 */
package app.wallet.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class FullWalletCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = K3.b_2.A(parcel);
    FullWalletDescriptions paymentDescriptions = null;
    AddressList userAddress = null;
    ArrayList paymentInfos = null;
    BundleHolder initiatedTransaction = null;
    ResultStatus transactionResult = null;
    String googleTransactionId = null;
    byte[] bytes = null;
    Bundle androidPayTransactionId = null;
    // This is the only default that isn't false or null, so a parcel without entry 9 yields
    // ninthFlag true.
    boolean ninthFlag = true;
    boolean firstFlag = false;
    boolean secondFlag = false;
    boolean fourthFlag = false;
    while (parcel.dataPosition() < end) {
      int header = K3.b_2.s(parcel);
      switch (K3.b_2.m(header)) {
        case 1:
          firstFlag = K3.b_2.n(parcel, header);
          break;
        case 2:
          secondFlag = K3.b_2.n(parcel, header);
          break;
        case 3:
          paymentDescriptions = (FullWalletDescriptions) K3.b_2.f(parcel, header, FullWalletDescriptions.CREATOR);
          break;
        case 4:
          fourthFlag = K3.b_2.n(parcel, header);
          break;
        case 5:
          userAddress = (AddressList) K3.b_2.f(parcel, header, AddressList.CREATOR);
          break;
        case 6:
          paymentInfos = K3.b_2.e(parcel, header);
          break;
        case 7:
          initiatedTransaction = (BundleHolder) K3.b_2.f(parcel, header, BundleHolder.CREATOR);
          break;
        case 8:
          transactionResult = (ResultStatus) K3.b_2.f(parcel, header, ResultStatus.CREATOR);
          break;
        case 9:
          ninthFlag = K3.b_2.n(parcel, header);
          break;
        case 10:
          googleTransactionId = K3.b_2.g(parcel, header);
          break;
        case 11:
          androidPayTransactionId = K3.b_2.a(parcel, header);
          break;
        case 12:
          bytes = K3.b_2.b(parcel, header);
          break;
        default:
          K3.b_2.z(parcel, header);
          break;
      }
    }
    K3.b_2.l(parcel, end);
    // Arguments follow entry numbers 1 to 12, not the order the locals are declared in. For
    // example, a parcel holding only entries 1 and 10 sets firstFlag and googleTransactionId,
    // leaves ninthFlag true and leaves the rest false or null.
    return new FullWallet(firstFlag, secondFlag, paymentDescriptions, fourthFlag, userAddress, paymentInfos, initiatedTransaction, transactionResult, ninthFlag, googleTransactionId, bytes, androidPayTransactionId);
  }

  @Override
  public final Object[] newArray(int i) {
    return new FullWallet[i];
  }
}
