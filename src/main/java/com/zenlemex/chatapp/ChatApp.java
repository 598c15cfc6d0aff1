package com.zenlemex.chatapp;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calridex.audiochat.onevone.common.ChatCallManger;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.prefs.AppPreferences;
import com.zenlemex.chatapp.dialog.MainQueueDialogs;
import com.zenlemex.login.http.LoginRepository;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import e.i.c.ImLoginManager;

/**
 * The chat app's Application, named in the manifest. The call manager is up from the start, so
 * that a sign-in starts the socket and the call service.
 */
public class ChatApp extends BaseApp {

    @Override
    public void onCreate() {
        super.onCreate();
        if (AppPreferences.getInstance().logged) {
            LoginRepository.getInstance().restoreMyInfo();
        }
        ChatCallManger.getInstance();
        MainQueueDialogs.register();
        initRouter();
    }

    /**
     * ARouter finds its generated route classes by reading the app's dex files. A run on the JVM has
     * none: there the classes are listed from the class path and handed over through ARouter's own
     * cache of that list.
     */
    private void initRouter() {
        // Directory entries become class names. For example, "ARouter$$Root$$app.class" gives
        // "com.alibaba.android.arouter.routes.ARouter$$Root$$app".
        String routes = "com/alibaba/android/arouter/routes";
        Set<String> classes = new HashSet<>();
        try {
            Enumeration<URL> dirs = getClassLoader().getResources(routes);
            while (dirs.hasMoreElements()) {
                URL dir = dirs.nextElement();
                // Only plain directories are listed. Jar entries and other protocols add nothing.
                String[] names = "file".equals(dir.getProtocol()) ? new File(dir.toURI()).list() : null;
                for (int i = 0; names != null && i < names.length; i++) {
                    classes.add(routes.replace('/', '.') + "." + names[i].replace(".class", ""));
                }
            }
            // Nothing found means the cache is left as it is, and ARouter does its own scan.
            if (!classes.isEmpty()) {
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                // The version name and code are stored with the list so the cache matches this
                // install. commit() writes before ARouter.init reads.
                getSharedPreferences("SP_AROUTER_CACHE", MODE_PRIVATE).edit()
                        .putStringSet("ROUTER_MAP", classes)
                        .putString("LAST_VERSION_NAME", info.versionName)
                        .putInt("LAST_VERSION_CODE", info.versionCode)
                        .commit();
            }
        } catch (java.io.IOException | java.net.URISyntaxException | PackageManager.NameNotFoundException e) {
            // A failed scan stops the app from starting instead of leaving routes unknown.
            throw new IllegalStateException(e);
        }
        ARouter.init(this);
    }

    /** What the main screen needs of a signed-in user before it opens: the IM signed in. */
    public static void loginIm(Activity activity) {
        ImLoginManager.login(null);
    }
}
