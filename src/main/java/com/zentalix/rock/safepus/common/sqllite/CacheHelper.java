/*
 * Caches arbitrary response objects in SQLite tables found by reflection. A class maps to T_CACHE_
 * plus its upper-cased simple name, with one VARCHAR column per declared setter plus CACHE_SEQID,
 * CURRENT_SHOW and LASTTIME. getCreateSql and getDropSql only build SQL text, and insertCache
 * writes getter values as text. getAllCache and getCurrentResp read rows back through getResp4Map,
 * which converts the text to each setter's parameter type. setCurrentResp moves the CURRENT_SHOW
 * flag, and getInstance must come first since it sets the shared DB.
 */
package com.zentalix.rock.safepus.common.sqllite;

import android.content.ContentValues;
import android.content.Context;

import com.zentalix.zb.http.vo.GetbaseinfoResp;
import com.zentalix.zb.util.LogUtil;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings(
{ "all" })
public class CacheHelper
{
    // Every method derives the same table name, e.g. class GetbaseinfoResp gives
    // T_CACHE_GETBASEINFORESP.
    public static final String TABLE_NAME_PREFIX = "T_CACHE_";
    // IF NOT EXISTS and IF EXISTS make the create and drop statements harmless to repeat.
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ";
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS ";

    private DB db;
    @SuppressWarnings("unused")
    private Context context;
    private static CacheHelper instance;

    public static CacheHelper getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new CacheHelper();
        }
        // Rebuilt from the given context on every call, even for an existing instance.
        instance.db = new DB(context);
        instance.context = context;
        return instance;
    }

    public static void main(String[] args)
    {
        CacheHelper cache = new CacheHelper();

        GetbaseinfoResp r = new GetbaseinfoResp();
        r.setAppid("testid");
        r.setBopPort(2564);
    }

    // Any declared method whose name starts with set becomes a column, whatever its parameters.
    // With setAppid then setBopPort this returns CREATE TABLE IF NOT EXISTS
    // T_CACHE_GETBASEINFORESP( CACHE_SEQID INTEGER PRIMARY KEY,APPID  VARCHAR ,BOPPORT  VARCHAR ,
    // CURRENT_SHOW VARCHAR , LASTTIME VARCHAR ), where each field's trailing comma is followed by
    // the columns SQL_MODEL puts after {1}.
    public String getCreateSql(Class respClass)
    {
        String tablename = respClass.getSimpleName().toUpperCase();

        // getDeclaredMethods returns only the class's own methods, not inherited ones, in no fixed
        // order, so column order can vary between runs.
        Method[] methlist = respClass.getDeclaredMethods();

        String sql = SQL_MODEL;

        StringBuffer flds = new StringBuffer();

        for (int i = 0; i < methlist.length; i++)
        {
            Method m = methlist[i];
            String name = m.getName();
            if (name.matches("^set\\w*$"))
            {
                String fld = name.substring(3).toUpperCase();
                flds.append(fld + "  VARCHAR ,");
            }
        }

        sql = sql.replace("{1}", flds.toString());
        String createSql = CREATE_TABLE + " " + TABLE_NAME_PREFIX + tablename + sql;
        return createSql;
    }

    // Only builds and logs the statement; nothing is executed here.
    public String getDropSql(Class respClass)
    {
        String tablename = respClass.getSimpleName().toUpperCase();
        String dropSql = DROP_TABLE + " " + TABLE_NAME_PREFIX + tablename;
        LogUtil.info(getClass(), dropSql);

        return dropSql;
    }

    // Orders by the SQLite-assigned key, ascending.
    public List getAllCache(Class respClass)
    {
        return getAllCache(respClass, "CACHE_SEQID ASC");
    }

    // Runs count(*) aliased as counter and parses the text form of that value.
    public int getCacheCounter(Class respClass)
    {
        String tablename = respClass.getSimpleName().toUpperCase();
        String selectSql = "SELECT count(*) as counter FROM " + TABLE_NAME_PREFIX + tablename
                + " ";
        return Integer.parseInt(db.queryOne(selectSql, new String[0]).get("counter").toString());
    }

    /**
     * @param order_by
     *            如："CACHE_SEQID ASC"
     */
    public List getAllCache(Class respClass, String order_by)
    {
        // order_by is appended verbatim after ORDER BY, so it must be a valid ordering clause for
        // this table; each returned row becomes one object through getResp4Map, kept in query
        // order.
        String tablename = respClass.getSimpleName().toUpperCase();
        String selectSql = "SELECT *  FROM " + TABLE_NAME_PREFIX + tablename + " ORDER BY "
                + order_by;
        List<Map<String, Object>> result = db.query(selectSql, new String[0]);
        List returnResult = new ArrayList();

        for (Iterator iterator = result.iterator(); iterator.hasNext();)
        {
            Map<String, Object> map = (Map<String, Object>) iterator.next();
            returnResult.add(getResp4Map(respClass, map));

        }
        LogUtil.info(getClass(), "getAllCache " + tablename);

        return returnResult;
    }

    // Removes every row but keeps the table, so no create statement is needed before the next
    // insert.
    public void deleteAllCache(Class respClass)
    {
        String tablename = respClass.getSimpleName().toUpperCase();
        String deleteSql = "DELETE  FROM " + TABLE_NAME_PREFIX + tablename;
        LogUtil.info(getClass(), deleteSql);

        db.execSql(deleteSql, new Object[0]);
    }

    // Column names come from declared getters, built the same way getCreateSql builds them from
    // setters (getBopPort gives BOPPORT), so each getter needs a matching setter for its column to
    // exist. Values are stored with toString, dates in the first pattern getResp4Map tries. Null
    // values are left out, so those columns stay NULL. CURRENT_SHOW is not set here.
    public void insertCache(Object resp)
    {
        ContentValues cv = new ContentValues();

        Class respClass = resp.getClass();
        Method[] methlist = respClass.getDeclaredMethods();

        for (int i = 0; i < methlist.length; i++)
        {
            Method m = methlist[i];
            String name = m.getName();
            // A getter that takes parameters makes invoke throw; the exception is printed and that
            // getter is skipped.
            if (name.matches("^get\\w*$"))
            {
                try
                {
                    Object obj = m.invoke(resp);
                    String fld = name.substring(3).toUpperCase();

                    if (obj != null)
                        cv.put(fld, obj instanceof Date ? sdfs.get(0).format((Date) obj) : obj.toString());

                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        // CACHE_SEQID is not set, so SQLite assigns it, normally increasing, which gives
        // getAllCache its default order.
        String tablename = TABLE_NAME_PREFIX + respClass.getSimpleName().toUpperCase();
        LogUtil.info(getClass(), "insertCache " + tablename);
        db.insert(tablename, cv);
    }

    // Returns null when no row has CURRENT_SHOW = 1. The column is text, and SQLite applies that
    // text affinity to the literal 1, so the values setCurrentResp writes do match.
    public Object getCurrentResp(Class respClass)
    {
        String tablename = respClass.getSimpleName().toUpperCase();
        String selectSql = "SELECT *  FROM " + TABLE_NAME_PREFIX + tablename
                + " WHERE CURRENT_SHOW = 1";
        Map<String, Object> result = db.queryOne(selectSql, new String[0]);
        if (result == null || result.isEmpty())
            return null;
        else
            return getResp4Map(respClass, result);
    }

    // resp supplies only the table, through its class. All marked rows are reset to 0 first, then
    // the rows matching where are set to 1; in the other order the new mark would be cleared. If
    // where matches nothing, no row is current afterwards and getCurrentResp returns null.
    public void setCurrentResp(Object resp, String where, String[] whereValue)
    {

        Class respClass = resp.getClass();
        String tablename = TABLE_NAME_PREFIX + respClass.getSimpleName().toUpperCase();

        ContentValues cv = new ContentValues();
        cv.put("CURRENT_SHOW", 0);
        // Rows written by insertCache hold NULL here; NULL != 0 is not true in SQL, so they stay
        // NULL, which still never equals 1.
        db.update(tablename, cv, " CURRENT_SHOW != 0 ", new String[0]);

        ContentValues cv2 = new ContentValues();
        cv2.put("CURRENT_SHOW", 1);
        db.update(tablename, cv2, where, whereValue);

    }

    // Each key and value is stored via toString, so a null key or value throws
    // NullPointerException.
    public ContentValues map2cv(HashMap hashMap)
    {

        ContentValues cv = new ContentValues();
        for (Iterator iterator = hashMap.entrySet().iterator(); iterator.hasNext();)
        {
            Map.Entry entity = (Map.Entry) iterator.next();
            cv.put(entity.getKey().toString(), entity.getValue().toString());
        }

        return cv;
    }

    // {1} is replaced by getCreateSql's column list, each entry ending in a comma.
    public static final String SQL_MODEL = "( CACHE_SEQID INTEGER PRIMARY KEY,"
            + "{1} CURRENT_SHOW VARCHAR , LASTTIME VARCHAR )";

    // getResp4Map tries the patterns in this order and keeps the first that parses.
    static private List<SimpleDateFormat> sdfs = Arrays.asList(
            new SimpleDateFormat("yyyyMMddHHmmss"), new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss"), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S"),
            new SimpleDateFormat("yyyy-MM-dd")

    );

    // Builds a new instance with the no-arg constructor and fills it through each one-argument
    // setter. For setBopPort the keys tried are bopPort, BopPort, bopport and then BOPPORT, so
    // both camelCase rows and the upper-case cache columns match. A missing key becomes an empty
    // string, so numbers get 0 and strings get "" instead of keeping their defaults; parameter
    // types not handled below are skipped.
    @SuppressWarnings(
    { "unchecked" })
    public Object getResp4Map(Class respClass, Map map)
    {

        LogUtil.info(getClass(), "getResp4Map tablename  " + respClass);
        Method[] methlist = respClass.getDeclaredMethods();
        Object r = null;
        try
        {
            r = respClass.newInstance();
        } catch (Exception e)
        {
            throw new RuntimeException("Resp 需有一个无参的构造方法");
        }

        for (int i = 0; i < methlist.length; i++)
        {
            Method m = methlist[i];
            String name = m.getName();
            if (name.matches("^set\\w*$"))
            {
                // fld lower-cases only the first letter after set; Fld keeps the name as written.
                String fld = name.substring(3, 4).toLowerCase() + name.substring(4);
                String Fld = name.substring(3);
                Object objValue = map.get(fld);

                if (objValue == null)
                {
                    objValue = map.get(Fld);
                    if (objValue == null)
                    {
                        objValue = map.get(Fld.toLowerCase());
                        if (objValue == null)
                        {
                            objValue = map.get(Fld.toUpperCase());
                        }
                    }

                }
                String value = "";
                if (objValue == null)
                {
                    value = "";
                } else
                {
                    value = objValue.toString();
                }

                Class[] paramTypes = m.getParameterTypes();
                // Setters with zero or several parameters match by name but are never invoked.
                if (paramTypes.length == 1)
                {

                    boolean isInvoke = true;
                    Object obj = null;
                    Class clazz = paramTypes[0];

                    if (clazz.equals(String.class))
                    {
                        obj = new String(value);
                    } else if (clazz.equals(Byte.class) || clazz.equals(byte.class))
                    {
                        try
                        {
                            obj = Byte.parseByte(value);
                        } catch (Exception e)
                        {
                            obj = (byte) 0;
                        }
                    } else if (clazz.equals(Boolean.class) || clazz.equals(boolean.class))
                    {
                        // Boolean.parseBoolean gives true only for "true" in any letter case; "1",
                        // "0" and "" all give false.
                        try
                        {
                            obj = Boolean.parseBoolean(value);
                        } catch (Exception e)
                        {
                            if (value.equals("1"))
                            {
                                obj = Boolean.TRUE;
                            } else
                            {
                                obj = Boolean.FALSE;
                            }
                        }
                    } else if (clazz.equals(Short.class) || clazz.equals(short.class))
                    {
                        try
                        {
                            obj = Short.parseShort(value);
                        } catch (Exception e)
                        {
                            obj = (short) 0;
                        }
                    } else if (clazz.equals(Integer.class) || clazz.equals(int.class))
                    {
                        // e.g. "10060" gives 10060, while "" or "abc" fails to parse and gives 0;
                        // the other numeric branches follow the same pattern.
                        try
                        {
                            obj = Integer.parseInt(value);
                        } catch (Exception e)
                        {
                            obj = 0;
                        }
                    } else if (clazz.equals(Long.class) || clazz.equals(long.class))
                    {
                        try
                        {
                            obj = Long.parseLong(value);
                        } catch (Exception e)
                        {
                            obj = 0L;
                        }
                    } else if (clazz.equals(Float.class) || clazz.equals(float.class))
                    {

                        try
                        {
                            obj = Float.parseFloat(value);
                        } catch (Exception e)
                        {
                            obj = 0F;
                        }
                    } else if (clazz.equals(Double.class) || clazz.equals(double.class))
                    {

                        try
                        {
                            obj = Double.parseDouble(value);
                        } catch (Exception e)
                        {
                            obj = 0.0;
                        }
                    } else if (clazz.equals(Date.class))
                    {
                        // try each known format; a value none of them parses is set as null
                        for (int j = 0; j < sdfs.size(); j++)
                        {
                            SimpleDateFormat sdf = sdfs.get(j);
                            Date date;
                            try
                            {
                                date = sdf.parse(value);
                                obj = date;
                                break;
                            } catch (Exception e)
                            {
                            }

                        }
                    } else
                    {
                        // Other types, such as nested objects, leave the field untouched.
                        isInvoke = false;
                    }

                    if (isInvoke)
                    {
                        // An exception thrown by the setter is dropped, so one failing field does
                        // not stop the rest.
                        try
                        {
                            m.invoke(r, obj);
                        } catch (Exception e)
                        {
                        }

                    }

                }

            }
        }
        LogUtil.info(getClass(), "getResp4Map tablename  " + respClass + " SUCCESS " + r);
        return r;
    }
}
