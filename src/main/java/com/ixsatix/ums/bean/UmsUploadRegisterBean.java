/*
 * Holds one registration request in one of three shapes: email, mobile, or third-party. Each
 * create method sets only its own fields, so unused ones stay null, or 0 for the int fields, and
 * fields from an earlier call on the same instance remain. The third-party shape adds
 * with_mobile_binding, a nested open_id and union_id profile, and avatar, nick and sex on top of
 * the mobile fields.
 */
package com.ixsatix.ums.bean;

import java.io.Serializable;

public class UmsUploadRegisterBean implements Serializable {
    private String type;
    private String mobile_area_code;
    private String mobile;
    private String verify;
    private String password;
    /**
     * An int flag; 0 unless createThirdRegisterBean or the setter sets it.
     */
    private int with_mobile_binding;
    /**
     * Null unless set by createThirdRegisterBean or setProfile.
     */
    private ProfileBean profile;
    private String avatar;
    private String nick;
    /**
     * An int defaulting to 0; no range is checked here.
     */
    private int sex;
    private String email;

    /**
     * The only method that fixes type itself, to "email"; the other two take type from the caller.
     */
    public void createEmailRegisterBean(String email, String verify, String password) {
        this.type = "email";
        this.email = email;
        this.verify = verify;
        this.password = password;
    }

    /**
     * mobile_area_code comes before mobile in the parameters, while the fields are assigned mobile
     * first; callers must pass arguments in the parameter order.
     */
    public void createMobileRegisterBean(String type, String mobile_area_code, String mobile,
                                         String verify, String password) {
        this.type = type;
        this.mobile = mobile;
        this.mobile_area_code = mobile_area_code;
        this.verify = verify;
        this.password = password;
    }

    /**
     * Same leading parameters as createMobileRegisterBean, so the mobile fields are filled the
     * same way before the profile data.
     */
    public void createThirdRegisterBean(String type, String mobile_area_code, String mobile,
                                        String verify, String password, int with_mobile_binding,
                                        ProfileBean profile, String avatar, String nick, int sex) {
        this.type = type;
        this.mobile = mobile;
        this.mobile_area_code = mobile_area_code;
        this.verify = verify;
        this.password = password;
        this.with_mobile_binding = with_mobile_binding;
        this.profile = profile;
        this.avatar = avatar;
        this.nick = nick;
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobile_area_code() {
        return mobile_area_code;
    }

    public String getNick() {
        return nick;
    }

    public String getPassword() {
        return password;
    }

    public ProfileBean getProfile() {
        return profile;
    }

    public int getSex() {
        return sex;
    }

    public String getType() {
        return type;
    }

    public String getVerify() {
        return verify;
    }

    public int getWith_mobile_binding() {
        return with_mobile_binding;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobile_area_code(String mobile_area_code) {
        this.mobile_area_code = mobile_area_code;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProfile(ProfileBean profile) {
        this.profile = profile;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public void setWith_mobile_binding(int with_mobile_binding) {
        this.with_mobile_binding = with_mobile_binding;
    }


    /**
     * Has only a two-argument constructor, so an instance cannot be created without passing both
     * ids, though nothing stops either from being null.
     */
    public static class ProfileBean  implements Serializable {
        private String open_id;
        private String union_id;

        public ProfileBean(String open_id, String union_id) {
            this.open_id = open_id;
            this.union_id = union_id;
        }

        public String getOpen_id() {
            return open_id;
        }

        public String getUnion_id() {
            return union_id;
        }

        public void setOpen_id(String open_id) {
            this.open_id = open_id;
        }

        public void setUnion_id(String union_id) {
            this.union_id = union_id;
        }
    }
}
