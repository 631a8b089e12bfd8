/*
 * Maps each condition group to its lowercase server name and its label resource, and looks a group
 * up by server name.
 */
package za.co.zalbezo.dealeredit.domain;

import za.co.zalbezo.dealeredit.R;

public enum ConditionGroup {
    BODY("body", R.string.condition_page_group_body),
    INTERIOR("interior", R.string.condition_page_group_interior),
    TYRE("tyre", R.string.condition_page_group_tyre),
    MECHANICAL("mechanical", R.string.condition_page_group_mechanical),
    OVERALL("overall", R.string.condition_page_group_overall);

    private final String nameOnServer;
    private final int textResourceId;

    ConditionGroup(String nameOnServer, int textResourceId) {
        this.nameOnServer = nameOnServer;
        this.textResourceId = textResourceId;
    }

    public String getNameOnServer() {
        return nameOnServer;
    }

    public int getTextResourceId() {
        return textResourceId;
    }

    /**
     * Uses case-sensitive equals, so "Body", null or an unknown name returns null; only the exact
     * lowercase name matches.
     */
    public static ConditionGroup fromNameOnServer(String value) {
        for (ConditionGroup group : values()) {
            if (group.getNameOnServer().equals(value)) {
                return group;
            }
        }
        return null;
    }
}
