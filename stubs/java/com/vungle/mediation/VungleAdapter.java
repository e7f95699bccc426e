/* Stand-in for the Vungle AdMob mediation adapter (not served): only names the adapter whose extras an AdRequest carries. */
package com.vungle.mediation;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public class VungleAdapter implements MediationExtrasReceiver {
}
