/*
 * Stand-in for the company's PHP service, which can't be had here. One HTTP endpoint on 127.0.0.1
 * reads the form that ToHttpPost sends (user, flag, data, table, function) and answers the
 * functions that the screens call, from what it holds: the records it was sent, kept per table
 * and stamped with its own time, and the lists of lists.json beside this file.
 * Run alone: mvn -q exec:java -Dexec.mainClass=phpservice.PhpServiceStub -Dexec.args="PORT"
 */
package phpservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhpServiceStub {

	public static final String PATH = "/app/service.php";
	public static final Path LISTS = Paths.get("stubs", "phpservice", "lists.json");

	/** The scan tables that bs122 reads, with the event type that each one reports. */
	private static final String[][] EVENT_TABLES = {
			{ "DaoJianSaoMiao", "Arrived" },
			{ "PaiJianSaoMiao", "delivering" },
			{ "QianShouSaoMiao", "Collected" },
			{ "WenTiSaoMiao", "Problem" },
			{ "ZhuanChuSaoMiao", "Transferred" } };

	private final JSONObject lists;
	private final Map<String, List<JSONObject>> records = new HashMap<>();
	private long sequence;
	private HttpServer server;

	public PhpServiceStub(Path listsFile) throws IOException, JSONException {
		lists = new JSONObject(new String(Files.readAllBytes(listsFile), StandardCharsets.UTF_8));
	}

	/** Starts on 127.0.0.1 at port (0: any free one). */
	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The URL to store as the app's ServerIP setting. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	/** The records of a table, oldest first. */
	public synchronized List<JSONObject> records(String table) {
		return new ArrayList<>(table(table));
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String reply;
		try {
			Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
			reply = answer(form.get("function"), form.get("table"), new JSONObject(form.get("data")),
					form.get("user"));
		} catch (JSONException | RuntimeException e) {
			status = 400;
			reply = e.toString();
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized String answer(String function, String table, JSONObject data, String user) throws JSONException {
		switch (function) {
			case "bs16":
				JSONArray list = lists.optJSONArray(table);
				return list == null || list.length() == 0 ? "查询失败" : posts(list);
			case "bs17":
				return find(table, data.optString("DanHao")).isEmpty() ? "不存在" : "存在";
			case "bs12":
				if (data.optString("DanHao").isEmpty()) {
					return "添加失败";
				}
				JSONObject record = new JSONObject(data.toString());
				record.put("操作时间", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				record.put("操作序号", ++sequence);
				record.put("用户", new JSONObject(user).optString("XingMing"));
				table(table).add(record);
				return "添加成功";
			case "bs11":
				List<JSONObject> gone = find(table, data.optString("DanHao"));
				table(table).removeAll(gone);
				return gone.isEmpty() ? "删除失败" : "删除成功";
			case "bs13":
				return arrivals(table, data.optString("DanHao"));
			case "bs122":
				return history(data.optString("DanHao"));
			default:
				throw new IllegalArgumentException("unknown function " + function);
		}
	}

	private String arrivals(String table, String danHao) throws JSONException {
		JSONArray posts = new JSONArray();
		for (JSONObject r : find(table, danHao)) {
			posts.put(new JSONObject()
					.put("单号", danHao)
					.put("快递类型", r.optString("KuaiDiLeiXing"))
					.put("上一网点", r.optString("ShangYiWangDian")));
		}
		return posts.length() == 0 ? "查询失败" : posts(posts);
	}

	private String history(String danHao) throws JSONException {
		List<JSONObject[]> events = new ArrayList<>();
		for (String[] t : EVENT_TABLES) {
			for (JSONObject r : find(t[0], danHao)) {
				events.add(new JSONObject[] { r, new JSONObject()
						.put("操作类型", t[1])
						.put("操作日期", r.getString("操作时间"))
						.put("操作员", r.optString("CaoZuoYuan", r.optString("CaoZuoYuanXingMing", r.optString("用户"))))
						.put("业务员", r.optString("PaiJianYuan"))
						.put("网点名称", outletName(r.optString("WangDianBianHao"))) });
			}
		}
		events.sort((a, b) -> Long.compare(a[0].optLong("操作序号"), b[0].optLong("操作序号")));
		JSONArray posts = new JSONArray();
		for (JSONObject[] e : events) {
			posts.put(e[1]);
		}
		return posts.length() == 0 ? "查询失败" : posts(posts);
	}

	/** An outlet's name from its number in WangDianLieBiao; an unknown number stands for itself. */
	private String outletName(String number) throws JSONException {
		JSONArray outlets = lists.optJSONArray("WangDianLieBiao");
		for (int i = 0; outlets != null && i < outlets.length(); i++) {
			if (outlets.getJSONObject(i).optString("编号").equals(number)) {
				return outlets.getJSONObject(i).optString("网点名称");
			}
		}
		return number;
	}

	private List<JSONObject> find(String table, String danHao) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject r : table(table)) {
			if (r.optString("DanHao").equals(danHao)) {
				found.add(r);
			}
		}
		return found;
	}

	private List<JSONObject> table(String name) {
		return records.computeIfAbsent(name, k -> new ArrayList<>());
	}

	private static String posts(JSONArray posts) throws JSONException {
		return new JSONObject().put("posts", posts).toString();
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	public static void main(String[] args) throws Exception {
		PhpServiceStub service = new PhpServiceStub(LISTS);
		service.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("PHP service stand-in at " + service.url());
		Thread.currentThread().join();
	}
}
