/*
 * The ids of the signed-in user's repositories by repository type, and whose they are, so
 * DAMApiSource asks the server again only after the user changed.
 */
package com.ixsatix.dam.manager

internal object RepoCache {
    private val repoIds = HashMap<Int, Long>()

    @Volatile
    private var uid: String? = null

    fun repoIds(): HashMap<Int, Long> = repoIds

    fun saveUid(uid: String) {
        this.uid = uid
    }

    fun currentUid(): String? = uid
}
