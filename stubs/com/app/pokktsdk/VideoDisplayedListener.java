// Stand-in for a listener interface of the reward-ads SDK, which is not available here.
package com.app.pokktsdk;

public interface VideoDisplayedListener {
    void onVideoDisplayed();
}
