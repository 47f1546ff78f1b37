// Stand-in for the ads SDK's ad player settings, which are not available here.
package com.tellalin.sdk.models;

public class TellalinAdViewConfig {
    public boolean shouldAllowSkip, backButtonDisabled, shouldSkipConfirm, audioEnabled,
            shouldCollectFeedback, shouldAllowMute;
    public int defaultSkipTime;
    public String skipConfirmMessage, skipConfirmYesLabel, skipConfirmNoLabel, skipTimerMessage,
            incentiveMessage;

    public void setShouldAllowSkip(boolean value) {
        shouldAllowSkip = value;
    }

    public void setDefaultSkipTime(int value) {
        defaultSkipTime = value;
    }

    public void setSkipConfirmMessage(String value) {
        skipConfirmMessage = value;
    }

    public void setBackButtonDisabled(boolean value) {
        backButtonDisabled = value;
    }

    public void setShouldSkipConfirm(boolean value) {
        shouldSkipConfirm = value;
    }

    public void setAudioEnabled(boolean value) {
        audioEnabled = value;
    }

    public void setShouldCollectFeedback(boolean value) {
        shouldCollectFeedback = value;
    }

    public void setSkipConfirmYesLabel(String value) {
        skipConfirmYesLabel = value;
    }

    public void setSkipConfirmNoLabel(String value) {
        skipConfirmNoLabel = value;
    }

    public void setSkipTimerMessage(String value) {
        skipTimerMessage = value;
    }

    public void setIncentiveMessage(String value) {
        incentiveMessage = value;
    }

    public void setShouldAllowMute(boolean value) {
        shouldAllowMute = value;
    }
}
