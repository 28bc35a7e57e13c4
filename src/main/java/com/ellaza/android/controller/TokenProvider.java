package com.ellaza.android.controller;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The tokens of the devices linked to the app.
 */
public class TokenProvider {
    public static final class InstanceHolder {
        public static final TokenProvider INSTANCE = new TokenProvider();
    }

    /** Makes the tokens of the commands sent to a linked device. */
    public static final class Generator {
        public final Source source = new Source();
    }

    public static final class Source {
        public String newToken() {
            return UUID.randomUUID().toString();
        }
    }

    public static final Generator generator = new Generator();
    private static final long HEART_BEAT_TIMEOUT = 60 * 1000;
    private final Map<String, Long> heartBeats = new HashMap<String, Long>();
    private final Set<String> fetching = new HashSet<String>();

    /** A linked device's token; it is valid while its heart beats. */
    public synchronized void addToken(String token) {
        heartBeats.put(token, System.currentTimeMillis());
    }

    public synchronized boolean isValid(String token) {
        Long last = token == null ? null : heartBeats.get(token);
        return last != null && System.currentTimeMillis() - last < HEART_BEAT_TIMEOUT;
    }

    public synchronized void recordHeartBeat(String token) {
        if (heartBeats.containsKey(token)) {
            heartBeats.put(token, System.currentTimeMillis());
        }
    }

    public synchronized void markFetching(String token) {
        fetching.add(token);
    }

    public synchronized void unmarkFetching(String token) {
        fetching.remove(token);
    }
}
