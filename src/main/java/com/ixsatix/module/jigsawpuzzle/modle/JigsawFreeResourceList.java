/*
 * Extends ResourceList with a public data list of free jigsaw resources.
 */
package com.ixsatix.module.jigsawpuzzle.modle;

import com.evrinia.daydaytobusiness.modle.JigsawFreeResource;
import com.evrinia.daydaytobusiness.modle.ResourceList;

import java.util.List;

public class JigsawFreeResourceList extends ResourceList {
    public List<JigsawFreeResource> data;

}
