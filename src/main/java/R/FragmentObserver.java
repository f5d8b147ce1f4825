package R;

import androidx.fragment.app.v_2;

/**
 * Adds nothing to FragmentEntry; it gives a separate type for a manager and tag pair.
 */
public final class FragmentObserver extends FragmentEntry
{

    public FragmentObserver(v_2 fragmentManager, String fragmentTag)
    {
        super(fragmentManager, fragmentTag);
    }

}
