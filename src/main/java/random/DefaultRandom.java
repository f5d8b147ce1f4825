package random;

import java.io.Serializable;

public final class DefaultRandom extends RandomBase implements Serializable
{

    /**
     * Serialized as SerializedDefaultRandom, so reading it back yields RandomBase.DEFAULT instead
     * of a copy.
     */
    private final Object writeReplace()
    {
        return SerializedDefaultRandom.INSTANCE;
    }

    @Override
    public final int nextInt()
    {
        return PLATFORM.nextInt();
    }

    @Override
    public final int nextInt(int upperBound)
    {
        return PLATFORM.nextInt(upperBound);
    }

}
