package app.util;

import android.os.IInterface;

import accountinfo.AccountInfoResult;

/**
 * Binder interface that returns account info and a version number.
 */
public interface IAccountStatusCallback extends IInterface
{

    public AccountInfoResult getAccountInfo();

    public int getVersion();

}
