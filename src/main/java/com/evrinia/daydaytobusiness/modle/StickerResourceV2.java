/*
 * Pairs a resource with a deprecated StickerContent payload.
 */
package com.evrinia.daydaytobusiness.modle;

import com.ixsatix.shadowinterface.model.Resource;

@Deprecated
public class StickerResourceV2 extends Resource {
    public StickerContent content;
}
