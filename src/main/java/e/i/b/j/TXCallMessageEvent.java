package e.i.b.j;

/**
 * Event posted on the app's event bus; it carries nothing.
 */
public class TXCallMessageEvent {
}
