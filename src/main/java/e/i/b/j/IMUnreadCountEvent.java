package e.i.b.j;

/**
 * The IM's total unread message count (posted sticky); -1 after sign-out.
 */
public class IMUnreadCountEvent {
    public final int c;

    /**
     * Any int is kept as given; no range is checked.
     */
    public IMUnreadCountEvent(int count) {
        this.c = count;
    }
}
