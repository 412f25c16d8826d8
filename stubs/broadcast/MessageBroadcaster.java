// Stand-in for the firebase_messaging plugin's in-process message broadcaster (dead FCM code).
package broadcast;

import java.util.ArrayList;
import java.util.List;

public final class MessageBroadcaster {
    public static MessageBroadcaster instance;

    public final int kind;
    public final List<Object> posted = new ArrayList<>();

    public MessageBroadcaster(int kind) {
        this.kind = kind;
    }

    public void post(Object message) {
        posted.add(message);
    }
}
