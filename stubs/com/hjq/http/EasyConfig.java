// Stand-in for EasyHttp (com.hjq.http), which no registry here serves: the settings every request reads.
package com.hjq.http;

import com.hjq.http.config.IHttpLogStrategy;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestServer;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Built once at start-up: {@code EasyConfig.with(client).setServer(..).setHandler(..).into()}.
 * Its setters stay usable afterwards through {@link #getInstance()}.
 */
public final class EasyConfig {

    private static volatile EasyConfig sConfig;

    private final OkHttpClient mClient;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private volatile IRequestServer mServer;
    private volatile IRequestHandler mHandler;
    private volatile IHttpLogStrategy mLogStrategy;

    private EasyConfig(OkHttpClient client) {
        mClient = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    /** The configuration {@link #into()} installed. */
    public static EasyConfig getInstance() {
        if (sConfig == null) {
            throw new IllegalStateException("EasyConfig.with(client)...into() has not run");
        }
        return sConfig;
    }

    static boolean isInitialized() {
        return sConfig != null;
    }

    public EasyConfig setServer(IRequestServer server) {
        mServer = server;
        return this;
    }

    public EasyConfig setHandler(IRequestHandler handler) {
        mHandler = handler;
        return this;
    }

    /** Null turns logging off. */
    public EasyConfig setLogStrategy(IHttpLogStrategy strategy) {
        mLogStrategy = strategy;
        return this;
    }

    /** Sent with every later request. */
    public synchronized EasyConfig addHeader(String key, String value) {
        // Only headers can be added in this stub; the library's config also keeps common
        // parameters (addParam) and retry settings.
        mHeaders.put(key, value);
        return this;
    }

    public synchronized EasyConfig removeHeader(String key) {
        mHeaders.remove(key);
        return this;
    }

    /** Installs this configuration for all requests. */
    public void into() {
        if (mClient == null || mServer == null || mHandler == null) {
            throw new IllegalArgumentException("EasyConfig needs an OkHttpClient, a server and a handler");
        }
        sConfig = this;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public IRequestServer getServer() {
        return mServer;
    }

    public IRequestHandler getHandler() {
        return mHandler;
    }

    public IHttpLogStrategy getLogStrategy() {
        return mLogStrategy;
    }

    public synchronized Map<String, String> getHeaders() {
        return new LinkedHashMap<>(mHeaders);
    }
}
