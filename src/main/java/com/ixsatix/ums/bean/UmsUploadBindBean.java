/*
 * Holds one request for binding a contact or changing a password; each create method fills only
 * its own fields, and untouched fields keep earlier values, null or 0 for force. verify and
 * verify_code are separate fields: the bind methods fill verify, while the unbind and
 * password-change methods fill verify_code.
 */
package com.ixsatix.ums.bean;

import java.io.Serializable;

public class UmsUploadBindBean implements Serializable {
    private String email;
    /**
     * An int, left at 0 unless a bind method or setForce sets it.
     */
    private int force;
    private String mobile;
    private String mobile_area_code;
    private String old_password;
    private String password;
    private String verify;
    /**
     * Has no getter or setter here, so only the create methods can set it.
     */
    private String verify_code;

    public void createEmailBindBean(String email, String verify, String password, int force) {
        this.email = email;
        this.verify = verify;
        this.password = password;
        this.force = force;
    }

    /**
     * Sets no email, so no address travels in this request.
     */
    public void createEmailUnBindBean(String verify_code, String password) {
        this.verify_code = verify_code;
        this.password = password;
    }

    public void createMobileBindBean(String mobile, String mobile_area_code, String password, String verify, int force) {
        this.mobile = mobile;
        this.mobile_area_code = mobile_area_code;
        this.password = password;
        this.verify = verify;
        this.force = force;
    }

    /**
     * Sets the area code but no mobile number, next to the new password and the code.
     */
    public void creteChangePwdBean( String mobile_area_code, String password, String verify_code) {
        this.mobile_area_code = mobile_area_code;
        this.password = password;
        this.verify_code = verify_code;
    }

    public void creteChangePwdByEmailBean(String email, String verify_code, String password) {
        this.email = email;
        this.password = password;
        this.verify_code = verify_code;
    }

    /**
     * Password change that proves identity with the old password instead of a code.
     */
    public void creteChangePwdByPwdBean(String old_password, String password) {
        this.old_password = old_password;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public int getForce() {
        return force;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobile_area_code() {
        return mobile_area_code;
    }

    public String getOld_password() {
        return old_password;
    }

    public String getPassword() {
        return password;
    }

    public String getVerify() {
        return verify;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobile_area_code(String mobile_area_code) {
        this.mobile_area_code = mobile_area_code;
    }

    public void setOld_password(String old_password) {
        this.old_password = old_password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }
}
