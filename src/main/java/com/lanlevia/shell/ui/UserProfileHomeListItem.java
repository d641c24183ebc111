package com.lanlevia.shell.ui;

public class UserProfileHomeListItem extends DynamicIconHomeListItem {

    private int userId;
    private String path;

    public UserProfileHomeListItem(int userId, String title, String description, int activeIconResId, int notActiveIconResId) {
        super(title, description, activeIconResId,notActiveIconResId);
        this.userId = userId;
    }

    /**
     * The path is built on the first call and cached, so later calls ignore new serverUrl or maxSize
     * until setUserId clears it. Example: "S", user 7 and size 64 give "S/site/user/thumb/7?width=64".
     */
    @Override
    public String getIconPath(String serverUrl,int maxSize) {
        if (path == null) {
            path = String.format("%1$s/site/user/thumb/%2$s?width=%3$s", serverUrl, userId, maxSize);
        }
        return path;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
        this.path = null;
    }
}
