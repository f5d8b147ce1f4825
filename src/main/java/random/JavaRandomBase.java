package random;

/**
 * Adapts a java.util.Random. getJavaRandom is called on every draw, so it may return a per-thread
 * instance.
 */
public abstract class JavaRandomBase extends RandomBase
{

    public abstract java.util.Random getJavaRandom();

    @Override
    public final int nextInt()
    {
        return getJavaRandom().nextInt();
    }

    @Override
    public final int nextInt(int bound)
    {
        return getJavaRandom().nextInt(bound);
    }

}
