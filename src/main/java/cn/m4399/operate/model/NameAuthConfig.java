/*
 * Holds the five real-name dialog strings, parsed once from the server's JSON. The fields are
 * final, so new texts mean a new instance, which SdkManager swaps in whole.
 */
package cn.m4399.operate.model;

import org.json.JSONObject;

/**
 * The real-name dialog's texts, as the server sends them. fullText holds nameText, then
 * identityText.
 */
public class NameAuthConfig {
    private final String title;
    private final String tipText;
    private final String fullText;
    private final String nameText;
    private final String identityText;

    public NameAuthConfig(JSONObject json) {
        // optString gives an empty string for a missing key, never null, so every getter returns a
        // non-null String even for an empty JSON object.
        title = json.optString("title");
        tipText = json.optString("tip_text");
        fullText = json.optString("full_text");
        nameText = json.optString("name_text");
        identityText = json.optString("identity_text");
    }

    public String getTitle() {
        return title;
    }

    public String getTipText() {
        return tipText;
    }

    public String getFullText() {
        return fullText;
    }

    public String getNameText() {
        return nameText;
    }

    public String getIdentityText() {
        return identityText;
    }
}
