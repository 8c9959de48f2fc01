// Stand-in for Pelmevex's ad server, on loopback: answers the manifest request of a zone that it
// was given a creative for with its cfg_id and a cdn_template_uri on itself, serves the creative
// there, and answers an unknown zone with 404.
package standin;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PelmevexAdServer extends LoopbackServer {
    private final Map<String, String> creatives = new ConcurrentHashMap<String, String>();

    public PelmevexAdServer() throws IOException {
        super();
    }

    public void addZone(String zone, String creative) {
        creatives.put(zone, creative);
    }

    @Override
    protected String answer(String path, Map<String, String> query) {
        if (path.endsWith("/manifest")) {
            String zone = query.get("zone");
            return creatives.containsKey(zone) ? "{\"cfg_id\":\"cfg-" + zone + "\",\"cdn_template_uri\":\""
                    + url() + "creative/" + zone + "\"}" : null;
        }
        return path.startsWith("/creative/") ? creatives.get(path.substring("/creative/".length())) : null;
    }
}
