// Stand-in for the ads SDK's user details, which are not available here.
package com.tellalin.sdk.models;

public class TellalinUserDetails {
    public String name, age, sex, mobileNumber, emailAddress, location, birthday, maritalStatus,
            facebookId, twitterHandle, educationInformation, nationality, employmentStatus,
            maturityRating;

    public void setName(String value) {
        name = value;
    }

    public void setAge(String value) {
        age = value;
    }

    public void setSex(String value) {
        sex = value;
    }

    public void setMobileNumber(String value) {
        mobileNumber = value;
    }

    public void setEmailAddress(String value) {
        emailAddress = value;
    }

    public void setLocation(String value) {
        location = value;
    }

    public void setBirthday(String value) {
        birthday = value;
    }

    public void setMaritalStatus(String value) {
        maritalStatus = value;
    }

    public void setFacebookId(String value) {
        facebookId = value;
    }

    public void setTwitterHandle(String value) {
        twitterHandle = value;
    }

    public void setEducationInformation(String value) {
        educationInformation = value;
    }

    public void setNationality(String value) {
        nationality = value;
    }

    public void setEmploymentStatus(String value) {
        employmentStatus = value;
    }

    public void setMaturityRating(String value) {
        maturityRating = value;
    }
}
