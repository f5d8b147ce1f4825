package app.util;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.a_2;

import connection.ConnectionResult;
import creators.ParcelableCreator;
import safeparcel.AbstractSafeParcelable;

/**
 * Parcelable holding an account accessor binder, a connection result and two flags.
 */
public final class ResolveAccountResponse extends AbstractSafeParcelable
{

    public static final Parcelable.Creator<ResolveAccountResponse> CREATOR =
        new ParcelableCreator(10);
    public final int versionCode;

    /**
     * Reference to the account binder.
     */
    public final IBinder accountAccessorBinder;

    public final ConnectionResult connectionResult;

    public final boolean resolved;

    public final boolean fromServer;

    public ResolveAccountResponse(int versionCode, IBinder iBinder,
                                  ConnectionResult connectionResult, boolean resolved,
                                  boolean fromServer)
    {
        this.versionCode = versionCode;
        this.accountAccessorBinder = iBinder;
        this.connectionResult = connectionResult;
        this.resolved = resolved;
        this.fromServer = fromServer;
    }

    /**
     * Compares this ResolveAccountResponse instance against `other`.
     */
    @Override
    public final boolean equals(Object other)
    {
        if (other == null)
        {
            return false;
        }
        if (this == other)
        {
            return true;
        }
        if (!(other instanceof ResolveAccountResponse))
        {
            return false;
        }
        ResolveAccountResponse resolveAccountResponse = (ResolveAccountResponse) other;
        // Equality looks only at the connection result and the accessor; versionCode, resolved and
        // fromServer are ignored. connectionResult must be non-null on this side, or this call
        // throws.
        if (this.connectionResult.equals(resolveAccountResponse.connectionResult))
        {
            AccountAccessor a1 = null;
            // A null binder becomes a null accessor, and the lookup is skipped.
            IBinder i = this.accountAccessorBinder;
            if (i == null)
            {
                a1 = null;
            }
            else
            {
                // reading the field makes sure the stub class is initialized
                int b1 = AccountAccessorStub.CLASS_INIT;
                // queryLocalInterface returns the local object when the binder lives in this
                // process; otherwise a proxy wraps the remote binder.
                IInterface i1 = i.queryLocalInterface("com.google.android.gms.common.internal" +
                                                      ".IAccountAccessor");
                a1 = i1 instanceof AccountAccessor ? (AccountAccessor) i1
                    : new AccountAccessorProxy(i,
                                               "com.google.android.gms.common.internal" +
                                               ".IAccountAccessor",
                                               1);
            }
            AccountAccessor a2 = null;
            i = resolveAccountResponse.accountAccessorBinder;
            if (i != null)
            {
                int b2 = AccountAccessorStub.CLASS_INIT;
                IInterface i2 = i.queryLocalInterface("com.google.android.gms.common.internal" +
                                                      ".IAccountAccessor");
                a2 = i2 instanceof AccountAccessor ? (AccountAccessor) i2
                    : new AccountAccessorProxy(i,
                                               "com.google.android.gms.common.internal" +
                                               ".IAccountAccessor",
                                               1);
            }
            // Both sides are turned into accessors the same way before comparing, so a raw binder
            // is never compared with an accessor.
            if (Preconditions.equal(a1, a2))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes out the contents of this Parcelable to the given parcel.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        int p = a_2.J(parcel, 20293);
        a_2.N(parcel, 1, 4);
        parcel.writeInt(this.versionCode);
        // Field 2 is the raw binder, not the accessor. Ids 4 and 5 carry the booleans as the ints
        // 1 or 0.
        a_2.D(parcel, 2, this.accountAccessorBinder);
        a_2.E(parcel, 3, this.connectionResult, flags);
        a_2.N(parcel, 4, 4);
        parcel.writeInt(this.resolved ? 1 : 0);
        a_2.N(parcel, 5, 4);
        parcel.writeInt(this.fromServer ? 1 : 0);
        a_2.M(parcel, p);
    }

}
