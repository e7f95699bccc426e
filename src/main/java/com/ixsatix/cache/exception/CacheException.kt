/*
 * Thrown when a cache call names a strategy that has no store.
 */
package com.ixsatix.cache.exception

class CacheException(msg: String) : RuntimeException(msg)
