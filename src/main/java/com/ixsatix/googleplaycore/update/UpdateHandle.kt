/*
 * Memberless marker type; onUpdateActivityResult casts it back to InAppUpdateController.
 */
package com.ixsatix.googleplaycore.update

interface UpdateHandle
