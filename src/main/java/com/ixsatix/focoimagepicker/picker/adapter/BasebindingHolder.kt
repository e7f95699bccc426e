/*
 * Base RecyclerView holder exposing the data binding already attached to its item view, which must
 * have been inflated through data binding.
 */
package com.ixsatix.focoimagepicker.picker.adapter

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

open class BasebindingHolder<VB : ViewDataBinding>(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    val binding: VB = DataBindingUtil.findBinding<VB>(itemView)!!
}
