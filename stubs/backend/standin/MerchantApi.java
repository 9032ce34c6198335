// Stand-in for the app's backend server: merchant area (supplier and fd accounts, POS binding, withdrawal accounts, cash-outs).
package standin;

import static standin.Backend.GSON;
import static standin.Backend.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

import standin.Backend.Failure;

public final class MerchantApi implements Area {

	private JsonObject data;

	@Override
	public void register(Backend b) {
		data = b.seed("merchant.json");
		b.handle("api/sp/search", req -> search(req.integer("spId", 0)));
		b.handle("api/sp/modifySp", req -> {
			JsonObject sp = supplier(req.integer("spId", 0));
			if (sp == null) {
				throw new Failure(400, "供应商不存在");
			}
			modify(sp, "name", req.str("type"), req.require("modistr"));
			return ok(1, "修改成功");
		});
		b.handle("api/sp/modifyFd", req -> modifyFd(req.integer("fdId", 0), req.str("type"), req.require("modistr"), req.str("sure")));
		b.handle("api/sp/listAccounts", req -> listAccounts(supplier(req.integer("spId", 0))));
		b.handle("api/sp/spcashout/search", req -> {
			JsonObject sp = supplier(req.integer("spId", 0));
			if (sp == null) {
				throw new Failure(400, "供应商不存在");
			}
			JsonArray list = new JsonArray();
			for (JsonElement c : sp.getAsJsonArray("contracts")) {
				if (new BigDecimal(c.getAsJsonObject().get("money").getAsString()).signum() > 0) {
					JsonObject info = c.getAsJsonObject().deepCopy();
					info.remove("fdId");
					list.add(info);
				}
			}
			// businessObj is the DrawCashBean as a JSON string; without a contract to draw from it has no info
			JsonObject bean = new JsonObject();
			bean.addProperty("code", "200");
			if (!list.isEmpty()) {
				JsonObject info = new JsonObject();
				info.add("list", list);
				bean.add("info", info);
			}
			return ok(GSON.toJson(bean));
		});
		b.handle("api/sp/spcashout/cashout", req -> cashOut(req));
	}

	private JsonObject supplier(int spId) {
		for (JsonElement e : data.getAsJsonArray("suppliers")) {
			if (e.getAsJsonObject().get("spId").getAsInt() == spId) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject fd(int fdId) {
		for (JsonElement s : data.getAsJsonArray("suppliers")) {
			for (JsonElement e : s.getAsJsonObject().getAsJsonArray("fds")) {
				if (e.getAsJsonObject().get("fdId").getAsInt() == fdId) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** MchtResponse: the supplier account and its fd accounts; an unknown supplier has no businessObj. */
	private JsonObject search(int spId) {
		JsonObject sp = supplier(spId);
		if (sp == null) {
			return ok(null, "未找到该供应商的账户");
		}
		JsonObject info = new JsonObject();
		info.addProperty("spId", spId);
		for (String key : new String[] { "name", "password", "txpw" }) {
			info.add(key, sp.get(key));
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : sp.getAsJsonArray("fds")) {
			JsonObject fd = e.getAsJsonObject().deepCopy();
			fd.remove("accountNum");
			list.add(fd);
		}
		info.add("mchtList", list);
		return ok(info);
	}

	/** type "1" login name (unique over supplier and fd accounts), "2" password, "3" the third field. */
	private void modify(JsonObject account, String nameKey, String type, String value) {
		switch (type) {
		case "1":
			for (JsonElement s : data.getAsJsonArray("suppliers")) {
				JsonObject sp = s.getAsJsonObject();
				boolean taken = sp != account && value.equals(sp.get("name").getAsString());
				for (JsonElement f : sp.getAsJsonArray("fds")) {
					taken |= f != account && value.equals(f.getAsJsonObject().get("loginName").getAsString());
				}
				if (taken) {
					throw new Failure(400, "用户名已存在");
				}
			}
			account.addProperty(nameKey, value);
			break;
		case "2":
			account.addProperty("password", value);
			break;
		case "3":
			account.addProperty("txpw", value);
			break;
		default:
			throw new Failure(400, "修改类型错误");
		}
	}

	/** Types "1", "2" as modifySp; "3" binds a POS terminal: -400 unknown terminal, -300 bound elsewhere (moved when sure is "y"), -200 already bound here. */
	private JsonObject modifyFd(int fdId, String type, String value, String sure) {
		JsonObject fd = fd(fdId);
		if (fd == null) {
			throw new Failure(400, "分销账户不存在");
		}
		if (!"3".equals(type)) {
			modify(fd, "loginName", type, value);
			return ok(1, "修改成功");
		}
		boolean terminal = false;
		for (JsonElement t : data.getAsJsonArray("posTerminals")) {
			terminal |= t.getAsString().equals(value);
		}
		if (!terminal) {
			return ok(-400, "pos机号码不存在，请重新输入");
		}
		if (value.equals(fd.get("posNum").getAsString())) {
			return ok(-200, "该pos机已绑定此账户");
		}
		for (JsonElement s : data.getAsJsonArray("suppliers")) {
			for (JsonElement e : s.getAsJsonObject().getAsJsonArray("fds")) {
				JsonObject other = e.getAsJsonObject();
				if (value.equals(other.get("posNum").getAsString())) {
					if (!"y".equals(sure)) {
						return ok(-300, "该pos机已绑定账户" + other.get("loginName").getAsString() + "，再次确定将改绑到此账户");
					}
					other.addProperty("posNum", "");
				}
			}
		}
		fd.addProperty("posNum", value);
		return ok(1, "绑定成功");
	}

	/** SupplierListAccountResponse: one row per fd account with its contracts' money and banks. */
	private JsonObject listAccounts(JsonObject sp) {
		JsonArray rows = new JsonArray();
		for (JsonElement f : sp == null ? new JsonArray() : sp.getAsJsonArray("fds")) {
			JsonObject fd = f.getAsJsonObject();
			JsonArray banks = new JsonArray();
			StringBuilder numbers = new StringBuilder();
			BigDecimal money = BigDecimal.ZERO;
			for (JsonElement c : sp.getAsJsonArray("contracts")) {
				JsonObject contract = c.getAsJsonObject();
				if (contract.get("fdId").getAsInt() != fd.get("fdId").getAsInt()) {
					continue;
				}
				numbers.append(numbers.length() > 0 ? "," : "").append(contract.get("htnumber").getAsString());
				money = money.add(new BigDecimal(contract.get("money").getAsString()));
				for (JsonElement k : contract.getAsJsonArray("bank_list")) {
					JsonObject bank = k.getAsJsonObject();
					String[] info = bank.get("bank_info").getAsString().split("/");
					JsonObject row = new JsonObject();
					row.add("bank", bank.get("bank"));
					row.addProperty("bankName", info[0]);
					row.addProperty("bankAccountName", info[1]);
					row.add("bankAccountNumber", bank.get("bank_num"));
					row.add("bankArea", bank.get("bank_area"));
					row.add("payeeType", bank.get("payee_type"));
					banks.add(row);
				}
			}
			JsonObject row = new JsonObject();
			row.add("spId", sp.get("spId"));
			row.add("fdId", fd.get("fdId"));
			row.add("accountNum", fd.get("accountNum"));
			row.add("merchantName", fd.get("fdName"));
			row.add("spPhone", fd.get("phone"));
			row.add("banks", banks);
			row.addProperty("contractNumbers", numbers.toString());
			row.addProperty("cashOutMoney", money.setScale(2).toPlainString());
			row.add("remindMobile", sp.get("phone"));
			rows.add(row);
		}
		return ok(rows, rows.isEmpty() ? "此供应商暂无提现账户" : "成功");
	}

	/** Draws a contract's whole amount to one of its banks; the contract is empty afterwards. */
	private JsonObject cashOut(Request req) {
		JsonObject sp = supplier(req.integer("spId", 0));
		JsonObject contract = null;
		for (JsonElement c : sp == null ? new JsonArray() : sp.getAsJsonArray("contracts")) {
			if (c.getAsJsonObject().get("htnumber").getAsString().equals(req.str("htNumber"))) {
				contract = c.getAsJsonObject();
			}
		}
		if (contract == null) {
			throw new Failure(400, "合同不存在");
		}
		JsonObject bank = null;
		for (JsonElement k : contract.getAsJsonArray("bank_list")) {
			if (k.getAsJsonObject().get("bank_id").getAsString().equals(req.str("bankId"))) {
				bank = k.getAsJsonObject();
			}
		}
		if (bank == null) {
			throw new Failure(400, "收款账户不存在");
		}
		String money = contract.get("money").getAsString();
		if (new BigDecimal(money).signum() <= 0) {
			throw new Failure(400, "该合同暂无可提现金额");
		}
		JsonObject cashOut = new JsonObject();
		cashOut.addProperty("htNumber", contract.get("htnumber").getAsString());
		cashOut.addProperty("money", money);
		cashOut.add("bankId", bank.get("bank_id"));
		cashOut.add("bankNum", bank.get("bank_num"));
		cashOut.addProperty("bank", req.str("bank"));
		cashOut.addProperty("mobile", req.str("mobile"));
		contract.add("cashOut", cashOut);
		contract.addProperty("money", "0.00");
		return ok(cashOut, "提现申请已提交");
	}
}
