/*
 * Declares the lookup that fetches one stored MaterialModel by its integer id.
 */
package com.ixsatix.video.clip.old.db;

public interface MaterialDao {
    public MaterialModel findById(int id);
}
