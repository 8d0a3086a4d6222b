/*
 * Checks that ContentType.support needs a known code and its matching version, and that
 * getContentTypeObj returns the constant or null.
 */
package com.hr.message;

import static org.junit.Assert.*;

import org.junit.Test;

public class ContentTypeTest {

	@Test
	public void supportNeedsCodeAndVersionAndLookupGoesByCode() {
		assertTrue(ContentType.support("GW01I", "1.0"));
		assertFalse(ContentType.support("GW01A", "2.0"));
		assertFalse(ContentType.support("GW01Z", "1.0"));
		assertSame(ContentType.GW01E, ContentType.getContentTypeObj("GW01E"));
		assertNull(ContentType.getContentTypeObj("GW01Z"));
	}
}
