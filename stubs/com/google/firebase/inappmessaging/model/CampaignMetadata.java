package com.google.firebase.inappmessaging.model;

/**
 * Stand-in for {@code com.google.firebase.inappmessaging.model.CampaignMetadata}
 * (firebase-inappmessaging), which can't be had here: the campaign a message belongs to.
 */
public class CampaignMetadata {

    /**
     * Holds only a name; the library's metadata also carries a campaign id and a test-message
     * flag.
     */
    private final String campaignName;

    public CampaignMetadata(String campaignName) {
        this.campaignName = campaignName;
    }

    public String getCampaignName() {
        return campaignName;
    }
}
