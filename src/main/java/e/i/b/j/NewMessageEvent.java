package e.i.b.j;

/**
 * A new IM message arrived: a is its conversation, b its content.
 */
public class NewMessageEvent {
    public final Object a;
    public final Object b;

    /**
     * Both are kept untyped as given; readers cast a and b.
     */
    public NewMessageEvent(Object conversation, Object content) {
        this.a = conversation;
        this.b = content;
    }
}
