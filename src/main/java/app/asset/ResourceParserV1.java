/*
 * Parses the runtime part of a container definition and serves feature, user-info and flag
 * callbacks. The int kind from construction picks the branch in onFeatureChecked and get. parse
 * reads the optional runtime array of a JSON document into a RuntimeConfig, and returns a null
 * config when the array is absent. onSuccess builds a profile from a user-info JSON object and
 * passes it to A_2.x().B. onFeatureChecked registers further checks or enqueues a model task, and
 * get returns one measurement setting per kind.
 */
package app.asset;

import android.net.Uri;
import android.os.Looper;

import com.facebook.A_2;
import com.facebook.E_2;
import com.facebook.z_2;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.measurement.A3_2;
import com.google.android.gms.internal.measurement.B3_2;
import com.google.android.gms.internal.measurement.C3;
import com.google.android.gms.internal.measurement.D3_2;
import com.google.android.gms.internal.measurement.D4;
import com.google.android.gms.internal.measurement.E3_2;
import com.google.android.gms.internal.measurement.F3_2;
import com.google.android.gms.internal.measurement.F4;
import com.google.android.gms.internal.measurement.G3_2;
import com.google.android.gms.internal.measurement.G4;
import com.google.android.gms.internal.measurement.I3_2;
import com.google.android.gms.internal.measurement.L3_2;
import com.google.android.gms.internal.measurement.M3_2;
import com.google.android.gms.internal.measurement.O3_2;
import com.google.android.gms.internal.measurement.R3_2;
import com.google.android.gms.internal.measurement.S3_2;
import com.google.android.gms.internal.measurement.U3_2;
import com.google.android.gms.internal.measurement.d4_2;
import com.google.android.gms.internal.measurement.e4_2;
import com.google.android.gms.internal.measurement.f4_2;
import com.google.android.gms.internal.measurement.g4_2;
import com.google.android.gms.internal.measurement.h4;
import com.google.android.gms.internal.measurement.i4;
import com.google.android.gms.internal.measurement.n3_2;
import com.google.android.gms.internal.measurement.o3_2;
import com.google.android.gms.internal.measurement.p3_2;
import com.google.android.gms.internal.measurement.p4_2;
import com.google.android.gms.internal.measurement.q3_2;
import com.google.android.gms.internal.measurement.q4_2;
import com.google.android.gms.internal.measurement.r3_2;
import com.google.android.gms.internal.measurement.s3_2;
import com.google.android.gms.internal.measurement.s4_2;
import com.google.android.gms.internal.measurement.z3_2;

import app.collect.ParseException;
import app.collect.ResourceParser;
import app.collect.ValueOps;
import app.features.FeatureRegistry;
import app.flags.FlagCallback;
import app.flags.FlagSupplier;
import app.flags.FlagTask;
import app.graph.FeatureCallback;
import app.graph.UserInfoCallback;
import app.load.ResourceListener;
import app.model.ModelRegistry;
import app.model.ModelTask;
import app.restore.StateListener;
import app.result.ResultCallbackHolder;
import app.runtime.RuntimeConfig;
import melreto.tasks.InitTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * kind affects only onFeatureChecked and get. Parsing, the listener methods and the user-info
 * methods behave the same for every kind.
 */
public final class ResourceParserV1 implements FeatureCallback, UserInfoCallback, ResourceListener, ResourceParser,
        StateListener, FlagSupplier {
    public final int kind;

    public ResourceParserV1(int kind) {
        this.kind = kind;
    }

    /**
     * True only when the calling thread's looper is the main looper. A thread with no looper gets
     * null from myLooper and so false.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public void onLoaded() {
        ValueOps.isLoggable(5);
    }

    /**
     * Unlike ContainerParser.parse, a missing runtime array is not an error, and the result
     * carries a null config. When the array exists, resource must still be an object, though only
     * its version is read and that value is discarded.
     */
    @Override
    public ResultCallbackHolder parse(byte[] array) throws ParseException {
        if (array == null) {
            throw new ParseException("Cannot parse a null byte[]");
        } else if (array.length == 0) {
            throw new ParseException("Cannot parse a 0 length byte[]");
        } else {
            RuntimeConfig config;
            try {
                String text = new String(array);
                JSONObject root = new JSONObject(text);
                JSONArray runtime = root.optJSONArray("runtime");
                if (runtime == null) {
                    config = null;
                } else {
                    ArrayList values = new ArrayList();
                    // get throws JSONException when resource is missing, so that case is reported
                    // as corrupted data rather than as a missing map.
                    Object rawResource = root.get("resource");
                    if (!(rawResource instanceof JSONObject)) {
                        throw new ParseException("Resource map not found");
                    }

                    JSONObject resource = (JSONObject) rawResource;
                    resource.optString("version");

                    // Elements are converted with ValueOps.toValue in their original order. For
                    // example, [[], 5, [1]] yields two values, for 5 and for [1], because only the
                    // empty nested array is dropped.
                    for (int index = 0, count = runtime.length(); index < count; ++index) {
                        Object obj = runtime.get(index);
                        // Empty nested arrays are skipped.
                        if (!(obj instanceof JSONArray)
                                || ((JSONArray) obj).length() != 0) {
                            values.add(ValueOps.toValue(obj));
                        }
                    }

                    // The first argument is the same fixed 8 on every parse, and values keeps the
                    // converted elements in order.
                    config = new RuntimeConfig(8, values);
                }

                // Logging is consulted only when a config was built.
                if (config != null) {
                    ValueOps.isLoggable(2);
                }
            } catch (JSONException ex) {
                // As in ContainerParser, JSON errors and nested parse errors become a
                // ParseException with a fixed message, so the cause text is lost.
                throw new ParseException("The resource data is corrupted. The runtime configuration cannot be extracted from the JSON data");
            } catch (ParseException err) {
                throw new ParseException("The resource data is invalid. The runtime  configuration cannot be extracted from the JSON data");
            }

            // The container source slot is null, so callers get only the runtime config from this
            // parser.
            return new ResultCallbackHolder(Status.m, 0, null, config);
        }
    }

    @Override
    public void onFailed(String message) {
        ValueOps.logError();
    }

    /**
     * Returns 3, where ContainerParser returns 2.
     */
    @Override
    public int getType() {
        return 3;
    }

    @Override
    public void onFailure(com.facebook.h_2 error) {
        Objects.toString(error);
    }

    /**
     * The profile is built from the id, the first, middle and last names, the full name, and the
     * link parsed as a Uri. optString reads each missing field as an empty string. The profile is
     * then handed to A_2.x().B together with true.
     */
    @Override
    public void onSuccess(JSONObject userInfo) {
        String id = userInfo.optString("id");
        if (id != null) {
            String link = userInfo.optString("link");
            z_2 profile = new z_2(id, userInfo.optString("first_name"),
                    userInfo.optString("middle_name"), userInfo.optString("last_name"),
                    userInfo.optString("name"), link != null ? Uri.parse(link) : null);
            A_2.x().B(profile, true);
        }
    }

    /**
     * With kind 2, an enabled result registers checks for features 12 and 13, but only when
     * E_2.a() is true. Any other kind enqueues InitTask(12) on the DATA_DETECTION_ADDRESS model
     * task when enabled. A disabled result does nothing for either branch.
     */
    @Override
    public void onFeatureChecked(boolean enabled) {
        switch (this.kind) {
            case 2: {
                if (enabled) {
                    // Reading the field loads the SDK class.
                    HashSet sdkSet = com.facebook.l_2.a;
                    if (E_2.a()) {
                        FeatureRegistry.checkFeature(12, new FlagCallback(8));
                        FeatureRegistry.checkFeature(13, new FlagTask(9));
                    }
                }
                break;
            }

            default: {
                if (enabled) {
                    ((ModelTask) ModelRegistry.TASKS.get("DATA_DETECTION_ADDRESS")).enqueue(new InitTask(12));
                }
            }
        }
    }

    /**
     * Kinds 10 to 28 each map to one setting, and any other kind, including 2, returns U3_2.b.
     * Each branch casts the holder's j.get() result and calls getClass on it, which throws if that
     * value is null or of another type, before reading the setting through a().
     */
    @Override
    public Object get() {
        switch (this.kind) {
            case 10:
                ((F4) (G4) D4.j.get()).getClass();
                return (Boolean) F4.c.a();
            case 11:
                ((F4) (G4) D4.j.get()).getClass();
                return (Boolean) F4.f.a();
            case 12:
                ((F4) (G4) D4.j.get()).getClass();
                return (Boolean) F4.j.a();
            case 13:
                ((q3_2) (n3_2) o3_2.j.get()).getClass();
                // Cases 13, 19, 23, 24 and 25 narrow a Long with a plain int cast, so a value
                // above 2147483647 wraps to a negative number.
                return (int) ((Long) q3_2.O.a()).longValue();
            case 14:
                ((O3_2) (L3_2) M3_2.j.get()).getClass();
                return (Boolean) O3_2.b.a();
            case 15:
                ((I3_2) (F3_2) G3_2.j.get()).getClass();
                return (Boolean) I3_2.a.a();
            case 16:
                ((h4) (i4) f4_2.j.get()).getClass();
                return (Boolean) h4.a.a();
            case 17:
                ((s4_2) (p4_2) q4_2.j.get()).getClass();
                return (Boolean) s4_2.a.a();
            case 18:
                ((r3_2) (s3_2) p3_2.j.get()).getClass();
                return (Boolean) r3_2.b.a();
            case 19:
                ((q3_2) (n3_2) o3_2.j.get()).getClass();
                return (int) ((Long) q3_2.S.a()).longValue();
            case 20:
                ((D3_2) (E3_2) B3_2.j.get()).getClass();
                return (Boolean) D3_2.b.a();
            case 21:
                ((C3) (z3_2) A3_2.j.get()).getClass();
                return (Boolean) C3.b.a();
            case 22:
                ((g4_2) (d4_2) e4_2.j.get()).getClass();
                return (Boolean) g4_2.a.a();
            case 23:
                ((q3_2) (n3_2) o3_2.j.get()).getClass();
                return (int) ((Long) q3_2.R.a()).longValue();
            case 24:
                ((q3_2) (n3_2) o3_2.j.get()).getClass();
                return (int) ((Long) q3_2.U.a()).longValue();
            case 25:
                ((q3_2) (n3_2) o3_2.j.get()).getClass();
                return (int) ((Long) q3_2.W.a()).longValue();
            case 26:
                ((q3_2) (n3_2) o3_2.j.get()).getClass();
                // Case 26 returns a String, and cases 27 and 28 return the Long unchanged.
                return (String) q3_2.a0.a();
            case 27:
                ((q3_2) (n3_2) o3_2.j.get()).getClass();
                return (Long) q3_2.L.a();
            case 28:
                ((q3_2) (n3_2) o3_2.j.get()).getClass();
                return (Long) q3_2.b.a();
            default:
                ((U3_2) (R3_2) S3_2.j.get()).getClass();
                return (Boolean) U3_2.b.a();
        }
    }
}
