/*
 * Data model for an audio clip on a timeline. It holds the clip's source url, timing, speed,
 * volume, mute, loop and reverse flags, plus an optional rhythmical point. It has no view or
 * renderer here, and the content diff never reports a change. The url is the one resource it adds
 * to the local and remote path sets and swaps through the replacement maps.
 */
package com.ixsatix.painter.editor.model.clip;

import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.ixsatix.painter.core.diff.content.ElementContent;
import com.ixsatix.painter.core.model.BaseElement;
import com.ixsatix.painter.core.paint.render.ElementRenderer;
import com.ixsatix.painter.core.geometry.UrlChecks;
import com.ixsatix.painter.core.view.BaseElementView;

import java.util.Map;
import java.util.Set;

@Keep
public class AudioElement extends BaseElement {
	public final static String TYPE = "audio";
	public final static String CATEGORY_SOUND = "sound";
	public final static String CATEGORY_DUB = "dub";
	public final static String CATEGORY_MUSIC = "music";
	public final static String CATEGORY_RECORD = "record";

	private VoxType voxType;

	private String resourceType;
	private float  speed;
	private boolean muted;
	private long    naturalDuration;
	private long    startTime;
	private long    endTime;
	private float   volume;
	private String  url;
	/**
	 * Defaults to 1 when no value is set.
	 */
	private int     loop     = 1;
	private boolean invertPlay;
	private RhythmicalPoint rhythmicalPoint;

	@Override
	public boolean areContentDifferent(ElementContent other) {
		// Always false, so content diffs never flag an audio element as changed.
		return false;
	}

	@NonNull
	@Override
	public BaseElementView createElementView(@NonNull ViewGroup parent) {
		return null;
	}

	@NonNull
	@Override
	public ElementRenderer createRenderer() {
		return null;
	}

	public long getEndTime() {
		return endTime;
	}

	@NonNull
	@Override
	public Set<String> getLocalImagePaths() {
		// Adds the url only when UrlChecks treats it as a local path; a remote or null url leaves
		// the base set unchanged.
		Set<String> paths = super.getLocalImagePaths();
		String url = getUrl();
		if (UrlChecks.isLocalPath(url)) {
			paths.add(url);
		}
		return paths;
	}

	public int getLoop() {
		return loop;
	}

	public long getNaturalDuration() {
		return naturalDuration;
	}

	@NonNull
	@Override
	public Set<String> getRemoteImageUrls() {
		// Mirrors getLocalImagePaths: the url is added only when it is a remote url.
		Set<String> urls = super.getRemoteImageUrls();
		String url = getUrl();
		if (UrlChecks.isHttpUrl(url)) {
			urls.add(url);
		}
		return urls;
	}

	public String getResourceType() {
		return resourceType;
	}

	public RhythmicalPoint getRhythmicalPoint() {
		return rhythmicalPoint;
	}

	public float getSpeed() {
		return speed;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getUrl() {
		return url;
	}

	public float getVolume() {
		return volume;
	}

	public VoxType getVoxType() {
		return voxType;
	}

	public boolean isInvertPlay() {
		return invertPlay;
	}

	public boolean isMuted() {
		return muted;
	}

	@Override
	public void replaceLocalImagePathWithRemoteUrl(@NonNull Map<String, String> map) {
		super.replaceLocalImagePathWithRemoteUrl(map);
		// The url changes only when it is local and the map has an entry for it. An unmapped local
		// path keeps its old value.
		if (UrlChecks.isLocalPath(url)) {
			String targetUrl = map.get(url);
			if (targetUrl != null) {
				setUrl(targetUrl);
			}
		}
	}

	@Override
	public void replaceRemoteUrlWithLocalPath(@NonNull Map<String, String> map) {
		super.replaceRemoteUrlWithLocalPath(map);
		// Same rule in reverse: only a remote url that has a mapped local path is replaced.
		if (UrlChecks.isHttpUrl(url)) {
			String targetUrl = map.get(url);
			if (targetUrl != null) {
				setUrl(targetUrl);
			}
		}
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setInvertPlay(boolean invertPlay) {
		this.invertPlay = invertPlay;
	}

	public void setLoop(int loop) {
		this.loop = loop;
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	public void setNaturalDuration(long naturalDuration) {
		this.naturalDuration = naturalDuration;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public void setRhythmicalPoint(RhythmicalPoint rhythmicalPoint) {
		this.rhythmicalPoint = rhythmicalPoint;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public void setVoxType(VoxType voxType) {
		this.voxType = voxType;
	}

	@NonNull
	@Override
	public AudioElement clone() {
		// After the base copy, the rhythmical point is cloned so the copy does not share it. If
		// that clone throws, the copy keeps whatever reference super.clone left.
		AudioElement cloned = (AudioElement) super.clone();
		try {
			if (rhythmicalPoint != null) {
				cloned.rhythmicalPoint = rhythmicalPoint.clone();
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return cloned;
	}
}
