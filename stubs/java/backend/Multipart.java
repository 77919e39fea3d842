/*
 * Part of the backend stand-in (see MallServer): reads a multipart/form-data body into the
 * request's fields, and the names of its file parts into Req.files.
 */
package backend;

import java.nio.charset.StandardCharsets;

class Multipart {

	static void parse(byte[] body, String contentType, MallServer.Req req) {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		// ISO-8859-1 keeps one char per byte, so offsets match the raw body
		String all = new String(body, StandardCharsets.ISO_8859_1);
		int pos = all.indexOf(boundary);
		while (pos >= 0) {
			int start = pos + boundary.length();
			if (all.startsWith("--", start)) {
				break;
			}
			int next = all.indexOf(boundary, start);
			if (next < 0) {
				break;
			}
			String part = all.substring(start + 2, next - 2);
			int split = part.indexOf("\r\n\r\n");
			String headers = part.substring(0, split);
			String content = part.substring(split + 4);
			String name = attr(headers, "name");
			String fileName = attr(headers, "filename");
			if (fileName != null) {
				req.files.add(fileName);
			} else if (name != null) {
				req.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String headers, String key) {
		String k = " " + key + "=\"";
		int i = headers.indexOf(k);
		if (i < 0) {
			k = ";" + key + "=\"";
			i = headers.indexOf(k);
		}
		return i < 0 ? null : headers.substring(i + k.length(), headers.indexOf('"', i + k.length()));
	}
}
