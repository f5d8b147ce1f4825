/*
 * Analytics component that reads the screen size and default locale, logs discarded hits as
 * warnings, and shortens values for log output. abbreviateValue turns numbers into digit-count
 * ranges and other objects into short strings. With mode 0, cacheInstance stores the object in a
 * static field.
 */
package app.collect;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

 public final class ScreenInfoTracker extends AnalyticsBase {
   public static ScreenInfoTracker instance;
   public final int mode;

   public ScreenInfoTracker(AnalyticsComponents components, int mode) {
   super(components);
   this.mode = mode;}

   private final void onInit() {
   }

   private final void onReset() {
   }

   /**
    * Returns null for null, the number for small whole numbers, a range for larger ones, true or
    * false for a Boolean, the class name for a Throwable, and "-" for anything else.
    */
   public static final String abbreviateValue(Object value) {
      Object result;
      if(value == null) {
         result = (String)null;
      } else {
         if(value instanceof Integer) {
            // Widens an Integer to Long so both take the same numeric path.
            value = (long)(Integer)value;
         }

         if(value instanceof Long) {
            // Numbers between -99 and 99 are returned as they are.
            if(Math.abs(((Long)value).longValue()) < 100L) {
               result = value.toString();
            } else {
               String text = value.toString();
               String digits = String.valueOf(Math.abs(((Long)value).longValue()));
               char firstChar = text.charAt(0);
               value = "-";
               result = value;
               // 45 is '-', so a negative number gets a minus sign before both ends of the range.
               if(firstChar != 45) {
                  result = "";
               }

               // Replaces the number by the range of numbers with the same digit count.
               StringBuilder builder = new StringBuilder();
               builder.append((String)result);
               // Example: 12345 has 5 digits, giving "10000...99999"; -12345 gives
               // "-10000...-99999".
               builder.append(Math.round(Math.pow(10.0D, (double)(digits.length() - 1))));
               builder.append("...");
               builder.append((String)result);
               builder.append(Math.round(Math.pow(10.0D, (double)digits.length()) - 1.0D));
               result = builder.toString();
            }
         } else if(value instanceof Boolean) {
            result = value.toString();
         } else if(value instanceof Throwable) {
            // Reports only the exception's class name, never its message.
            result = value.getClass().getCanonicalName();
         } else {
            result = "-";
         }
      }

      return (String)result;
   }

   /**
    * Only mode 0 publishes this object to the static instance, under the class lock; other modes
    * do nothing.
    */
   @Override
   public final void cacheInstance() {
      switch(this.mode) {
      case 0:
         synchronized(ScreenInfoTracker.class) {
            instance = this;
            return;
         }
      default:
      }
   }

   public ScreenInfo getDeviceInfo() {
      // Checks initialization before the context is read.
      this.checkInitialized();
      DisplayMetrics metrics = ((Context)getComponents().context).getResources().getDisplayMetrics();
      ScreenInfo info = new ScreenInfo();
      info.locale = ValueOps.formatLocale(Locale.getDefault());
      info.widthPixels = metrics.widthPixels;
      info.heightPixels = metrics.heightPixels;
      return info;
   }

   public void logDiscardedHit(EvaluationContext hit, String reason) {
      reason = "Discarding hit. ".concat(reason);
      this.logWarning(hit.toString(), reason);
   }

   /**
    * Joins params as "k1=v1,k2=v2" with no spaces; every key and value must be a String or the
    * cast fails.
    */
   public void logDiscardedHitParams(String reason, HashMap params) {
      StringBuilder builder = new StringBuilder();
      Iterator iterator = params.entrySet().iterator();

      while((iterator).hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         if(builder.length() > 0) {
            builder.append(',');
         }

         builder.append((String)entry.getKey());
         builder.append('=');
         builder.append((String)entry.getValue());
      }

      reason = "Discarding hit. ".concat(reason);
      this.logWarning(builder.toString(), reason);
   }
}
