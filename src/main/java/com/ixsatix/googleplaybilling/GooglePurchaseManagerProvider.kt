/*
 * Exposes one lazily created GooglePurchaseManager, so callers share its cache and state.
 */
package com.ixsatix.googleplaybilling

object GooglePurchaseManagerProvider {
val manager: GooglePurchaseManager by lazy { GooglePurchaseManager() }
}
