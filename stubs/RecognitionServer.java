// Stand-in for the recognition server at upload.example:8290, which can't be had here.
// It parses the multipart body (each delimiter line is "--" and the boundary) and answers each part
// from the upload itself, a line each: a file part in the SDK's form (name=...&pwd=...&Image=<base64 JPEG>)
// as name|WIDTHxHEIGHT of the decoded JPEG, a plain form field as key=value.
// By hand: java stubs/RecognitionServer.java
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.awt.image.BufferedImage;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.StringJoiner;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class RecognitionServer {
	public static void main(String[] args) throws IOException {
		start(8290);
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", exchange -> {
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			String boundary = type.substring(type.indexOf("boundary=") + 9);
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			StringJoiner answer = new StringJoiner("\n");
			for (String part : body.split(Pattern.quote("--" + boundary))) {
				int start = part.indexOf("\r\n\r\n");
				if (start < 0) {
					continue;
				}
				String head = part.substring(0, start);
				String value = part.substring(start + 4, part.length() - 2);
				if (head.contains("filename=")) {
					String name = value.substring(value.indexOf("name=") + 5, value.indexOf('&'));
					String image = value.substring(value.indexOf("&Image=") + 7);
					BufferedImage jpeg = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(image)));
					answer.add(name + "|" + jpeg.getWidth() + "x" + jpeg.getHeight());
				} else {
					answer.add(head.replaceAll("(?s).*name=\"(.*)\"", "$1") + "=" + value);
				}
			}
			byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		return server;
	}
}
