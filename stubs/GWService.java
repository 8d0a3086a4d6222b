/*
 * Stand-in for the GW document web service, hosted by StubServer: sendFile and sendFilePath store
 * the message file they receive in the inbox folder under a new name, and print what arrived.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.activation.DataHandler;

import com.hr.message.HRHeader;
import com.hr.message.HRMessage;
import com.hr.message.HRMessageFactory;

public class GWService {
	static File inbox;

	/** The message file as an attachment. */
	public void sendFile(DataHandler file) throws Exception {
		store(file.getInputStream(), "sendFile");
	}

	/** The path of a message file on this machine. */
	public void sendFilePath(String path) throws Exception {
		store(new FileInputStream(path), "sendFilePath");
	}

	private static void store(InputStream in, String method) throws Exception {
		File f = File.createTempFile("gwmsg", ".dat", inbox);
		try {
			Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			in.close();
		}
		InputStream stored = new FileInputStream(f);
		try {
			HRMessage msg = (HRMessage) new HRMessageFactory().createMessage(null, stored);
			HRHeader h = msg.getHeader();
			System.out.println("GW " + method + ": " + h.getContentType() + " " + h.getFrom() + " -> " + h.getTo()
					+ " [" + h.getTitle() + "] " + msg.countAttachments() + " attachment(s), stored in " + f);
		} finally {
			stored.close();
		}
	}
}
