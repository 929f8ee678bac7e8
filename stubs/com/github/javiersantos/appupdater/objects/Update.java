// Replacement for the app-update checker's update description (the library is not served).
package com.github.javiersantos.appupdater.objects;

import java.net.URL;

public class Update {

    private final int latestVersionCode;
    private final URL urlToDownload;

    public Update(int latestVersionCode, URL urlToDownload) {
        this.latestVersionCode = latestVersionCode;
        this.urlToDownload = urlToDownload;
    }

    public int getLatestVersionCode() {
        return latestVersionCode;
    }

    public URL getUrlToDownload() {
        return urlToDownload;
    }
}
