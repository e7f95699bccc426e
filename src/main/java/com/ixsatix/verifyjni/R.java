package com.ixsatix.verifyjni;

public final class R {

    private R() {
    }

}
