// Replacement for the app-update checker's error enum (the library is not served).
package com.github.javiersantos.appupdater.enums;

public enum AppUpdaterError {
    NO_UPDATE_SOURCE,
    NETWORK_NOT_AVAILABLE,
    UPDATE_SOURCE_INVALID
}
