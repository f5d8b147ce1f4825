/*
 * Touch listener that logs a codeless event when a bound view is released (ACTION_UP) and then
 * forwards the touch to any original listener. Parameters are built from the binding against the
 * weakly held root and parent views. A _valueToSum entry is converted to a double, and the event
 * is flagged as codeless before logging runs on a shared executor.
 */
package app.codeless;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import codelessdata.CodelessBinding;

import numbers.NumberParsing;

import java.lang.ref.WeakReference;

public final class CodelessTouchListener implements View.OnTouchListener {
    public WeakReference rootView;
    public WeakReference parentView;
    public CodelessBinding eventBinding;
    public View.OnTouchListener delegate;
    public boolean fired;
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        if (motionEvent.getAction() == 1 && this.eventBinding != null) {
            final Bundle extractParameters = CodelessEventManager.extractParameters(this.eventBinding, (View) this.rootView.get(), (View) this.parentView.get());
            if (extractParameters.containsKey("_valueToSum")) {
                extractParameters.putDouble("_valueToSum", NumberParsing.toDouble(extractParameters.getString("_valueToSum")));
            }
            extractParameters.putString("_is_fb_codeless", "1");
            com.facebook.l_2.a().execute(new EventLogTask(this.eventBinding.eventName, extractParameters, 1));
        }
        // Returns false when there is no delegate, so this listener never consumes the touch
        // itself.
        return this.delegate != null && this.delegate.onTouch(view, motionEvent);
    }
}
