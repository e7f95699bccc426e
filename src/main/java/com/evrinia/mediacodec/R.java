package com.evrinia.mediacodec;

public final class R {
    private R() {
    }

    public static final class raw {
        private raw() {
        }
    }
}
