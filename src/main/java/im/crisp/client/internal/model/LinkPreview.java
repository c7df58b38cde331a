package im.crisp.client.internal.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import im.crisp.client.external.data.message.Preview;
import im.crisp.client.internal.browser.UrlOpener;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A link preview as sent in a message, with an optional image, excerpt and embed block.
 */
public final class LinkPreview {
    /**
     * Hosts are matched exactly after lowercasing, so other subdomains such as m.youtube.com are
     * not embeddable.
     */
    private static final List<String> EMBEDDABLE_HOSTS = Arrays.asList(
            "youtube.com",
            "www.youtube.com",
            "dailymotion.com",
            "www.dailymotion.com");

    @SerializedName("url")
    private URL url;

    @SerializedName("title")
    private String title;

    @SerializedName("website")
    private String website;

    @SerializedName("preview")
    private PreviewData preview;

    private static final class PreviewData {
        @SerializedName("image")
        private URL image;

        @SerializedName("excerpt")
        private String excerpt;

        @SerializedName("embed")
        private URL embed;

        /**
         * Missing URLs are passed on as null strings.
         */
        private Preview.EmbeddedPreview toEmbeddedPreview() {
            String imageUrl = image != null ? image.toExternalForm() : null;
            String embedUrl = embed != null ? embed.toExternalForm() : null;
            return new Preview.EmbeddedPreview.Builder()
                    .setExcerpt(excerpt)
                    .setImage(imageUrl)
                    .setEmbed(embedUrl)
                    .build();
        }
    }

    /**
     * Assumes url and preview are both present. A payload without them throws a
     * NullPointerException here.
     */
    private Preview toPreview() {
        return new Preview(
                url.toExternalForm(),
                website,
                title,
                preview.toEmbeddedPreview());
    }

    /**
     * Get the image URL.
     *
     * @return the image URL or null
     */
    public URL getImage() {
        return hasImage() ? preview.image : null;
    }

    /**
     * Get the title.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Get the URL.
     *
     * @return the url
     */
    public URL getUrl() {
        return url;
    }

    /**
     * Check if this preview contains an image.
     *
     * @return whether this preview contains an image
     */
    public boolean hasImage() {
        // Throws when the preview block is absent, not just when the image is.
        return preview.image != null;
    }

    /**
     * Check if this URL should be embedded.
     *
     * @return whether this URL should be embedded
     */
    public boolean isEmbeddable() {
        // Requires a non-null url. Only the host is compared, so the port and path are ignored.
        return EMBEDDABLE_HOSTS.contains(
                url.getHost().toLowerCase(Locale.ROOT));
    }

    /**
     * Open this preview URL.
     *
     * @param context The context used to open the URL.
     */
    public void open(Context context) {
        UrlOpener.open(context, url.toExternalForm());
    }

    /**
     * Convert a link preview list to a preview list.
     *
     * @param linkPreviews The list of LinkPreview to convert.
     *
     * @return the converted list or null if no list was passed
     */
    public static List<Preview> toPreviews(List<LinkPreview> linkPreviews) {
        // Keeps null distinct from an empty list, and the result has the same order and size as
        // the input.
        if (linkPreviews == null) {
            return null;
        }
        List<Preview> previews = new ArrayList<>(linkPreviews.size());
        for (LinkPreview linkPreview : linkPreviews) {
            previews.add(linkPreview.toPreview());
        }
        return previews;
    }
}
