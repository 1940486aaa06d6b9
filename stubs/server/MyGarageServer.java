/*
 * MyGarageServer: the replacement web service for the MyGarage app. The app's own service can't
 * be had, so this one is written from the app's calls (Constants.SERVER_URL + "action=NAME&...",
 * its uploads and the image and video addresses it reads back; see shared/server-actions.md),
 * not from any published backend. JDK only; state in memory; uploaded and seeded files in a folder.
 *
 *   java stubs/server/MyGarageServer.java <port> [<filesDir>]
 *
 * Tests start it in-process: new MyGarageServer(0, dir) (port 0 = a free port, dir null = a
 * temporary folder), start(), getPort(), stop(); the stored state is in the public fields.
 *
 * Paths: /mygarage/json.php?action=NAME&... (every action; the action may also come in a multipart
 * part), /mygarage/timthumb.php?src=images/<path>&w=&h=&zc= (serves <filesDir>/images/<path>,
 * no resizing), /mygarage/images/<path> (static files, videos in images/Mygarage/video/),
 * /maps/api/staticmap?size=WxH... (a plain map placeholder PNG of the asked size).
 */
package mygarage.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class MyGarageServer {

	/** Rows per page in every paged list (getwall, getwallofuser, userprofile, friends, ...). */
	public static final int PAGE_SIZE = 10;

	// ------------------------------------------------------------------ stored state

	public static class User {
		public int umId;
		public String umFirstName = "", umRealName = "", umLastName = "", umEmail = "", umPassword = "",
				umGender = "", umDOB = "", umCity = "", umState = "", umOccupation = "", umInterest = "",
				umProfilePic = "", umProfileURL = "", umStatus = "Active", umDeviceToken = "", umFBId = "",
				umFBToken = "";
		public long created = now();
	}

	public static class Post {
		public int usId, usUmId;
		/** For a share: the original post and its author. 0 for an original post. */
		public int usSharedOrgUsId, sharedByUserId;
		public String usStatusText = "", usStatusPhoto = "", usType = "Other", usPhotoType = "Other",
				usHashTags = "", usLocation = "", usLatitude = "", usLongitude = "", usStatusURL = "",
				usFriendTags = "", usInLineTags = "", usSupercharged = "No";
		public long created = now();
	}

	public static class Like {
		public int lsId, lsUmId, lsUsId;
		public long created = now();
	}

	public static class Comment {
		public int scId, scUmId, scUsId;
		public String scComment = "";
		public long created = now();
	}

	public static class View {
		public int umId, usId;
		public long created = now();
	}

	public static class Share {
		public int umId, usId;
		public String slType = "mygarage";
		public long created = now();
	}

	public static class Friendship {
		/** ufUmId sent the request to ufFriendId. */
		public int ufId, ufUmId, ufFriendId;
		public String ufStatus = "Pending";
		public long created = now();
	}

	public static class VehicleImage {
		public int grId, grUmId, grVmId;
		public String grImageName = "";
	}

	public static class Vehicle {
		public int vhId, vhUmId;
		public String vhYear = "", vhMake = "", vhModel = "", vhEngine = "", vhModification = "",
				vhWishList = "", vhStatus = "Active", vhMakeId = "0", vhModelId = "0", vhCreatedDate = "";
		public final List<VehicleImage> images = new ArrayList<>();
	}

	public static class Category {
		public int cgId;
		public String cgName = "";
	}

	public static class Listing {
		public int listId, listUmId;
		public String listName = "", listDescription = "", listSaleMark = "", listFeatured = "", listCgId = "";
		/** The other posted fields (dates, price, identifiers, device type). */
		public final Map<String, String> details = new LinkedHashMap<>();
		/** Image file names in slot order. */
		public final List<String> listImages = new ArrayList<>();
		public long created = now();
	}

	public static class Notification {
		/** umId receives it; actorId made it; notiContentId is a usId, or a ufId for "FR". */
		public int notiId, umId, actorId, notiContentId;
		public String notiContentType = "", notiMessage = "";
		public boolean read;
		public long created = now();
	}

	public static class Advert {
		public int advertisementId;
		public String advertisementTitle = "", description = "", advertisementImage = "", advertURL = "",
				status = "Active", dateAdded = "", dateModified = "", advertisementHorrImage = "", advertHorrURL = "";
	}

	public static class AdvertLog {
		/** As posted: logAdvertId, logAdvertType, logSource, logUmId, logScreen, logURL, logAdvertTitle. */
		public final Map<String, String> fields = new LinkedHashMap<>();
		public long created = now();
	}

	public final List<User> users = new ArrayList<>();
	public final List<Post> posts = new ArrayList<>();
	public final List<Like> likes = new ArrayList<>();
	public final List<Comment> comments = new ArrayList<>();
	public final List<View> views = new ArrayList<>();
	public final List<Share> shares = new ArrayList<>();
	public final List<Friendship> friendships = new ArrayList<>();
	public final List<Vehicle> vehicles = new ArrayList<>();
	public final List<Category> categories = new ArrayList<>();
	public final List<Listing> listings = new ArrayList<>();
	public final List<Notification> notifications = new ArrayList<>();
	public final List<Advert> adverts = new ArrayList<>();
	public final List<AdvertLog> advertLogs = new ArrayList<>();
	/** Files stored by imageUpload/videoUpload, as paths under filesDir ("images/..."). */
	public final List<String> uploads = new ArrayList<>();
	/** Profile owner -> the visitorId of the last userprofile call (getwallofuser sends none). */
	public final Map<Integer, Integer> lastVisitor = new HashMap<>();
	/** Every action received, in order (a test can see what the app asked for). */
	public final List<String> actions = new ArrayList<>();

	public final File filesDir;
	/** Prints one line per request (set by main). */
	public volatile boolean verbose;

	private final int requestedPort;
	private final Map<String, Integer> sequences = new HashMap<>();
	private final Set<Socket> open = ConcurrentHashMap.newKeySet();
	private ServerSocket server;
	private Thread acceptor;

	// ------------------------------------------------------------------ life cycle

	public MyGarageServer(int port, File filesDir) {
		this.requestedPort = port;
		this.filesDir = filesDir != null ? filesDir : tempDir();
		new File(this.filesDir, "images").mkdirs();
		seed();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		MyGarageServer s = new MyGarageServer(port, args.length > 1 ? new File(args[1]) : null);
		s.verbose = true;
		s.start();
		System.out.println("MyGarageServer on http://127.0.0.1:" + s.getPort() + "/mygarage/json.php? (files in "
				+ s.filesDir.getAbsolutePath() + ")");
		s.acceptor.join();
	}

	public synchronized void start() {
		try {
			server = new ServerSocket();
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(requestedPort));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		acceptor = new Thread(this::acceptLoop, "MyGarageServer-" + server.getLocalPort());
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() {
		try {
			if (server != null) {
				server.close();
			}
		} catch (IOException e) {
			// already closed
		}
		for (Socket s : open) {
			try {
				s.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private static File tempDir() {
		try {
			return Files.createTempDirectory("mygarage").toFile();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Only what the app can't create: the listing categories and the adverts with their images. */
	private void seed() {
		for (String name : new String[] { "Cars", "Parts", "Wheels", "Services" }) {
			Category c = new Category();
			c.cgId = next("category");
			c.cgName = name;
			categories.add(c);
		}
		String[][] ads = { { "Tyre Sale", "Half price on a second set of tyres", "tyres", "C0392B" },
				{ "Custom Paint", "Show-ready paint jobs", "paint", "2471A3" },
				{ "Track Day", "Book your next track day", "track", "1E8449" } };
		String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		for (String[] a : ads) {
			Advert ad = new Advert();
			ad.advertisementId = next("advert");
			ad.advertisementTitle = a[0];
			ad.description = a[1];
			ad.advertisementImage = "advert" + ad.advertisementId + "_full.png";
			ad.advertisementHorrImage = "advert" + ad.advertisementId + "_banner.png";
			ad.advertURL = "https://example.com/" + a[2];
			ad.advertHorrURL = "https://example.com/" + a[2] + "/banner";
			ad.dateAdded = today;
			ad.dateModified = today;
			int rgb = Integer.parseInt(a[3], 16);
			write("images/Advertisement/" + ad.advertisementImage, png(320, 480, rgb));
			write("images/Advertisement/" + ad.advertisementHorrImage, png(480, 80, rgb));
			adverts.add(ad);
		}
	}

	private void write(String path, byte[] data) {
		try {
			File f = new File(filesDir, path);
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), data);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// ------------------------------------------------------------------ HTTP

	static class Request {
		String method = "", target = "", path = "", query = "";
		final Map<String, String> headers = new HashMap<>();
		byte[] body = new byte[0];
		boolean keepAlive;

		String header(String name) {
			return headers.getOrDefault(name, "");
		}
	}

	static class Part {
		String name = "", filename;
		byte[] data;
	}

	static class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				open.add(s);
				Thread t = new Thread(() -> serve(s), "MyGarageServer-connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (server.isClosed()) {
					return;
				}
			}
		}
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			s.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = new BufferedOutputStream(s.getOutputStream());
			while (true) {
				Request r = read(in, out);
				if (r == null || server.isClosed()) {
					return;
				}
				Reply reply = route(r);
				if (verbose) {
					System.out.println(r.method + " " + r.target + " -> " + reply.status);
				}
				String head = "HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Not Found")
						+ "\r\nContent-Type: " + reply.type + "\r\nContent-Length: " + reply.body.length
						+ "\r\nConnection: " + (r.keepAlive ? "keep-alive" : "close") + "\r\n\r\n";
				out.write(head.getBytes(StandardCharsets.ISO_8859_1));
				if (!r.method.equals("HEAD")) {
					out.write(reply.body);
				}
				out.flush();
				if (!r.keepAlive) {
					return;
				}
			}
		} catch (IOException e) {
			// the client went away, or stayed idle too long
		} finally {
			open.remove(socket);
		}
	}

	/** Reads one request as sent: the request line is taken raw (JSON and non-ASCII included). */
	private static Request read(InputStream in, OutputStream out) throws IOException {
		byte[] line;
		do {
			line = readLine(in);
			if (line == null) {
				return null;
			}
		} while (line.length == 0);
		String first = text(line);
		int a = first.indexOf(' '), b = first.lastIndexOf(' ');
		if (a < 0) {
			return null;
		}
		Request r = new Request();
		r.method = first.substring(0, a);
		String version = b > a ? first.substring(b + 1) : "HTTP/1.0";
		r.target = b > a ? first.substring(a + 1, b) : first.substring(a + 1);
		while ((line = readLine(in)) != null && line.length > 0) {
			String h = new String(line, StandardCharsets.ISO_8859_1);
			int c = h.indexOf(':');
			if (c > 0) {
				r.headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
			}
		}
		String connection = r.header("connection").toLowerCase(Locale.ROOT);
		r.keepAlive = version.equals("HTTP/1.1") ? !connection.contains("close") : connection.contains("keep-alive");
		if (r.header("expect").equalsIgnoreCase("100-continue")) {
			out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
		}
		if (r.header("transfer-encoding").toLowerCase(Locale.ROOT).contains("chunked")) {
			r.body = chunked(in);
		} else if (!r.header("content-length").isEmpty()) {
			int n = Integer.parseInt(r.header("content-length"));
			r.body = in.readNBytes(n);
			if (r.body.length < n) {
				throw new EOFException();
			}
		}
		String t = r.target;
		if (t.startsWith("http://") || t.startsWith("https://")) {
			int slash = t.indexOf('/', t.indexOf("//") + 2);
			t = slash < 0 ? "/" : t.substring(slash);
		}
		int q = t.indexOf('?');
		r.path = q < 0 ? t : t.substring(0, q);
		r.query = q < 0 ? "" : t.substring(q + 1);
		return r;
	}

	private static byte[] chunked(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		while (true) {
			byte[] line = readLine(in);
			if (line == null) {
				throw new EOFException();
			}
			String size = new String(line, StandardCharsets.ISO_8859_1);
			int semi = size.indexOf(';');
			int n = Integer.parseInt((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
			if (n == 0) {
				while ((line = readLine(in)) != null && line.length > 0) {
					// trailers
				}
				return body.toByteArray();
			}
			byte[] chunk = in.readNBytes(n);
			if (chunk.length < n) {
				throw new EOFException();
			}
			body.write(chunk);
			readLine(in);
		}
	}

	private static byte[] readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			b.write(c);
		}
		if (c < 0 && b.size() == 0) {
			return null;
		}
		byte[] l = b.toByteArray();
		return l.length > 0 && l[l.length - 1] == '\r' ? Arrays.copyOf(l, l.length - 1) : l;
	}

	private Reply route(Request r) {
		String path = pct(r.path);
		try {
			if (path.startsWith("/mygarage/json.php")) {
				return json(200, call(r));
			}
			if (path.startsWith("/mygarage/timthumb.php")) {
				Map<String, String> q = new HashMap<>();
				query(r.query, q, false);
				return file(q.getOrDefault("src", ""));
			}
			if (path.startsWith("/mygarage/images/")) {
				return file(path.substring("/mygarage/".length()));
			}
			if (path.startsWith("/maps/api/staticmap")) {
				return staticMap(r.query);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			return json(200, list(obj("status", "Server error: " + e)));
		}
		return json(404, obj("status", "Not found"));
	}

	private static Reply json(int status, Object body) {
		return new Reply(status, "application/json; charset=UTF-8", toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	/** Serves filesDir/<path> ("images/..."). No resizing: w, h and zc are ignored. */
	private Reply file(String path) {
		Path base = filesDir.toPath().toAbsolutePath().normalize();
		Path f = base.resolve(path.startsWith("/") ? path.substring(1) : path).normalize();
		if (!f.startsWith(base.resolve("images")) || !Files.isRegularFile(f)) {
			return json(404, obj("status", "Not found"));
		}
		try {
			return new Reply(200, contentType(f.getFileName().toString()), Files.readAllBytes(f));
		} catch (IOException e) {
			return json(404, obj("status", "Not found"));
		}
	}

	private static final Map<String, String> TYPES = Map.of("jpg", "image/jpeg", "jpeg", "image/jpeg", "png",
			"image/png", "gif", "image/gif", "bmp", "image/bmp", "webp", "image/webp", "mp4", "video/mp4", "3gp",
			"video/3gpp", "mov", "video/quicktime");

	static String contentType(String name) {
		return TYPES.getOrDefault(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT),
				"application/octet-stream");
	}

	/** The map snapshot placeholder: a plain PNG of the asked size (size=WxH, else 600x400). */
	private static Reply staticMap(String queryString) {
		Map<String, String> q = new HashMap<>();
		query(queryString, q, false);
		// Without a usable size this answers 600x400 and draws nothing of center, zoom or markers,
		// while the Google Static Maps API requires size and draws the map those parameters
		// describe.
		int w = 600, h = 400;
		Matcher m = Pattern.compile("(\\d+)x(\\d+)").matcher(q.getOrDefault("size", ""));
		if (m.matches()) {
			w = Math.max(1, Math.min(2048, Integer.parseInt(m.group(1))));
			h = Math.max(1, Math.min(2048, Integer.parseInt(m.group(2))));
		}
		return new Reply(200, "image/png", png(w, h, 0xD5E3C8));
	}

	/** A solid-colour RGB PNG, built by hand. */
	static byte[] png(int w, int h, int rgb) {
		try {
			ByteArrayOutputStream pixels = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
				byte[] row = new byte[1 + w * 3];
				for (int x = 0; x < w; x++) {
					row[1 + x * 3] = (byte) (rgb >> 16);
					row[2 + x * 3] = (byte) (rgb >> 8);
					row[3 + x * 3] = (byte) rgb;
				}
				for (int y = 0; y < h; y++) {
					z.write(row);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(png);
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
			ByteBuffer header = ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2);
			chunk(out, "IHDR", header.array());
			chunk(out, "IDAT", pixels.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt(data.length);
		out.write(t);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}

	// ------------------------------------------------------------------ parameters

	/** Query, form and multipart values in one map; the action from the query, else from a part. */
	private Object call(Request r) {
		Map<String, String> q = new HashMap<>();
		Map<String, Part> files = new HashMap<>();
		String type = r.header("content-type");
		if (type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
			multipart(r.body, type, q, files);
		} else if (type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
			query(text(r.body), q, true);
		}
		String partAction = q.get("action");
		query(r.query, q, false);
		if (q.getOrDefault("action", "").isEmpty() && partAction != null) {
			q.put("action", partAction);
		}
		return act(q.getOrDefault("action", ""), q, files);
	}

	/**
	 * Splits on & and the first =, skips empty segments, and the last value of a key wins. Only
	 * valid %XX is decoded; + stays literal in a query and is a space in a form.
	 */
	static void query(String s, Map<String, String> into, boolean form) {
		for (String seg : s.split("&")) {
			if (seg.isEmpty()) {
				continue;
			}
			int e = seg.indexOf('=');
			String k = e < 0 ? seg : seg.substring(0, e), v = e < 0 ? "" : seg.substring(e + 1);
			if (form) {
				k = k.replace('+', ' ');
				v = v.replace('+', ' ');
			}
			into.put(pct(k), pct(v));
		}
	}

	static String pct(String s) {
		if (s.indexOf('%') < 0) {
			return s;
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length();) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
				b.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
				i += 3;
			} else {
				int cp = s.codePointAt(i);
				b.writeBytes(new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8));
				i += Character.charCount(cp);
			}
		}
		return text(b.toByteArray());
	}

	private static int hex(char c) {
		return Character.digit(c, 16);
	}

	/** UTF-8 when the bytes are valid UTF-8, else ISO-8859-1 (what a JDK client sends for Latin-1). */
	static String text(byte[] bytes) {
		try {
			return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			return new String(bytes, StandardCharsets.ISO_8859_1);
		}
	}

	private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

	/** Text parts go into q; parts with a filename into files. */
	static void multipart(byte[] body, String contentType, Map<String, String> q, Map<String, Part> files) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE).matcher(contentType);
		if (!bm.find()) {
			return;
		}
		byte[] delim = ("--" + bm.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				return;
			}
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, blank, start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				return;
			}
			int end = next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			}
			Part p = new Part();
			for (String h : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
				if (h.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
					Matcher n = NAME.matcher(h.substring(h.indexOf(':') + 1));
					Matcher f = FILENAME.matcher(h);
					p.name = n.find() ? n.group(1) : "";
					p.filename = f.find() ? f.group(1) : null;
				}
			}
			p.data = Arrays.copyOfRange(body, headEnd + 4, Math.max(end, headEnd + 4));
			if (p.filename != null) {
				files.put(p.name, p);
			} else {
				q.put(p.name, text(p.data));
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ------------------------------------------------------------------ JSON

	static String toJson(Object o) {
		StringBuilder sb = new StringBuilder();
		writeJson(sb, o);
		return sb.toString();
	}

	private static void writeJson(StringBuilder sb, Object o) {
		if (o instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(sep);
				quote(sb, String.valueOf(e.getKey()));
				sb.append(':');
				writeJson(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			String sep = "";
			for (Object e : (List<?>) o) {
				sb.append(sep);
				writeJson(sb, e);
				sep = ",";
			}
			sb.append(']');
		} else {
			quote(sb, o == null ? "" : String.valueOf(o));
		}
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int e = "\"\\\n\r\t".indexOf(c);
			if (e >= 0) {
				sb.append('\\').append("\"\\nrt".charAt(e));
			} else if (c < 0x20 || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		sb.append('"');
	}

	/**
	 * A lenient reader for the posted json: duplicate keys (the last wins), bare literals, bad
	 * escapes and unescaped quotes inside values (a quote closes a string only before , : } ] or
	 * the end) are taken; on anything worse it stops and keeps what it has read.
	 */
	static final class JsonReader {
		private final String s;
		private int i;

		JsonReader(String s) {
			this.s = s;
		}

		Object value() {
			skip();
			if (i >= s.length()) {
				return "";
			}
			char c = s.charAt(i);
			return c == '{' || c == '[' ? container(c == '{') : c == '"' ? string() : bare(",}] \t\r\n");
		}

		/** An object (a Map) or an array (a List), up to its closing bracket or as far as it reads. */
		private Object container(boolean isObject) {
			Map<String, Object> m = new LinkedHashMap<>();
			List<Object> l = new ArrayList<>();
			char close = isObject ? '}' : ']';
			i++;
			while (true) {
				skip();
				if (i >= s.length() || s.charAt(i) == close) {
					i = Math.min(i + 1, s.length());
					break;
				}
				if (isObject) {
					String key = s.charAt(i) == '"' ? string() : bare(":,}").trim();
					skip();
					if (i >= s.length() || s.charAt(i) != ':') {
						i = s.length();
						break;
					}
					i++;
					m.put(key, value());
				} else {
					l.add(value());
				}
				skip();
				if (i < s.length() && s.charAt(i) == ',') {
					i++;
				} else if (i < s.length() && s.charAt(i) == close) {
					i++;
					break;
				} else {
					i = s.length();
					break;
				}
			}
			return isObject ? m : l;
		}

		private String bare(String stops) {
			int st = i;
			while (i < s.length() && stops.indexOf(s.charAt(i)) < 0) {
				i++;
			}
			return s.substring(st, i);
		}

		private String string() {
			StringBuilder sb = new StringBuilder();
			i++;
			while (i < s.length()) {
				char c = s.charAt(i++);
				if (c == '\\' && i < s.length()) {
					char e = s.charAt(i++);
					int k = "\"\\/bfnrt".indexOf(e);
					if (k >= 0) {
						sb.append("\"\\/\b\f\n\r\t".charAt(k));
					} else if (e == 'u' && i + 4 <= s.length() && s.substring(i, i + 4).matches("[0-9a-fA-F]{4}")) {
						sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
						i += 4;
					} else {
						sb.append('\\').append(e);
					}
				} else if (c == '"') {
					int j = i;
					while (j < s.length() && Character.isWhitespace(s.charAt(j))) {
						j++;
					}
					if (j >= s.length() || ",:}]".indexOf(s.charAt(j)) >= 0) {
						return sb.toString();
					}
					sb.append(c);
				} else {
					sb.append(c);
				}
			}
			return sb.toString();
		}

		private void skip() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}
	}

	/** The posted json as rows of string values (an object alone counts as one row). */
	static List<Map<String, String>> rows(String json) {
		List<Map<String, String>> rows = new ArrayList<>();
		if (json == null || json.trim().isEmpty()) {
			return rows;
		}
		Object v = new JsonReader(json.trim()).value();
		for (Object o : v instanceof List ? (List<?>) v : Collections.singletonList(v)) {
			if (o instanceof Map) {
				Map<String, String> row = new LinkedHashMap<>();
				for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
					Object x = e.getValue();
					row.put(String.valueOf(e.getKey()), x instanceof String ? (String) x : toJson(x));
				}
				rows.add(row);
			}
		}
		return rows;
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			Object v = kv[i + 1];
			m.put(String.valueOf(kv[i]), v instanceof List || v instanceof Map ? v : v == null ? "" : String.valueOf(v));
		}
		return m;
	}

	static List<Object> list(Object... items) {
		return new ArrayList<>(Arrays.asList(items));
	}

	private static Map<String, Object> status(String s) {
		return obj("status", s);
	}

	// ------------------------------------------------------------------ helpers

	static long now() {
		return System.currentTimeMillis();
	}

	static String date(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	static long minutes(long created) {
		return Math.max(0, (now() - created) / 60000);
	}

	/** Completed years since a yyyy-MM-dd birth date (never below 0), or "" without one. */
	static String age(String dob) {
		try {
			return String.valueOf(Math.max(0, Period.between(LocalDate.parse(dob.trim()), LocalDate.now()).getYears()));
		} catch (RuntimeException e) {
			return "";
		}
	}

	static int num(String s) {
		try {
			return Integer.parseInt(s == null ? "" : s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static String g(Map<String, String> m, String k) {
		String v = m.get(k);
		return v == null ? "" : v;
	}

	/** The numeric ids of a comma list ("null", blanks and repeats dropped), joined by commas. */
	static String ids(String list) {
		Set<String> out = new LinkedHashSet<>();
		for (String s : list.split(",")) {
			if (num(s) > 0) {
				out.add(String.valueOf(num(s)));
			}
		}
		return String.join(",", out);
	}

	static boolean has(String text, String part) {
		return text != null && text.toLowerCase(Locale.ROOT).contains(part);
	}

	static <T> List<T> page(List<T> all, Map<String, String> q) {
		int page = Math.max(1, num(q.get("page")));
		int from = (page - 1) * PAGE_SIZE;
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
	}

	private int next(String sequence) {
		return sequences.merge(sequence, 1, Integer::sum);
	}

	private static <T> T find(List<T> items, Predicate<T> p) {
		for (T t : items) {
			if (p.test(t)) {
				return t;
			}
		}
		return null;
	}

	private static <T> List<Object> map(List<T> items, Function<T, Object> f) {
		List<Object> out = new ArrayList<>();
		for (T t : items) {
			out.add(f.apply(t));
		}
		return out;
	}

	private static <T> List<T> all(List<T> items, Predicate<T> p) {
		List<T> out = new ArrayList<>();
		for (T t : items) {
			if (p.test(t)) {
				out.add(t);
			}
		}
		return out;
	}

	public synchronized User user(int id) {
		return find(users, u -> u.umId == id);
	}

	public synchronized Post post(int id) {
		return find(posts, p -> p.usId == id);
	}

	private User byEmail(String email) {
		String e = email.trim();
		return e.isEmpty() ? null : find(users, u -> u.umEmail.equalsIgnoreCase(e));
	}

	private static String name(User u) {
		return u == null ? "" : u.umFirstName;
	}

	private static String pic(User u) {
		return u == null ? "" : u.umProfilePic;
	}

	/** The friendship row between two users, either way round. */
	private Friendship between(int a, int b) {
		return find(friendships, f -> f.ufUmId == a && f.ufFriendId == b || f.ufUmId == b && f.ufFriendId == a);
	}

	/** "Accepted" or "Pending" between two users, else "". */
	private String relation(int a, int b) {
		Friendship f = a == b ? null : between(a, b);
		return f == null || f.ufStatus.equalsIgnoreCase("Rejected") ? "" : f.ufStatus;
	}

	private List<Friendship> accepted(int umId) {
		return all(friendships, f -> f.ufStatus.equals("Accepted") && (f.ufUmId == umId || f.ufFriendId == umId));
	}

	private static int other(Friendship f, int umId) {
		return f.ufUmId == umId ? f.ufFriendId : f.ufUmId;
	}

	private int unread(int umId) {
		return all(notifications, n -> n.umId == umId && !n.read).size();
	}

	private void notify(int to, int actor, String type, int contentId, String message) {
		if (to == actor || user(to) == null) {
			return;
		}
		Notification n = new Notification();
		n.notiId = next("notification");
		n.umId = to;
		n.actorId = actor;
		n.notiContentType = type;
		n.notiContentId = contentId;
		n.notiMessage = message;
		notifications.add(n);
	}

	/** Newest first. */
	private List<Post> newest(Predicate<Post> p) {
		List<Post> out = all(posts, p);
		Collections.reverse(out);
		return out;
	}

	// ------------------------------------------------------------------ reply shapes

	private Map<String, Object> userJson(User u) {
		return obj("umId", u.umId, "umFirstName", u.umFirstName, "umRealName", u.umRealName, "umLastName", u.umLastName,
				"umEmail", u.umEmail, "umGender", u.umGender, "umCity", u.umCity, "umState", u.umState,
				"umOccupation", u.umOccupation, "umage", age(u.umDOB), "umDOB", u.umDOB, "umInterest", u.umInterest,
				"umProfilePic", u.umProfilePic, "umStatus", u.umStatus, "umProfileURL", u.umProfileURL,
				"umUnreadNotification", unread(u.umId));
	}

	/** A post as the visitor sees it. Shares are counted (and "shared") on the original post. */
	private Map<String, Object> postJson(Post p, int visitor) {
		User u = user(p.usUmId);
		boolean share = p.usSharedOrgUsId > 0;
		int counted = share ? p.usSharedOrgUsId : p.usId;
		List<String> names = new ArrayList<>(), tagIds = new ArrayList<>(), pics = new ArrayList<>();
		for (String id : ids(p.usFriendTags).split(",")) {
			User t = user(num(id));
			if (t != null) {
				names.add(t.umFirstName);
				tagIds.add(String.valueOf(t.umId));
				pics.add(t.umProfilePic);
			}
		}
		return obj("usId", p.usId, "usUmId", p.usUmId, "umFirstName", name(u), "umProfilePic", pic(u),
				"umProfileURL", u == null ? "" : u.umProfileURL, "usStatusText", p.usStatusText,
				"usStatusPhoto", p.usStatusPhoto, "usType", p.usType, "usPhotoType", p.usPhotoType,
				"usSharedOrgUsId", share ? p.usSharedOrgUsId : "null",
				"sharedBy", share ? name(user(p.sharedByUserId)) : "",
				"sharedByUserId", share ? p.sharedByUserId : "",
				"usLikedCount", all(likes, l -> l.lsUsId == p.usId).size(),
				"usSharedCount", all(shares, s -> s.usId == counted).size(),
				"usCommentCount", all(comments, c -> c.scUsId == p.usId).size(),
				"usViewCount", all(views, v -> v.usId == p.usId).size(), "usFlagCount", 0,
				"mintuesago", minutes(p.created),
				"liked", find(likes, l -> l.lsUsId == p.usId && l.lsUmId == visitor) != null,
				"shared", find(shares, s -> s.usId == counted && s.umId == visitor) != null, "flagged", false,
				"alreadyviewed", find(views, v -> v.usId == p.usId && v.umId == visitor) != null,
				"usHashTags", p.usHashTags, "usLocation", p.usLocation, "usLatitude", p.usLatitude,
				"usLongitude", p.usLongitude, "usStatusURL", p.usStatusURL, "usSupercharged", p.usSupercharged,
				"usFriendTags", list(obj("friendTagNickName", String.join(",", names), "friendTagIds",
						String.join(",", tagIds), "friendTagProfilePic", String.join(",", pics))));
	}

	private List<Object> postsJson(List<Post> list, int visitor) {
		return map(list, p -> postJson(p, visitor));
	}

	/**
	 * A friendship as the reference user sees it. The other person is put on both sides (ufUmId and
	 * ufFriendId, the f- and um- names and pictures), so every reader shows them whichever side it
	 * picks by comparing first names.
	 */
	private Map<String, Object> friendRow(Friendship f, int reference) {
		User o = user(other(f, reference));
		int id = other(f, reference);
		return obj("ufId", f.ufId, "ufUmId", id, "ufFriendId", id, "ufStatus", f.ufStatus, "fFirstName", name(o),
				"fProfilePic", pic(o), "umFirstName", name(o), "friendFirstName", name(o), "umProfilePic", pic(o),
				"ufCreatedDate", date(f.created));
	}

	private Map<String, Object> vehicleJson(Vehicle v) {
		List<String> names = new ArrayList<>(), grIds = new ArrayList<>();
		for (VehicleImage i : v.images) {
			names.add(i.grImageName);
			grIds.add(String.valueOf(i.grId));
		}
		return obj("vhId", v.vhId, "vhUmId", v.vhUmId, "vhYear", v.vhYear, "vhMakeId", v.vhMakeId, "vhModelId",
				v.vhModelId, "vhEngine", v.vhEngine, "vhModification", v.vhModification, "vhStatus", v.vhStatus,
				"vhWishList", v.vhWishList, "vhCreatedDate", v.vhCreatedDate, "vhMake", v.vhMake, "vhModel",
				v.vhModel, "grImage", String.join(",", names), "grId", String.join(",", grIds));
	}

	private Map<String, Object> listingJson(Listing l) {
		Category c = find(categories, x -> String.valueOf(x.cgId).equals(l.listCgId.trim()));
		Map<String, Object> m = new LinkedHashMap<>();
		m.putAll(l.details);
		m.putAll(obj("listId", l.listId, "listName", l.listName, "listSaleMark", l.listSaleMark, "listFeatured",
				l.listFeatured, "cgName", c == null ? "" : c.cgName, "listDescription", l.listDescription, "listImage",
				String.join(",", l.listImages), "listUmId", l.listUmId, "listCgId", l.listCgId));
		return m;
	}

	private Map<String, Object> notificationJson(Notification n) {
		User a = user(n.actorId);
		Post p = n.notiContentType.equals("FR") ? null : post(n.notiContentId);
		return obj("notiId", n.notiId, "notiContentId", n.notiContentId, "notiContentType", n.notiContentType,
				"notiMessage", n.notiMessage, "notiCreatedDate", date(n.created), "mintuesago", minutes(n.created),
				"umId", n.actorId, "umProfilePic", pic(a), "usStatusPhoto", p == null ? "" : p.usStatusPhoto,
				"usType", p == null ? "" : p.usType, "usUmId", p == null ? "" : p.usUmId,
				"sharedByUserId", p == null || p.usSharedOrgUsId == 0 ? "" : p.sharedByUserId);
	}

	private Map<String, Object> advertJson(Advert a) {
		return obj("advertisementId", a.advertisementId, "advertisementTitle", a.advertisementTitle, "description",
				a.description, "advertisementImage", a.advertisementImage, "advertURL", a.advertURL, "status",
				a.status, "dateAdded", a.dateAdded, "dateModified", a.dateModified, "advertisementHorrImage",
				a.advertisementHorrImage, "advertHorrURL", a.advertHorrURL);
	}

	// ------------------------------------------------------------------ actions

	synchronized Object act(String action, Map<String, String> q, Map<String, Part> files) {
		actions.add(action);
		List<Map<String, String>> rows = rows(q.get("json"));
		Map<String, String> j = rows.isEmpty() ? new HashMap<>() : rows.get(0);
		switch (action) {
		case "login":
			return login(j);
		case "Signup":
			return signup(j);
		case "FBConnect":
			return fbConnect(j);
		case "ForgetPass": {
			User u = byEmail(g(q, "umEmail"));
			return list(u == null ? status("Invalid Email Address") : obj("umEmail", u.umEmail, "message", "Password sent"));
		}
		case "changepassword": {
			User u = user(num(j.get("umId")));
			if (u == null) {
				return list(status("User not found"));
			}
			if (!u.umPassword.equals(g(j, "umOldPassword"))) {
				return list(status("Old password is wrong"));
			}
			u.umPassword = g(j, "umPassword");
			return list(status("Password changed Successfully"));
		}
		case "editprofile":
			return editProfile(q, j);
		case "userprofile":
			return userProfile(q);
		case "getwall":
			return wall(q);
		case "getwallofuser": {
			int owner = num(q.get("umId"));
			int visitor = lastVisitor.getOrDefault(owner, owner);
			return postsJson(page(newest(p -> p.usUmId == owner), q), visitor);
		}
		case "walldetail": {
			Notification n = find(notifications, x -> x.notiId == num(q.get("notiId")));
			if (n != null) {
				n.read = true;
			}
			Post p = post(num(q.get("usId")));
			return p == null ? list() : list(postJson(p, num(q.get("visitorId"))));
		}
		case "addPostPhoto":
			return addPost(j);
		case "supercharge": {
			Post p = post(num(q.get("usId")));
			if (p == null) {
				return list(status("Post not found"));
			}
			p.usSupercharged = "Yes";
			return list(status("true"));
		}
		case "deletestatusphoto":
			return deletePost(num(q.get("usId")));
		case "ViewPost": {
			int um = num(q.get("umId"));
			Post p = post(num(q.get("usId")));
			if (p == null || user(um) == null) {
				return list(status("Post not found"));
			}
			if (find(views, v -> v.usId == p.usId && v.umId == um) == null) {
				View v = new View();
				v.umId = um;
				v.usId = p.usId;
				views.add(v);
			}
			return list(obj("status", "true", "usViewCount", all(views, v -> v.usId == p.usId).size()));
		}
		case "likepost":
		case "unlikepost":
			return like(q, action.equals("likepost"));
		case "sharepost":
			return share(q);
		case "getcomments": {
			int us = num(q.get("usId"));
			return map(all(comments, c -> c.scUsId == us), this::commentJson);
		}
		case "postcomments":
			return postComment(j);
		case "DeleteComments": {
			int um = num(q.get("umId"));
			Comment c = find(comments, x -> x.scId == num(q.get("scId")));
			if (c == null) {
				return list(status("Comment not found"));
			}
			Post p = post(c.scUsId);
			if (c.scUmId != um && (p == null || p.usUmId != um)) {
				return list(status("You can not delete this comment"));
			}
			comments.remove(c);
			return list(status("true"));
		}
		case "getlikelist": {
			int us = num(q.get("usId"));
			List<Like> theirs = all(likes, l -> l.lsUsId == us);
			Collections.reverse(theirs);
			return map(theirs, l -> obj("lsId", l.lsId, "lsUmId", l.lsUmId, "umFirstName", name(user(l.lsUmId)),
					"umProfilePic", pic(user(l.lsUmId)), "mintuesago", minutes(l.created)));
		}
		case "getfriendlist":
			return friendList(q);
		case "getfriendrequestlist": {
			int um = num(q.get("umId"));
			return map(all(friendships, f -> f.ufFriendId == um && f.ufStatus.equals("Pending")), f -> friendRow(f, um));
		}
		case "getprofilefriendlist":
			return profileFriendList(q);
		case "searchfriends":
			return searchFriends(q);
		case "searchfriendtags": {
			int um = num(q.get("umId"));
			String s = g(q, "searchQ").toLowerCase(Locale.ROOT);
			List<User> friends = all(users, u -> relation(um, u.umId).equals("Accepted")
					&& u.umFirstName.toLowerCase(Locale.ROOT).startsWith(s));
			return map(friends, u -> obj("umId", u.umId, "umFirstName", u.umFirstName, "umProfilePic", u.umProfilePic));
		}
		case "gearheads": {
			int um = num(q.get("umId"));
			return map(page(all(users, u -> u.umId != um && relation(um, u.umId).isEmpty()), q), u -> obj("umId", u.umId,
					"umFirstName", u.umFirstName, "umRealName", u.umRealName, "umLastName", u.umLastName, "umNickName", "",
					"umProfilePic", u.umProfilePic));
		}
		case "insertfriends":
			return insertFriend(j);
		case "udpatefriendrequest": {
			Friendship f = find(friendships, x -> x.ufId == num(q.get("ufId")));
			if (f == null) {
				return list(status("Request not found"));
			}
			f.ufStatus = g(q, "ufStatus");
			if (f.ufStatus.equals("Accepted")) {
				notify(f.ufUmId, f.ufFriendId, "FR", f.ufId, name(user(f.ufFriendId)) + " accepted your friend request");
			}
			return list(status("Status successfully updated"));
		}
		case "unpairfriend": {
			Friendship f = find(friendships, x -> x.ufId == num(q.get("ufId")));
			if (f == null) {
				return list(status("Friend not found"));
			}
			friendships.remove(f);
			return list(status("true"));
		}
		case "getMyGarriage": {
			int um = num(q.get("umId"));
			return map(all(vehicles, v -> v.vhUmId == um), this::vehicleJson);
		}
		case "addVehicle":
			return addVehicle(j);
		case "editVehicle": {
			Vehicle v = vehicle(q.containsKey("vhId") ? q.get("vhId") : g(j, "vhId"));
			if (v == null) {
				return list(status("Vehicle not found"));
			}
			setVehicle(v, j);
			return list(status("Vehicle updated successfully"));
		}
		case "addMyGarriage": {
			VehicleImage last = null;
			for (Map<String, String> row : rows) {
				Vehicle v = vehicle(q.containsKey("vhId") ? q.get("vhId") : g(row, "grVmId"));
				if (v != null) {
					last = new VehicleImage();
					last.grId = next("vehicleImage");
					last.grUmId = v.vhUmId;
					last.grVmId = v.vhId;
					last.grImageName = g(row, "grImageName").replace(" ", "");
					v.images.add(last);
				}
			}
			return list(last == null ? status("Vehicle not found") : obj("status", "true", "grId", last.grId));
		}
		case "editMyGarriage": {
			for (Vehicle v : vehicles) {
				for (VehicleImage i : v.images) {
					if (i.grId == num(q.get("grId"))) {
						i.grImageName = g(j, "grImageName").replace(" ", "");
						return list(status("true"));
					}
				}
			}
			return list(status("Image not found"));
		}
		case "deleteGarage": {
			Vehicle v = vehicle(q.get("vhId"));
			if (v == null) {
				return list(status("Vehicle not found"));
			}
			vehicles.remove(v);
			return list(status("true"));
		}
		case "getCategories": {
			return map(categories, c -> obj("cgId", c.cgId, "cgName", c.cgName));
		}
		case "searchListing": {
			String s = g(q, "searchQ").trim().toLowerCase(Locale.ROOT);
			List<Object> out = new ArrayList<>();
			for (Listing l : listings) {
				Map<String, Object> m = listingJson(l);
				if (has(l.listName, s) || has(l.listDescription, s) || has((String) m.get("cgName"), s)) {
					out.add(0, m);
				}
			}
			return out;
		}
		case "addListing": {
			if (user(num(j.get("listUmId"))) == null) {
				return list(status("User not found"));
			}
			Listing l = new Listing();
			l.listId = next("listing");
			l.listUmId = num(j.get("listUmId"));
			setListing(l, j);
			listings.add(l);
			return list(obj("status", "true", "listId", l.listId));
		}
		case "addListImages":
		case "editListImages": {
			Listing l = rows.isEmpty() ? null : listing(g(rows.get(0), "listImageListId"));
			if (l != null) {
				if (action.equals("editListImages")) {
					l.listImages.clear();
				}
				for (Map<String, String> row : rows) {
					l.listImages.add(g(row, "listImage"));
				}
			}
			return list(status("true"));
		}
		case "editListing": {
			Listing l = listing(q.get("listId"));
			if (l == null) {
				return list(status("Listing not found"));
			}
			setListing(l, j);
			return list(status("Listing updated successfully"));
		}
		case "deleteListing": {
			Listing l = listing(q.get("listId"));
			if (l == null) {
				return list(status("Listing not found"));
			}
			listings.remove(l);
			return list(status("true"));
		}
		case "getNotifications": {
			int um = num(q.get("umId"));
			List<Notification> mine = all(notifications, n -> n.umId == um);
			Collections.reverse(mine);
			List<Object> out = map(page(mine, q), this::notificationJson);
			for (Notification n : mine) {
				n.read = true;
			}
			return out;
		}
		case "GetAdvertisementListNew": {
			List<Object> ads = map(all(adverts, a -> a.status.equalsIgnoreCase("Active")), this::advertJson);
			return obj("Full", ads, "Small", new ArrayList<>(ads));
		}
		case "LogAdverts": {
			for (Map<String, String> row : rows) {
				AdvertLog log = new AdvertLog();
				log.fields.putAll(row);
				advertLogs.add(log);
			}
			return list(status("true"));
		}
		case "imageUpload":
		case "videoUpload":
			return upload(q, files.get("imageField"));
		default:
			return list(status("Unknown action: " + action));
		}
	}

	// accounts

	private Object login(Map<String, String> q) {
		User u = byEmail(g(q, "umEmail"));
		if (u == null || !u.umPassword.equals(g(q, "umPassword"))) {
			return list(status("Invalid email or password"));
		}
		if (!g(q, "umDeviceToken").isEmpty()) {
			u.umDeviceToken = g(q, "umDeviceToken");
		}
		return list(userJson(u));
	}

	/** Sets the named public String fields that the row holds (an empty umProfilePic keeps the old one). */
	private static void set(Object target, Map<String, String> j, String... keys) {
		for (String k : keys) {
			String v = j.get(k);
			if (v != null && !(k.equals("umProfilePic") && v.trim().isEmpty())) {
				try {
					target.getClass().getField(k).set(target, v);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	private static void setProfile(User u, Map<String, String> j) {
		set(u, j, "umFirstName", "umRealName", "umLastName", "umGender", "umDOB", "umCity", "umState", "umOccupation",
				"umInterest", "umProfilePic", "umProfileURL");
	}

	private Object signup(Map<String, String> j) {
		String email = g(j, "umEmail").trim();
		if (email.isEmpty() || g(j, "umPassword").isEmpty()) {
			return list(obj("umId", 0, "status", "Please enter email and password"));
		}
		if (byEmail(email) != null) {
			return list(obj("umId", 0, "status", "Email address already registered"));
		}
		User u = new User();
		u.umId = next("user");
		u.umEmail = email;
		u.umPassword = g(j, "umPassword");
		u.umDeviceToken = g(j, "umDeviceToken");
		setProfile(u, j);
		users.add(u);
		return list(userJson(u));
	}

	private Object fbConnect(Map<String, String> j) {
		String fbId = g(j, "umFBId").trim();
		User u = fbId.isEmpty() ? null : find(users, x -> x.umFBId.equals(fbId));
		if (u == null) {
			u = byEmail(g(j, "umEmail"));
		}
		if (u == null) {
			if (fbId.isEmpty() && g(j, "umEmail").trim().isEmpty()) {
				return list(obj("umId", 0, "status", "Facebook account not found"));
			}
			u = new User();
			u.umId = next("user");
			u.umEmail = g(j, "umEmail").trim();
			u.umFirstName = g(j, "umFirstName");
			u.umCity = g(j, "umCity");
			u.umProfilePic = g(j, "umProfilePic");
			users.add(u);
		}
		if (!fbId.isEmpty()) {
			u.umFBId = fbId;
		}
		u.umFBToken = g(j, "umFBToken");
		u.umDeviceToken = g(j, "umDeviceToken");
		return list(userJson(u));
	}

	private Object editProfile(Map<String, String> q, Map<String, String> j) {
		User u = user(num(q.get("umId")));
		if (u == null) {
			return list(obj("umId", 0, "umStatus", "User not found"));
		}
		setProfile(u, j);
		return list(userJson(u));
	}

	private Object userProfile(Map<String, String> q) {
		User o = user(num(q.get("umId")));
		if (o == null) {
			return list(status("User not found"));
		}
		int visitor = num(q.get("visitorId")) > 0 ? num(q.get("visitorId")) : o.umId;
		lastVisitor.put(o.umId, visitor);
		List<Object> garage = new ArrayList<>();
		for (Vehicle v : all(vehicles, v -> v.vhUmId == o.umId)) {
			garage.add(vehicleJson(v));
		}
		String isfriend = relation(visitor, o.umId);
		return list(obj("umId", o.umId, "umFirstName", o.umFirstName, "umRealName", o.umRealName, "umLastName",
				o.umLastName, "umProfilePic", o.umProfilePic, "friendCount", accepted(o.umId).size(), "umCity", o.umCity,
				"umState", o.umState, "umProfileURL", o.umProfileURL, "isfriend", isfriend.isEmpty() ? "No" : isfriend,
				"photoList", garage, "postList", postsJson(page(newest(p -> p.usUmId == o.umId), q), visitor)));
	}

	// wall

	/** The feed (supercharged posts first, then newest first), or with hasSearch the posts tagged so. */
	private Object wall(Map<String, String> q) {
		int visitor = num(q.get("umId"));
		List<Post> list;
		if (q.containsKey("hasSearch")) {
			List<String> terms = new ArrayList<>();
			for (String t : q.get("hasSearch").toLowerCase(Locale.ROOT).split("[,#\\s]+")) {
				if (!t.isEmpty()) {
					terms.add(t);
				}
			}
			list = newest(p -> {
				for (String tag : p.usHashTags.toLowerCase(Locale.ROOT).replace("#", "").split(",")) {
					for (String t : terms) {
						if (!tag.trim().isEmpty() && tag.trim().contains(t)) {
							return true;
						}
					}
				}
				return false;
			});
		} else {
			list = newest(p -> p.usSupercharged.equals("Yes"));
			list.addAll(newest(p -> !p.usSupercharged.equals("Yes")));
		}
		return postsJson(page(list, q), visitor);
	}

	private Object addPost(Map<String, String> j) {
		User u = user(num(j.get("usUmId")));
		if (u == null) {
			return list(status("User not found"));
		}
		Post p = new Post();
		p.usId = next("post");
		p.usUmId = u.umId;
		p.usStatusText = g(j, "usStatusText");
		p.usStatusPhoto = g(j, "usStatusPhoto");
		p.usType = g(j, "usType").isEmpty() ? "Other" : g(j, "usType");
		p.usPhotoType = g(j, "usPhotoType").isEmpty() ? "Other" : g(j, "usPhotoType");
		p.usHashTags = g(j, "usHashTags");
		p.usLocation = g(j, "usLocation");
		p.usLatitude = g(j, "usLatitude");
		p.usLongitude = g(j, "usLongitude");
		p.usStatusURL = g(j, "usStatusURL");
		p.usFriendTags = ids(g(j, "usFriendTags"));
		p.usInLineTags = ids(g(j, "usInLineTags"));
		posts.add(p);
		Set<String> tagged = new LinkedHashSet<>();
		for (String id : (p.usFriendTags + "," + p.usInLineTags).split(",")) {
			if (!id.isEmpty() && tagged.add(id)) {
				notify(num(id), u.umId, "T", p.usId, u.umFirstName + " tagged you in a post");
			}
		}
		return list(obj("status", "true", "usId", p.usId));
	}

	private Object deletePost(int usId) {
		Post p = post(usId);
		if (p == null) {
			return list(status("Post not found"));
		}
		posts.remove(p);
		likes.removeIf(l -> l.lsUsId == usId);
		comments.removeIf(c -> c.scUsId == usId);
		views.removeIf(v -> v.usId == usId);
		shares.removeIf(s -> s.usId == usId);
		notifications.removeIf(n -> n.notiContentId == usId && !n.notiContentType.equals("FR"));
		return list(status("true"));
	}

	// likes, shares, comments

	private Object like(Map<String, String> q, boolean like) {
		int um = num(q.get("umId"));
		Post p = post(num(q.get("usId")));
		if (p == null || user(um) == null) {
			return list(status("Post not found"));
		}
		Like had = find(likes, l -> l.lsUsId == p.usId && l.lsUmId == um);
		if (like && had == null) {
			Like l = new Like();
			l.lsId = next("like");
			l.lsUmId = um;
			l.lsUsId = p.usId;
			likes.add(l);
			notify(p.usUmId, um, "L", p.usId, name(user(um)) + " liked your post");
		} else if (!like && had != null) {
			likes.remove(had);
		}
		return list(obj("status", "true", "usLikedCount", all(likes, l -> l.lsUsId == p.usId).size()));
	}

	private Object share(Map<String, String> q) {
		User u = user(num(q.get("umId")));
		Post p = post(num(q.get("usId")));
		if (p != null && p.usSharedOrgUsId > 0 && post(p.usSharedOrgUsId) != null) {
			p = post(p.usSharedOrgUsId);
		}
		if (u == null || p == null) {
			return list(status("Post not found"));
		}
		if (p.usUmId == u.umId) {
			return list(status("You can not share your own post"));
		}
		Share s = new Share();
		s.umId = u.umId;
		s.usId = p.usId;
		s.slType = g(q, "slType").isEmpty() ? "mygarage" : g(q, "slType");
		shares.add(s);
		if (s.slType.equalsIgnoreCase("mygarage")) {
			Post c = new Post();
			c.usId = next("post");
			c.usUmId = u.umId;
			c.usSharedOrgUsId = p.usId;
			c.sharedByUserId = p.usUmId;
			c.usStatusText = p.usStatusText;
			c.usStatusPhoto = p.usStatusPhoto;
			c.usType = p.usType;
			c.usPhotoType = p.usPhotoType;
			c.usHashTags = p.usHashTags;
			c.usFriendTags = p.usFriendTags;
			c.usStatusURL = p.usStatusURL;
			posts.add(c);
		}
		notify(p.usUmId, u.umId, "S", p.usId, u.umFirstName + " shared your post");
		return list(status("true"));
	}

	private Map<String, Object> commentJson(Comment c) {
		User u = user(c.scUmId);
		return obj("scId", c.scId, "scUmId", c.scUmId, "scUsId", c.scUsId, "scComment", c.scComment, "scCreatedDate",
				date(c.created), "umId", c.scUmId, "umFirstName", name(u), "umRealName", u == null ? "" : u.umRealName,
				"umLastName", u == null ? "" : u.umLastName, "umNickName", "", "umProfilePic", pic(u), "mintuesago",
				minutes(c.created));
	}

	private Object postComment(Map<String, String> j) {
		User u = user(num(j.get("scUmId")));
		Post p = post(num(j.get("scUsId")));
		if (u == null || p == null) {
			return list(status("Post not found"));
		}
		Comment c = new Comment();
		c.scId = next("comment");
		c.scUmId = u.umId;
		c.scUsId = p.usId;
		c.scComment = g(j, "scComment");
		comments.add(c);
		notify(p.usUmId, u.umId, "C", p.usId, u.umFirstName + " commented on your post");
		return list(commentJson(c));
	}

	// friends

	private Object friendList(Map<String, String> q) {
		int um = num(q.get("umId"));
		String s = g(q, "searchQ").trim().toLowerCase(Locale.ROOT);
		List<Friendship> mine = all(accepted(um), f -> {
			User o = user(other(f, um));
			return o != null && (has(o.umFirstName, s) || has(o.umRealName, s) || has(o.umLastName, s));
		});
		return map(q.containsKey("page") ? page(mine, q) : mine, f -> friendRow(f, um));
	}

	/** The owner's friends, each with isfriend for the visitor (and the visitor's ufId when Accepted). */
	private Object profileFriendList(Map<String, String> q) {
		int owner = num(q.get("umId")), visitor = num(q.get("visitorId"));
		List<Object> out = new ArrayList<>();
		for (Friendship f : page(accepted(owner), q)) {
			int person = other(f, owner);
			Map<String, Object> row = friendRow(f, owner);
			String rel = relation(visitor, person);
			row.put("isfriend", rel.isEmpty() ? "No" : rel);
			if (rel.equals("Accepted")) {
				row.put("ufId", String.valueOf(between(visitor, person).ufId));
			}
			out.add(row);
		}
		return out;
	}

	private Object searchFriends(Map<String, String> q) {
		int um = num(q.get("umId"));
		String s = g(q, "searchQ").trim().toLowerCase(Locale.ROOT);
		List<Object> out = new ArrayList<>();
		for (User u : page(all(users, u -> u.umId != um && (has(u.umFirstName, s) || has(u.umRealName, s)
				|| has(u.umLastName, s) || has(u.umEmail, s))), q)) {
			List<Post> theirs = newest(p -> p.usUmId == u.umId && p.usSharedOrgUsId == 0);
			String rel = relation(um, u.umId);
			out.add(obj("umId", u.umId, "umFirstName", u.umFirstName, "umRealName", u.umRealName, "umLastName",
					u.umLastName, "umProfilePic", u.umProfilePic, "usStatusText",
					theirs.isEmpty() ? "" : theirs.get(0).usStatusText, "reqStatus", rel, "ufId",
					rel.isEmpty() ? "" : between(um, u.umId).ufId));
		}
		return out;
	}

	private Object insertFriend(Map<String, String> j) {
		User me = user(num(j.get("ufUmId"))), them = user(num(j.get("ufFriendId")));
		if (me == null || them == null || me == them) {
			return list(status("User not found"));
		}
		Friendship f = between(me.umId, them.umId);
		if (f != null && f.ufStatus.equals("Accepted")) {
			return list(status("You are already friends"));
		}
		if (f != null && f.ufStatus.equals("Pending")) {
			return list(status("Friend request is still Pending"));
		}
		if (f == null) {
			f = new Friendship();
			f.ufId = next("friendship");
			friendships.add(f);
		}
		f.ufUmId = me.umId;
		f.ufFriendId = them.umId;
		f.ufStatus = "Pending";
		f.created = now();
		notify(them.umId, me.umId, "FR", f.ufId, me.umFirstName + " sent you a friend request");
		return list(status("true"));
	}

	// garage and listings

	private Vehicle vehicle(String id) {
		return find(vehicles, v -> v.vhId == num(id));
	}

	private static void setVehicle(Vehicle v, Map<String, String> j) {
		set(v, j, "vhYear", "vhMake", "vhModel", "vhEngine", "vhModification", "vhWishList");
	}

	/** A new vehicle, and its wall post (usType "Vehicle", the first image as the photo). */
	private Object addVehicle(Map<String, String> j) {
		User u = user(num(j.get("vhUmId")));
		if (u == null) {
			return list(status("User not found"));
		}
		Vehicle v = new Vehicle();
		v.vhId = next("vehicle");
		v.vhUmId = u.umId;
		v.vhCreatedDate = date(now());
		setVehicle(v, j);
		vehicles.add(v);
		Post p = new Post();
		p.usId = next("post");
		p.usUmId = u.umId;
		p.usType = "Vehicle";
		p.usStatusPhoto = g(j, "umStatusPhoto").replace(" ", "");
		p.usStatusText = (v.vhYear + " " + v.vhMake + " " + v.vhModel).trim();
		p.usStatusURL = u.umProfileURL;
		posts.add(p);
		return list(obj("status", "true", "vhId", v.vhId));
	}

	private Listing listing(String id) {
		return find(listings, l -> l.listId == num(id));
	}

	private static void setListing(Listing l, Map<String, String> j) {
		for (Map.Entry<String, String> e : j.entrySet()) {
			switch (e.getKey()) {
			case "action":
			case "listUmId":
				break;
			case "listName": l.listName = e.getValue(); break;
			case "listDescription": l.listDescription = e.getValue(); break;
			case "listSaleMark": l.listSaleMark = e.getValue(); break;
			case "listFeatured": l.listFeatured = e.getValue(); break;
			case "listCgId": l.listCgId = e.getValue(); break;
			default: l.details.put(e.getKey(), e.getValue());
			}
		}
	}

	// uploads

	/** Stores the file at images/<imagePath>/<subimagePath>/<filename>, the name verbatim. */
	private Object upload(Map<String, String> q, Part file) {
		String name = file == null ? "" : file.filename.substring(Math.max(file.filename.lastIndexOf('/'),
				file.filename.lastIndexOf('\\')) + 1);
		if (name.isEmpty()) {
			return list(obj("Status", "false", "status", "No file"));
		}
		String path = "images/";
		for (String folder : new String[] { g(q, "imagePath"), g(q, "subimagePath") }) {
			if (!folder.trim().isEmpty()) {
				path += folder.trim() + "/";
			}
		}
		path += name;
		Path base = filesDir.toPath().toAbsolutePath().normalize();
		if (!base.resolve(path).normalize().startsWith(base.resolve("images"))) {
			return list(obj("Status", "false", "status", "Bad path"));
		}
		write(path, file.data);
		uploads.add(path);
		return list(obj("Status", "true", "fileName", name));
	}
}
