package com.hr.message;

import java.io.IOException;
import java.io.InputStream;

import javax.jms.BytesMessage;
import javax.jms.JMSException;

/**
 * Reads the body of a received BytesMessage, the twin of BytesMessageOutputStream. msg must be
 * assigned before the first read. The end of the body is where readBytes returns 0 or less, since
 * a JMS 1.0.2 message has no getBodyLength.
 */
public class BytesMessageInputStream extends InputStream {
    public BytesMessage msg;  // IO across this stream reads this JMS message

    public int read() throws IOException {
        byte[] b = new byte[1];
        return (read(b, 0, 1) <= 0) ? -1 : (b[0] & 0xff);
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0)
            return 0;
        try {
            // readBytes fills its array from index 0, so an offset goes through a buffer.
            byte[] buf = (off == 0) ? b : new byte[len];
            int n = msg.readBytes(buf, len);
            if (n <= 0)
                return -1;
            if (buf != b)
                System.arraycopy(buf, 0, b, off, n);
            return n;
        } catch (JMSException e) {
            throw new IOException(e.getMessage());
        }
    }
}
