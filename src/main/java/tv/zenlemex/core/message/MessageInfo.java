package tv.zenlemex.core.message;

/**
 * One server push: its command name and the JSON text it came as.
 */
public class MessageInfo {
    public final String cmd;
    /**
     * Raw JSON text, read separately into each handler's own type.
     */
    public final String json;

    public MessageInfo(String cmd, String json) {
        this.cmd = cmd;
        this.json = json;
    }
}
