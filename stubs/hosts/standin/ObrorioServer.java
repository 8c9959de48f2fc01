// Stand-in for Obrorio's offer wall server, on loopback: serves the offer wall page, credits
// currency (the advertiser's side) and answers each balance request with what was credited to
// that sid and vic since its last answer.
package standin;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ObrorioServer extends LoopbackServer {
    private final Map<String, Integer> credited = new HashMap<String, Integer>();

    public ObrorioServer() throws IOException {
        super();
    }

    public synchronized void credit(String sid, String vic, int amount) {
        Integer before = credited.get(sid + "/" + vic);
        credited.put(sid + "/" + vic, (before == null ? 0 : before) + amount);
    }

    @Override
    protected synchronized String answer(String path, Map<String, String> query) {
        if (path.endsWith("/balance")) {
            Integer amount = credited.remove(query.get("sid") + "/" + query.get("vic"));
            return "{\"amount\":" + (amount == null ? 0 : amount) + "}";
        }
        if (path.endsWith("/offerwall")) {
            return "<html><body>Offers for " + query.get("touchpoint") + "</body></html>";
        }
        return null;
    }
}
