/*
 * Carries a status code, a message and a detail string, and writes them to a parcel as entries 1,
 * 2 and 3. FullWalletCreator reads it back through CREATOR as its entry 8.
 */
package app.wallet.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public final class ResultStatus extends K3.a_2 {

    @NonNull
    public static final Parcelable.Creator<ResultStatus> CREATOR = new ResultStatusCreator();
    int statusCode;
    String statusMessage;
    String statusDetail;

    public ResultStatus(int i, String statusMessage, String statusDetail) {
        statusCode = i;
        this.statusMessage = statusMessage;
        this.statusDetail = statusDetail;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The int goes through l and both strings through s. The value from a is passed to b last.
        int p = K3.c_2.a(parcel);
        K3.c_2.l(parcel, 1, statusCode);
        K3.c_2.s(parcel, 2, statusMessage, false);
        K3.c_2.s(parcel, 3, statusDetail, false);
        K3.c_2.b(parcel, p);
    }
}
