/* Stand-in for xUtils (com.lidroid.xutils, not served by any registry): the members this app calls, written from its callers. */
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Body parameters, sent as multipart/form-data. */
public class RequestParams {
	private final List<Object[]> body = new ArrayList<Object[]>();

	public void addBodyParameter(String name, String value) {
		body.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		body.add(new Object[] { name, file });
	}

	/** The multipart body of all parameters in their order, the files read now. */
	public byte[] getBody(String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object[] p : body) {
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"";
			if (p[1] instanceof File) {
				File file = (File) p[1];
				head += "; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream";
				out.write((head + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				out.write(Files.readAllBytes(file.toPath()));
			} else {
				out.write((head + "\r\n\r\n" + p[1]).getBytes(StandardCharsets.UTF_8));
			}
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}
}
