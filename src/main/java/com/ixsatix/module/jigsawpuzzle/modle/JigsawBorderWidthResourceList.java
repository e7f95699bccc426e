/*
 * Result type of the border-width request: the inherited ResourceList fields plus a public list of
 * border-width resources.
 */
package com.ixsatix.module.jigsawpuzzle.modle;

import com.evrinia.daydaytobusiness.modle.JigsawBorderWidthResource;
import com.evrinia.daydaytobusiness.modle.ResourceList;

import java.util.List;

public class JigsawBorderWidthResourceList extends ResourceList {
    public List<JigsawBorderWidthResource> data;
}
