/*
 * Stand-in for the app's server (the market's backend can't be had here), part 3 of 3: what its data
 * links to. Solid-colour PNGs for image URLs, a small real PDF for an inspection report, and plain HTML
 * pages for events, market introductions, selling a car, inspection and reports.
 */
package server;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * 图片、检测报告 PDF 与网页
 */
class Media {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

	/**
	 * /img/<种类>/<名称>.png：每个名称一种颜色；car 为车辆照片（名称以 _big 结尾为大图）
	 */
	static byte[] image(String path) throws IOException {
		String[] parts = path.split("/");
		if (parts.length != 4 || !parts[3].endsWith(".png")) {
			return null;
		}
		String kind = parts[2];
		String name = parts[3];
		int w = 64, h = 64;
		if (kind.equals("car")) {
			w = name.endsWith("_big.png") ? 640 : 240;
			h = w * 3 / 4;
		} else if (kind.equals("event")) {
			w = 360;
			h = 150;
		} else if (kind.equals("qr")) {
			w = h = 160;
		}
		CRC32 crc = new CRC32();
		crc.update((kind + name.replace("_big", "")).getBytes(UTF8));
		return png(w, h, color(crc.getValue() % 360, 0.55, 0.85));
	}

	/** 色相 hue（度）、饱和度、亮度 → RGB */
	private static int color(double hue, double s, double v) {
		double c = v * s, x = c * (1 - Math.abs(hue / 60 % 2 - 1)), m = v - c;
		double[][] rgb = { { c, x, 0 }, { x, c, 0 }, { 0, c, x }, { 0, x, c }, { x, 0, c }, { c, 0, x } };
		double[] p = rgb[(int) (hue / 60) % 6];
		return (int) ((p[0] + m) * 255) << 16 | (int) ((p[1] + m) * 255) << 8 | (int) ((p[2] + m) * 255);
	}

	static byte[] png(int w, int h, int rgb) throws IOException {
		byte[] row = new byte[1 + w * 3];
		for (int x = 0; x < w; x++) {
			row[1 + x * 3] = (byte) (rgb >> 16);
			row[2 + x * 3] = (byte) (rgb >> 8);
			row[3 + x * 3] = (byte) rgb;
		}
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		DeflaterOutputStream zip = new DeflaterOutputStream(pixels);
		for (int y = 0; y < h; y++) {
			zip.write(row);
		}
		zip.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		byte[] header = { 0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0 };
		int32(header, 0, w);
		int32(header, 4, h);
		chunk(out, "IHDR", header);
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] head = new byte[8];
		int32(head, 0, data.length);
		System.arraycopy(type.getBytes(LATIN1), 0, head, 4, 4);
		CRC32 crc = new CRC32();
		crc.update(head, 4, 4);
		crc.update(data);
		byte[] tail = new byte[4];
		int32(tail, 0, (int) crc.getValue());
		out.write(head);
		out.write(data);
		out.write(tail);
	}

	private static void int32(byte[] b, int at, int v) {
		b[at] = (byte) (v >>> 24);
		b[at + 1] = (byte) (v >>> 16);
		b[at + 2] = (byte) (v >>> 8);
		b[at + 3] = (byte) v;
	}

	/**
	 * 一页的 PDF，逐行写出 ASCII 文字
	 */
	static byte[] pdf(String... lines) {
		StringBuilder text = new StringBuilder("BT /F1 14 Tf 40 250 Td 22 TL\n");
		for (String line : lines) {
			text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
		}
		text.append("ET");
		String[] objects = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 400 300] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format(Locale.US, "%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
		return pdf.toString().getBytes(LATIN1);
	}

	/** 检测报告 PDF：/report/<库存编号>.pdf */
	static byte[] report(Market market, String path) {
		Market.Car car = market.carByStock(path.substring("/report/".length(), path.length() - ".pdf".length()));
		if (car == null) {
			return null;
		}
		return pdf("Inspection report", "Stock number: " + car.mStock, "Trim id: " + car.mTrim.mId,
				"Grade (ConditionId): " + car.mGrade, "Mileage: " + Market.number(car.mKm) + " x 10000 km",
				"License date: " + car.mLicense);
	}

	/**
	 * 网页：活动、市场介绍、卖车（含提交）、检测服务、车辆检测报告；没有该页时返回 null
	 */
	static String page(Market market, String path, Map<String, String> q) {
		if (path.startsWith("/h5/event/") && path.endsWith(".html")) {
			JSONObject event = market.event(number(path, "/h5/event/"));
			if (event == null) {
				return null;
			}
			JSONObject coupon = event.optJSONObject("Coupon");
			String button = market.isCurrent(event)
					? "<button onclick=\"Android.activeEvent('" + event.optInt("Id") + "')\">领取" + coupon.optString("Title") + "</button>"
					: "<p>活动已结束</p>";
			return html(event.optString("Title"), "<img src=\"/img/event/" + event.optInt("Id") + ".png\" width=\"100%\">"
					+ "<p>" + coupon.optString("Description") + "，面值" + coupon.optString("Price") + "元，领取后"
					+ coupon.optInt("Days") + "天内有效。</p>" + button);
		}
		if (path.startsWith("/h5/intro/") && path.endsWith(".html")) {
			String code = path.substring("/h5/intro/".length(), path.length() - ".html".length());
			if (!code.equals("All") && market.cityOf(code) == null) {
				return null;
			}
			StringBuilder body = new StringBuilder("<p>我们的二手车市场为您提供真实车源、专业检测、先行赔付和贴心服务。</p><ul>");
			for (Market.City city : market.cities()) {
				if (code.equals("All") || city.mCode.equals(code)) {
					body.append("<li>").append(city.mName).append("市场：").append(city.mAddress).append("，在售")
							.append(market.carCount(city)).append("辆</li>");
				}
			}
			return html("市场介绍", body + "</ul>");
		}
		if (path.equals("/h5/sellcar.html")) {
			return html("我要卖车", "<form action=\"/h5/sellcar/save\">"
					+ "<p>称呼 <input name=\"UserName\"></p><p>手机 <input name=\"UserPhone\" type=\"tel\"></p>"
					+ "<p>城市 <input name=\"Location\"></p><p>车型 <input name=\"Title\"></p>"
					+ "<p>期望价格 <input name=\"Price\"></p><p><button type=\"submit\">提交</button></p></form>");
		}
		if (path.equals("/h5/sellcar/save")) {
			String phone = value(q, "UserPhone");
			String title = value(q, "Title");
			if (!phone.matches("^1[3-9]\\d{9}$") || title.isEmpty()) {
				return html("我要卖车", "<p>请填写正确的手机号和车型。</p><a href=\"/h5/sellcar.html\">返回</a>");
			}
			market.addSellRecord(value(q, "UserName"), phone, value(q, "Location"), title, value(q, "Price"),
					System.currentTimeMillis());
			return html("我要卖车", "<p>提交成功，我们会尽快与您联系。</p>");
		}
		if (path.equals("/h5/detect.html")) {
			return html("预约检测", "<p>专业检测师上门检测，200余项检测，出具检测报告。</p><p>服务热线 400-123-4567</p>");
		}
		if (path.startsWith("/report/") && (path.endsWith(".html") || path.endsWith("NoRecheck"))) {
			String stock = path.substring("/report/".length(), path.length() - (path.endsWith(".html") ? 5 : 9));
			Market.Car car = market.carByStock(stock);
			if (car == null) {
				return null;
			}
			String[] grades = { "优佳", "优", "良", "中", "差" };
			return html("检测报告", "<h3>" + car.title() + "</h3><p>库存编号：" + car.mStock + "</p><p>评级："
					+ grades[Market.band(car.mGrade)] + "</p><p>表显里程：" + Market.number(car.mKm) + "万公里</p>"
					+ "<p>" + (path.endsWith("NoRecheck") ? "本车未复检。" : "检测合格。") + "</p>");
		}
		return null;
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
	}

	private static String value(Map<String, String> q, String name) {
		return q.containsKey(name) ? q.get(name).trim() : "";
	}

	private static int number(String path, String prefix) {
		try {
			return Integer.parseInt(path.substring(prefix.length(), path.length() - ".html".length()));
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
