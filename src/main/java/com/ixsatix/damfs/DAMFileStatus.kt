/*
 * Internal task states, each paired with an integer code; NONE is the starting state.
 */
package com.ixsatix.damfs

enum class DAMFileStatus(val value: Int) {

    NONE(-1),
    AVAILABLE(0),
    UNAVAILABLE(1),
    UPLOADING(2),
    DOWNLOADING(3);
}
