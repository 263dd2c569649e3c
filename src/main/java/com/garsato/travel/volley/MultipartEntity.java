/*
 * Builds a multipart/form-data body in memory. Each add call appends one part to a byte buffer: a
 * boundary line and headers from writeHead, then the content. writeTo copies the buffer and closes
 * it with the final boundary. getContentType names the same boundary, so the header and the body
 * must come from one instance.
 */
package com.garsato.travel.volley;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * multipart/form-data的请求体，供MultipartRequest发送
 */
public class MultipartEntity {
	/** A header's value, as getContentType().getValue() reads it. */
	public static class Header {
		private final String value;

		Header(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * The boundary is fixed at construction from the current time in milliseconds.
	 */
	private final String boundary = "----travel" + System.currentTimeMillis();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public void addStringPart(String name, String value) {
		try {
			writeHead(name, null, "text/plain; charset=UTF-8");
			out.write(value.getBytes("UTF-8"));
			out.write("\r\n".getBytes());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void addFilePart(String name, File file) {
		try {
			writeHead(name, file.getName(), "application/octet-stream");
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[8192];
			// The file is copied through an 8 KB buffer, and the whole file is held in memory.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			out.write("\r\n".getBytes());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void writeHead(String name, String fileName, String type) throws IOException {
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
				+ (fileName == null ? "" : "; filename=\"" + fileName + "\"") + "\r\nContent-Type: " + type
				+ "\r\n\r\n").getBytes("UTF-8"));
	}

	public Header getContentType() {
		return new Header("multipart/form-data; boundary=" + boundary);
	}

	public void writeTo(OutputStream outstream) throws IOException {
		out.writeTo(outstream);
		// The closing "--boundary--" line is written on each call and never stored in the buffer.
		outstream.write(("--" + boundary + "--\r\n").getBytes());
	}
}
