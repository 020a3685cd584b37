package app.messaging;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import w3.b_2;

public final class BundleParcelCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int lastPosition = b_2.j(parcel);
        Bundle bundle = null;
        while (parcel.dataPosition() < lastPosition) {
            int header = parcel.readInt();
            // field 2 holds the bundle, every other field is skipped
            if ((char) header != '\u0002') {
                b_2.i(parcel, header);
                continue;
            }
            bundle = b_2.a(parcel, header);
        }
        b_2.e(parcel, lastPosition);
        return new BundleHolder(bundle);
    }

    @Override
    public final Object[] newArray(int i) {
        return new BundleHolder[i];
    }

}
