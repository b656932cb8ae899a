/*
 * Narrows a raw reply list to distinct servers, keyed on "ipaddress:port" text, and returns them
 * in a Vector in the order they were first seen.
 */
package com.zentalix.zb.util;

import com.zentalix.zb.http.vo.MediaServerlistResp;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Media-server lists without repeats: two entries with the same ip address and port are one
 * server; the first one is kept, in list order.
 */
public class MediaServerUtil {

    /** list holds MediaServerlistResp records (a reply's datas); null gives an empty result. */
    public static Vector<MediaServerlistResp> removeDuplicate(List list) {
        Vector<MediaServerlistResp> result = new Vector<MediaServerlistResp>();
        if (list == null) {
            return result;
        }
        Set<String> seen = new HashSet<String>();
        for (Object o : list) {
            MediaServerlistResp resp = (MediaServerlistResp) o;
            // Set.add returns false for a key already seen, so a later entry with the same
            // ipaddress and port is skipped; an element that is not a MediaServerlistResp throws
            // ClassCastException at the cast above.
            if (seen.add(resp.getIpaddress() + ":" + resp.getPort())) {
                result.add(resp);
            }
        }
        return result;
    }
}
