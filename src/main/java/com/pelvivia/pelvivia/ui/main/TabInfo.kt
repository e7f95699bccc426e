/*
 * Holds one tab's fragment tag, title and fragment instance.
 */
package com.pelvivia.pelvivia.ui.main

import androidx.fragment.app.Fragment

data class TabInfo(val id: String, val title: String, val fragment: Fragment)
