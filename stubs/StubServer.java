/*
 * Stand-in, not the real servers: hosts RouterService (the router centre's web service) and
 * GWService (the GW document web service) with Axis's SimpleAxisServer on 127.0.0.1, so nodes on
 * this machine have both to call.
 *
 * Usage: java ... StubServer <port> <node table file> <inbox folder>
 * Services: http://127.0.0.1:<port>/axis/services/RouterService and .../GWService
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.providers.java.RPCProvider;
import org.apache.axis.transport.http.SimpleAxisServer;

public class StubServer {

	public static SimpleAxisServer start(int port, File nodeTable, File inbox) throws Exception {
		InputStream in = new FileInputStream(nodeTable);
		try {
			RouterService.table.load(in);
		} finally {
			in.close();
		}
		inbox.mkdirs();
		GWService.inbox = inbox;

		SimpleProvider config = new SimpleProvider();
		config.deployService("RouterService", service(RouterService.class));
		config.deployService("GWService", service(GWService.class));
		SimpleAxisServer server = new SimpleAxisServer();
		server.setMyConfig(config);
		server.setServerSocket(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
		server.start(false);
		System.out.println("RouterService and GWService listening on http://127.0.0.1:" + port + "/axis/services/");
		return server;
	}

	private static SOAPService service(Class<?> c) {
		SOAPService service = new SOAPService(new RPCProvider());
		service.setOption("className", c.getName());
		service.setOption("allowedMethods", "*");
		return service;
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
	}
}
