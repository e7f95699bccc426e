/*
 * Rewarded ad record that adds nothing to AdRecord; managers load it and show it.
 */
package com.ixsatix.mobads.rewarded

import com.ixsatix.mobads.AdRecord

class RewardedAd : AdRecord() {

}
