/*
 * Preview image or video of a bought material or template, kept with the order (see Metadata).
 */
package com.ixsatix.googleplaybilling.model

import java.io.Serializable

class Preview : Serializable {
    var duration: Int = 0
    var height: Int = 0
    var width: Int = 0
    var hex: String? = null
    var url: String? = null
    var video: String? = null
}
