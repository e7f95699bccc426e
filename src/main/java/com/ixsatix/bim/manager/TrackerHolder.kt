/*
 * One shared tracker, created on first access and reused afterwards.
 */
package com.ixsatix.bim.manager

val tracker: ActivityTracker by lazy { ActivityTracker() }
