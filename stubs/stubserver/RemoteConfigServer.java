// Stand-in for the remote config backend (an outside service): a loopback server that serves the
// parameters of a JSON template file, {"parameters": {"key": {"defaultValue": {"value": ".."}}}},
// as a fetch answer, {"entries": {"key": ".."}, "state": "UPDATE"}.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Answers /fetch from the template file, read anew for each fetch. */
public class RemoteConfigServer extends StubServer {
    private final Path template;

    public RemoteConfigServer(int port, Path template) throws IOException {
        super(port, "/fetch");
        this.template = template;
    }

    @Override
    protected String answer(Map<String, String> query) throws IOException, JSONException {
        JSONObject parameters = new JSONObject(new String(Files.readAllBytes(template), StandardCharsets.UTF_8))
                .optJSONObject("parameters");
        JSONObject entries = new JSONObject();
        if (parameters != null) {
            for (Iterator<String> keys = parameters.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Only each parameter's defaultValue is served and any conditional values in the
                // template are ignored, unlike the real backend, which picks a parameter's value
                // by its conditions.
                entries.put(key, parameters.getJSONObject(key).getJSONObject("defaultValue").getString("value"));
            }
        }
        return new JSONObject().put("entries", entries)
                .put("state", entries.length() == 0 ? "NO_TEMPLATE" : "UPDATE").toString();
    }
}
