/*
 * Stand-in for LitePal's DataSupport (org.litepal), which no registry serves: a small working ORM
 * over Android's SQLite with the members this app calls. The database, its version and the mapped
 * classes come from assets/litepal.xml; each mapped class gets a table of its simple name with one
 * column per field of a plain type (String, numbers, boolean), its own and its superclasses'.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.litepal.exceptions.DataSupportException;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {

    private long baseObjId;

    private static SQLiteOpenHelper helper;

    private static Context helperContext;

    private static final Set<String> mapped = new HashSet<String>();

    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(getClass())) {
                Object v = f.get(this);
                values.put(f.getName(), v == null ? null : v instanceof Boolean ? ((Boolean) v ? "1" : "0") : v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new DataSupportException(e.toString());
        }
        SQLiteDatabase db = database(getClass());
        if (baseObjId > 0) {
            db.update(table(getClass()), values, "id = ?", new String[]{String.valueOf(baseObjId)});
        } else {
            baseObjId = db.insert(table(getClass()), null, values);
        }
        return baseObjId > 0;
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static int count(Class<?> modelClass) {
        Cursor c = database(modelClass).rawQuery("select count(*) from " + table(modelClass), null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    public static int deleteAll(Class<?> modelClass) {
        return database(modelClass).delete(table(modelClass), null, null);
    }

    private static <T> List<T> query(Class<T> modelClass, String limit) {
        List<T> list = new ArrayList<T>();
        Cursor c = database(modelClass).query(table(modelClass), null, null, null, null, null, "id", limit);
        try {
            while (c.moveToNext()) {
                java.lang.reflect.Constructor<T> constructor = modelClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                T o = constructor.newInstance();
                ((DataSupport) o).baseObjId = c.getLong(c.getColumnIndex("id"));
                for (Field f : columns(modelClass)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) {
                        f.set(o, value(f.getType(), c.getString(i)));
                    }
                }
                list.add(o);
            }
        } catch (ReflectiveOperationException e) {
            throw new DataSupportException(e.toString());
        } finally {
            c.close();
        }
        return list;
    }

    private static Object value(Class type, String s) {
        if (type == int.class || type == Integer.class) return Integer.parseInt(s);
        if (type == long.class || type == Long.class) return Long.parseLong(s);
        if (type == double.class || type == Double.class) return Double.parseDouble(s);
        if (type == float.class || type == Float.class) return Float.parseFloat(s);
        if (type == boolean.class || type == Boolean.class) return s.equals("1");
        return s;
    }

    private static List<Field> columns(Class type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class c = type; c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                Class t = f.getType();
                // Fields named id are never written by save and never filled by the find methods;
                // the row id lives only in baseObjId. LitePal, by contrast, writes the row id into
                // a model's own id field.
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.getName().equalsIgnoreCase("id")
                        && (t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static String table(Class type) {
        return type.getSimpleName().toLowerCase();
    }

    private static String createSql(Class type) {
        StringBuilder sql = new StringBuilder("create table if not exists " + table(type)
                + " (id integer primary key autoincrement");
        for (Field f : columns(type)) {
            // Every column is declared text here, and value() parses the stored text back when
            // rows are read. LitePal instead gives numeric and boolean fields integer or real
            // columns.
            sql.append(", ").append(f.getName()).append(" text");
        }
        return sql.append(')').toString();
    }

    private static synchronized SQLiteDatabase database(Class type) {
        Context context = LitePalApplication.context();
        if (helper == null || helperContext != context) {
            helperContext = context;
            String name = "litepal";
            int version = 1;
            final List<String> classes = new ArrayList<String>();
            try {
                InputStream in = context.getAssets().open("litepal.xml");
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                    if (e == XmlPullParser.START_TAG) {
                        String v = parser.getAttributeValue(null, parser.getName().equals("mapping") ? "class" : "value");
                        if (parser.getName().equals("dbname")) name = v;
                        else if (parser.getName().equals("version")) version = Integer.parseInt(v);
                        else if (parser.getName().equals("mapping")) classes.add(v);
                    }
                }
                in.close();
            } catch (Exception e) {
                throw new DataSupportException("cannot read litepal.xml: " + e);
            }
            mapped.addAll(classes);
            helper = new SQLiteOpenHelper(context, name + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (String c : classes) {
                        try {
                            db.execSQL(createSql(Class.forName(c)));
                        } catch (ClassNotFoundException e) {
                            throw new DataSupportException("mapped class not found: " + c);
                        }
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    for (String c : classes) {
                        // On a version change this drops and recreates every mapped table, so all
                        // stored rows are lost. LitePal instead alters the tables in place and
                        // keeps the data of columns that did not change.
                        db.execSQL("drop table if exists " + c.substring(c.lastIndexOf('.') + 1).toLowerCase());
                    }
                    onCreate(db);
                }
            };
        }
        if (!mapped.contains(type.getName())) {
            throw new DataSupportException(type.getName() + " is not mapped in litepal.xml");
        }
        return helper.getWritableDatabase();
    }
}
