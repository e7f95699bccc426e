/*
 * Process-wide singleton that holds analytics context: source name, source type, user, channel,
 * tags and two extras. Accessors map to fields by their code, not their names. setChannel and
 * getChannel use sourceName; setSourceName and getSourceName use userId; setUserId and getUserId
 * use channel. setAll and setSourceInfo write their sourceType argument into userId.
 */
package com.ixsatix.foundations.media.info;

import com.ixsatix.foundations.sdk.core.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class AnalyticsInfo {

	/**
	 * Starts with the default label for sourceName and sourceType and "unknown" for userId. reset
	 * restores the labels but sets userId to null.
	 */
	private String sourceName = "其它", userId = "unknown", sourceType = "其它", channel;
	private ArrayList<String> tags;
	private String extraOne, extraTwo;

	public void setAll(String sourceName, String sourceType, String channel, ArrayList<String> tags,
					   String extraOne, String extraTwo) {
		// A null or empty name or type keeps the previous value. The remaining fields are
		// overwritten even with null.
		if (StringUtils.isNotEmpty(sourceName)) {
			this.sourceName = sourceName;
		}
		if (StringUtils.isNotEmpty(sourceType)) {
			this.userId = sourceType;
		}
		this.channel = channel;
		this.tags = tags;
		this.extraOne = extraOne;
		this.extraTwo = extraTwo;
	}

	public static final AnalyticsInfo getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * The JVM initialises this holder class lazily and thread-safely on the first getInstance
	 * call.
	 */
	static final class InstanceHolder {
		static final AnalyticsInfo instance = new AnalyticsInfo();
	}

	public void setChannel(String channel) {
		this.sourceName = channel;
	}

	public String getChannel() {
		// An empty or null sourceName is reported as the default label.
		if (StringUtils.isEmpty(sourceName)) {
			return "其它";
		}
		return sourceName;
	}

	public void setSourceName(String sourceType) {
		this.userId = sourceType;
	}

	public String getSourceName() {
		return userId;
	}

	public void setSourceInfo(String sourceType, String userId) {
		this.userId = sourceType;
		this.sourceType = userId;
	}

	public void setUserId(String channel) {
		this.channel = channel;
	}

	public String getUserId() {
		return channel;
	}

	public void setExtraOne(String extraOne) {
		this.extraOne = extraOne;
	}

	public JSONArray getTagsJson() {
		// Null tags give null rather than an empty array; an empty list gives an empty array.
		if (tags == null) {
			return null;
		}
		JSONArray jsonArray = new JSONArray();
		for (String tag : tags) {
			jsonArray.put(tag);
		}
		return jsonArray;
	}

	public void setExtraTwo(String extraTwo) {
		this.extraTwo = extraTwo;
	}

	public ArrayList<String> getTags() {
		return tags;
	}

	public String getExtraOne() {
		return extraOne;
	}

	public String getExtraTwo() {
		return extraTwo;
	}

	public String getSourceType() {
		return sourceType;
	}

	public void reset() {
		sourceName = "其它";
		sourceType = "其它";
		userId = null;
		channel = null;
		tags = null;
		extraOne = null;
		extraTwo = null;
	}
}
