package com.google.firebase.inappmessaging.model;

/**
 * Stand-in for {@code com.google.firebase.inappmessaging.model.InAppMessage}
 * (firebase-inappmessaging), which can't be had here: a message on display, with its campaign.
 */
public class InAppMessage {

    private final CampaignMetadata campaignMetadata;

    /**
     * Public constructor here, whereas the library's InAppMessage is abstract and built by the SDK
     * from campaign data.
     */
    public InAppMessage(CampaignMetadata campaignMetadata) {
        this.campaignMetadata = campaignMetadata;
    }

    public CampaignMetadata getCampaignMetadata() {
        return campaignMetadata;
    }
}
