package com.lansalia.huisheng.discover.value;

/**
 * The user followed (1) or unfollowed (0) the user with userId.
 */
public class FollowChangeEvent {
    private String userId;
    /**
     * An int here, while LoginBean keeps isFollow as the string "1" or "0".
     */
    private int isFollow;

    public FollowChangeEvent(String userId, int isFollow) {
        this.userId = userId;
        this.isFollow = isFollow;
    }

    public String getUserId() {
        return userId;
    }

    public int getIsFollow() {
        return isFollow;
    }
}
