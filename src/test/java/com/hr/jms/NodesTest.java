/*
 * Builds a test bed under the build folder before the tests: it wipes HOME, writes the node table
 * and two attachment files, starts the stubs server, makes each node's openjms.xml,
 * Router.properties and config.properties with ports shifted by ten per node, creates each node's
 * database, then starts every node but N0003 and waits until each logs its queues. Tests send
 * HRMessages through QueueSenderOP or from child JVMs and then poll the inbox folder, where stored
 * messages are parsed back with HRMessageFactory and cached in gw. Every child process goes
 * through run and is destroyed after the class. Each wait gives up after 60 seconds.
 */
package com.hr.jms;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import com.hr.message.ContentType;
import com.hr.message.HRBody;
import com.hr.message.HRHeader;
import com.hr.message.HRMessage;
import com.hr.message.HRMessageFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Stream;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.xml.soap.AttachmentPart;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the stand-ins of stubs/ and nodes N0001, N0002, its child N00020001 (with a stale URL of its
 * parent), N0003 (started late), N0004 (with the other listeners) and N0005 (whose GW service URL
 * names no service) as separate processes, each with its own openjms.home and
 * config.properties made from the shipped ones. This JVM is a client of N0001 through the shipped
 * config.properties.
 */
public class NodesTest {
	/**
	 * The code source of the test classes is the test-classes folder, so this is the build folder
	 * whose classes, test-classes and lib run puts on the classpath.
	 */
	static final File TARGET = new File(NodesTest.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getParentFile();
	static final File HOME = new File(TARGET, "nodes");
	static final File INBOX = new File(HOME, "inbox");
	/**
	 * A node's index fixes its ports: index i gets port 3030 + 10i and JNDI port 3035 + 10i, so
	 * N00020001 at index 2 gets 3045; url and the extra lines depend on this order.
	 */
	static final String[] IDS = { "N0001", "N0002", "N00020001", "N0003", "N0004", "N0005" };
	/**
	 * Every child JVM started by run, so stopNodes can destroy them all.
	 */
	static final List<Process> processes = new ArrayList<Process>();
	/**
	 * Parsed inbox messages by file name, shared by all tests, so each file is parsed only once.
	 */
	static final Map<String, HRMessage> gw = new HashMap<String, HRMessage>();

	@BeforeClass
	public static void startNodes() throws Exception {
		if (HOME.exists())
			try (Stream<Path> files = Files.walk(HOME.toPath())) {
				// Reverse order deletes the files in a folder before the folder itself, which
				// delete would refuse while it still has entries.
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		// This JVM sends as a client of N0001 and reads N0001's files.
		System.setProperty("openjms.home", home("N0001").getPath());
		StringBuilder table = new StringBuilder();
		for (String id : IDS)
			table.append(id + ".URL=" + url(id).replace(":", "\\:") + "\n" + id + ".Description=Node " + id + "\n");
		write(new File(HOME, "Router.properties"), table.toString());
		// random seeds with the size, so each run writes the same 20000 and 70000 bytes.
		write(new File(HOME, "doc1.bin"), random(20000));
		write(new File(HOME, "doc2.bin"), random(70000));
		run("stubs", null, null, "StubServer", "8090", HOME + "/Router.properties", INBOX.getPath());
		String listeners = "sendqueue_LISTENER=com.hr.jms.listener.KGJSendListener\n"
				+ "recvqueue_LISTENER=com.hr.jms.HRJMSListener\nsendtempqueue_LISTENER=com.hr.jms.TestListener\n";
		// One entry per IDS index: N00020001 gets GW_WEBSERVICE_ISLOCAL=0, N0004 the listener
		// classes, N0005 a GW URL naming no service.
		String[] extra = { "", "", "GW_WEBSERVICE_ISLOCAL=0\n", "", listeners,
				"GW_WEBSERVICE_URL=http://127.0.0.1:8090/axis/services/NoService\n" };
		List<Process> dbtools = new ArrayList<Process>();
		for (int i = 0; i < IDS.length; i++) {
			File config = new File(home(IDS[i]), "config");
			write(new File(config, "openjms.xml"), read(new File(TARGET, "../openjms/config/openjms.xml"))
					.replace("port=\"3030\"", "port=\"" + (3030 + 10 * i) + "\"")
					.replace("jndiPort=\"3035\"", "jndiPort=\"" + (3035 + 10 * i) + "\""));
			Files.copy(new File(TARGET, "../openjms/config/log4j.xml").toPath(), new File(config, "log4j.xml").toPath());
			// N00020001's table gives N0002 the port 3999, which no node uses.
			write(new File(config, "Router.properties"), IDS[i].equals("N00020001")
					? table.toString().replace(url("N0002").replace(":", "\\:"), "tcp\\://localhost\\:3999/") : table.toString());
			// The JNDI port and LOCAL_NODE are rewritten and the extra line appended at the end.
			write(new File(home(IDS[i]), "classes/config.properties"), read(new File(TARGET, "classes/config.properties"))
					.replace("localhost:3035", "localhost:" + (3035 + 10 * i))
					.replace("LOCAL_NODE=N0001", "LOCAL_NODE=" + IDS[i]) + extra[i]);
			dbtools.add(run("dbtool-" + IDS[i], IDS[i], null, "org.exolab.jms.tools.db.DBTool", "-create", "-config",
					config + "/openjms.xml"));
		}
		// All DBTool runs go at once; every one must exit with 0 before any node starts.
		for (Process p : dbtools)
			assertEquals(0, p.waitFor());
		for (String id : IDS)
			if (!id.equals("N0003"))
				startNode(id);
		for (String id : IDS)
			if (!id.equals("N0003"))
				awaitLog(id, "sendtempqueue;");
		awaitLog("stubs", "listening");
	}

	@AfterClass
	public static void stopNodes() {
		for (Process p : processes)
			p.destroy();
	}

	@Test
	public void gwServiceStoresTheMessageFileAsSent() throws Exception {
		HRMessage msg = message("N0002", "gw");
		GWServiceOP.setSoapMsgToGW(msg);
		assertSameMessage(msg, awaitGW(msg, "GW01A"));
	}

	@Test
	public void topNodeSendsToTopNodeWhichHandsItToGW() throws Exception {
		// A trace probe on the receive queue is dropped, and the listener goes on.
		QueueSenderOP probe = new QueueSenderOP(url("N0002"), "recvqueue");
		// The probe goes before the real message, so a listener that stopped on it would never
		// deliver the message.
		probe.sendTarcertMsg("N0002");
		probe.close();
		HRMessage msg = message("N0002", "top");
		send(msg);
		assertSameMessage(msg, awaitGW(msg, "GW01A"));
	}

	@Test
	public void parentForwardsToItsChild() throws Exception {
		HRMessage msg = message("N00020001", "down");
		send(msg);
		assertSameMessage(msg, awaitGW(msg, "GW01A"));
	}

	@Test
	public void childSendsThroughItsParent() throws Exception {
		// A child JVM with N00020001's home and config.properties runs main, so the message is
		// sent as N00020001 to N0001 with trace number "up".
		Process sender = run("send-up", "N00020001", "N00020001", "com.hr.jms.NodesTest", "N0001", "up");
		assertEquals(0, sender.waitFor());
		HRHeader header = awaitGW("up", "GW01A").getHeader();
		assertEquals("N00020001", header.getFrom());
		assertEquals("N0001", header.getTo());
		// The child's table had a stale URL of its parent: the send-temp listener asked for a new one.
		Properties table = new Properties();
		table.load(new ByteArrayInputStream(Files.readAllBytes(new File(home("N00020001"), "config/Router.properties").toPath())));
		assertEquals(url("N0002"), table.getProperty("N0002.URL"));
	}

	@Test
	public void unreachableTargetWaitsInTempQueueUntilUpOrExpired() throws Exception {
		HRMessage late = message("N0003", "late");
		// 2 * 86400000 ms stamps the message 48 hours in the past.
		HRMessage old = message("N0003", "old", System.currentTimeMillis() - 2 * 86400000L);
		// The router centre knows no N0009: the message waits in the temp queue until it expires.
		HRMessage unknown = message("N0009", "unknown", System.currentTimeMillis() - 2 * 86400000L);
		send(late);
		send(old);
		send(unknown);
		// The old message is awaited as GW01E and then GW01D; the late one as GW01A only after
		// N0003 starts, then as GW01H.
		awaitGW(late, "GW01E");
		awaitGW(old, "GW01E");
		awaitGW(old, "GW01D");
		awaitGW(unknown, "GW01D");
		startNode("N0003");
		assertSameMessage(late, awaitGW(late, "GW01A"));
		awaitGW(late, "GW01H");
	}

	@Test
	public void failedGWHandOffIsRetriedWithPausesAndDroppedOnceExpired() throws Exception {
		send(new QueueSenderOP(url("N0005"), "recvqueue"), message("N0005", "expired", System.currentTimeMillis() - 2 * 86400000L));
		// The expired message fails once; after three more seconds the count is still one, so it
		// was not handed off again.
		awaitGWFailures(1);
		Thread.sleep(3000);
		assertEquals(1, awaitGWFailures(1));
		send(new QueueSenderOP(url("N0005"), "recvqueue"), message("N0005", "failing"));
		// The failing message brings the count from one to three, and three seconds later it must
		// still be three.
		awaitGWFailures(3);
		Thread.sleep(3000);
		// The second failure of the same message pauses the listener for 10 s.
		assertEquals(3, awaitGWFailures(3));
	}

	/** Waits until N0005 has logged at least n failed hand-offs to the GW service, and returns their number. */
	static int awaitGWFailures(int n) throws Exception {
		File log = new File(home("N0005"), "config/hr_openjms.log");
		int failures = 0;
		for (long end = System.currentTimeMillis() + 60000; failures < n && System.currentTimeMillis() < end; Thread.sleep(200))
			failures = log.exists() ? read(log).split("调用公文接口出错").length - 1 : 0;
		return failures;
	}

	@Test
	public void hrjmsListenerForwardsToTheTargetNode() throws Exception {
		HRMessage msg = message("N0002", "hrjms");
		send(new QueueSenderOP(url("N0004"), "recvqueue"), msg);
		assertSameMessage(msg, awaitGW(msg, "GW01A"));
	}

	@Test
	public void testListenerLogsTextMessages() throws Exception {
		QueueSenderOP op = new QueueSenderOP(url("N0004"), "sendtempqueue");
		// The text goes to the send-temp queue, where N0004 runs TestListener.
		op.sendTarcertMsg("N0004");
		op.close();
		awaitText(new File(home("N0004"), "config/hr_openjms.log"), "N0004 Received: yjtest");
	}

	@Test
	public void traceProbesShowInKGJSendListener() throws Exception {
		run("probe", "N0004", "N0004", "com.hr.jms.QueueSenderOP").waitFor();
		// The probe's trace number is read from the probe's own log and must appear in N0004's log
		// after the marker.
		awaitLog("N0004", "<---->" + probeNumber("probe"));
		Process example = run("probes", "N0004", "N0004", "com.hr.example.Untitled2");
		awaitLog("probes", ":local");
		awaitLog("N0004", "<---->" + probeNumber("probes"));
		example.destroy();
		// Run on its own, with a config.properties that names no send-temp queue.
		write(new File(home("kgj"), "classes/config.properties"),
				read(new File(home("N0004"), "classes/config.properties")).replace("SEND_TEMP_QUEUE=sendtempqueue\n", ""));
		Process listener = run("kgj", "N0004", "kgj", "com.hr.jms.listener.KGJSendListener");
		awaitLog("kgj", ">>开始监听队列sendqueue");
		listener.destroy();
	}

	@Test
	public void senderRejectsBadHeaders() throws Exception {
		// Each case starts from a valid message and changes one header field, so the expected
		// error text can only come from that field.
		assertRejected(h -> h.setTraceNumber(null), "未设置TraceNumber");
		assertRejected(h -> h.setTo("N0001"), "From和To相同");
		assertRejected(h -> h.setFrom("N0003"), "必须是本地节点");
		assertRejected(h -> h.setTimestamp("2026/12/17"), "错误的TimeStamp格式");
		// Header set but setBody never called.
		HRMessage bodyless = (HRMessage) new HRMessageFactory().createMessage();
		bodyless.setHeader(message("N0002", "rejected").getHeader());
		assertRejected(bodyless, "未设置消息体");
	}

	@Test
	public void receiverGetsTheMessageBackAndRollbackKeepsIt() throws Exception {
		HRMessage msg = message("N0002", "queue1");
		send(new QueueSenderOP(url("N0001"), "queue1"), msg);
		QueueReceiverOP receiver = new QueueReceiverOP(url("N0001"), "queue1");
		assertSameMessage(msg, receiver.getQueueMsg());
		// After rollback the message stays on queue1 for the next receiver; after commit it is
		// gone and a third receiver gets null.
		receiver.rollback();
		receiver.close();
		receiver = new QueueReceiverOP(url("N0001"), "queue1");
		assertSameMessage(msg, receiver.getQueueMsg());
		receiver.commit();
		receiver.close();
		receiver = new QueueReceiverOP(url("N0001"), "queue1");
		assertNull(receiver.getQueueMsg());
		receiver.close();
	}

	@Test
	public void exampleGetReadsOneMessageAndSavesItsAttachments() throws Exception {
		// The example reads the send queue of its config.properties: here queue1 of N0001.
		File dir = new File(HOME, "untitled1");
		// The untitled1 classes folder goes ahead of the build's on the classpath, so this copy,
		// with two lines appended, is the one the example loads.
		write(new File(dir, "classes/config.properties"), read(new File(TARGET, "classes/config.properties")) + "SEND_QUEUE=queue1\nRECV_WAIT_TIME=1000\n");
		HRMessage msg = message("N0002", "example");
		send(new QueueSenderOP(url("N0001"), "queue1"), msg);
		Process example = run("untitled1", "untitled1", "untitled1", "com.hr.example.Untitled1");
		example.waitFor();
		assertTrue(read(new File(HOME, "untitled1.log")).contains("example"));
		// The backslashed path, built with '/' as the separator as the classpath's ':' implies, is
		// a single file name inside HOME, the example's working directory.
		assertArrayEquals(Files.readAllBytes(new File(HOME, "doc1.bin").toPath()),
				Files.readAllBytes(new File(HOME, "c:\\DownLoads\\1yj.xml").toPath()));
		assertArrayEquals(Files.readAllBytes(new File(HOME, "doc2.bin").toPath()),
				Files.readAllBytes(new File(HOME, "c:\\DownLoads\\2yj.xml").toPath()));
		// The queue is empty now: the example closes its receiver and exits.
		example = run("untitled1-empty", "untitled1", "untitled1", "com.hr.example.Untitled1");
		// With nothing on the queue the example must end within 30 seconds and exit with 1.
		assertTrue(example.waitFor(30, TimeUnit.SECONDS));
		assertEquals(1, example.exitValue());
	}

	@Test
	public void routerCentreGivesNodeURLsAndTheNodeTable() throws Exception {
		run("urlservice", "N0001", "N0001", "com.hr.jms.URLServeic").waitFor();
		assertTrue(read(new File(HOME, "urlservice.log")).contains("tcp://localhost:3035/\nNode N0001"));
		// Node "fresh" has no table yet, so RouterResources fetches the whole node table and
		// writes it under that home.
		run("router", "fresh", "N0001", "com.hr.jms.RouterResources").waitFor();
		for (String id : IDS)
			assertTrue(read(new File(HOME, "router.log")).contains(id + "\n"));
		Properties written = new Properties();
		written.load(new ByteArrayInputStream(Files.readAllBytes(new File(home("fresh"), "config/Router.properties").toPath())));
		assertEquals(url("N00020001"), written.getProperty("N00020001.URL"));
		// With openjms.home under a file the fetched table cannot be written, and is fetched once.
		assertEquals(255, run("unwritable", "doc1.bin", "N0001", "com.hr.jms.RouterResources").waitFor());
		assertFalse(read(new File(HOME, "unwritable.log")).contains("StackOverflowError"));
	}

	/** Sends one message built here as the node of its config.properties: args are To and the trace number. */
	public static void main(String[] args) throws Exception {
		send(message(args[0], args[1]));
		// The explicit exit gives status 0, which childSendsThroughItsParent waits for.
		System.exit(0);
	}

	static HRMessage message(String to, String traceNumber) throws Exception {
		return message(to, traceNumber, System.currentTimeMillis());
	}

	/** A GW01A message as Untitled1.send builds it, stamped with the given time. */
	static HRMessage message(String to, String traceNumber, long time) throws Exception {
		HRMessage msg = (HRMessage) new HRMessageFactory().createMessage();
		HRHeader header = msg.createHRHeader();
		// From is the local node of the config.properties on the classpath: N0001 in this JVM,
		// N00020001 in the send-up child.
		header.setFrom(Resources.getLocalNode());
		header.setTo(to);
		header.setTitle("关于职工休假办法");
		header.setTimestamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
		header.setTraceNumber(traceNumber);
		header.setContentType(ContentType.GW01A.getContentType());
		header.setContentVersion(ContentType.GW01A.getVersion());
		msg.setHeader(header);
		HRBody body = msg.createHRBody();
		body.setUri(ContentType.GW01A.getUri());
		// The src attributes hold the attachments' content ids, so GWContent refers to the parts
		// that carry doc1.bin and doc2.bin.
		body.init("<GWContent><DocFile src=\"" + attach(msg, "doc1.bin") + "\"><Name>职工休假办法</Name></DocFile>"
				+ "<Attachments><Attachment src=\"" + attach(msg, "doc2.bin") + "\"/></Attachments></GWContent>");
		msg.setBody(body);
		msg.saveChanges();
		return msg;
	}

	static String attach(HRMessage msg, String name) {
		AttachmentPart att = msg.createAttachmentPart();
		// A relative name resolves under HOME, where startNodes wrote the files.
		att.setDataHandler(new DataHandler(new FileDataSource(new File(HOME, name))));
		msg.addAttachmentPart(att);
		return att.getContentId();
	}

	static void assertRejected(Consumer<HRHeader> change, String error) throws Exception {
		HRMessage msg = message("N0002", "rejected");
		// getHeader returns a new HRHeader, so the change counts only after setHeader puts it
		// back.
		HRHeader header = msg.getHeader();
		change.accept(header);
		msg.setHeader(header);
		assertRejected(msg, error);
	}

	static void send(HRMessage msg) throws Exception {
		send(new QueueSenderOP(), msg);
	}

	static void send(QueueSenderOP op, HRMessage msg) throws Exception {
		op.send(msg);
		op.close();
	}

	static void assertRejected(HRMessage msg, String error) throws Exception {
		QueueSenderOP op = new QueueSenderOP();
		try {
			op.send(msg);
			// fail throws an AssertionError, which the catch of Exception below does not take, so
			// a message that went through fails the test.
			fail("sent: " + error);
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains(error));
		} finally {
			op.close();
		}
	}

	static void assertSameMessage(HRMessage expected, HRMessage actual) throws Exception {
		// Headers are compared as lists of the seven fields in a fixed order.
		assertEquals(header(expected.getHeader()), header(actual.getHeader()));
		assertEquals(expected.getBody().getDomAsString(), actual.getBody().getDomAsString());
		// Exactly two parts must arrive, and each content id must map to the same bytes in both
		// messages.
		assertEquals(2, attachments(actual).size());
		assertEquals(attachments(expected), attachments(actual));
	}

	static List<String> header(HRHeader h) {
		return Arrays.asList(h.getFrom(), h.getTo(), h.getTitle(), h.getTimestamp(), h.getTraceNumber(),
				h.getContentType(), h.getContentVersion());
	}

	static Map<String, String> attachments(HRMessage msg) throws Exception {
		Map<String, String> files = new HashMap<String, String>();
		for (Iterator<?> it = msg.getAttachments(); it.hasNext();) {
			AttachmentPart part = (AttachmentPart) it.next();
			// ISO-8859-1 maps each byte to one char, so comparing these strings compares the bytes
			// exactly.
			files.put(part.getContentId(), new String(part.getDataHandler().getInputStream().readAllBytes(), ISO_8859_1));
		}
		return files;
	}

	static HRMessage awaitGW(HRMessage msg, String contentType) throws Exception {
		return awaitGW(msg.getHeader().getTraceNumber(), contentType);
	}

	/** Waits for the GW stand-in to store the message with this trace number and content type. */
	static HRMessage awaitGW(String traceNumber, String contentType) throws Exception {
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(200)) {
			for (File f : INBOX.listFiles()) {
				try {
					if (!gw.containsKey(f.getName())) {
						HRMessage stored = (HRMessage) new HRMessageFactory().createMessage(null,
								new ByteArrayInputStream(Files.readAllBytes(f.toPath())));
						// Parsing the header before caching means a file still being written
						// throws here and is not cached, so the next poll tries it again.
						stored.getHeader();
						gw.put(f.getName(), stored);
					}
					HRHeader h = gw.get(f.getName()).getHeader();
					// Both fields must match, since one trace number can be stored several times
					// with different content types, as with GW01E and GW01A.
					if (traceNumber.equals(h.getTraceNumber()) && contentType.equals(h.getContentType()))
						return gw.get(f.getName());
				} catch (Exception e) {
					// still being written
				}
			}
		}
		throw new AssertionError("no " + contentType + " for " + traceNumber + " at the GW stand-in");
	}

	static String probeNumber(String log) throws Exception {
		String out = read(new File(HOME, log + ".log"));
		// Keeps the text before the first ":local", then removes everything up to its last
		// newline: "start\n12345:local" gives "12345".
		return out.substring(0, out.indexOf(":local")).replaceAll("(?s).*\n", "");
	}

	static void startNode(String id) throws Exception {
		// The node runs with its own openjms.home and its own config.properties first on the
		// classpath.
		run(id, id, id, "com.hr.jms.JmsServer", "-config", home(id) + "/config/openjms.xml");
	}

	static void awaitLog(String name, String text) throws Exception {
		awaitText(new File(HOME, name + ".log"), text);
	}

	static void awaitText(File f, String text) throws Exception {
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(200))
			if (f.exists() && read(f).contains(text))
				return;
		throw new AssertionError(f + " has no " + text);
	}

	/**
	 * Starts a JVM on main in HOME, its output in HOME/name.log, with openjms.home HOME/home and
	 * the config.properties of HOME/config/classes ahead of the build's.
	 */
	static Process run(String name, String home, String config, String main, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		if (home != null)
			cmd.add("-Dopenjms.home=" + home(home));
		cmd.add("-cp");
		// Classpath entries are joined with ':'; the node's classes folder comes first so its
		// config.properties wins over the build's.
		cmd.add((config == null ? "" : home(config) + "/classes:") + TARGET + "/test-classes:" + TARGET + "/classes:" + TARGET + "/lib/*");
		cmd.add(main);
		cmd.addAll(Arrays.asList(args));
		// Output and errors share HOME/name.log, and relative paths in the child resolve under
		// HOME.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(HOME, name + ".log"))
				.directory(HOME).start();
		processes.add(p);
		return p;
	}

	static File home(String id) {
		return new File(HOME, id);
	}

	static String url(String id) {
		// An id not in IDS has index -1 and gets port 3025.
		return "tcp://localhost:" + (3035 + 10 * Arrays.asList(IDS).indexOf(id)) + "/";
	}

	static byte[] random(int size) {
		byte[] b = new byte[size];
		new Random(size).nextBytes(b);
		return b;
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), UTF_8);
	}

	static void write(File f, Object content) throws Exception {
		// Parent folders are made first; an existing file is overwritten.
		f.getParentFile().mkdirs();
		// content must be a byte[] or a String; any other type fails the cast.
		Files.write(f.toPath(), content instanceof byte[] ? (byte[]) content : ((String) content).getBytes(UTF_8));
	}
}
