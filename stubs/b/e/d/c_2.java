// Stand-in for com.google.firebase.FirebaseApp, under the obfuscated name (b.e.d.c_2) that
// app.settings.RemoteConfig uses; part of the Firebase Remote Config stand-in. e = getInstance,
// a = get (a component by its class). Its one component is Remote Config (b.e.d.q.o).
package b.e.d;

import android.content.Context;

import b.e.d.q.o;

import java.util.HashMap;
import java.util.Map;

public class c_2 {
    private static c_2 instance;

    private final Map<Class<?>, Object> components = new HashMap<>();

    private c_2(Context context) {
        components.put(o.class, new o(context));
    }

    public static synchronized c_2 e() {
        if (instance == null) {
            Context application = currentApplication();
            if (application == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
            }
            instance = new c_2(application);
        }
        return instance;
    }

    public <T> T a(Class<T> type) {
        return type.cast(components.get(type));
    }

    // The SDK is started by a content provider that the library's manifest adds; the stand-in
    // takes the running Application instead.
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
