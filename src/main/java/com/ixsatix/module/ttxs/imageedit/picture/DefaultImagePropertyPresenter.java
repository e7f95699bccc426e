/*
 * Property presenter that adds nothing to ImagePropertyContract.PropertyPresenter and keeps its
 * inherited behaviour.
 */
package com.ixsatix.module.ttxs.imageedit.picture;

public class DefaultImagePropertyPresenter extends ImagePropertyContract.PropertyPresenter {
}
