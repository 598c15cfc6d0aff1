package tv.zenlemex.core.message;

/**
 * A tagged message on the message bus, with its content and the reply it came from.
 */
public class EventMessage {
    /**
     * Set once in the constructor. data is the reply, of any type.
     */
    public final String tag;
    public final String content;
    public final Object data;

    public EventMessage(String tag, String content, Object data) {
        this.tag = tag;
        this.content = content;
        this.data = data;
    }
}
