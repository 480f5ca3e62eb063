// Stand-in for the app's backend (the real server is not available): account calls — login,
// agreements, SMS codes, password and phone changes, portrait, version, push alias, error reports.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import static backend.State.lng;
import static backend.State.num;
import static backend.State.obj;
import static backend.State.str;

final class AuthApi {
    private final State s;

    AuthApi(State s) { this.s = s; }

    Object agreements(Req r) { return s.seed.getAsJsonArray("agreements"); }

    Object login(Req r) {
        JsonObject d = s.driverByAccount(r.str("userName"));
        String pwd = r.str("password");
        if (d == null || pwd == null || !pwd.equalsIgnoreCase(str(d, "password"))) throw Req.fail("1001", "Wrong account or password");
        if (num(d, "userStatus") != 1) throw Req.fail("1002", "This account is disabled");
        JsonArray unsigned = s.unsignedAgreements(d);
        if (unsigned.size() > 0) {
            // The app's login error handler reads codes "9006"/"9007" and parses data as the agreement list.
            if (r.num("isAgreementFlag", -1) != 1 || !covers(r.arr("agreements"), unsigned))
                throw new Req.Fail("9006", "Please read and accept the user agreements", unsigned);
            s.sign(d, unsigned);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(token, lng(d, "userId"));
        if (lng(d, "_onLineTime") == 0) d.addProperty("_onLineTime", System.currentTimeMillis());
        return obj("token", token, "userInfo", s.loginInfo(d, token));
    }

    /** True if the login carries every given agreement at (at least) its latest version. */
    private static boolean covers(JsonArray sent, JsonArray needed) {
        for (JsonElement n : needed) {
            boolean found = false;
            for (JsonElement e : sent) {
                JsonObject a = e.getAsJsonObject();
                found |= str(a, "agreementId").equals(str(n.getAsJsonObject(), "id"))
                        && State.dbl(a, "version") >= State.dbl(n.getAsJsonObject(), "lastVersionNumber");
            }
            if (!found) return false;
        }
        return true;
    }

    Object agreementCheck(Req r) {
        JsonArray unsigned = s.unsignedAgreements(r.driver);
        if (unsigned.size() > 0) throw new Req.Fail("GW9006", "Please sign the latest user agreements", unsigned);
        return obj("signed", true);
    }

    Object batchSign(Req r) {
        JsonArray unsigned = s.unsignedAgreements(r.driver);
        s.sign(r.driver, unsigned);
        return obj("signed", unsigned.size());
    }

    Object validCode(Req r) {
        String phone = r.str("userPhone");
        JsonObject d = s.driverByAccount(phone);
        if (d == null || !phone.equals(str(d, "phoneNo")))
            throw Req.fail("2001", "This phone number is not registered");
        s.newCode(phone);
        return null;
    }

    Object resetPass(Req r) {
        JsonObject d = s.driverByAccount(r.str("account", "userPhone", "userName"));
        String pwd = r.str("password", "newPwd", "pwd");
        if (d == null) throw Req.fail("2001", "This phone number is not registered");
        if (pwd == null || pwd.isEmpty()) throw Req.fail("2005", "The new password is empty");
        if (!s.takeCode(str(d, "phoneNo"), r.str("code", "validCode"))) throw Req.fail("2002", "Wrong or expired verification code");
        d.addProperty("password", pwd.toLowerCase());
        return obj("reset", true);
    }

    Object updatePass(Req r) {
        String oldPwd = r.str("oldPwd"), newPwd = r.str("newPwd");
        if (oldPwd == null || !oldPwd.equalsIgnoreCase(str(r.driver, "password"))) throw Req.fail("2003", "The old password is wrong");
        if (newPwd == null || newPwd.isEmpty()) throw Req.fail("2005", "The new password is empty");
        r.driver.addProperty("password", newPwd.toLowerCase());
        return obj("updated", true);
    }

    Object loginOut(Req r) {
        s.tokens.remove(r.token);
        return obj("loggedOut", true);
    }

    Object sendTelCode(Req r) {
        String phone = r.str("userPhone");
        if (phone == null || !phone.matches("\\d{8,15}")) throw Req.fail("2006", "Invalid phone number");
        s.newCode(phone);
        return null;
    }

    /** Step 1 (isNewPhone false) proves the current phone; step 2 binds the new one. */
    Object updateTel(Req r) {
        String phone = r.str("userPhone");
        if (!s.takeCode(phone, r.str("validCode"))) throw Req.fail("2002", "Wrong or expired verification code");
        if (!r.bool("isNewPhone", false)) {
            if (!phone.equals(str(r.driver, "phoneNo"))) throw Req.fail("2007", "This is not your current phone number");
            r.driver.addProperty("_oldPhoneChecked", true);
            return null;
        }
        if (!r.driver.has("_oldPhoneChecked")) throw Req.fail("2008", "Verify your current phone number first");
        JsonObject other = s.driverByAccount(phone);
        if (other != null && other != r.driver) throw Req.fail("2004", "This phone number is already in use");
        r.driver.addProperty("phoneNo", phone);
        r.driver.remove("_oldPhoneChecked");
        return null;
    }

    Object userInfo(Req r) { return s.loginInfo(r.driver, r.token); }

    Object portrait(Req r) {
        return obj("iconImage", str(r.driver, "iconImage"), "verify", num(r.driver, "verifyStatus"), "verifyRemark", str(r.driver, "verifyRemark"));
    }

    Object uploadPortrait(Req r) {
        if (r.parts.isEmpty()) throw Req.fail("4001", "No image uploaded");
        Req.Part p = r.parts.get(0);
        String url = s.saveFile(p.filename, p.data);
        r.driver.addProperty("iconImage", url);
        r.driver.addProperty("verifyStatus", 0);
        r.driver.addProperty("verifyRemark", "Waiting for review");
        return obj("iconImage", url);
    }

    Object myScores(Req r) { return num(r.driver, "scores"); }

    Object appVersion(Req r) {
        JsonObject v = s.seed.getAsJsonObject("version");
        int current;
        try { current = Integer.parseInt(r.headers.getOrDefault("versioncode", "0")); } catch (NumberFormatException e) { current = 0; }
        return obj("hasUpdate", num(v, "versionCode") > current, "versionInfo", v);
    }

    Object bindAlias(Req r) {
        r.driver.addProperty("_pushClientId", r.str("clientId"));
        return true;
    }

    /** Needs no session (it runs while logging out): the alias names the driver. */
    Object unbindAlias(Req r) {
        JsonObject d = s.drivers.get(r.lng("alias", r.lng("userId", 0)));
        if (d != null) d.remove("_pushClientId");
        return null;
    }

    Object learningUrl(Req r) { return obj("appUrl", str(s.seed, "learningUrl")); }

    Object recordLog(Req r) {
        s.reports.add(r.param.toString());
        return null;
    }
}
