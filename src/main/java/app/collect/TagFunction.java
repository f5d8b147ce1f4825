/*
 * Script function with two behaviours chosen by kind: kind 0 calls a custom function by name with
 * script parameters, and any other kind builds a URL with query parameters and sends it as a
 * pixel. In both cases arg holds the object that is called, and its expected type depends on kind.
 */
package app.collect;

import android.net.Uri;

import com.google.android.gms.internal.measurement.x_2;

import app.util.Preconditions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class TagFunction extends BaseFunction {
   public final int kind;
   public final Object arg;

   public TagFunction(int kind, Object arg) {
   super();
   this.kind = kind;
   this.arg = arg;}

   /**
    * Argument checks throw through Preconditions before any call is made.
    */
   @Override
   public final EvalValue evaluate(x_2 eventInfo, EvalValue... args) {
      switch(kind) {
         // The first argument is the function name as a StringValue. An optional second argument,
         // unless UNDEFINED, must be an ObjectValue whose properties become the parameters.
         case 0: {
            int count = args.length;
            Preconditions.checkArgument(count > 0);
            Preconditions.checkArgument(args[0] instanceof StringValue);
            String name = ((StringValue)args[0]).value;
            HashMap params = new HashMap();
            if(count >= 2) {
               EvalValue second = args[1];
               if(second != InternalValue.UNDEFINED) {
                  Preconditions.checkArgument(second instanceof ObjectValue);
                  for(Map.Entry entry : (Set<Map.Entry>)((ObjectValue)args[1]).properties.entrySet()) {
                     // Rejects function values and control values; each other property is
                     // converted to a plain Java object.
                     Preconditions.checkState(!(entry.getValue() instanceof FunctionValue2));
                     Preconditions.checkState(!ValueOps.isControlValue((EvalValue)entry.getValue()));
                     params.put((String)entry.getKey(), ((EvalValue)entry.getValue()).toJavaObject());
                  }
               }
            }

            // arg must be a CustomFunction here, and its return value is converted back into a
            // script value.
            return ValueOps.toEvalValue(((CustomFunction)this.arg).invoke(name, params));
         }
         // The arguments are: a URL that is not an internal value, an optional array of parameter
         // objects, and an optional extra value.
         default: {
            int count = args.length;
            boolean valid = false;
            Preconditions.checkArgument(count > 0);
            EvalValue urlValue = args[0];
            Preconditions.checkArgument(!(urlValue instanceof InternalValue));
            InternalValue undefined = InternalValue.UNDEFINED;
            EvalValue queryParams;
            if(count > 1) {
               queryParams = args[1];
            } else {
               queryParams = undefined;
            }

            // The second argument, if given, must be UNDEFINED or an ArrayValue.
            Preconditions.checkArgument(queryParams == undefined || queryParams instanceof ArrayValue);
            EvalValue extra;
            if(count > 2) {
               extra = args[2];
            } else {
               extra = undefined;
            }

            // The (a || b) ? true : false form passes only when extra is absent or not an internal
            // value.
            Preconditions.checkArgument(extra == undefined || !(extra instanceof InternalValue) ? true : valid);
            Uri.Builder builder = Uri.parse(ValueOps.asString(urlValue)).buildUpon();
            if(queryParams != undefined) {
               // Each array item must be an ObjectValue; every property is resolved against
               // eventInfo, turned into a string and appended as a query parameter, in order.
               for(EvalValue item : (ArrayList<EvalValue>)((ArrayValue)queryParams).elements) {
                  Preconditions.checkArgument(item instanceof ObjectValue);
                  for(Map.Entry entry : (Set<Map.Entry>)((ObjectValue)item).properties.entrySet()) {
                     builder.appendQueryParameter(((String)entry.getKey()).toString(), ValueOps.asString(ValueOps.resolve(eventInfo, (EvalValue)entry.getValue())));
                  }
               }
            }

            String url = builder.build().toString();
            PixelSenderHolder sender = (PixelSenderHolder)this.arg;
            // Without an extra value all optional fields are null; otherwise its string form goes
            // in the third argument to sendPixel.
            if(extra == undefined) {
               ((DefaultPixelSender)sender).sendPixel(url, (String)null, (String)null, (String)null, (String)null);
               "SendPixel: url = ".concat(String.valueOf(url));
               ValueOps.isLoggable(2);
            } else {
               String extraText = ValueOps.asString(extra);
               ((DefaultPixelSender)sender).sendPixel(url, (String)null, extraText, (String)null, (String)null);
               ValueOps.isLoggable(2);
            }

            // Always returns UNDEFINED once the pixel is sent.
            return undefined;
         }
      }
   }
}
