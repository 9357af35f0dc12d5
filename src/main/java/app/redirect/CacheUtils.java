/*
 * Keeps one small JSON record per key in the SPUtils store, under the key plus "_ext", holding a
 * save count and the time of the last save. saveCacheEntry raises the count and stamps the time,
 * getCacheTimestamp and isCacheLimitReached read the record back, and clearCache removes it.
 * Callers pass the bare key to every method, because each one appends the suffix itself. The
 * requireNonNull overloads and isWriteMethod stand alone.
 */
package app.redirect;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sysazo.utils.SPUtils;

import app.util.AppLog;

public class CacheUtils {
    public enum CacheLimit {
        TIME, NUM
    }

    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    /**
     * Returns 0 when there is no record or it cannot be parsed, and also when timeStamp is absent,
     * because unboxing the null Long throws and the catch below swallows it.
     */
    public static long getCacheTimestamp(String key) {
        try {
            String cacheValue = SPUtils.getString(key + "_ext");
            if (!TextUtils.isEmpty(cacheValue)) {
                JSONObject cacheObj = JSON.parseObject(cacheValue);
                return cacheObj.getLong("timeStamp");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean isWriteMethod(String method) {
        // The comparison is case-sensitive, so "get" counts as a write, and a null method throws.
        return !(method.equals("GET") || method.equals("HEAD"));
    }

    public static void saveCacheEntry(String key) {
        // Starts at 1, so a first save, or a stored string that parses to null, records num 1; a
        // stored num of 4 becomes 5.
        int curNum = 1;
        String cacheValue = SPUtils.getString(key + "_ext");
        if (!TextUtils.isEmpty(cacheValue)) {
            JSONObject cacheObj = JSON.parseObject(cacheValue);
            if (cacheObj != null)
                curNum = cacheObj.getIntValue("num") + 1;
        }
        // A fresh object replaces the old record, and value is always empty. A malformed stored
        // string throws from parseObject above, because this method has no catch.
        JSONObject cacheObj = new JSONObject();
        cacheObj.put("value", "");
        cacheObj.put("timeStamp", System.currentTimeMillis());
        cacheObj.put("num", curNum);
        cacheValue = JSON.toJSONString(cacheObj);
        SPUtils.put(key + "_ext", cacheValue);
        AppLog.debug("saveCache %s value === %s", key, cacheValue);
    }

    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null) {
            throw new NullPointerException(message);
        }
        return obj;
    }

    public static boolean isCacheLimitReached(String key, long cacheLimit) {
        // Because type is fixed to NUM, the TIME branch never runs and cacheLimit is compared with
        // the save count: with a limit of 3, num 3 returns true and num 2 returns false. A missing
        // or unreadable record returns false.
        CacheLimit type = CacheLimit.NUM;
        try {
            String cacheValue = SPUtils.getString(key + "_ext");
            if (!TextUtils.isEmpty(cacheValue)) {
                JSONObject cacheObj = JSON.parseObject(cacheValue);
                long timeStamp = cacheObj.getLong("timeStamp");
                int num = cacheObj.getIntValue("num");
                if (type == CacheLimit.TIME) {
                    return System.currentTimeMillis() - timeStamp < cacheLimit;
                } else if (type == CacheLimit.NUM) {
                    return num >= cacheLimit;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void clearCache(String key) {
        // After this the next saveCacheEntry starts counting again at 1.
        SPUtils.clear(key + "_ext");
    }
}
