// Replacement for the app-update checker (the library is not served): reads a JSON update source
// named by the "gamekeys.update.source" system property and compares its versionCode with ours.
package com.github.javiersantos.appupdater;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.github.javiersantos.appupdater.enums.AppUpdaterError;
import com.github.javiersantos.appupdater.objects.Update;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AppUpdaterUtils {

    public static final String SOURCE_PROPERTY = "gamekeys.update.source";

    public interface UpdateListener {
        void onSuccess(Update update, Boolean isUpdateAvailable);
        void onFailed(AppUpdaterError error);
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UpdateListener listener;
    // identifies the running check; cleared by stop() so its answer is dropped
    private Object currentCheck;

    public AppUpdaterUtils(Context context) {
        this.context = context;
    }

    public AppUpdaterUtils withListener(UpdateListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        final int installed;
        try {
            installed = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        final Object check = new Object();
        currentCheck = check;
        new Thread(() -> check(check, installed)).start();
    }

    public void stop() {
        currentCheck = null;
    }

    private void check(Object check, int installed) {
        // The source comes from a system property; the AppUpdater library reads no such property
        // and takes its source from setUpdateFrom and setUpdateJSON.
        String source = System.getProperty(SOURCE_PROPERTY);
        if (source == null || source.isEmpty()) {
            answer(check, () -> listener.onFailed(AppUpdaterError.NO_UPDATE_SOURCE));
            return;
        }
        String text;
        try {
            text = read(source);
        } catch (IOException e) {
            answer(check, () -> listener.onFailed(AppUpdaterError.NETWORK_NOT_AVAILABLE));
            return;
        }
        try {
            JSONObject json = new JSONObject(text);
            Update update = new Update(json.getInt("versionCode"), new URL(json.getString("url")));
            answer(check, () -> listener.onSuccess(update, update.getLatestVersionCode() > installed));
        } catch (JSONException | MalformedURLException e) {
            answer(check, () -> listener.onFailed(AppUpdaterError.UPDATE_SOURCE_INVALID));
        }
    }

    private static String read(String source) throws IOException {
        boolean isUrl = source.startsWith("file:") || source.startsWith("http:");
        try (InputStream in = isUrl ? new URL(source).openStream() : new FileInputStream(source)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // runs the callback on the main thread unless stop() or a newer start() came first
    private void answer(Object check, Runnable callback) {
        mainHandler.post(() -> {
            if (check == currentCheck) {
                currentCheck = null;
                callback.run();
            }
        });
    }
}
