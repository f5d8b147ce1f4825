/*
 * Script function that takes one JSON string, parses it as an array whose first element is itself
 * an array describing a rule, and evaluates that rule with this function's config as its context.
 * Depending on mode it returns the rule's result or UNDEFINED, and malformed JSON is logged rather
 * than thrown.
 */
package app.collect;

import com.google.android.gms.internal.measurement.x_2;

import app.util.Preconditions;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonParseFunction extends BaseFunction {
   public final int mode;
   public final x_2 config;

   public JsonParseFunction(int mode, x_2 config) {
   this.mode = mode;
   this.config = config;}

   /**
    * Fails the argument check unless exactly one argument is passed and it is a StringValue.
    */
   @Override
   public final EvalValue evaluate(x_2 repeaterInfo, EvalValue... args) {
      EvalValue undefined = InternalValue.UNDEFINED;
      boolean valid;
      if(args.length == 1) {
         valid = true;
      } else {
         valid = false;
      }

      Preconditions.checkArgument(valid);
      if(args[0] instanceof StringValue) {
         valid = true;
      } else {
         valid = false;
      }

      Preconditions.checkArgument(valid);

      try {
         JSONArray rules = new JSONArray(((StringValue)args[0]).value);
         JsonRule jsonRule = ValueOps.parseRule(rules.getJSONArray(0));
         jsonRule.context = this.config;
         EvalValue result = jsonRule.evaluate(repeaterInfo);
         // With mode 0 the rule still runs, but its result is discarded.
         return this.mode != 0 ? result : undefined;
      } catch (JSONException e) {
         ValueOps.logError();
         return undefined;
      }
   }
}
