// Stand-in for com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler, under the obfuscated
// names (b.e.d.q.q.l, fields a = activated and b = default configs, static a = read a Long / log a
// missing value) that app.settings.RemoteConfig uses; part of the Firebase Remote Config stand-in.
// A value is taken from the activated configs, then from the defaults.
package b.e.d.q.q;

import android.util.Log;

import java.util.regex.Pattern;

public class l {
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    public final e_2 a;
    public final e_2 b;

    public l(e_2 activatedConfigs, e_2 defaultConfigs) {
        this.a = activatedConfigs;
        this.b = defaultConfigs;
    }

    public String getString(String key) {
        String value = value(a, key);
        if (value != null) {
            return value;
        }
        value = value(b, key);
        if (value != null) {
            return value;
        }
        a(key, "String");
        return "";
    }

    public boolean getBoolean(String key) {
        String value = value(a, key);
        if (value != null) {
            if (TRUE.matcher(value).matches()) {
                return true;
            }
            if (FALSE.matcher(value).matches()) {
                return false;
            }
        }
        value = value(b, key);
        if (value != null) {
            if (TRUE.matcher(value).matches()) {
                return true;
            }
            if (FALSE.matcher(value).matches()) {
                return false;
            }
        }
        a(key, "Boolean");
        return false;
    }

    public static Long a(e_2 cache, String key) {
        String value = value(cache, key);
        if (value == null) {
            return null;
        }
        try {
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static void a(String key, String type) {
        Log.w("FirebaseRemoteConfig", String.format("No value of type '%s' exists for parameter key '%s'.", type, key));
    }

    private static String value(e_2 cache, String key) {
        f_2 container = cache.get();
        return container == null ? null : container.configs.get(key);
    }
}
