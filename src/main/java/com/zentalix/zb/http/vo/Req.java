/*
 * Turns any request subclass into the XML the server expects, by reflection rather than by
 * per-class code. getReqXml writes the XML declaration and the request element, and appendFields
 * walks the class chain from the concrete class up to Req. As a result, subclass fields come first
 * and token comes last. Adding a non-static, non-transient field to a subclass therefore adds an
 * element to the XML.
 */
package com.zentalix.zb.http.vo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * A request to the server. getReqXml writes
 * <pre>
 * &lt;request func="Cmd"&gt;&lt;token&gt;...&lt;/token&gt;&lt;field&gt;value&lt;/field&gt;...&lt;/request&gt;
 * </pre>
 * with every field of the request class (a List field holds one element per item, named by the
 * item's class, its fields inside); func is the class name less "Req" unless getFunc says other.
 */
public class Req {

    /**
     * Being transient keeps accessUrl out of the XML, because appendFields skips such fields.
     */
    private transient String accessUrl;

    private String token;

    public String getAccessUrl() {
        return accessUrl;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFunc() {
        String name = getClass().getSimpleName();
        // For example, LoginReq gives Login; a class whose name lacks the Req suffix is used
        // whole.
        return name.endsWith("Req") ? name.substring(0, name.length() - 3) : name;
    }

    public String getReqXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xml.append("<request func=\"").append(getFunc()).append("\">");
        appendFields(xml, this);
        return xml.append("</request>").toString();
    }

    private static void appendFields(StringBuilder xml, Object o) {
        // Stops before Object. Within one class, fields follow getDeclaredFields order, which the
        // Java API does not promise.
        for (Class c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Synthetic fields, such as an inner class's reference to its outer instance, are
                // skipped as well.
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
                    continue;
                }
                try {
                    // Needed because the request fields are private.
                    f.setAccessible(true);
                    Object value = f.get(o);
                    xml.append('<').append(f.getName()).append('>');
                    if (value instanceof List) {
                        for (Object item : (List) value) {
                            String tag = item.getClass().getSimpleName();
                            xml.append('<').append(tag).append('>');
                            // Strings and numbers become escaped text; for example, a List holding
                            // Integer 7 gives an Integer element containing 7. Any other item
                            // recurses into its own fields.
                            if (item instanceof String || item instanceof Number) {
                                xml.append(escape(item.toString()));
                            } else {
                                appendFields(xml, item);
                            }
                            xml.append("</").append(tag).append('>');
                        }
                    } else if (value != null) {
                        // A null field still gets an opening and closing tag with nothing between
                        // them.
                        xml.append(escape(value.toString()));
                    }
                    xml.append("</").append(f.getName()).append('>');
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static String escape(String s) {
        // The ampersand is replaced first so that the ampersands added by the later replacements
        // are not escaped twice. Quotes are left as they are, which element text allows.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
