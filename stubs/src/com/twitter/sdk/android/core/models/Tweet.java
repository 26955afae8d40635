// Stand-in for Twitter Kit's Tweet model (the SDK isn't served): the fields of a tweet (Twitter API JSON).
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class Tweet {

    @SerializedName("id")
    public long id;

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("text")
    public String text;

    @SerializedName("user")
    public User user;

    public long getId() {
        return id;
    }
}
