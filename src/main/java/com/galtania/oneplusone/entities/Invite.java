/*
 * A mutable record of an invite: its name, its code, the mobile's name and id, a base URL, and
 * exp. Getters exist for name, code, mobile and base URL only. The mobile id and exp have setters
 * but no getters.
 */
package com.galtania.oneplusone.entities;

public class Invite {
    String name, code, mobile, mobile_id, base_url, exp;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getMobile() {
        return mobile;
    }

    public String getBaseUrl() {
        return base_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobileId(String mobile_id) {
        this.mobile_id = mobile_id;
    }

    public void setBaseUrl(String base_url) {
        this.base_url = base_url;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }
}
