/* Stand-in for the Vungle AdMob mediation adapter (not served): builds the extras Bundle naming the Vungle placements. */
package com.vungle.mediation;

import android.os.Bundle;

public final class VungleExtrasBuilder {

    private final Bundle extras = new Bundle();

    public VungleExtrasBuilder(String[] allPlacements) {
        extras.putStringArray("allPlacements", allPlacements);
    }

    public Bundle build() {
        return new Bundle(extras);
    }
}
