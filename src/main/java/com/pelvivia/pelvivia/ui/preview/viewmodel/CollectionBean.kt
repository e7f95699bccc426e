/*
 * Carries one resource's favorite state to observers, with animation and request-outcome flags.
 */
package com.pelvivia.pelvivia.ui.preview.viewmodel

data class CollectionBean(val resourceId:Int,
                          val favoriteId:Long?,//-2:临时占位数据 -1:表示未收藏 其余表示收藏
                          val isAnim:Boolean,
                          val success:Boolean)
