/*
 * Abstract serializable parent shared by the sticker and word mark models; it adds no members.
 */
package com.evrinia.daydaytobusiness.refactor.model.mark.sticker;

import com.evrinia.daydaytobusiness.refactor.model.mark.BaseMarkModel;

import java.io.Serializable;

public abstract class BaseStickerMarkModel extends BaseMarkModel implements Serializable {

}
