package app.util;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import proxy.ServiceProxyBase;
import stubs.ParcelHelper;

/**
 * Binder proxy for {@link IAccountService}.
 */
public final class AccountStatusProxy extends ServiceProxyBase implements IAccountService {


    public AccountStatusProxy(IBinder iBinder, String str, int i) {
        super(iBinder, str, i);
    }

    /**
     * Sends transaction 7. Any non-zero int in the reply means true, and the reply is recycled
     * before returning.
     */
    public final boolean isAccountAvailable() throws RemoteException {
        Parcel reply = transactAndReadReply(obtainRequestParcel(), 7);
        int parcelFlag = ParcelHelper.CLASS_INIT;
        boolean z = reply.readInt() != 0;
        reply.recycle();
        return z;
    }
}
