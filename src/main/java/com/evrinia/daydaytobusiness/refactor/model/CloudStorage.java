/*
 * Describes a cloud storage upload target and builds the requests for one. Gson maps the JSON
 * names base_url, file_url and save_path onto the camel-case fields, and token keeps its own name.
 * CloudStorageRequest pairs a storage key from the KEY_ constants with a bare file name. Each
 * static factory takes a local path, keeps only its last element through File.getName, and
 * attaches its own key. No factory reads the disk, so a path that does not exist still yields a
 * request.
 */
package com.evrinia.daydaytobusiness.refactor.model;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;

public class CloudStorage implements Serializable {
    /**
     * The keys are path-like prefixes, and some nest under others: works, works/video and
     * works/elements.
     */
    public static final String KEY_USERS_AVATARS = "users/avatars";
    public static final String KEY_ALBUMS = "users/albums";
    public static final String KEY_TEAM_AVATARS = "teams/avatars";//战队头像
    public static final String KEY_TEAM_POST = "teams/posts";//战队帖子
    public static final String KEY_TEAM_WORKS = "teams/works";//战队作品
    public static final String KEY_WORKS = "works";
    public static final String KEY_VIDEO_WORKS = "works/video";
    public static final String KEY_WORKS_ELEMENTS = "works/elements";
    public static final String KEY_VIDEO_RECOGNITION = "video/speech_recognition";
    public static final String KEY_MATTING = "mattings";

    @SerializedName("base_url")
    public String baseUrl;
    @SerializedName("file_url")
    public String fileUrl;
    public String token;
    @SerializedName("save_path")
    public String savePath;

    /**
     * The serialized field names are key and file_name; the constructor parameter module_key ends
     * up stored in key.
     */
    public static class CloudStorageRequest implements Serializable {

        public String key;
        public String file_name;

        public CloudStorageRequest(String module_key, String file_name) {
            this.key = module_key;
            this.file_name = file_name;
        }

        public static CloudStorageRequest newUsersAvatars(String filePath) {
            // new File only parses the path string, and getName drops the directories, so
            // "/sdcard/a/b.jpg" gives "b.jpg".
            File file = new File(filePath);
            return new CloudStorageRequest(CloudStorage.KEY_USERS_AVATARS, file.getName());
        }

        public static CloudStorageRequest newAlbums(String filePath) {
            File file = new File(filePath);
            return new CloudStorageRequest(CloudStorage.KEY_ALBUMS, file.getName());
        }

        public static CloudStorageRequest newTeamAvatarss(String filePath) {
            File file = new File(filePath);
            return new CloudStorageRequest(CloudStorage.KEY_TEAM_AVATARS, file.getName());
        }

        public static CloudStorageRequest newTeamWorks(String filePath) {
            File file = new File(filePath);
            return new CloudStorageRequest(CloudStorage.KEY_TEAM_WORKS, file.getName());
        }

        /**
         * newTeamPostImage and newTeamPostVideo build identical requests under KEY_TEAM_POST, so
         * only the file name differs between an image post and a video post.
         */
        public static CloudStorageRequest newTeamPostImage(String filePath) {
            File file = new File(filePath);
            return new CloudStorageRequest(CloudStorage.KEY_TEAM_POST, file.getName());
        }
        public static CloudStorageRequest newTeamPostVideo(String filePath) {
            File file = new File(filePath);
            return new CloudStorageRequest(CloudStorage.KEY_TEAM_POST, file.getName());
        }

        public static CloudStorageRequest newWorks(String filePath) {
            File file = new File(filePath);
            return new CloudStorageRequest(CloudStorage.KEY_WORKS, file.getName());
        }

        /**
         * Video works go under the nested "works/video" key rather than KEY_WORKS.
         */
        public static CloudStorageRequest newVideoWorks(String filePath) {
            File file = new File(filePath);
            return new CloudStorageRequest(CloudStorage.KEY_VIDEO_WORKS, file.getName());
        }

        public static CloudStorageRequest newWorksElements(String filePath) {
            File file = new File(filePath);
            return new CloudStorageRequest(CloudStorage.KEY_WORKS_ELEMENTS, file.getName());
        }

        /**
         * The recognition and matting factories follow the same pattern, pairing the file name
         * with KEY_VIDEO_RECOGNITION and KEY_MATTING respectively.
         */
        public static CloudStorageRequest newRecognition(String filePath) {
            File file = new File(filePath);
            return new CloudStorageRequest(CloudStorage.KEY_VIDEO_RECOGNITION, file.getName());
        }

        public static CloudStorageRequest newMatting(String filePath) {
            File file = new File(filePath);
            return new CloudStorageRequest(CloudStorage.KEY_MATTING, file.getName());
        }
    }


}
