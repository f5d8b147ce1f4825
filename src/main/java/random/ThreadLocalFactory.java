package random;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import util.TimeZones;

public final class ThreadLocalFactory extends ThreadLocal
{

    /**
     * Selects which initial value this thread-local supplies.
     */
    public final int kind;

    public ThreadLocalFactory(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final Object initialValue()
    {
        // Kinds 0, 1 and 2 give a Random, a zero long and TRUE. Any other kind gives a date
        // format.
        switch (this.kind)
        {
            case 0:
                return new java.util.Random();
            case 1:
                return 0L;
            case 2:
                return Boolean.TRUE;
            default:
                // SimpleDateFormat is not thread-safe, so each thread gets its own. It parses
                // strictly, in GMT, with US day and month names.
                DateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                df.setLenient(false);
                df.setTimeZone(TimeZones.GMT);
                return df;
        }
    }

}
