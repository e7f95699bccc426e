/*
 * Adds to ResourceList a public data list of free-background resources and declares no behavior of
 * its own.
 */
package com.ixsatix.module.jigsawpuzzle.modle;

import com.evrinia.daydaytobusiness.modle.JigsawFreeBackgroundResource;
import com.evrinia.daydaytobusiness.modle.ResourceList;

import java.util.List;

public class JigsawFreeBackgroundResourceList extends ResourceList {
    public List<JigsawFreeBackgroundResource> data;

}
