// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig, under the obfuscated names
// (b.e.d.q.f_2 and its fields) that app.settings.RemoteConfig uses; part of the Firebase Remote
// Config stand-in. It keeps the defaults it is given and serves them; no server is asked, so nothing
// is ever fetched or activated over them. a(Map) = setDefaults, b = getString, a(String) = getBoolean;
// b_4 = executor, c/d/e = fetched/activated/default configs, f = fetch handler, g = get handler,
// h = metadata.
package b.e.d.q;

import android.content.Context;

import b.e.d.q.q.e_2;
import b.e.d.q.q.k;
import b.e.d.q.q.l;
import b.e.d.q.q.m;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class f_2 {
    public final Executor b_4;
    public final e_2 c = new e_2();
    public final e_2 d = new e_2();
    public final e_2 e = new e_2();
    public final k f;
    public final l g;
    public final m h;

    f_2(Context context) {
        b_4 = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "remote-config");
                thread.setDaemon(true);
                return thread;
            }
        });
        h = new m(context.getSharedPreferences("frc_firebase_settings", Context.MODE_PRIVATE));
        f = new k(b_4, c, h);
        g = new l(d, e);
    }

    public void a(Map<String, Object> defaults) {
        Map<String, String> values = new HashMap<>();
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            Object value = entry.getValue();
            values.put(entry.getKey(), value instanceof byte[] ? new String((byte[]) value) : String.valueOf(value));
        }
        e.put(new b.e.d.q.q.f_2(values, 0L));
    }

    public String b(String key) {
        return g.getString(key);
    }

    public boolean a(String key) {
        return g.getBoolean(key);
    }
}
