/*
 * Stand-in for the app's server (the market's backend can't be had here), part 1 of 3: the network side.
 * It answers every host the app names, by path. The JVM's proxy settings point all of them at one front
 * port on 127.0.0.1: plain proxy requests go on to an HttpServer, CONNECT is tunnelled to an HttpsServer
 * whose self-signed certificate names those hosts and is trusted through javax.net.ssl.trustStore.
 * Every JSON reply is {"StateCode":1000,"ExceptionMessage":"","Data":"<inner object as a JSON string>"}.
 * Tests call start(), reset() and the read accessors; main() runs it on its own.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * 代替应用服务器：按路径应答应用写死的各个主机
 */
public class MarketServer {

	/** 应用代码里的主机，证书里都写上 */
	private static final String[] HOSTS = { "api.usedcar.example", "api.usedcars.example", "api.carshop.example",
			"api.autotrade.example", "api.carsource.example", "api.carmarket.example", "api.garronix.com.cn",
			"m.carmarket.example" };
	/** 同一 JVM 里各个类加载器共用的密钥库路径 */
	private static final String KEYSTORE_PROPERTY = "server.keystore";
	private static final String PASSWORD = "changeit";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

	private static MarketServer sServer;

	private final Market mMarket = new Market();
	private final ServerSocket mFront;
	private final HttpServer mHttp;
	private final HttpsServer mHttps;
	private final File mKeystore;
	/** 测试设下的应答：接口路径 → 整个应答体，reset 前一直这样答 */
	private final Map<String, String> mAnswers = new ConcurrentHashMap<String, String>();
	/** 收到过请求的路径 → 最近一次的协议（http 或 https） */
	private final Map<String, String> mSchemes = new ConcurrentHashMap<String, String>();

	private MarketServer(int port) throws Exception {
		mKeystore = keystore();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(mKeystore);
		keys.load(in, PASSWORD.toCharArray());
		in.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD.toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		// 信任库只在 JVM 第一次用 TLS 时读取；已读过时也让 HttpsURLConnection 认这张证书
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

		InetAddress loopback = InetAddress.getLoopbackAddress();
		HttpHandler handler = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		};
		ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "market-server");
				t.setDaemon(true);
				return t;
			}
		});
		mHttp = HttpServer.create(new InetSocketAddress(loopback, 0), 50);
		mHttp.createContext("/", handler);
		mHttp.setExecutor(pool);
		mHttp.start();
		mHttps = HttpsServer.create(new InetSocketAddress(loopback, 0), 50);
		mHttps.setHttpsConfigurator(new HttpsConfigurator(tls));
		mHttps.createContext("/", handler);
		mHttps.setExecutor(pool);
		mHttps.start();
		mFront = new ServerSocket(port, 50, loopback);
		daemon(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						final Socket client = mFront.accept();
						daemon(new Runnable() {
							@Override
							public void run() {
								forward(client);
							}
						});
					} catch (IOException e) {
						return;
					}
				}
			}
		});
	}

	/**
	 * 在空闲端口启动（同一类加载器里只启动一次），并让 JVM 的代理与信任库指向它
	 */
	public static synchronized MarketServer start() {
		if (sServer == null) {
			try {
				sServer = new MarketServer(0);
			} catch (Exception e) {
				throw new IllegalStateException("market server", e);
			}
		}
		// 别的类加载器里的实例可能改过代理设置，每次都指回这一个
		sServer.applyProxy();
		return sServer;
	}

	/**
	 * 单独运行：端口取参数，缺省为空闲端口；打印要用的代理设置后一直运行
	 */
	public static void main(String[] args) throws Exception {
		MarketServer server = new MarketServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		synchronized (MarketServer.class) {
			sServer = server;
		}
		server.applyProxy();
		int port = server.port();
		System.out.println("Market server on 127.0.0.1:" + port);
		System.out.println("JVM settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port
				+ " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + port + " -Djavax.net.ssl.trustStore="
				+ server.mKeystore + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD);
		System.out.println("Try: curl -x http://127.0.0.1:" + port
				+ " 'http://api.carmarket.example/1/Inventory/GetInventoryList?CityCode=110100&PageIndex=1'");
		new CountDownLatch(1).await();
	}

	/** 前端端口（HTTP 代理端口） */
	public int port() {
		return mFront.getLocalPort();
	}

	/** 回到数据文件的状态 */
	public void reset() {
		mMarket.reset();
		mAnswers.clear();
		mSchemes.clear();
	}

	/** 该路径的接口（如 /1/Customer/SetFavority）到 reset 前都答 body，用于出错与异常数据的情形 */
	public void answer(String path, String body) {
		mAnswers.put(path, body);
	}

	/** 该路径最近一次请求的协议：http、https，没收到过为 null */
	public String scheme(String path) {
		return mSchemes.get(path);
	}

	/** 用户收藏的车辆 InventoryId，新收藏的在前 */
	public List<String> favorites(String userId) {
		return mMarket.favoriteIds(userId);
	}

	/** 用户的看车预约（InventoryId、UserPhone、EwServiceId、OrderDate、OrderTime），新的在前 */
	public List<JSONObject> orders(String userId) {
		return mMarket.orders(userId);
	}

	/** 最近发给该手机号的验证码，没有时为 null */
	public String lastCode(String phone) {
		return mMarket.lastCode(phone);
	}

	/** 该手机号登录得到的 UserId，未登录过为 null */
	public String userId(String phone) {
		return mMarket.userId(phone);
	}

	/** 让该手机号当前的验证码过期，再登录答 1306 */
	public void expireCode(String phone) {
		mMarket.expireCode(phone);
	}

	/** 该手机号领取的优惠券（与 Coupons 接口的条目相同），新的在前 */
	public List<JSONObject> coupons(String phone) {
		return mMarket.coupons(phone);
	}

	/** 收到的意见反馈（Contact、Content、Time） */
	public List<JSONObject> feedback() {
		return mMarket.feedback();
	}

	/** 该手机号提交的预约检测单（CityCode、CityName、UserPhone、Time） */
	public List<JSONObject> inspectionOrders(String phone) {
		return mMarket.detectForms(phone);
	}

	/** 该手机号提交的延保预约单（同上） */
	public List<JSONObject> warrantyOrders(String phone) {
		return mMarket.warrantyForms(phone);
	}

	/** 该手机号的卖车记录（与 SellCars 接口的条目相同），新的在前 */
	public List<JSONObject> sellRecords(String phone) {
		return mMarket.sellRecords(phone);
	}

	private void applyProxy() {
		String port = String.valueOf(port());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
		System.setProperty("javax.net.ssl.trustStore", mKeystore.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	/**
	 * 自签名证书（写上全部主机）：JVM 里第一次时用 keytool 生成，路径记在系统属性里供以后的实例复用
	 */
	private static synchronized File keystore() throws IOException, InterruptedException {
		String path = System.getProperty(KEYSTORE_PROPERTY);
		if (path != null && new File(path).isFile()) {
			return new File(path);
		}
		File dir = Files.createTempDirectory("market-server").toFile();
		File file = new File(dir, "market.p12");
		StringBuilder names = new StringBuilder("SAN=");
		for (String host : HOSTS) {
			names.append("dns:").append(host).append(',');
		}
		names.append("dns:localhost,ip:127.0.0.1");
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "market", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname",
				"CN=" + HOSTS[5], "-ext", names.toString(), "-storetype", "PKCS12", "-keystore", file.getPath(),
				"-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
		String output = new String(readAll(keytool.getInputStream()), UTF8);
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool: " + output);
		}
		dir.deleteOnExit();
		file.deleteOnExit();
		System.setProperty(KEYSTORE_PROPERTY, file.getPath());
		return file;
	}

	/**
	 * 前端端口的一条连接：CONNECT 接到 HTTPS 服务，其余（代理请求行带完整 URL）原样接到 HTTP 服务
	 */
	private void forward(Socket client) {
		try {
			InputStream in = client.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			int run = 0;
			for (int c; run < 4 && (c = in.read()) != -1;) {
				head.write(c);
				run = c == '\r' || c == '\n' ? run + 1 : 0;
			}
			boolean connect = new String(head.toByteArray(), LATIN1).startsWith("CONNECT ");
			InetSocketAddress target = connect ? mHttps.getAddress() : mHttp.getAddress();
			Socket server = new Socket(target.getAddress(), target.getPort());
			if (connect) {
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(LATIN1));
			} else {
				server.getOutputStream().write(head.toByteArray());
			}
			pipe(server, client);
			pipe(client, server);
		} catch (IOException e) {
			close(client);
		}
	}

	private static void pipe(final Socket from, final Socket to) {
		daemon(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = from.getInputStream();
					OutputStream out = to.getOutputStream();
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1;) {
						out.write(buffer, 0, n);
						out.flush();
					}
					to.shutdownOutput();
					if (from.isOutputShutdown()) {
						close(from);
						close(to);
					}
				} catch (IOException e) {
					close(from);
					close(to);
				}
			}
		});
	}

	/**
	 * 一个请求：图片、报告 PDF、网页，或 JSON 接口
	 */
	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
			byte[] body = readAll(exchange.getRequestBody());
			mSchemes.put(path, exchange instanceof HttpsExchange ? "https" : "http");
			if ("POST".equals(exchange.getRequestMethod())) {
				query.putAll(parse(new String(body, UTF8)));
			}
			if (path.startsWith("/img/")) {
				send(exchange, "image/png", Media.image(path));
			} else if (path.startsWith("/report/") && path.endsWith(".pdf")) {
				send(exchange, "application/pdf", Media.report(mMarket, path));
			} else if (path.startsWith("/h5/") || path.startsWith("/report/")) {
				String page = Media.page(mMarket, path, query);
				send(exchange, "text/html; charset=utf-8", page == null ? null : page.getBytes(UTF8));
			} else {
				String answer = mAnswers.get(path);
				send(exchange, "application/json; charset=utf-8", answer != null ? answer.getBytes(UTF8) : api(path, query));
			}
		} catch (RuntimeException | JSONException e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	/** 包上外层：成功时 StateCode 1000，ExceptionMessage 同内层；出错时外层和内层都是错误码与提示 */
	private byte[] api(String path, Map<String, String> query) throws JSONException {
		JSONObject inner;
		JSONObject outer = new JSONObject();
		try {
			inner = mMarket.call(path, query);
			if (inner == null) {
				return null;
			}
			outer.put("StateCode", 1000).put("ExceptionMessage", inner.optString("ExceptionMessage"));
		} catch (Market.Fault fault) {
			inner = fault.mNoData ? null : new JSONObject().put("StateCode", fault.mCode)
					.put("StatusCode", fault.mCode).put("ExceptionMessage", fault.getMessage());
			outer.put("StateCode", fault.mCode).put("ExceptionMessage", fault.getMessage());
		}
		outer.put("Data", inner == null ? "" : inner.toString());
		return outer.toString().getBytes(UTF8);
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
	}

	/** 查询串或表单；值按 UTF-8 解码一次 */
	private static Map<String, String> parse(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw == null) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty()) {
				map.put(Market.decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : Market.decode(pair.substring(eq + 1)));
			}
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "market-proxy");
		t.setDaemon(true);
		t.start();
	}

	private static void close(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			// 已关闭
		}
	}
}
