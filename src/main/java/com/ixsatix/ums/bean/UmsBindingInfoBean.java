/*
 * Holds which sign-in methods are linked to an account: an email string, a nested mobile number
 * with its area code, a nested pair of open_id and union_id, and a flag about a password. The
 * nested types are serializable static classes, so a whole instance, nested parts included, can be
 * written out in one go with Java serialization.
 */
package com.ixsatix.ums.bean;

import java.io.Serializable;

public class UmsBindingInfoBean implements Serializable {

    private String email;
    /**
     * Null when no mobile is set, and wechat is likewise null when absent.
     */
    private Mobile mobile;
    /**
     * Only a true/false flag, not a password value; it reads false until something sets it.
     */
    private boolean password;
    private Wechat wechat;

    public String getEmail() {
        return email;
    }

    public Mobile getMobile() {
        return mobile;
    }

    public Wechat getWechat() {
        return wechat;
    }

    public boolean isPassword() {
        return password;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(Mobile mobile) {
        this.mobile = mobile;
    }

    public void setPassword(boolean password) {
        this.password = password;
    }

    public void setWechat(Wechat wechat) {
        this.wechat = wechat;
    }

    public static class Wechat implements Serializable {
        private String open_id;
        private String union_id;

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

    public static class Mobile implements Serializable {
        private String mobile;
        private String mobile_area_code;
        public String getMobile() {
            return mobile;
        }

        public String getMobile_area_code() {
            return mobile_area_code;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setMobile_area_code(String mobile_area_code) {
            this.mobile_area_code = mobile_area_code;
        }
    }
}
