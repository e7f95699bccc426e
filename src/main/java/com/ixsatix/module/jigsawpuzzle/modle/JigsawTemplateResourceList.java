/*
 * Extends ResourceList with a public data list of jigsaw template resources and adds nothing else.
 */
package com.ixsatix.module.jigsawpuzzle.modle;

import com.evrinia.daydaytobusiness.modle.JigsawTemplateResource;
import com.evrinia.daydaytobusiness.modle.ResourceList;

import java.util.List;

public class JigsawTemplateResourceList extends ResourceList {
	public List<JigsawTemplateResource> data;

}
