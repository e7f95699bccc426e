/*
 * Renders a list in which one entry can be a header block and the others are topic rows, all taken
 * from a fixed list of ChooseTopicBean. getItemViewType turns each bean's itemType into view type
 * 0 or 1, onCreateViewHolder picks the layout from that type, and onBindViewHolder checks itemType
 * again to style the views and attach click handlers. Topic rows report exposure and click
 * analytics and open DayToSignResultActivity with the topic's id and name. The header's two
 * buttons open it with the id and name from gemeralData or trendingData.
 */
package com.pelvivia.pelvivia.ui.daytosign.adapter

import com.ixsatix.focoplatform.exposure.ExposureDataReceiver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.pelvivia.pelvivia.R
import com.pelvivia.pelvivia.image.ImageLoader
import com.pelvivia.pelvivia.ui.daytosign.DayToSignActivity
import com.pelvivia.pelvivia.ui.daytosign.DayToSignResultActivity
import com.pelvivia.pelvivia.ui.daytosign.bean.ChooseTopicBean
import com.ixsatix.analytics.android.sdk.analyticsa.GdDataWrapper
import com.ixsatix.focoplatform.exposure.ExposureData
import com.ixsatix.focoplatform.utils.adaptPx
import com.ixsatix.focoplatform.utils.shape.shape
import com.ixsatix.focoplatform.utils.setUIViewMargins
import com.ixsatix.focoplatform.utils.setUIViewPadding
import com.ixsatix.focoplatform.utils.setUIViewSize
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView

/**
 * topics is read by index in every bind, count and click handler, and this adapter never changes
 * it or calls a notify method.
 */
class ChooseTopicAdapter(
    private val topics: List<ChooseTopicBean>
) : RecyclerView.Adapter<ChooseTopicAdapter.ChooseTopicViewHolder>() {
    class ChooseTopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseTopicViewHolder {
        /**
         * Type 1 comes from getItemViewType for every bean whose itemType is not 0, so those beans
         * get the header layout.
         */
        val layoutId = if (viewType == 1) {
            R.layout.item_daytosign_topic_header
        } else {
            R.layout.item_daytosign_topic
        }

        return ChooseTopicViewHolder(
            LayoutInflater.from(parent.context).inflate(
                layoutId,
                parent,
                false
            )
        )
    }

    /**
     * For topic rows, exposure data is attached only when the root view is an ExposureDataReceiver.
     * Otherwise the as? cast yields null and no exposure is reported.
     */
    override fun onBindViewHolder(holder: ChooseTopicViewHolder, position: Int) {
        // item type 0 is a topic, any other type is the header
        if (topics[position].itemType == 0) {
            (holder.itemView as? ExposureDataReceiver)?.setExposureData(
                ExposureData(
                    DayToSignActivity::class.java.simpleName,
                    "${topics[position].id}-${topics[position].id}",
                    GdDataWrapper.newWrapper()
                        .eventName("resource_loc_expose")
                        .eventId(25005)
                        .fill("resource_loc_source", "日签首页")
                        .fill("resource_loc_type", "列表")
                        .fill("resource_type", "一级筛选器")
                        .fill("resource_id", topics[position].id)
                        .result()
                )
            )
            //name title
            holder.itemView.findViewById<IxsatixTextView>(R.id.tv_title)?.let {
                it.text = topics[position].name
                it.setUIViewSize(heightDp = 63f)
            }
            //icon
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_icon)?.let {
                it.setUIViewSize(43f, 48f)
                // Nothing is loaded when preview, icon or url is null. The load size is dp2px of
                // the same 43 by 48 given to setSize, with a corner radius of 12.
                topics[position].preview?.icon?.url?.let { url ->
                    ImageLoader.loadImage(
                        it,
                        12,
                        url,
                        adaptPx(43f).toInt(),
                        adaptPx(48f).toInt(),
                        ImageView.ScaleType.CENTER_CROP
                    )
                }
            }
            holder.itemView.apply {
                // The last topic gets a bottom margin of 50f and every other row gets 0f, and the
                // explicit 0f resets a reused view that was last bound as the final row. For
                // example, with 10 beans only position 9 gets 50f.
                setUIViewMargins(
                    bottomDp = if (position == topics.size - 1) 50f else 0f)
                setUIViewPadding(
                    leftDp = 18f,
                    rightDp = 18f
                )
                // The lambda keeps the position from this bind and reads topics[position] with
                // that index when clicked.
                setOnClickListener {
                    DayToSignResultActivity.launcher.start(
                        context,
                        topics[position].id,
                        topics[position].name
                    )
                    // The click event carries the same fields as the exposure event, but with its
                    // own event name and id 25006, and it is sent after the launch call.
                    GdDataWrapper.newWrapper()
                        .eventName("resource_loc_click")
                        .eventId(25006)
                        .fill("resource_loc_source", "日签首页")
                        .fill("resource_loc_type", "列表")
                        .fill("resource_type", "一级筛选器")
                        .fill("resource_id", topics[position].id)
                        .result()
                        .track()
                }
            }
        } else {
            // In the header branch, each findViewById is checked with ?.let, so a header layout
            // that lacks one of these ids skips that part.
            holder.itemView.apply {
                setUIViewPadding(
                    leftDp = 18f,
                    rightDp = 18f
                )
                findViewById<View>(R.id.v_guide)?.let {
                    // The guide becomes a 38f by 5f bar with a corner radius of 2.5f, which is
                    // half its height, filled with semi-transparent black.
                    it.background = it.shape(-1)
                        .setCornerRadius(2.5f)
                        .parseSolidColor("#80000000")
                        .createDrawable()

                    it.setUIViewSize(
                        38f,
                        5f
                    )

                    it.setUIViewMargins(
                        topDp = 15f
                    )
                }
                //其他按钮
                findViewById<View>(R.id.btn_general)?.let {
                    it.setUIViewSize(
                        164f,
                        96f
                    )

                    it.setUIViewMargins(
                        topDp = 19f
                    )

                    // When gemeralData is null the click does nothing, and the trending button
                    // below behaves the same with trendingData.
                    it.setOnClickListener { v ->
                        topics[position].gemeralData?.let { d ->
                            DayToSignResultActivity.launcher.start(
                                v.context,
                                d.id,
                                d.name
                            )
                        }
                    }
                }
                //趋势按钮
                findViewById<View>(R.id.btn_trending)?.let {
                    it.setUIViewSize(
                        164f,
                        96f
                    )

                    it.setOnClickListener { v ->
                        topics[position].trendingData?.let { d ->
                            DayToSignResultActivity.launcher.start(
                                v.context,
                                d.id,
                                d.name
                            )
                        }
                    }
                }

                findViewById<View>(R.id.v_line)?.let {
                    it.setUIViewMargins(
                        topDp = 14f
                    )
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return topics.size
    }

    override fun getItemViewType(position: Int): Int {
        // Only itemType 0 maps to 0, and any other value, including a negative one, maps to 1.
        return if (topics[position].itemType == 0) {
            0
        } else {
            1
        }
    }
}
