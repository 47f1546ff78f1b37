// Stand-in for the reward-ads SDK's manager, an ad service that is not available here. It keeps
// what it is handed in plain fields and has nothing to offer: no video is ever available unless a
// test sets videoAvailable, and every offerwall request is answered with the SDK's
// "tellalin_receiver" broadcast saying that no offers are available.
package com.app.pokktsdk;

import android.content.Context;
import android.content.Intent;

public class PokktManager {
    public static boolean debug;

    public boolean videoAvailable;
    public boolean skipVideo;
    public Boolean lastCampaignIncent;
    public String lastCampaignScreen;
    public Boolean lastCloseOnSuccess;
    public String lastMaxPoints;
    public int pendingCoinsRequests;

    public DownloadCompleteListener downloadCompleteListener;
    public VideoGratifiedListener videoGratifiedListener;
    public VideoCompletedListener videoCompletedListener;
    public VideoSkippedListener videoSkippedListener;
    public VideoDisplayedListener videoDisplayedListener;
    public VideoClosedListener videoClosedListener;

    public String age, birthday, contentType, educationInformation, employmentStatus, facebookId,
            location, maritalStatus, name, nationality, sex, twitterHandle;
    public String[] pubs;

    public static PokktManager getInstance(Context context) {
        return new PokktManager();
    }

    public static void setDebug(boolean debug) {
        PokktManager.debug = debug;
    }

    public void getCoins(Context context, boolean closeOnSuccess) {
        lastCloseOnSuccess = closeOnSuccess;
        sendNoOffers(context);
    }

    /** Points that are not a number are rejected with NumberFormatException. */
    public void getCoins(Context context, String maxPoints, boolean closeOnSuccess) {
        Integer.parseInt(maxPoints);
        lastMaxPoints = maxPoints;
        getCoins(context, closeOnSuccess);
    }

    public void getPendingCoins(Context context) {
        pendingCoinsRequests++;
        sendNoOffers(context);
    }

    private void sendNoOffers(Context context) {
        Intent intent = new Intent("tellalin_receiver").setPackage(context.getPackageName());
        intent.putExtra("coin_status", "0");
        intent.putExtra("coins", "0");
        intent.putExtra("transaction_id", "");
        intent.putExtra("message", "No offers are available");
        context.sendBroadcast(intent);
    }

    public boolean isVideoAvailable() {
        return videoAvailable;
    }

    public void playVideoCampaign(boolean incent, String screenName) {
        lastCampaignIncent = incent;
        lastCampaignScreen = screenName;
    }

    public void setSkipVideo(boolean skipVideo) {
        this.skipVideo = skipVideo;
    }

    public void setDownloadCompletionlListener(DownloadCompleteListener listener) {
        downloadCompleteListener = listener;
    }

    public void setVideoGratifiedListener(VideoGratifiedListener listener) {
        videoGratifiedListener = listener;
    }

    public void setVideoCompletedListener(VideoCompletedListener listener) {
        videoCompletedListener = listener;
    }

    public void setVideoSkippedListener(VideoSkippedListener listener) {
        videoSkippedListener = listener;
    }

    public void setVideoDisplayedListener(VideoDisplayedListener listener) {
        videoDisplayedListener = listener;
    }

    public void setVideoClosedListener(VideoClosedListener listener) {
        videoClosedListener = listener;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setContent_type(String contentType) {
        this.contentType = contentType;
    }

    public void setEducation_Information(String educationInformation) {
        this.educationInformation = educationInformation;
    }

    public void setEmployment_Status(String employmentStatus) {
        this.employmentStatus = employmentStatus;
    }

    public void setFacebook_ID(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMarital_Status(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTwitter_Handle(String twitterHandle) {
        this.twitterHandle = twitterHandle;
    }

    public void setPubs(String[] pubs) {
        this.pubs = pubs;
    }
}
