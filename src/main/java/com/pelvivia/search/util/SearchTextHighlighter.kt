package com.pelvivia.search.util

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import java.util.regex.Pattern

/**
 * Colours every occurrence of the searched text inside a suggestion.
 */
object SearchTextHighlighter {

    /**
     * [search] is matched as literal text, ignoring case.
     */
    fun highlight(text: String, search: String, color: String): CharSequence {
        if (search.isEmpty()) return text
        val spannable = SpannableString(text)
        val matcher = Pattern.compile(Pattern.quote(search), Pattern.CASE_INSENSITIVE).matcher(text)
        while (matcher.find()) {
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor(color)),
                matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }
}
