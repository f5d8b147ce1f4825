package app.util;

import stubs.ServiceStubBase;

/**
 * Base class for local IAccountService objects; DEFAULT_FLAGS is always 0.
 */
public abstract class AccountServiceStub extends ServiceStubBase implements IAccountService
{

    public static final int DEFAULT_FLAGS;

    protected AccountServiceStub()
    {
        super(null);
    }

    static
    {
        DEFAULT_FLAGS = 0;
    }
}
