package app.util;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.a_2;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import creators.ParcelableCreator;
import safeparcel.AbstractSafeParcelable;

/**
 * Parcelable request holding an account, a uid and a sign-in account. Field ids 1 to 4 follow the
 * order of writeToParcel.
 */
public final class ResolveAccountRequest extends AbstractSafeParcelable
{

    public static final Parcelable.Creator<ResolveAccountRequest> CREATOR = new ParcelableCreator(9);
    public final int versionCode;

    /**
     * The account to request for resolving.
     */
    public final Account account;

    /**
     * The Google Sign-in account.
     */
    public final GoogleSignInAccount signInAccount;

    public final int uid;

    public ResolveAccountRequest(int versionCode, Account account, int uid,
                                 GoogleSignInAccount signInAccount)
    {
        this.versionCode = versionCode;
        this.account = account;
        this.uid = uid;
        this.signInAccount = signInAccount;
    }

    /**
     * Writes out the contents of this Parcelable to the given parcel.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        // The value returned here is passed to the last call, so every field write must stay
        // between the two.
        int p = a_2.J(parcel, 20293);
        // The 4 matches the four bytes writeInt puts next. Ids 2 and 4 hold nested parcelables and
        // pass flags through.
        a_2.N(parcel, 1, 4);
        parcel.writeInt(this.versionCode);
        a_2.E(parcel, 2, this.account, flags);
        a_2.N(parcel, 3, 4);
        parcel.writeInt(this.uid);
        a_2.E(parcel, 4, this.signInAccount, flags);
        a_2.M(parcel, p);
    }

}
