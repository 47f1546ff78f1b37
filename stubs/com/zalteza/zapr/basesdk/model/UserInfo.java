// Stand-in for the Zapr SDK's user information, which is not available here.
package com.zalteza.zapr.basesdk.model;

public class UserInfo {
    public int yob;
    public String gender;

    public void setYob(int yob) {
        this.yob = yob;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
