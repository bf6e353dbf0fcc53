/*
 * Holds the title, text, picture URL and link URL of a share, and offers a static helper that
 * fills ${key} placeholders in a template from a map.
 */
package com.calvatro.basics;

import java.io.Serializable;
import java.util.Map;

/**
 * What a share shows: title, text, picture and link.
 */
public class ShareInfoVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String sharePicUrl;
    private String linkUrl;

    /** The template with each ${key} replaced by the value of the key in the map. */
    public static String transLateTitle(Map<?, ?> values, String template) {
        // A null template or a null map returns the template as it is, with no placeholder
        // touched.
        if (template == null || values == null) {
            return template;
        }
        String result = template;
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            // Replaces every occurrence of each placeholder. For example, {count=3} turns "Win
            // ${count} gifts" into "Win 3 gifts". A null value becomes the text "null", and a
            // placeholder whose key is not in the map stays as written.
            result = result.replace("${" + entry.getKey() + "}", String.valueOf(entry.getValue()));
        }
        return result;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSharePicUrl() {
        return sharePicUrl;
    }

    public void setSharePicUrl(String sharePicUrl) {
        this.sharePicUrl = sharePicUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
