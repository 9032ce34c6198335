// Stand-in for the app's backend server: qualification area (api/qual/list, api/qual/edit) and the file store (api/fileupload/single, api/fileupload/download).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Backend.Failure;
import standin.Backend.Reply;

/**
 * One qualification per supplier and type (qualType "1".."11"); api/qual/edit adds it or changes the fields sent,
 * the server keeping spId, qualType, ctime, mtime and authorUid. Uploads are stored under the key they answer.
 */
public final class QualificationApi implements Area {

	/** The fields a client may set. */
	private static final String[] FIELDS = {"id", "status", "name", "address", "businessScope", "legalRepresentative",
			"validFrom", "validTo", "issueDate", "path", "comment"};
	private static final Pattern FILENAME = Pattern.compile("filename=\"[^\"]*?(\\.[A-Za-z0-9]{1,5})?\"");

	private final Map<String, byte[]> files = new HashMap<>();
	private int uploads;

	@Override
	public void register(Backend b) {
		JsonObject data = b.seed("qualification.json");
		JsonArray quals = data.getAsJsonArray("qualifications");
		data.getAsJsonObject("files").entrySet()
				.forEach(e -> files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString())));

		b.handle("api/qual/list", req -> {
			String spId = req.require("spId");
			List<JsonElement> list = quals.asList().stream()
					.filter(q -> spId.equals(q.getAsJsonObject().get("spId").getAsString())).toList();
			return Backend.page(list, 1, list.size());
		});
		b.handle("api/qual/edit", req -> {
			String spId = req.require("spId");
			int type = req.integer("qualType", 0);
			if (type < 1 || type > 11) {
				throw new Failure(400, "资质类型错误");
			}
			String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
			JsonObject qual = find(quals, spId, String.valueOf(type));
			String msg = "修改成功";
			if (qual == null) {
				qual = new JsonObject();
				qual.addProperty("spId", spId);
				qual.addProperty("qualType", String.valueOf(type));
				qual.addProperty("ctime", now);
				qual.addProperty("authorUid", String.valueOf(req.user().uid()));
				quals.add(qual);
				msg = "添加成功";
			}
			for (String field : FIELDS) {
				JsonElement value = req.params().get(field);
				if (value != null && !value.isJsonNull()) {
					qual.addProperty(field, req.str(field));
				}
			}
			qual.addProperty("mtime", now);
			return Backend.ok(null, msg);
		});
		b.route("api/fileupload/single", req -> {
			b.checkToken(req);
			byte[] file = filePart(req);
			Matcher m = FILENAME.matcher(new String(req.body(), StandardCharsets.ISO_8859_1));
			String key = "upload/" + (++uploads) + (m.find() && m.group(1) != null ? m.group(1) : "");
			files.put(key, file);
			return Reply.json(Backend.ok(null, key));
		});
		b.route("api/fileupload/download", req -> {
			String key = req.query("file");
			byte[] file = key == null ? null : files.get(key);
			if (file == null) {
				Reply r = Reply.json(Backend.fail(404, "文件不存在"));
				return new Reply(404, r.type(), r.body(), r.headers());
			}
			String type = URLConnection.guessContentTypeFromName(key);
			return Reply.bytes(type == null ? "application/octet-stream" : type, file);
		});
	}

	private static JsonObject find(JsonArray quals, String spId, String qualType) {
		for (JsonElement e : quals) {
			JsonObject q = e.getAsJsonObject();
			if (spId.equals(q.get("spId").getAsString()) && qualType.equals(q.get("qualType").getAsString())) {
				return q;
			}
		}
		return null;
	}

	/** The bytes of the multipart part that has a filename, else a failure 400. */
	private static byte[] filePart(Request req) {
		String type = req.header("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at >= 0) {
			String body = new String(req.body(), StandardCharsets.ISO_8859_1);
			for (String part : body.split(Pattern.quote("--" + type.substring(at + 9)))) {
				int start = part.indexOf("\r\n\r\n");
				if (start >= 0 && part.substring(0, start).contains("filename=") && part.endsWith("\r\n")) {
					return part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				}
			}
		}
		throw new Failure(400, "没有上传文件");
	}
}
