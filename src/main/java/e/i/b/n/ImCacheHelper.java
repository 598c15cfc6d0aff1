package e.i.b.n;

import com.gj.basemodule.db.model.IMUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The IM users seen in this run (from the conversation list and new messages), by uid, so a
 * conversation opened by uid alone shows its name.
 */
public final class ImCacheHelper {

    /**
     * A plain HashMap with no locking; a later put for the same uid replaces the earlier entry.
     */
    private static final Map<String, IMUserInfo> users = new HashMap<>();

    private ImCacheHelper() {
    }

    public static void put(IMUserInfo user) {
        users.put(user.uid, user);
    }

    public static IMUserInfo get(String uid) {
        return users.get(uid);
    }

    /** Clears the cache. */
    public static void clear() {
        users.clear();
    }
}
