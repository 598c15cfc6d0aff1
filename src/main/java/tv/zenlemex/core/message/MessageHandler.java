package tv.zenlemex.core.message;

/**
 * Receives the pushes of one command, read from their JSON into the given type (on the main thread).
 */
public abstract class MessageHandler<T> {

    /**
     * The class Gson reads each push's JSON into before onMessage is called.
     */
    final Class<T> type;

    public MessageHandler(Class<T> type) {
        this.type = type;
    }

    public abstract void onMessage(MessageInfo info, T data);
}
