package com.samsung.android.bixbywatch.rest.assist_home.pojo;

import java.util.List;

/**
 * Body of the assistant-home request that revokes the audio data review: the optional terms and
 * whether each is agreed.
 */
public class RequestAudioDataRevoke {
    private List<OptionalTncList> optionalTncList;

    public void setOptionalTncList(List<OptionalTncList> optionalTncList) {
        this.optionalTncList = optionalTncList;
    }

    public static class OptionalTncList {
        private boolean isAgreed;
        private String type;

        public void setIsAgreed(boolean isAgreed) {
            this.isAgreed = isAgreed;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
