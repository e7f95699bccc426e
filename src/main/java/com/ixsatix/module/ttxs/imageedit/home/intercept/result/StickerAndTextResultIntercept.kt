/*
 * Routes results registered under key 9167 by their mark_type extra. Sticker results make sure a
 * StickerMenuFragment is on screen, and "word" results a TextMenuFragment, each built from the
 * editor manager's painter context and menu callback. Either way the result is then passed to
 * onFragmentResult.
 */
package com.ixsatix.module.ttxs.imageedit.home.intercept.result

import com.ixsatix.module.ttxs.imageedit.home.intercept.BaseResultIntercept
import com.ixsatix.module.ttxs.imageedit.home.intercept.BaseResultIntercept.Result
import com.ixsatix.module.ttxs.imageedit.sticker.StickerMenuFragment
import com.ixsatix.module.ttxs.imageedit.text.TextMenuFragment

class StickerAndTextResultIntercept : BaseResultIntercept() {

    /**
     * Any type other than the sticker constant or "word" falls through, and the result is ignored.
     * is_from_matrial defaults to false when it is absent.
     */
    private val resultHandler: (Result) -> Unit = { result ->
        val type = result.data.getStringExtra("mark_type")
        val isFromMaterial = result.data.getBooleanExtra("is_from_matrial", false)
        if (type == StickerMenuFragment.STICKER) {
            openStickerMenu(result, isFromMaterial)
        } else if (type == "word") {
            openTextMenu(result)
        }
    }

    private fun openStickerMenu(result: Result, isFromMaterial: Boolean) {
        // A new menu is shown only when no sticker menu is current, so repeat results reuse the
        // open one.
        if (result.imageEditorManager.currentFragment() !is StickerMenuFragment) {
            result.imageEditorManager.showFragment(StickerMenuFragment.newInstance(result.imageEditorManager.painterContext(), result.imageEditorManager.menuCallback(), true, isFromMaterial))
        }
        onFragmentResult(result)
    }

    private fun openTextMenu(result: Result) {
        // Defaults to true when the extra is missing, and is passed on as closeParent.
        val closeParent = result.data.getBooleanExtra("cancel_edit_state", true)
        if (result.imageEditorManager.currentFragment() !is TextMenuFragment) {
            result.imageEditorManager.showFragment(TextMenuFragment.newInstance(result.imageEditorManager.painterContext(), closeParent, result.imageEditorManager.menuCallback(), false, true))
        }
        onFragmentResult(result)
    }

    init {
        handlers[9167] = resultHandler
    }

}
