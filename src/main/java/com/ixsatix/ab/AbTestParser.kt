/*
 * Turns the strategy JSON array into two lookup maps and keeps the parsed array for later searches
 * by variable name. For each event id, parse lists the "experimentId_versionId" keys of the
 * experiments that name it. For each URL path, it builds one JSON object of variableName to
 * variableValue from every experiment listing that path, encoded through EncodeUtils. findBean
 * searches the array stored by the last parse whose parseArray succeeded. Both methods are
 * synchronized on the parser, so a search never sees the array halfway through replacement.
 */
package com.ixsatix.ab

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ixsatix.foundations.sdk.core.EncodeUtils
import com.ixsatix.foundations.sdk.core.StringUtils

class AbTestParser {
    /**
     * Cleared only after parseArray succeeds, so null, empty or malformed input leaves the
     * previous experiments in place.
     */
    private val experiments: JSONArray = JSONArray()
    @Synchronized
    fun parse(s: String?): Pair<HashMap<Int, Array<String>>, HashMap<String, String>> {
        val eventVariants = hashMapOf<Int, Array<String>>()
        val urlVariants = hashMapOf<String, String>()
        if (s.isNullOrEmpty()) {
            return Pair(eventVariants, urlVariants)
        }
        var urlExps: HashMap<String, JSONObject>? = null
        // A failure, such as bad JSON or a cast error, ends the loop early: eventVariants keeps
        // the entries made so far, while urlVariants stays empty because it is filled only after
        // the loop.
        try {
            val experiments = JSON.parseArray(s)
            this.experiments.clear()
            this.experiments.addAll(experiments)

            for (i in 0..<this.experiments.size) {
                val experiment = this.experiments.getJSONObject(i)
                val experimentUrls = experiment.getJSONArray("experimentUrls")
                if (experimentUrls != null) {
                    if (urlExps == null) urlExps = hashMapOf()
                    for (o in experimentUrls) {
                        val path = o as String
                        // A path listed by two experiments collects both variables in one object;
                        // a repeated variableName keeps the later experiment's value.
                        var p = urlExps[path]
                        if (p == null) {
                            p = JSONObject()
                        }
                        p[experiment.getString("variableName")] =
                            experiment.getString("variableValue")
                        urlExps[path] = p
                    }
                }

                experiment.getJSONArray("eventIds")?.let { eventIds ->
                    for (o in eventIds) {
                        val eventId = o as Int
                        // Event 7 listed by experiment 1 version 2 and then by experiment 3
                        // version 4 gives ["1_2", "3_4"], in array order.
                        val variants = eventVariants[eventId]?.toMutableList() ?: mutableListOf()
                        val variantKey =
                            experiment.getString("experimentId") + "_" + experiment.getString("versionId")
                        variants.add(variantKey)
                        eventVariants[eventId] = variants.toTypedArray()
                    }
                }
            }

            //把数据变活map
            if (urlExps != null) {
                for ((key, value) in urlExps) {
                    val string = value.toJSONString()
                    val encodeToString = EncodeUtils.encode(string)
                    urlVariants[key] = encodeToString
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return Pair(eventVariants, urlVariants)
    }

    @Synchronized
    fun findBean(type: String): ABTestBean? {
        val abTestBean = ABTestBean()
        try {
            for (i in 0..<experiments.size) {
                val experiment = experiments.getJSONObject(i)
                val name = experiment.getString("variableName")
                if (type == name) {
                    abTestBean.experimentId = experiment.getString("experimentId")
                    abTestBean.id = experiment.getString("id")
                    abTestBean.variableName = name
                    abTestBean.variableValue = experiment.getString("variableValue")
                    abTestBean.versionId = experiment.getString("versionId")
                    return abTestBean
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
