package random;

import java.io.Serializable;

/**
 * Serialized form of DefaultRandom, used via writeReplace.
 */
public final class SerializedDefaultRandom implements Serializable
{

    public static final SerializedDefaultRandom INSTANCE;
    private static final long serialVersionUID = 0L;
    /**
     * Deserializing returns the shared RandomBase.DEFAULT, so the default instance stays single.
     */
    private final Object readResolve()
    {
        return RandomBase.DEFAULT;
    }

    static
    {
        INSTANCE = new SerializedDefaultRandom();
    }
}
