/*
 * Reads a container definition into its parts and answers feature and flag queries. The int kind
 * fixed at construction picks the branch taken in onFeatureChecked and get. buildContainerUrl
 * assembles the download query from a ContainerConfig. parse reads the JSON resource map into
 * rules, a name-to-macro map and a version. It then parses the same bytes again with
 * ValueOps.RUNTIME_PARSER for the runtime configuration and wraps both in a ResultCallbackHolder.
 * onFeatureChecked reacts to a flag result, and get returns one measurement setting per kind.
 */
package app.asset;

import com.facebook.A_2;
import com.facebook.E_2;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.measurement.A3_2;
import com.google.android.gms.internal.measurement.B3_2;
import com.google.android.gms.internal.measurement.C3;
import com.google.android.gms.internal.measurement.D3_2;
import com.google.android.gms.internal.measurement.D4;
import com.google.android.gms.internal.measurement.E3_2;
import com.google.android.gms.internal.measurement.F4;
import com.google.android.gms.internal.measurement.G4;
import com.google.android.gms.internal.measurement.H3_2;
import com.google.android.gms.internal.measurement.J3_2;
import com.google.android.gms.internal.measurement.J4;
import com.google.android.gms.internal.measurement.K3_2;
import com.google.android.gms.internal.measurement.L3_2;
import com.google.android.gms.internal.measurement.L4;
import com.google.android.gms.internal.measurement.M3_2;
import com.google.android.gms.internal.measurement.M4;
import com.google.android.gms.internal.measurement.O3_2;
import com.google.android.gms.internal.measurement.R3_2;
import com.google.android.gms.internal.measurement.S3_2;
import com.google.android.gms.internal.measurement.U3_2;
import com.google.android.gms.internal.measurement.f4_2;
import com.google.android.gms.internal.measurement.h4;
import com.google.android.gms.internal.measurement.i4;
import com.google.android.gms.internal.measurement.k3_2;
import com.google.android.gms.internal.measurement.l3_2;
import com.google.android.gms.internal.measurement.m3_2;
import com.google.android.gms.internal.measurement.n3_2;
import com.google.android.gms.internal.measurement.o3_2;
import com.google.android.gms.internal.measurement.p3_2;
import com.google.android.gms.internal.measurement.q3_2;
import com.google.android.gms.internal.measurement.r3_2;
import com.google.android.gms.internal.measurement.s3_2;
import com.google.android.gms.internal.measurement.z3_2;
import com.google.protobuf.SharedHelpers;

import app.codeless.CodelessState;
import app.collect.ContainerSource;
import app.collect.FunctionCall;
import app.collect.ParseException;
import app.collect.PropertyValue;
import app.collect.ResourceParser;
import app.collect.ValueOps;
import app.config.ContainerConfig;
import app.events.EventCallback;
import app.features.FeatureRegistry;
import app.flags.FlagSupplier;
import app.flags.ValueResolver;
import app.graph.FeatureCallback;
import app.load.ResourceListener;
import app.model.ModelRegistry;
import app.model.ModelTask;
import app.result.ResultCallbackHolder;
import app.runtime.RuntimeConfig;
import melreto.tasks.InitTask;
import app.util.MultiCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * kind affects only onFeatureChecked and get. onLoaded, parse, onFailed, getType and resolve
 * behave the same for every kind.
 */
public final class ContainerParser implements FeatureCallback, ResourceListener, ResourceParser, ValueResolver,
        FlagSupplier {
    public final int kind;

    public ContainerParser(int kind) {
        this.kind = kind;
    }

    /**
     * In preview mode the stored preview query follows the base address as is. Otherwise a query
     * of the form name=id&pv=version&rv=5.0 is built. For example, containerId GTM-X with a blank
     * pathVersion gives id=GTM-X&pv=-1&rv=5.0.
     */
    public static String buildContainerUrl(ContainerConfig config) {
        if (config.preview) {
            // The preview query is used as the whole query string, with no encoding applied.
            return SharedHelpers.concat("https://www.google-analytics.com/gtm/android?", (String) config.previewQuery);
        } else {
            String pathInfo = (String) config.pathVersion;
            // A blank or whitespace-only version becomes -1, and surrounding spaces are trimmed.
            // pathVersion must be non-null, since trim is called on it.
            String pathV = !pathInfo.trim().isEmpty() ? pathInfo.trim() : "-1";

            StringBuilder builder = new StringBuilder();
            // A non-null idParamName replaces the default parameter name id.
            String nameParam = (String) config.idParamName;
            if (nameParam != null) {
                builder.append(nameParam);
            } else {
                builder.append("id");
            }

            builder.append("=");
            // Both the id and the version go through urlEncode, so a space in the id reaches the
            // query as %20.
            builder.append(urlEncode((String) config.containerId));
            builder.append("&pv=");
            builder.append(urlEncode(pathV));
            builder.append("&rv=");
            // The rv parameter is the same fixed 5.0 for every request.
            builder.append("5.0");

            if (config.preview) {
                builder.append("&gtm_debug=x");
            }

            String query = builder.toString();
            return SharedHelpers.concat("https://www.google-analytics.com/gtm/android?", query);
        }
    }

    /**
     * URLEncoder turns spaces into plus signs, which are rewritten to %20, so "a b" becomes a%20b.
     * A literal plus in the input is already encoded as %2B, so this rewrite does not affect it.
     */
    public static final String urlEncode(String value) {
        try {
            String encoded = URLEncoder.encode(value, "UTF-8");
            return encoded.replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException ex) {
            "Cannot encode the string: ".concat(String.valueOf(value));
            // On failure an error is logged and an empty string is returned, which leaves that
            // parameter value empty in the query.
            ValueOps.logError();
            return "";
        }
    }

    @Override
    public void onLoaded() {
    }

    /**
     * Rejects null or empty input. It then expects a JSON object whose resource member is an
     * object holding macros, tags, predicates and rules arrays, plus an optional version string. A
     * missing array throws JSONException.
     */
    @Override
    public ResultCallbackHolder parse(byte[] array) throws ParseException {
        if (array == null) {
            throw new ParseException("Cannot parse a null byte[]");
        } else if (array.length == 0) {
            throw new ParseException("Cannot parse a 0 length byte[]");
        } else {
            A_2 loaded = null;
            try {
                // new String(array) decodes the bytes with the platform default charset.
                String text = new String(array);
                JSONObject root = new JSONObject(text);
                // get throws JSONException when resource is absent, so that case is reported as
                // corrupted data. The not-an-object check only covers a resource that is present.
                Object resourceObj = root.get("resource");
                if (!(resourceObj instanceof JSONObject)) {
                    throw new ParseException("Resource map not found");
                }
                JSONObject resourceJson = (JSONObject) resourceObj;
                ArrayList rules = new ArrayList();
                HashMap macrosByName = new HashMap();
                // optString yields an empty version string when the key is missing.
                String containerVersion = resourceJson.optString("version");
                ArrayList macroInstanceNames = new ArrayList();
                // Macro instance names are collected by index first, so parseEntries receives the
                // full name list before any tag, predicate or macro is parsed.
                JSONArray rawMacros = resourceJson.getJSONArray("macros");
                int macroCount = rawMacros.length();
                int i = 0;
                while (i < macroCount) {
                    String instanceName = rawMacros.getJSONObject(i).getString("instance_name");
                    macroInstanceNames.add(instanceName);
                    i++;
                }
                JSONArray rawTags = resourceJson.getJSONArray("tags");
                ArrayList tags = ValueOps.parseEntries(rawTags, macroInstanceNames);
                JSONArray rawPredicates = resourceJson.getJSONArray("predicates");
                ArrayList predicates = ValueOps.parseEntries(rawPredicates, macroInstanceNames);
                JSONArray macrosJson = resourceJson.getJSONArray("macros");
                ArrayList macros = ValueOps.parseEntries(macrosJson, macroInstanceNames);
                // Macros are keyed by their instance_name property, so a later macro with the same
                // name replaces the earlier one in the map.
                for (Object obj : macros) {
                    FunctionCall macro = (FunctionCall) obj;
                    PropertyValue nameValue = (PropertyValue) macro.properties.get("instance_name");
                    String key = nameValue.toString();
                    macrosByName.put(key, macro);
                }
                JSONArray rulesJson = resourceJson.getJSONArray("rules");
                int ruleCount = rulesJson.length();
                int j = 0;
                while (j < ruleCount) {
                    // Each rules element must itself be an array. parseRule builds it from the
                    // already parsed tag and predicate lists, so rules have to be read after both.
                    JSONArray ruleJson = rulesJson.getJSONArray(j);
                    rules.add(ValueOps.parseRule(ruleJson, tags, predicates));
                    j++;
                }
                loaded = new A_2(rules, macrosByName, containerVersion);
                ValueOps.isLoggable(2);
            } catch (JSONException ex) {
                // JSON errors and nested ParseExceptions are both rethrown as a ParseException
                // with a fixed message, so the original cause text is lost.
                throw new ParseException("The resource data is corrupted. The container cannot be extracted from the JSON data");
            } catch (ParseException err) {
                throw new ParseException("The resource data is invalid. The container cannot be extracted from the JSON data");
            }

            // The same bytes are parsed again for the runtime configuration.
            ResultCallbackHolder meta = ValueOps.RUNTIME_PARSER.parse(array);
            RuntimeConfig header = (RuntimeConfig) meta.runtimeConfig;
            // The container source holds only the loaded container; its other two slots are null
            // and its long is 0.
            ContainerSource source = new ContainerSource(null, null, loaded, 0L);
            return new ResultCallbackHolder(Status.m, 0, source, header);
        }
    }

    @Override
    public void onFailed(String message) {
    }

    /**
     * Returns 2, where ResourceParserV1 returns 3.
     */
    @Override
    public int getType() {
        return 2;
    }

    /**
     * With kind 2, an enabled result registers checks for features 6, 5, 7 and 10, but only when
     * E_2.a() is true. With kind 6, the result is mirrored into CodelessState.enabled. Any other
     * kind enqueues InitTask(11) on the SUGGEST_EVENT model task when enabled.
     */
    @Override
    public void onFeatureChecked(boolean enabled) {
        switch (this.kind) {
            case 2: {
                if (enabled) {
                    // Reading the field loads the SDK class.
                    HashSet sdkSet = com.facebook.l_2.a;
                    if (E_2.a()) {
                        FeatureRegistry.checkFeature(6, new EventCallback(22, (byte) 0));
                        FeatureRegistry.checkFeature(5, new MultiCallback(23));
                        FeatureRegistry.checkFeature(7, new EventCallback(23, (byte) 0));
                        FeatureRegistry.checkFeature(10, new MultiCallback(24));
                    }
                }
                break;
            }

            case 6: {
                if (enabled) {
                    // The result is copied as is, so a later false result clears a flag set by an
                    // earlier true one.
                    CodelessState.enabled.set(true);
                } else {
                    CodelessState.enabled.set(false);
                }
                break;
            }

            default: {
                // Nothing is enqueued for a disabled result. The task is looked up by name in
                // ModelRegistry.TASKS.
                if (enabled) {
                    ((ModelTask) ModelRegistry.TASKS.get("SUGGEST_EVENT")).enqueue(new InitTask(11));
                }
            }
        }
    }

    /**
     * Always returns null, whatever the two arguments are.
     */
    @Override
    public String resolve(String first, String second) {
        return null;
    }

    /**
     * Kinds 10 to 28 each map to one setting, and every other kind, including 2 and 6, falls to
     * the default and returns q3_2.N. Each branch first casts the holder's j.get() result and
     * calls getClass on it. That throws before the setting is read if the value is null or of
     * another type.
     */
    @Override
    public Object get() {
        switch (this.kind) {
            case 10:
                ((q3_2) (n3_2) o3_2.j.get()).getClass();
                return (Long) q3_2.a.a();
            case 11:
                ((F4) (G4) D4.j.get()).getClass();
                return (Boolean) F4.e.a();
            case 12:
                ((F4) (G4) D4.j.get()).getClass();
                return (Boolean) F4.a.a();
            case 13:
                ((L4) (M4) J4.j.get()).getClass();
                return (Boolean) L4.a.a();
            case 14:
                ((L4) (M4) J4.j.get()).getClass();
                return (Boolean) L4.b.a();
            case 15:
                ((O3_2) (L3_2) M3_2.j.get()).getClass();
                return (Boolean) O3_2.a.a();
            case 16:
                ((F4) (G4) D4.j.get()).getClass();
                return (Boolean) F4.b.a();
            case 17:
                ((h4) (i4) f4_2.j.get()).getClass();
                return (Boolean) h4.b.a();
            case 18:
                ((J3_2) (K3_2) H3_2.j.get()).getClass();
                return (Boolean) J3_2.a.a();
            case 19:
                ((r3_2) (s3_2) p3_2.j.get()).getClass();
                return (Boolean) r3_2.a.a();
            case 20:
                ((q3_2) (n3_2) o3_2.j.get()).getClass();
                // Cases 20, 25 and 26 narrow a Long with a plain int cast, so out-of-range values
                // wrap. For example, 2147483648 becomes -2147483648.
                return (int) ((Long) q3_2.T.a()).longValue();
            case 21:
                ((D3_2) (E3_2) B3_2.j.get()).getClass();
                return (Boolean) D3_2.a.a();
            case 22:
                ((C3) (z3_2) A3_2.j.get()).getClass();
                return (Boolean) C3.a.a();
            case 23:
                ((l3_2) (m3_2) k3_2.j.get()).getClass();
                return (Boolean) l3_2.a.a();
            case 24:
                ((U3_2) (R3_2) S3_2.j.get()).getClass();
                return (Boolean) U3_2.c.a();
            case 25:
                ((q3_2) (n3_2) o3_2.j.get()).getClass();
                return (int) ((Long) q3_2.Q.a()).longValue();
            case 26:
                ((q3_2) (n3_2) o3_2.j.get()).getClass();
                return (int) ((Long) q3_2.p.a()).longValue();
            case 27:
                ((q3_2) (n3_2) o3_2.j.get()).getClass();
                // Case 27 is the only case here that returns a String.
                return (String) q3_2.l.a();
            case 28:
                ((q3_2) (n3_2) o3_2.j.get()).getClass();
                return (Long) q3_2.b0.a();
            default:
                ((q3_2) (n3_2) o3_2.j.get()).getClass();
                return (Long) q3_2.N.a();
        }
    }
}
