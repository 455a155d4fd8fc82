package com.tl.siwalu.http.model;

import androidx.annotation.NonNull;

import com.hjq.http.config.IRequestServer;
import com.tl.siwalu.other.AppConfig;

/**
 * The app's server: request paths are relative to {@link AppConfig#getHostUrl()}.
 */
public final class RequestServer implements IRequestServer {

    @NonNull
    @Override
    public String getHost() {
        return AppConfig.INSTANCE.getHostUrl();
    }
}
