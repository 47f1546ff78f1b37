// Stand-in for a listener interface of the reward-ads SDK, which is not available here.
package com.app.pokktsdk;

import com.app.pokktsdk.model.VideoResponse;

public interface VideoGratifiedListener {
    void onVideoGratified(VideoResponse response);
}
