package com.priberix.dms.wrapper;

/**
 * EventBus event carrying a key (see common.UpdateKeys) that tells subscribers what to reload.
 */
public class StringJsonBody {

    public String payload;

    public StringJsonBody() {
    }

    public StringJsonBody(String payload) {
        this.payload = payload;
    }
}
