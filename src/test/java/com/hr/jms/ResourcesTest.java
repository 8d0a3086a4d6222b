/*
 * Checks two Resources rules: StringToDate keeps the seconds of a timestamp, and printLogInfo
 * returns without throwing when its log cannot be opened.
 */
package com.hr.jms;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.GregorianCalendar;

import org.junit.Test;

public class ResourcesTest {

	@Test
	public void timestampParsesToTheSecondSoAMessageStampedNowIsNotFromTheFuture() {
		// Calendar months start at 0, so month 11 is the twelfth month.
		assertEquals(new GregorianCalendar(2026, 11, 17, 10, 0, 5).getTimeInMillis(),
				Resources.StringToDate("2026-12-17 10:00:05").getTime());
	}

	@Test
	public void aLogThatCannotBeOpenedIsSkipped() throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		// mkdirs makes hr_openjms.log a folder, so it cannot be opened as a file.
		new File(home, "config/hr_openjms.log").mkdirs();
		String before = System.getProperty("openjms.home");
		System.setProperty("openjms.home", home.getPath());
		try {
			Resources.printLogInfo("not written");
		} finally {
			// The earlier openjms.home is restored, or cleared when there was none.
			if (before == null)
				System.clearProperty("openjms.home");
			else
				System.setProperty("openjms.home", before);
		}
	}
}
