/*
 * Wraps one SPMaterial under the key material; as a data class it compares and copies by that
 * single field.
 */
package com.pelvivia.pelvivia.ui.balance.bean

import androidx.annotation.Keep

@Keep
data class SPTextBean(
    val material: SPMaterial,
)
