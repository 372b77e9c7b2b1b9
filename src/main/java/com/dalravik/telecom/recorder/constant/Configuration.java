/*
 * Holds the settings parsed from the decrypted JSON configuration: a remote config URL, a list of
 * ApiKeyInfo entries and the share icon URL. Gson fills the fields by name, and NetworkConfig
 * merges a loaded instance into its defaults through copy.
 */
package com.dalravik.telecom.recorder.constant;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络配置
 */
public class Configuration {

    private String configRemoteUrl;
    private List<ApiKeyInfo> apiKeys;
    private String appShareIconUrl;

    public String getConfigRemoteUrl() {
        return configRemoteUrl;
    }

    /**
     * A null or empty value is ignored and the previous URL is kept. Gson writes fields directly,
     * so this check applies only to callers of the setter.
     */
    public void setConfigRemoteUrl(String configRemoteUrl) {
        if (isValid(configRemoteUrl)) {
            this.configRemoteUrl = configRemoteUrl;
        }
    }

    private boolean isValid(String value) {
        return !TextUtils.isEmpty(value);
    }

    public List<ApiKeyInfo> getApiKeys() {
        return apiKeys;
    }

    public void setApiKeys(List<ApiKeyInfo> mApiKeys) {
        apiKeys = mApiKeys;
    }

    public String getAppShareIconUrl() {
        return appShareIconUrl;
    }

    public void setAppShareIconUrl(String appShareIconUrl) {
        this.appShareIconUrl = appShareIconUrl;
    }


    /**
     * Copies the share icon URL and the api keys but leaves configRemoteUrl as it was. The
     * existing list is cleared and refilled rather than replaced, so a null source list leaves an
     * empty list, not null.
     */
    protected synchronized void copy(Configuration config) {
        //copy share icon url and api keys
        setAppShareIconUrl(config.getAppShareIconUrl());
        if (apiKeys != null) {
            apiKeys.clear();
        } else {
            apiKeys = new ArrayList<>();
        }
        if (config.getApiKeys() != null) {
            apiKeys.addAll(config.getApiKeys());
        }
    }
}
