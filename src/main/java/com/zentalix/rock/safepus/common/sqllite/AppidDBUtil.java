/*
 * Keeps application info records in the local APPIDINFO table and converts them to and from
 * GetbaseinfoResp objects. Reads pick the row with the greatest lastTime text. When no row exists
 * or the query throws, they fall back to an object built from string resources and fixed values,
 * so the read methods return a non-null object whenever they return. updateOrCreateBaseinfoResp
 * updates the rows with the given appid or inserts a new one, stamping lastTime with the current
 * time. getInstance must be called first because it supplies both the DB and the Context the
 * methods use.
 */
package com.zentalix.rock.safepus.common.sqllite;

import android.content.ContentValues;
import android.content.Context;

import com.zentalix.rock.hnunsapu.activity.R;
import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.util.DateUtil;
import com.zentalix.zb.util.LogUtil;

import java.util.Date;
import java.util.Map;

public class AppidDBUtil
{

    private DB db;
    private Context context;
    /**
     * Shared instance; getInstance overwrites its db and context on every call, so every holder
     * sees the most recent context.
     */
    private static AppidDBUtil instance;

    /**
     * 获取应用信息数据库操作的单例
     */
    public static AppidDBUtil getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new AppidDBUtil();
        }
        // A new DB is built from the given context even when the instance already exists,
        // replacing the previous one.
        instance.db = new DB(context);
        instance.context = context;
        return instance;
    }

    // APPIDINFO
    public static final String T_APP_IDINFO = "APPIDINFO";

    /**
     * Table name followed by its column list; seqid is the integer key and every other column is
     * VARCHAR, including lastTime, so ORDER BY lastTime compares the text produced by
     * DateUtil.getFormatString.
     */
    public static final String SQL = T_APP_IDINFO
            + "( " + " \tseqid INTEGER PRIMARY KEY, " + "\tappid VARCHAR, "
            + "\tapplicationName VARCHAR, " + "\tapplicationType VARCHAR, "
            + "\tapplicationStatus VARCHAR, " + "\tmobileUrl VARCHAR, "
            + "\talertServerUrl VARCHAR, " + "\tversion VARCHAR, "
            + "\ticeUrl VARCHAR, " + "\tsubmitUrl VARCHAR, "
            + "\tbopIp VARCHAR, " + "\tbopPort VARCHAR, "
            + "\tphoneNumberUrl VARCHAR, "
            + "\toperators VARCHAR,  " + "\tprovince VARCHAR,"
            + "\tlastTime VARCHAR " + ")";

    /**
     * Six fields come from string resources through the context set by getInstance; the rest are
     * fixed: version "1.0", status 0, bopPort 10060, and empty strings for the other text fields.
     */
    public GetbaseinfoResp getDefaultBaseinfoResp()
    {
        GetbaseinfoResp r = new GetbaseinfoResp();
        r.setAppid(context.getResources().getString(R.string.default_app_id));
        r.setApplicationName(context.getResources().getString(
                R.string.default_app_name));
        r.setMobileUrl(context.getResources().getString(
                R.string.default_app_url));
        r.setOperators(context.getResources().getString(
                R.string.default_app_operators));
        r.setProvince(context.getResources().getString(
                R.string.default_app_province));
        r.setSubmitUrl(context.getResources().getString(
                R.string.default_submit_url));

        r.setPhoneNumberUrl("");
        r.setVersion("1.0");

        r.setApplicationStatus(0);
        r.setApplicationType("");
        r.setBopIp("");
        r.setBopPort(10060);

        r.setIceUrl("");
        r.setAlertServerUrl("");

        return r;
    }

    public GetbaseinfoResp getLastTimeBaseinfoResp()
    {

        GetbaseinfoResp baseinfo = null;

        try
        {
            // stored only feeds the log message; the returned value is a second conversion of the
            // same row.
            GetbaseinfoResp stored = null;
            // LIMIT 0,1 keeps a single row, the one whose lastTime text sorts highest.
            String sql = "SELECT    * FROM APPIDINFO "
                    + " ORDER BY lastTime DESC LIMIT 0,1 ";

            Map<String, Object> map = db.queryOne(sql, null);

            if (null != map && !map.isEmpty())
            {
                stored = map2resp(map);
                LogUtil.info(getClass(), "成功从本地数据库获取ID数据:" + stored.getAppid());
                baseinfo = map2resp(map);

            } else
            {
                baseinfo = getDefaultBaseinfoResp();
                LogUtil.info(getClass(), "成功获取默认ID数据" + baseinfo.getAppid());

            }

        } catch (Exception e)
        {
            // Any failure, such as a missing table, also falls back to the defaults instead of
            // returning null.
            e.printStackTrace();
            baseinfo = getDefaultBaseinfoResp();
            LogUtil.info(getClass(), "成功获取默认ID数据" + baseinfo.getAppid());
        }

        return baseinfo;
    }

    /**
     * Same fallback rules as getLastTimeBaseinfoResp, but matched by appid; String.valueOf turns a
     * null appid into the text "null", which is then searched for.
     */
    public GetbaseinfoResp getBaseinfoResp(String appid)
    {

        GetbaseinfoResp baseinfo = null;
        try
        {

            // When several rows share the appid, the ordering puts the newest lastTime first.
            String sql = "SELECT  * FROM APPIDINFO WHERE appid = ? ORDER BY lastTime DESC ";
            Map<String, Object> map = db.queryOne(sql, new String[]
            { String.valueOf(appid) });
            if (null != map && !map.isEmpty())
            {
                LogUtil.info(getClass(), "成功从本地数据库获取ID数据:" + appid);
                baseinfo = map2resp(map);

            } else
            {
                LogUtil.info(getClass(), "成功获取默认ID数据:" + appid);
                baseinfo = getDefaultBaseinfoResp();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.info(getClass(), "成功获取默认ID数据2:" + appid);
            baseinfo = getDefaultBaseinfoResp();
        }

        return baseinfo;
    }

    /**
     * Upsert keyed by appid: a lookup decides between update and insert. Errors inside the try are
     * printed and logged instead of thrown, so the caller cannot tell whether the write happened.
     */
    public void updateOrCreateBaseinfoResp(GetbaseinfoResp resp)
    {
        try
        {

            String sql = "SELECT  * FROM APPIDINFO WHERE appid = ? ORDER BY lastTime DESC ";
            // instance.db is the same DB as db when this runs on the object getInstance returned.
            Map<String, Object> map = instance.db.queryOne(sql, new String[]
            { String.valueOf(resp.getAppid()) });

            // Every column except seqid and appid is filled; appid is added only for inserts,
            // because updates match on it.
            ContentValues cv = new ContentValues();
            cv.put("applicationName", resp.getApplicationName());
            cv.put("mobileUrl", resp.getMobileUrl());
            cv.put("operators", resp.getOperators());
            cv.put("province", resp.getProvince());
            cv.put("submitUrl", resp.getSubmitUrl());
            cv.put("phoneNumberUrl", resp.getPhoneNumberUrl());
            cv.put("version", resp.getVersion());

            cv.put("applicationStatus", resp.getApplicationStatus());
            cv.put("applicationType", resp.getApplicationType());
            cv.put("bopIp", resp.getBopIp());
            cv.put("bopPort", resp.getBopPort());

            cv.put("iceUrl", resp.getIceUrl());
            cv.put("alertServerUrl", resp.getAlertServerUrl());

            // Stamped on both paths, and this is the column the read methods sort on.
            cv.put("lastTime", DateUtil.getFormatString(new Date()));

            if (null != map && !map.isEmpty())
            {
                String where = " appid =  ? ";
                String[] whereValue =
                { resp.getAppid() };
                // Updates every row carrying this appid, not just the newest one.
                db.update(T_APP_IDINFO, cv, where, whereValue);
                LogUtil.info(getClass(), "成功更新到本地数据库:" + resp.getAppid());

            } else
            {
                cv.put("appid", resp.getAppid());
                // seqid is left out, so SQLite assigns the INTEGER PRIMARY KEY itself.
                db.insert(T_APP_IDINFO, cv);
                LogUtil.info(getClass(), "成功添加到本地数据库:" + resp.getAppid());

            }
        } catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.info(getClass(), "更新到本地数据库失败:" + resp.getAppid());
        }

    }

    /**
     * Copies the known columns back by their camelCase names, casting each to String, so the row
     * map must hold text values; seqid and lastTime are not copied.
     */
    @SuppressWarnings("rawtypes")
    private GetbaseinfoResp map2resp(Map map)
    {
        GetbaseinfoResp r = new GetbaseinfoResp();

        r.setAppid((String) map.get("appid"));
        r.setApplicationName((String) map.get("applicationName"));
        r.setMobileUrl((String) map.get("mobileUrl"));
        r.setOperators((String) map.get("operators"));
        r.setProvince((String) map.get("province"));
        r.setSubmitUrl((String) map.get("submitUrl"));
        r.setPhoneNumberUrl((String) map.get("phoneNumberUrl"));
        r.setVersion((String) map.get("version"));
        try
        {
            // "3" gives 3; a missing or non-numeric value such as null or "abc" makes parseInt
            // throw, the setter is skipped, and the field keeps GetbaseinfoResp's own initial
            // value. bopPort below works the same way.
            r.setApplicationStatus(Integer.parseInt((String) map
                    .get("applicationStatus")));
        } catch (Exception e)
        {
        }
        r.setApplicationType((String) map.get("applicationType"));
        r.setBopIp((String) map.get("bopIp"));
        try
        {
            r.setBopPort(Integer.parseInt((String) map.get("bopPort")));
        } catch (Exception e)
        {
        }

        r.setIceUrl((String) map.get("iceUrl"));
        r.setAlertServerUrl((String) map.get("alertServerUrl"));

        return r;
    }

}
