/*
 * Gson- and Serializable-backed model of the user returned by the account API, with nested types
 * for VIP entries and extra profile data. Most fields are public and read directly. The derived
 * checks, isVip and the rights queries, compute their answers from is_expire, grade and the
 * private user_rights list without changing any state. Instances are plain mutable data with no
 * synchronization.
 */
package com.ixsatix.shadowinterface.infra.user;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用户信息实体类
 */
@Keep
public class LoginInfo implements Serializable {

    public long user_id;

    public String avatar;

    /**
     * Maps the JSON key user_code onto the camel-case field name.
     */
    @SerializedName("user_code")
    public String userCode;

    public String nick;

    public int gender;

    public String industry;

    public String email;

    public long expiration;

    public String token;

    public int credit;

    public int login_type;

    /**
     * 邀请者好友数
     */
    @SerializedName("invite_num")
    public int inviteNum;

    //注意，这个字段 当且仅当 is_expire==0 时，才表示用户的有效等级
    public int grade;

    public long expired_at;
    //用户VIP是否过期
    public int is_expire;

    //用户优惠券数量
    public int coupon_count;

    //用户未领取的任务数
    public int not_recevied_tasks_count;

    /**
     * Gson leaves this null when the key is absent, as it does for every object field here.
     */
    public UserExtra user_extra;

    //会员类型
    public String vip_type;
    //作品数量
    public int work_count;

    //收藏数量
    public int favorite_count;

    /**
     * The accessors are named getVipList and setVipList, while the JSON key stays vip_list.
     */
    public List<VipInfo> vip_list;

    //权益列表
    private List<UserRightEntity> user_rights;

    //是否存在无过期素材去logo权益
    public boolean hasRightNoExpire4MaterialRemoveLogo() {

        // A null list (from an absent key) and an empty list both give false.
        if (user_rights != null) {
            for (UserRightEntity right : user_rights) {
                // Expiry is checked first; TextUtils.equals tolerates a null right code, which
                // simply fails to match. Example: one unexpired entry with this code returns true
                // even if every other entry is expired.
                if (!right.isExpire() && TextUtils.equals(right.getRightCode(), "material_service_remove_logo")) {
                    return true;
                }
            }
        }

        return false;
    }

    //是否存在没过期的权益
    public boolean hasRightNoExpired() {
        // Returns true on the first unexpired entry regardless of its code, so a list of [expired,
        // unexpired] gives true, and a null or empty list gives false.
        if (user_rights != null) {
            for (UserRightEntity right : user_rights) {
                if (!right.isExpire()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Static, so it is shared by all instances and skipped by both Gson and Java serialization.
     */
    public static String VIP_TYPE_SIMPLE = "simple_vip";

    /**
     * This default is kept whenever the JSON has no role key.
     */
    public int role = 4;

    /**
     * 是否为未过期的会员
     */
    public boolean isVip() {
        // Example: grade 2 with is_expire 1 gives false, and grade 0 with is_expire 0 also gives
        // false; only a positive grade on an unexpired account counts.
        return is_expire == 0 && grade > 0;
    }

    /**
     * Gson uses this no-arg constructor when present, so field initializers such as role = 4 run
     * before JSON values overwrite them.
     */
    public LoginInfo() {
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getLogin_type() {
        return login_type;
    }

    public void setLogin_type(int login_type) {
        this.login_type = login_type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Returns grade as stored; callers must check is_expire themselves or use isVip.
     */
    public int getGrade() {
        return grade;
    }

    public List<VipInfo> getVipList() {
        return vip_list;
    }

    public void setVipList(List<VipInfo> vip_list) {
        this.vip_list = vip_list;
    }

    /**
     * May be null; hasUserRights tells a present, non-empty list apart from a null or empty one.
     */
    @Nullable
    public List<UserRightEntity> getUserRights() {
        return user_rights;
    }

    public void setUserRights(@Nullable List<UserRightEntity> userRights) {
        this.user_rights = userRights;
    }

    public boolean hasUserRights() {
        return user_rights != null && !user_rights.isEmpty();
    }

    @Override
    public String toString() {
        // Includes every field except email and vip_type. VipInfo has no toString of its own, so
        // vip_list entries print as class name and hash.
        return "LoginInfo{" +
                "user_id=" + user_id +
                ", userCode='" + userCode + '\'' +
                ", nick='" + nick + '\'' +
                ", avatar='" + avatar + '\'' +
                ", gender=" + gender +
                ", industry='" + industry + '\'' +
                ", expiration=" + expiration +
                ", token='" + token + '\'' +
                ", credit=" + credit +
                ", login_type=" + login_type +
                ", inviteNum=" + inviteNum +
                ", grade=" + grade +
                ", expired_at=" + expired_at +
                ", is_expire=" + is_expire +
                ", coupon_count=" + coupon_count +
                ", not_recevied_tasks_count=" + not_recevied_tasks_count +
                ", user_extra=" + user_extra +
                ", work_count=" + work_count +
                ", favorite_count=" + favorite_count +
                ", vip_list=" + vip_list +
                ", user_rights=" + user_rights +
                ", role=" + role +
                '}';
    }

    /**
     * One entry of vip_list; its private fields are filled by Gson through reflection and read
     * through the getters.
     */
    public static class VipInfo implements Serializable {
        private int vip_id;
        private int vip_code;
        private long expires_at;
        private int level;
        private int id;
        private long start_at;
        private Vip vip;

        public int getVip_id() {
            return vip_id;
        }

        public void setVip_id(int vip_id) {
            this.vip_id = vip_id;
        }

        public int getVip_code() {
            return vip_code;
        }

        public void setVip_code(int vip_code) {
            this.vip_code = vip_code;
        }

        public long getExpires_at() {
            return expires_at;
        }

        public void setExpires_at(long expires_at) {
            this.expires_at = expires_at;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public long getStart_at() {
            return start_at;
        }

        public void setStart_at(long start_at) {
            this.start_at = start_at;
        }

        public Vip getVip() {
            return vip;
        }

        public void setVip(Vip vip) {
            this.vip = vip;
        }

    }

    /**
     * Nested VIP descriptor inside VipInfo, carrying only a title.
     */
    public static class Vip implements Serializable {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Free-form profile extras; all four strings are kept as raw text, with no parsing in this
     * class.
     */
    public static class UserExtra implements Serializable {
        public String industries;
        public String professions;
        public String birthday;
        public String shortcuts;

        public TmpData tmp_data;

        public static class TmpData implements Serializable {

            // 首次完善个人信息 时间戳
            public long first_perfect_user_info_time;

            // 拍摄解决方案的采样选项，标记分组
            public long solution;

            /**
             * Open-ended string map; entries are kept exactly as received.
             */
            public Map<String, String> extra;

        }
    }
}
