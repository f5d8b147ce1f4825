package app.util;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import creators.ParcelableCreator;

/**
 * Binder proxy for the IGmsServiceBroker interface.
 */
public final class GmsServiceBrokerProxy implements IInterface
{

    public final IBinder binder;

    public GmsServiceBrokerProxy(IBinder iBinder)
    {
        this.binder = iBinder;
    }

    @Override
    public final IBinder asBinder()
    {
        return binder;
    }

    /**
     * Sends the service request to the broker as transaction 46.
     */
    public final void getService(GmsCallbacks callbacks, GetServiceRequest request)
    {
        try
        {
            Parcel parcel = Parcel.obtain();
            Parcel parcel2 = Parcel.obtain();
            try
            {
                parcel.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
                parcel.writeStrongBinder(callbacks);
                // The 1 comes before the request body. The write order must match what the broker
                // reads for transaction 46.
                parcel.writeInt(1);
                ParcelableCreator.writeRequest(request, parcel, 0);
                binder.transact(46, parcel, parcel2, 0);
                // readException rethrows any exception the remote side wrote into the reply.
                parcel2.readException();
            }
            finally
            {
                // Both parcels are recycled even when transact or readException throws.
                parcel2.recycle();
                parcel.recycle();
            }
        }
        catch (Throwable thrown)
        {
            // A checked RemoteException from transact escapes unwrapped, without being declared.
            throw rethrow(thrown);
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast is erased, so any Throwable passes through. The return type only lets callers
        // write throw.
        throw (T) thrown;
    }
}
