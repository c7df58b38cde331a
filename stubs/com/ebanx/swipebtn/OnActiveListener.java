// Stand-in for com.ebanx.swipebtn.OnActiveListener (swipe-button library, not served): told when a
// SwipeButton is swiped (or clicked) into its active state.
package com.ebanx.swipebtn;

public interface OnActiveListener {
    void onActive();
}
