/*
 * Holds a media path with playback volume, start offset and loop flag, built directly or through
 * the nested builder; equals and hashCode use path, volume and startTime but ignore loop.
 */
package com.ixsatix.module.tools.base.video.entity;

public class PlayerEntity {
    public String path;
    public float volume = 1f;
    public int startTime;
    public boolean loop;

    public PlayerEntity(String path) {
        this.path = path;
    }

    /**
     * 路径、音量和起始时间都相同时视为相等
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PlayerEntity)) {
            return false;
        }
        PlayerEntity entity = (PlayerEntity) obj;
        // Volumes compare with ==, so 0.0 and -0.0 match and NaN never does; when the fields
        // differ, the super.equals fallback matches only the same instance.
        if(entity.volume == volume && entity.startTime == startTime && entity.path.equals(path)) {
            return true;
        }
        return super.equals(obj);
    }

    /**
     * 与 equals 一致：只使用路径、音量和起始时间
     */
    @Override
    public int hashCode() {
        int result = path != null ? path.hashCode() : 0;
        // -0.0f is mapped to 0.0f before floatToIntBits because the two have different bits but
        // are equal under ==, which keeps hashCode consistent with equals.
        result = 31 * result + Float.floatToIntBits(volume == 0f ? 0f : volume);
        result = 31 * result + startTime;
        return result;
    }

    public static class PlayerEntityBuilder {
        private PlayerEntity playerEntity;

        public PlayerEntityBuilder(String path) {
            playerEntity = new PlayerEntity(path);
        }

        public PlayerEntityBuilder setVolume(float volume) {
            playerEntity.volume = volume;
            return this;
        }

        public PlayerEntityBuilder setStartTime(int startTime) {
            playerEntity.startTime = startTime;
            return this;
        }

        public PlayerEntityBuilder setLoop(boolean loop) {
            playerEntity.loop = loop;
            return this;
        }

        /**
         * Returns the same instance each time, so setters called after build still change an
         * object already handed out.
         */
        public PlayerEntity build() {
            return playerEntity;
        }
    }

    @Override
    public String toString() {
        return "PlayerEntity{" +
                "path='" + path + '\'' +
                ", volume=" + volume +
                ", startTime=" + startTime +
                ", loop=" + loop +
                '}';
    }
}
