/*
 * Shows the step where the user types a day-sign text or picks one from a paged list of
 * suggestions. An activity-scoped view model holds the chosen text and moves between steps, while
 * a fragment-scoped one loads the suggestion pages. A text watcher keeps the next button's
 * selected and clickable state in step with whether the editor has text. Tapping a suggestion
 * copies its content into the editor, which fires that watcher. The next button saves the text,
 * records a click event and advances.
 */
package com.pelvivia.pelvivia.ui.daytosign

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.databinding.FragmentCreateDaySignTextBinding
import com.pelvivia.pelvivia.ui.daytosign.adapter.CreateDaySignTextAdapter
import com.pelvivia.pelvivia.ui.daytosign.vm.CreateDaySignViewModel
import com.pelvivia.pelvivia.widgets.AdapterAnimation
import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper
import com.ixsatix.focoplatform.base.FocoViewBindingFragment
import com.ixsatix.focoplatform.ext.updateLoadMoreStatus
import com.ixsatix.focoplatform.utils.adaptPx
import com.ixsatix.focoplatform.utils.drawable.ResDrawable
import com.ixsatix.focoplatform.utils.drawable.StateDrawableBuilder
import com.ixsatix.focoplatform.utils.shape.shape
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.sdk.core.KeyboardUtils

class CreateDaySignTextFragment : FocoViewBindingFragment<FragmentCreateDaySignTextBinding>(),
    BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Scoped to the activity, so topicName and step navigation are shared with the other steps
     * hosted by the same activity.
     */
    private val mViewModel by lazy {
        ViewModelProvider(requireActivity()).get(CreateDaySignViewModel::class.java)
    }
    private val mCreateDaySignTextVM by lazy {
        // Scoped to this fragment, so the suggestion list data lasts only as long as the fragment
        // does.
        ViewModelProvider(this).get(CreateDaySignViewModel.CreateDaySignTextVM::class.java)
    }
    private val mAdapter by lazy { CreateDaySignTextAdapter() }

    override fun onInitView() {
        super.onInitView()
        context?.let {
            binding.edit.typeface = IxsatixTextView.getTypeface(it, it.getString(R.string.font_name_light))
        }
        binding.next.background = StateDrawableBuilder()
            .normal(ResDrawable(requireContext(), R.drawable.icon_day_sign_next_normal))
            .selected(ResDrawable(requireContext(), R.drawable.icon_day_sign_next_passed)).build()
        binding.edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Null or empty text gives false; for example "a" has length 1, so the button
                // becomes selected and clickable.
                val isSelected = (s?.length ?: 0) > 0
                binding.next.isSelected = isSelected
                binding.next.isClickable = isSelected
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        binding.ivBack.setOnClickListener {
            mViewModel.moveToPrevious()
        }
        binding.next.setOnClickListener {
            // setOnClickListener makes the view clickable, so until the first text change the
            // button can still be tapped with an empty editor; this check covers that case.
            if (binding.edit.text.toString().isEmpty()) {
                ToastHelper.show(R.string.quotes_input_hint)
                return@setOnClickListener
            }
            KeyboardUtils.hideSoftInput(context, binding.edit)
            val content = binding.edit.text.toString()
            // topicName and topicId are set before moveToNext so they are already stored when the
            // view model advances; the id is the picked suggestion's, or 0 for text of the user's own.
            mViewModel.topicName = content
            mViewModel.topicId = mAdapter.data.firstOrNull { it.content == content }?.id ?: 0
            trackNext(content)
            mViewModel.moveToNext()
        }
        binding.rootView.background =
            shape(-1).parseSolidColor("#EBEBEB").createDrawable()
        mAdapter.isFirstOnly(true)
        mAdapter.openLoadAnimation(AdapterAnimation())
        mAdapter.setOnLoadMoreListener(this, binding.recy)
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.setSelectedPosition(position)
            // Setting the item's content into the editor triggers onTextChanged, so picking a
            // suggestion with non-empty content enables the next button.
            val data = mAdapter.data[position]
            binding.edit.setText(data.content)
        }
        binding.recy.adapter = mAdapter
        binding.quickStart.background = shape(-1)
            .setGradient(
                R.color.c_00f8f8f8,
                R.color.c_e3f8f8f8,
                R.color.c_f8f8f8,
                90
            ).createDrawable()
        initObserve()
    }

    private fun initObserve() {
        // Every first-page emission builds and passes a new 50dp blank view along with the data.
        mCreateDaySignTextVM.contentDataLiveData.observe(this) {
            context?.let { context ->
                // Blank 50dp view added to the list before the data is set
                mAdapter.setFooterView(View(context).apply {
                    layoutParams =
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adaptPx(50f).toInt())
                })
                mAdapter.setNewData(it)
            }
        }
        mCreateDaySignTextVM.pageDataLiveData.observe(this) {
            mAdapter.addData(it ?: return@observe)
        }
        mCreateDaySignTextVM.loadPageDataState
            .observe(this, Observer { status ->
                mAdapter.updateLoadMoreStatus(status)
            })
        // Requests the first page only after all three observers are attached.
        mCreateDaySignTextVM.refresh()
    }

    /**
     * Records a button_click event carrying the entered text as quote_content.
     */
    private fun trackNext(content: String) {
        GdDataWrapper.newWrapper().eventName("button_click")
            .eventId(29018)
            .fill("button_source", "日签自定义文字编辑页_下一步")
            .fill("quote_content", content)
            .result().track()
    }

    /**
     * Called for the list registered in onInitView; the extra page arrives through the moreData
     * observer.
     */
    override fun onLoadMoreRequested() {
        mCreateDaySignTextVM.loadMore()
    }
}
