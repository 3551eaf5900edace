package app.core;

/**
 * A message that is only a link: the page its screen opens.
 */
public class IpmLinkMessage {
    public final String url;

    public IpmLinkMessage(String url) {
        this.url = url;
    }
}
