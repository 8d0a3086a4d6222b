package com.hr.jms;

import static org.junit.Assert.*;

import java.util.GregorianCalendar;

import org.junit.Test;

public class ResourcesTest {

	@Test
	public void timestampParsesToTheSecondSoAMessageStampedNowIsNotFromTheFuture() {
		assertEquals(new GregorianCalendar(2026, 11, 17, 10, 0, 5).getTimeInMillis(),
				Resources.StringToDate("2026-12-17 10:00:05").getTime());
	}
}
