/*
 * Tells whether a login name is the demo account by comparing it with the app's test_username
 * string resource; a null name never matches.
 */
package com.zentalix.zb.util;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.zb.defaulted.vo.RockApplication;

public class UserUtil {

    /** True when username is the demo account (R.string.test_username). */
    public static boolean isTestUser(String username) {
        return RockApplication.getInstance().getString(R.string.test_username).equals(username);
    }
}
