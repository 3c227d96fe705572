/*
 * STAND-IN for the alarm company's ELAS web service (WURequest.asmx), which in real life commands the
 * customer's alarm panel. It is not the real service: a small SOAP-over-HTTP server on this machine that
 * answers every action network/WebServiceHandler sends, computing each answer from the request and from
 * its own state (one customer and one panel, loaded from a data file beside this one).
 *
 *   java stubs/elas/ElasStandIn.java [port] [data file]      (defaults: 8080, stubs/elas/panel.properties)
 *
 * The app's service URL is then http://127.0.0.1:<port>/ELAS/WUWS/WURequest.asmx. Pictures are served
 * under /elas/wuws/pictures/. GET /trip?zone=<id>[&open=false] opens (or closes) a detector, as a
 * burglar would: while its partition is armed that starts an alarm. A data file's picture.<zone id> key
 * gives the account an earlier snapshot of that camera.
 */
package elas;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ElasStandIn {

	static class Partition {
		int id;
		String name;
		String armed = "Disarm";
		String alarm = "NoAlarm";
		Map<Integer, Boolean> groups = new TreeMap<>(); // group id -> armed
	}

	static class Zone {
		int id;
		String name, type;
		int partition;
		boolean camera, open, bypass;
	}

	static class Device {
		int id;
		String name, type, lastCmd;
		String[] scheduling; // HourFrom, MinuteFrom, HourTo, MinuteTo, Sun..Sat
	}

	static class Record {
		int line, priority, sourceId;
		Date time = new Date();
		String name, hint = "", sourceName = "", parts = "", viUid;
	}

	static class VideoEvent {
		String uid, description;
		int cameraId;
		Date time = new Date();
		List<String> paths = new ArrayList<>();
	}

	static class Contact {
		int id;
		String name, email, phone, parts = "", langId = "";
		List<String> emailGroups = new ArrayList<>(), smsGroups = new ArrayList<>();
	}

	private final Properties data = new Properties();
	private final boolean withPartitions;
	private final Map<Integer, Partition> partitions = new TreeMap<>();
	private final Map<Integer, Zone> zones = new TreeMap<>();
	private final Map<Integer, Device> devices = new TreeMap<>();
	private final List<Record> log = new ArrayList<>();
	private final List<VideoEvent> videoEvents = new ArrayList<>();
	private final Map<String, byte[]> pictures = new LinkedHashMap<>();
	private final Map<Integer, Contact> contacts = new TreeMap<>();
	private final Map<String, String> appSettings = new TreeMap<>();
	private boolean acLost, batLow;
	private int nextId = 1;
	private String pushToken;
	private HttpServer server;

	public ElasStandIn(String dataFile) throws IOException {
		try (InputStream in = new FileInputStream(dataFile)) {
			data.load(in);
		}
		withPartitions = ((Integer.parseInt(get("cpType")) >> 24) & 0x0F) == 4;
		acLost = Boolean.parseBoolean(get("acLost"));
		batLow = Boolean.parseBoolean(get("batLow"));
		for (String key : data.stringPropertyNames()) {
			String[] v = get(key).split("\\|", -1);
			String suffix = key.substring(key.indexOf('.') + 1);
			int id = suffix.matches("\\d+") ? Integer.parseInt(suffix) : 0;
			if (key.startsWith("partition.")) { // name|group ids
				Partition p = new Partition();
				p.id = id;
				p.name = v[0];
				for (String g : v[1].split(",")) {
					if (!g.isEmpty()) p.groups.put(Integer.valueOf(g), false);
				}
				partitions.put(id, p);
			} else if (key.startsWith("zone.")) { // name|type|partition|camera
				Zone z = new Zone();
				z.id = id;
				z.name = v[0];
				z.type = v[1];
				z.partition = Integer.parseInt(v[2]);
				z.camera = Boolean.parseBoolean(v[3]);
				zones.put(id, z);
			} else if (key.startsWith("device.")) { // name|type|lastCmd[|hourFrom,minuteFrom,hourTo,minuteTo,sun..sat]
				Device d = new Device();
				d.id = id;
				d.name = v[0];
				d.type = v[1];
				d.lastCmd = v[2];
				d.scheduling = v.length > 3 ? v[3].split(",") : null;
				devices.put(id, d);
			} else if (key.startsWith("contact.")) { // name|email|phone|email groups|sms groups|partitions
				Contact c = new Contact();
				c.id = id;
				c.name = v[0];
				c.email = v[1];
				c.phone = v[2];
				c.emailGroups = groups(v[3]);
				c.smsGroups = groups(v[4]);
				c.parts = v[5];
				contacts.put(id, c);
				nextId = Math.max(nextId, id + 1);
			} else if (key.startsWith("setting.")) {
				appSettings.put(key.substring(8), get(key));
			}
		}
		for (String key : data.stringPropertyNames()) {
			if (key.startsWith("picture.")) { // an earlier snapshot the account holds: zone id=minutes ago
				Zone z = zones.get(Integer.parseInt(key.substring(8)));
				video(z, "Snapshot " + z.name, 1).time = new Date(System.currentTimeMillis() - 60000L * Integer.parseInt(get(key)));
			}
		}
		videoEvents.sort((a, b) -> b.time.compareTo(a.time));
		if (partitions.isEmpty()) { // a panel without partitions is one partition inside
			Partition p = new Partition();
			p.name = "";
			partitions.put(0, p);
		}
	}

	private static List<String> groups(String csv) {
		List<String> list = new ArrayList<>();
		for (String g : csv.split(",")) {
			if (!g.isEmpty()) list.add(g);
		}
		return list;
	}

	private String get(String key) {
		return data.getProperty(key, "").trim();
	}

	public static ElasStandIn start(int port, String dataFile) throws IOException {
		ElasStandIn standIn = new ElasStandIn(dataFile);
		standIn.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		standIn.server.createContext("/", standIn::handle);
		standIn.server.start();
		return standIn;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/ELAS/WUWS/WURequest.asmx";
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized String pushToken() {
		return pushToken;
	}

	public static void main(String[] args) throws IOException {
		ElasStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? args[1] : "stubs/elas/panel.properties");
		System.out.println("ELAS stand-in serving " + standIn.url());
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/trip")) {
				String q = ex.getRequestURI().getQuery();
				Map<String, String> params = new TreeMap<>();
				for (String kv : q.split("&")) {
					params.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
				}
				boolean ok = trip(Integer.parseInt(params.get("zone")), !"false".equals(params.get("open")));
				send(ex, ok ? 200 : 404, "text/plain", (ok ? "ok" : "no such zone").getBytes(StandardCharsets.UTF_8));
				return;
			}
			String auth = ex.getRequestHeaders().getFirst("Authorization");
			String expected = "Basic " + Base64.getEncoder().encodeToString(
					(get("user") + ":" + get("password")).getBytes(StandardCharsets.UTF_8));
			if (!expected.equals(auth)) {
				send(ex, 401, "text/xml", new byte[0]);
				return;
			}
			if (ex.getRequestMethod().equals("GET")) {
				byte[] picture;
				synchronized (this) {
					picture = pictures.get(path.toLowerCase().replaceFirst("^/elas/wuws/", ""));
				}
				send(ex, picture == null ? 404 : 200, "image/png", picture == null ? new byte[0] : picture);
				return;
			}
			String soapAction = ex.getRequestHeaders().getFirst("SOAPAction");
			String action = soapAction.substring(soapAction.lastIndexOf('/') + 1).replace("\"", "");
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document request = f.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()));
			String body;
			synchronized (this) {
				body = answer(action, request.getDocumentElement());
			}
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
					+ action + "Response xmlns=\"http://elecline.com/ELAS\">" + body + "</" + action + "Response></soap:Body></soap:Envelope>";
			send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// ---- request reading ----

	private static List<Element> all(Element parent, String localName) {
		List<Element> list = new ArrayList<>();
		NodeList nodes = parent.getElementsByTagNameNS("*", localName);
		for (int i = 0; i < nodes.getLength(); i++) list.add((Element) nodes.item(i));
		return list;
	}

	private static String text(Element parent, String localName) {
		List<Element> list = all(parent, localName);
		return list.isEmpty() ? null : list.get(0).getTextContent().trim();
	}

	private static int number(Element parent, String localName, int otherwise) {
		String t = text(parent, localName);
		return t == null || t.isEmpty() ? otherwise : Integer.parseInt(t);
	}

	// ---- response writing ----

	private static String el(String name, Object value) {
		String v = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + v + "</" + name + ">";
	}

	private static String result(String action, String error) {
		return el(action + "Result", error);
	}

	private static final String TIME = "yyyy-MM-dd'T'HH:mm:ss";

	private static String time(Date d) {
		return new SimpleDateFormat(TIME).format(d);
	}

	private static Date parseTime(String s) {
		try {
			return new SimpleDateFormat(TIME).parse(s);
		} catch (ParseException | NullPointerException e) {
			return new Date(0);
		}
	}

	// ---- the panel ----

	private boolean ready(Partition p) {
		for (Zone z : zones.values()) {
			if ((p == null || z.partition == p.id) && z.open && !z.bypass) return false;
		}
		return true;
	}

	private boolean alarm() {
		for (Partition p : partitions.values()) {
			if (!p.alarm.equals("NoAlarm")) return true;
		}
		return false;
	}

	private String sysStat() {
		boolean allAway = true, allDisarmed = true;
		for (Partition p : partitions.values()) {
			allAway &= p.armed.equals("AwayArm");
			allDisarmed &= p.armed.equals("Disarm") && !p.groups.containsValue(true);
		}
		return allAway ? "FullArm" : allDisarmed ? "Disarmed" : "PartArm";
	}

	private String flags() {
		return el("SysStat", sysStat()) + el("SystemReady", ready(null)) + el("Trouble", acLost || batLow)
				+ el("BellStat", alarm() ? 1 : 0) + el("AlmPend", alarm()) + el("BatLow", batLow) + el("AcLost", acLost)
				+ el("HAEnabled", !devices.isEmpty()) + el("ChimeStatus", false) + el("LogCleared", false) + el("BellOn", alarm());
	}

	private String partitionsXml() {
		if (!withPartitions) return "";
		StringBuilder sb = new StringBuilder();
		for (Partition p : partitions.values()) {
			sb.append("<Partitions>").append(el("ID", p.id)).append(el("ReadyState", ready(p) ? "AwayReady" : "NotReady"))
					.append(el("AlarmState", p.alarm)).append(el("ArmedState", p.armed)).append("<Groups>");
			for (Map.Entry<Integer, Boolean> g : p.groups.entrySet()) {
				sb.append("<GroupStsOrCtrl>").append(el("ID", g.getKey()));
				if (g.getValue()) sb.append(el("State", "Arm"));
				else if (ready(p)) sb.append(el("State", "Ready"));
				sb.append("</GroupStsOrCtrl>");
			}
			sb.append("</Groups></Partitions>");
		}
		return sb.toString();
	}

	private String zonesXml() {
		StringBuilder sb = new StringBuilder();
		for (Zone z : zones.values()) {
			sb.append("<Zones>").append(el("ID", z.id)).append(el("Name", z.name)).append(el("PartAssociationCSV", z.partition))
					.append(el("ZoneType", z.type)).append(el("Status", z.bypass ? "Bypass" : z.open ? "On" : "Off"))
					.append(el("Trouble", false)).append(el("Part", "P" + (z.partition + 1))).append(el("RegDevSN", z.id + 1));
			if (z.camera) {
				sb.append("<PirCam>").append(el("Compression", 3)).append(el("Resolution", 1)).append(el("Color", true))
						.append(el("DisableFlash", false)).append(el("TotalPictures", 1)).append(el("DiffPictures", 1))
						.append(el("SnapshotDelay", 0)).append("</PirCam>");
			}
			sb.append("</Zones>");
		}
		return sb.toString();
	}

	private String devicesXml() {
		StringBuilder sb = new StringBuilder();
		String[] names = { "HourFrom", "MinuteFrom", "HourTo", "MinuteTo", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
		for (Device d : devices.values()) {
			sb.append("<HADevices>").append(el("ID", d.id)).append(el("Name", d.name)).append(el("LastCmd", d.lastCmd));
			if (d.scheduling != null) {
				sb.append("<Scheduling>");
				for (int i = 0; i < names.length; i++) sb.append(el(names[i], d.scheduling[i]));
				sb.append("</Scheduling>");
			}
			sb.append(el("DeviceType", d.type)).append("</HADevices>");
		}
		return sb.toString();
	}

	private String usersXml() {
		return "<Users>" + el("ID", 1) + el("Name", get("firstName")) + el("UserType", "Master") + el("PassCode", "****")
				+ el("Part", "P1") + el("PartAssociationCSV", String.join(",", partitions.keySet().stream().map(String::valueOf).toList()))
				+ "</Users>";
	}

	private String devCollectionXml() {
		if (!withPartitions) return "";
		StringBuilder sb = new StringBuilder("<DevCollection>" + el("DevType", 21) + "<DevList>");
		for (Partition p : partitions.values()) {
			sb.append("<TCPDevice>").append(el("Num", p.id)).append(el("Desc", p.name)).append(el("Extra", "-")).append("</TCPDevice>");
		}
		return sb.append("</DevList></DevCollection>").toString();
	}

	private String state(String more) {
		return "<ECReply>" + flags() + more + el("ExitDelayTO", get("exitDelay")) + "</ECReply>" + el("CPTime", time(new Date()))
				+ el("partReadySupported", withPartitions) + el("partFullReady", ready(null));
	}

	private Record record(String name, int priority, String parts) {
		Record r = new Record();
		r.line = log.size() + 1;
		r.name = name;
		r.priority = priority;
		r.parts = parts;
		log.add(0, r);
		return r;
	}

	private void arm(Partition p, String armed) {
		p.armed = armed;
		if (armed.equals("Disarm")) {
			p.groups.replaceAll((g, a) -> false);
			p.alarm = "NoAlarm";
		}
		String what = armed.equals("Disarm") ? "Disarmed" : armed.equals("AwayArm") ? "Armed" : "Partially armed";
		record(what + " by user, " + get("firstName") + (withPartitions ? " - " + p.name : ""), 1, String.valueOf(p.id));
	}

	private VideoEvent video(Zone z, String description, int count) {
		VideoEvent v = new VideoEvent();
		v.uid = "ve-" + (videoEvents.size() + 1);
		v.description = description;
		v.cameraId = z.id + 1;
		for (int i = 0; i < count; i++) {
			String path = "pictures/" + v.uid + "-" + i + ".png";
			v.paths.add(path);
			pictures.put(path, picture(videoEvents.size() * 7 + i));
		}
		videoEvents.add(0, v);
		return v;
	}

	private static byte[] picture(int seed) {
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB((seed * 0.17f) % 1f, 0.5f, 0.8f)));
		g.fillRect(0, 0, 160, 120);
		g.setColor(Color.DARK_GRAY);
		g.fillRect(20 + seed % 100, 40, 30, 60);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	synchronized boolean trip(int zoneId, boolean open) {
		Zone z = zones.get(zoneId);
		if (z == null) return false;
		z.open = open;
		Partition p = partitions.get(z.partition);
		if (open && !z.bypass && p != null && (!p.armed.equals("Disarm") || p.groups.containsValue(true))) {
			p.alarm = "AudibleAlarm";
			Record r = record("Burglary Alarm, " + z.name, 0, String.valueOf(p.id));
			r.hint = "%Z";
			r.sourceName = z.name;
			r.sourceId = z.id + 1;
			if (z.camera) r.viUid = video(z, "Alarm " + z.name, 2).uid;
		}
		return true;
	}

	private String answer(String action, Element req) {
		String pin = text(req, "PassCode");
		boolean pinOk = get("pin").equals(pin);
		switch (action) {
		case "GetCustomerDetailsEx":
			if (!pinOk) return result(action, "ASAccessDenied");
			pushToken = text(req, "appleDevToken");
			return result(action, "ASNoError") + "<custDetails>" + el("CPLoginID", get("user")) + el("FirstName", get("firstName"))
					+ el("LastName", get("lastName")) + el("Email", get("email")) + el("CellPhone", get("cellPhone"))
					+ el("UTCOffset", 0) + el("CPType", get("cpType")) + "</custDetails>";
		case "GetCPState":
			if (!pinOk) return result(action, "ASAccessDenied");
			return result(action, "ASNoError") + state(partitionsXml() + zonesXml() + devicesXml() + usersXml() + devCollectionXml());
		case "CPArm": {
			if (!pinOk) return result(action, "ASAccessDenied");
			String status = text(req, "NewSystemStatus");
			String armed = status.equals("Disarmed") ? "Disarm" : status.equals("FullArm") ? "AwayArm" : "PartialArm";
			if (!armed.equals("Disarm") && !ready(null)) return result(action, "ASInternalError");
			for (Partition p : partitions.values()) arm(p, armed);
			return result(action, "ASNoError") + state("");
		}
		case "CPPartArm": {
			if (!pinOk) return result(action, "ASAccessDenied");
			for (Element e : all(req, "PartStsOrCtrl")) {
				Partition p = partitions.get(number(e, "ID", -1));
				if (p == null) return result(action, "ASInvalidFunctionParameters");
				String armed = text(e, "ArmedState");
				List<Element> groups = all(e, "GroupStsOrCtrl");
				if ((!groups.isEmpty() || !armed.equals("Disarm")) && !ready(p)) return result(action, "ASInternalError");
				if (groups.isEmpty() && !armed.equals("NotSet")) {
					arm(p, armed);
				}
				for (Element g : groups) {
					int id = number(g, "ID", -1);
					if (!p.groups.containsKey(id)) return result(action, "ASInvalidFunctionParameters");
					p.groups.put(id, "Arm".equals(text(g, "State")));
					record("Group " + id + " armed, " + p.name, 1, String.valueOf(p.id));
				}
			}
			return result(action, "ASNoError") + state(partitionsXml());
		}
		case "CPSetZoneBypassStatus": {
			if (!pinOk) return result(action, "ASAccessDenied");
			for (Element e : all(req, "TCPZone")) {
				Zone z = zones.get(number(e, "ID", -1));
				String status = text(e, "Status");
				if (z == null || !(status.equals("Bypass") || status.equals("UnBypass")) || z.bypass == status.equals("Bypass")) continue;
				z.bypass = status.equals("Bypass");
				record((z.bypass ? "Zone bypassed, " : "Zone unbypassed, ") + z.name, 1, String.valueOf(z.partition));
			}
			return result(action, "ASNoError") + state(zonesXml());
		}
		case "CPSetHADeviceStatus": {
			if (!pinOk) return result(action, "ASAccessDenied");
			for (Element e : all(req, "THADevice")) {
				Device d = devices.get(number(e, "ID", -1));
				if (d == null) return result(action, "ASInvalidFunctionParameters");
				d.lastCmd = text(e, "LastCmd");
				record("Device " + (d.lastCmd.equals("True") ? "on, " : "off, ") + d.name, 1, "");
			}
			return result(action, "ASNoError") + state(devicesXml());
		}
		case "TriggerZoneCamera": {
			if (!pinOk) return result(action, "ASAccessDenied");
			Zone z = zones.get(number(req, "zoneId", -1));
			if (z == null || !z.camera) return result(action, "ASInvalidFunctionParameters");
			video(z, "Snapshot " + z.name, Math.max(1, number(req, "TotalPictures", 1)));
			return result(action, "ASNoError") + state("");
		}
		case "GetCPEventLogExWithPaging": {
			if (!pinOk) return result(action, "ASAccessDenied");
			Date newer = parseTime(text(req, "dtNewerThan"));
			List<Record> found = new ArrayList<>();
			for (Record r : log) {
				if (r.time.after(newer)) found.add(r);
			}
			StringBuilder sb = new StringBuilder(result(action, "ASNoError") + "<Records>");
			for (Record r : page(found, number(req, "offset", 0), number(req, "count", -1))) {
				sb.append("<TCPLogRecord>").append(el("LineNumber", r.line)).append(el("LogTime", time(r.time)))
						.append(el("PartAssociationCSV", r.parts)).append(el("EventText", r.name)).append(el("EventName", r.name))
						.append(el("EventDescriptorHint", r.hint)).append(el("SourceType", r.sourceId > 0 ? 1 : 0))
						.append(el("SourceName", r.sourceName)).append(el("SourceID", r.sourceId)).append(el("ReportStatus", 0))
						.append(el("Priority", r.priority));
				if (r.viUid != null) sb.append(el("ViUID", r.viUid));
				sb.append("</TCPLogRecord>");
			}
			return sb.append("</Records>").append(el("totalCount", found.size())).toString();
		}
		case "GetVideoEventsWithPaging": {
			if (!pinOk) return result(action, "ASAccessDenied");
			Date newer = parseTime(text(req, "dtNewerThan"));
			List<VideoEvent> found = new ArrayList<>();
			for (VideoEvent v : videoEvents) {
				if (v.time.after(newer)) found.add(v);
			}
			StringBuilder sb = new StringBuilder(result(action, "ASNoError") + "<videoEvents>");
			for (VideoEvent v : page(found, number(req, "offset", 0), number(req, "count", -1))) {
				sb.append(videoEventXml("VideoEvent", v));
			}
			return sb.append("</videoEvents>").append(el("totalCount", found.size())).toString();
		}
		case "GetVideoEventByUID": {
			String uid = text(req, "UID");
			for (VideoEvent v : videoEvents) {
				if (v.uid.equals(uid)) return result(action, "ASNoError") + videoEventXml("videoEvent", v);
			}
			return result(action, "ASInvalidFunctionParameters");
		}
		case "GetAlerts": {
			StringBuilder sb = new StringBuilder(result(action, "ASNoError") + "<alerts>");
			for (Contact c : contacts.values()) {
				sb.append("<Alert>").append(el("Id", c.id)).append(el("Contact", c.name)).append(el("Email", c.email))
						.append(el("Phone", c.phone)).append("<ActiveGroupsPerEmail>");
				for (String g : c.emailGroups) sb.append(el("AlertGroup", g));
				sb.append("</ActiveGroupsPerEmail><ActiveGroupsPerSMS>");
				for (String g : c.smsGroups) sb.append(el("AlertGroup", g));
				sb.append("</ActiveGroupsPerSMS>").append(el("PartAssociationCSV", c.parts)).append(el("LangId", c.langId)).append("</Alert>");
			}
			return sb.append("</alerts>").toString();
		}
		case "AddNewAlert":
		case "UpdateAlert": {
			Contact c = new Contact();
			c.id = action.equals("AddNewAlert") ? nextId++ : number(req, "Id", -1);
			if (!contacts.containsKey(c.id) && action.equals("UpdateAlert")) return result(action, "ASInvalidFunctionParameters");
			c.name = text(req, "Contact");
			c.email = text(req, "Email");
			c.phone = text(req, "Phone");
			c.parts = text(req, "PartAssociationCSV");
			c.langId = text(req, "LangId");
			for (Element e : all(req, "ActiveGroupsPerEmail")) c.emailGroups = groups(csv(e));
			for (Element e : all(req, "ActiveGroupsPerSMS")) c.smsGroups = groups(csv(e));
			contacts.put(c.id, c);
			return result(action, "ASNoError") + (action.equals("AddNewAlert") ? el("alertId", c.id) : "");
		}
		case "DeleteAlert":
			return result(action, contacts.remove(number(req, "alertId", -1)) != null ? "ASNoError" : "ASInvalidFunctionParameters");
		case "GetUserAppSettings": {
			StringBuilder sb = new StringBuilder(result(action, "ASNoError") + "<appSettings>");
			for (Map.Entry<String, String> e : appSettings.entrySet()) {
				sb.append("<KeyVal>").append(el("Key", e.getKey())).append(el("Val", e.getValue())).append("</KeyVal>");
			}
			return sb.append("</appSettings>").toString();
		}
		case "SetUserAppSettings":
			for (Element e : all(req, "KeyVal")) appSettings.put(text(e, "Key"), text(e, "Val"));
			return result(action, "ASNoError");
		case "LogoutEx":
			if (!pinOk) return result(action, "ASAccessDenied");
			if (String.valueOf(pushToken).equals(text(req, "appleDevToken"))) pushToken = null;
			return result(action, "ASNoError");
		default:
			return result(action, "ASInvalidFunctionParameters");
		}
	}

	private static String csv(Element groupList) {
		List<String> names = new ArrayList<>();
		for (Element g : all(groupList, "AlertGroup")) names.add(g.getTextContent().trim());
		return String.join(",", names);
	}

	private String videoEventXml(String name, VideoEvent v) {
		StringBuilder sb = new StringBuilder("<" + name + ">").append(el("UID", v.uid)).append(el("eventCPDateTime", time(v.time)))
				.append(el("eventElasDateTime", time(v.time))).append(el("rawEvent", 0)).append(el("eventDescription", v.description))
				.append(el("rawDescriptor", v.cameraId)).append("<streams>");
		// the paged list has a sequence a picture; one event by its UID has one sequence of all its pictures
		for (int i = 0; i < (name.equals("VideoEvent") ? v.paths.size() : 1); i++) {
			sb.append("<ContentSeq>").append(el("cameraId", v.cameraId)).append(el("fileType", 1)).append("<itemsPath>");
			for (String path : name.equals("VideoEvent") ? v.paths.subList(i, i + 1) : v.paths) sb.append(el("string", path));
			sb.append("</itemsPath></ContentSeq>");
		}
		return sb.append("</streams></" + name + ">").toString();
	}

	private static <T> List<T> page(List<T> list, int offset, int count) {
		int from = Math.max(0, Math.min(offset, list.size()));
		int to = count < 0 ? list.size() : Math.min(list.size(), from + count);
		return list.subList(from, to);
	}
}
