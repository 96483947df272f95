package com.twitter.sdk.android.tweetui;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for TweetUi's user timeline: the tweets (their texts) of one screen name. Twitter's
 * service cannot be reached from here, so no tweets are ever loaded and the list stays empty.
 */
public class UserTimeline {

    final String screenName;
    final List<String> tweets = new ArrayList<>();

    UserTimeline(String screenName) {
        this.screenName = screenName;
    }

    public static class Builder {
        private String screenName;

        public Builder screenName(String screenName) {
            this.screenName = screenName;
            return this;
        }

        public UserTimeline build() {
            return new UserTimeline(screenName);
        }
    }
}
