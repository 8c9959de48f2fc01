package com.obrorio.android;

import java.util.EnumMap;
import java.util.Map;

/**
 * Where the SDK's requests go: the default addresses on Obrorio's host, or a custom prefix per mode.
 */
public class UrlManager {

    private static final UrlManager INSTANCE = new UrlManager();

    public enum PrefixUrlMode {
        OFFERWALL("https://offerwall.obrorio.com/"),
        API("https://api.obrorio.com/");

        private final String defaultPrefix;

        PrefixUrlMode(String defaultPrefix) {
            this.defaultPrefix = defaultPrefix;
        }

        /** Modes are numbered from 0 in declaration order, as ActionScript passes them. */
        public static PrefixUrlMode getMode(int mode) {
            if (mode < 0 || mode >= values().length) {
                throw new IllegalArgumentException("Unknown prefix url mode " + mode);
            }
            return values()[mode];
        }
    }

    private final Map<PrefixUrlMode, String> customPrefixes = new EnumMap<PrefixUrlMode, String>(PrefixUrlMode.class);

    public static UrlManager getInstance() {
        return INSTANCE;
    }

    /** The secure URL wins when set; both null drops the custom prefix of the mode. */
    public synchronized void setCustomPrefixUrl(PrefixUrlMode mode, String url, String secureUrl) {
        String prefix = secureUrl != null ? secureUrl : url;
        if (prefix == null) {
            customPrefixes.remove(mode);
        } else {
            customPrefixes.put(mode, prefix);
        }
    }

    public synchronized boolean hasCustomPrefixUrl(PrefixUrlMode mode) {
        return customPrefixes.containsKey(mode);
    }

    public synchronized String getPrefixUrl(PrefixUrlMode mode) {
        String custom = customPrefixes.get(mode);
        return custom != null ? custom : mode.defaultPrefix;
    }
}
