package random;

import platform.RandomFactory;

public abstract class RandomBase
{

    public static final DefaultRandom DEFAULT = new DefaultRandom();
    /**
     * DEFAULT is created before PLATFORM is assigned. This works only because DefaultRandom reads
     * PLATFORM at call time, not in its constructor.
     */
    public static final RandomBase PLATFORM = RandomFactory.INSTANCE.defaultRandom();

    public abstract int nextInt(int upperBound);

    public abstract int nextInt();

}
