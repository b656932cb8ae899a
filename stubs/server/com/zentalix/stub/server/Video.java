package com.zentalix.stub.server;

import com.zentalix.stub.server.BackendServer.Call;
import com.zentalix.stub.server.BackendServer.Reply;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Video commands of the backend stand-in: the caller's cameras, the media servers, whether a camera
 * may be played now, and the account's rights. An account sees the cameras of its own group, of the
 * groups above it (up to the school) and of the groups below it.
 */
class Video {

    static final int REFUSED = 400;

    private final BackendServer s;

    Video(BackendServer s) {
        this.s = s;
    }

    Reply devicelist(Call c) {
        Map<String, String> account = s.caller(c);
        Reply r = Reply.ok(c);
        for (Map<String, String> camera : s.data().rows("camera")) {
            if (sees(account, camera.get("groupid"))) {
                r.add(camera);
            }
        }
        return r;
    }

    Reply mediaserverlist(Call c) {
        Reply r = Reply.ok(c);
        for (Map<String, String> server : s.data().rows("mediaserver")) {
            Map<String, String> record = new LinkedHashMap<String, String>();
            record.put("ipaddress", server.get("ipaddress"));
            record.put("port", server.get("port"));
            r.add(record);
        }
        return r;
    }

    /** Refused (400 with the reason) without the video right, for a camera not seen, or offline. */
    Reply playable(Call c) {
        Map<String, String> account = s.caller(c);
        Map<String, String> camera = s.data().find("camera", "deviceid", c.get("ipcamid"));
        if (!"1".equals(account.get("role_video"))) {
            return Reply.error(c, REFUSED, "您还未开通看视频业务！");
        } else if (camera == null || !sees(account, camera.get("groupid"))) {
            return Reply.error(c, REFUSED, "没有该设备");
        } else if ("0".equals(camera.get("isonline"))) {
            return Reply.error(c, REFUSED, "设备不在线");
        }
        return Reply.ok(c);
    }

    Reply schoolauthority(Call c) {
        Map<String, String> account = s.caller(c);
        Map<String, String> r = new LinkedHashMap<String, String>();
        r.put("rolevideo", account.get("role_video"));
        r.put("rolenotify", account.get("role_read_notify"));
        r.put("rolePublishNotify", account.get("role_publish_notify"));
        return Reply.ok(c).add(r);
    }

    private boolean sees(Map<String, String> account, String groupid) {
        return above(groupid, account.get("groupid")) || above(account.get("groupid"), groupid);
    }

    /** True when group a is group b or one of the groups above it. */
    private boolean above(String a, String b) {
        for (Map<String, String> g = s.data().find("group", "id", b); g != null;
             g = s.data().find("group", "id", g.get("parent_id"))) {
            if (g.get("id").equals(a)) {
                return true;
            }
        }
        return false;
    }
}
