// Stand-in for a listener interface of the reward-ads SDK, which is not available here.
package com.app.pokktsdk;

public interface VideoClosedListener {
    void onVideoClosed();
}
