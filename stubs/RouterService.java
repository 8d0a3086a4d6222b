/*
 * Stand-in for the router centre's web service, hosted by StubServer: it answers getAllNodeInfo
 * and getNodeInfo from the node table read at start, a file in the form of Router.properties
 * (<id>.URL and <id>.Description).
 */
import java.util.HashMap;
import java.util.Properties;

public class RouterService {
	static final Properties table = new Properties();

	/** {URL, description} of every node, by node id. */
	public HashMap<String, String[]> getAllNodeInfo() {
		HashMap<String, String[]> nodes = new HashMap<String, String[]>();
		for (String key : table.stringPropertyNames()) {
			if (key.endsWith(".URL")) {
				String id = key.substring(0, key.length() - ".URL".length());
				nodes.put(id, getNodeInfo(id));
			}
		}
		return nodes;
	}

	/** {URL, description} of one node, or null when the table does not hold it. */
	public String[] getNodeInfo(String nodeId) {
		String url = table.getProperty(nodeId + ".URL");
		if (url == null)
			return null;
		return new String[] { url, table.getProperty(nodeId + ".Description", "") };
	}
}
