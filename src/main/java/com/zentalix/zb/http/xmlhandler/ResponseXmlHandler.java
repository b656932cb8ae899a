/*
 * SAX handler that turns a streamed reply into objects by reflection. startElement pushes one
 * entry per element onto the open stack, recording what that element fills, and endElement pops it
 * again, storing the collected text in a field or list, or handing a finished record to datas. The
 * response element is never pushed, so the stack is empty exactly between records. Nothing clears
 * datas, so records from every parse run through one handler pile up in the same list.
 */
package com.zentalix.zb.http.xmlhandler;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a reply of the form
 * <pre>
 * &lt;response func="Cmd" status="200" message="..."&gt;
 *   &lt;record field="value"&gt;&lt;field&gt;value&lt;/field&gt;&lt;list&gt;&lt;item .../&gt;&lt;/list&gt;&lt;/record&gt; ...
 * &lt;/response&gt;
 * </pre>
 * Each record becomes one object of the handler's Resp class: attributes and child elements set
 * the fields of the same name (case ignored); a List field takes one object per child element, of
 * the list's element type or of the owner's nested class named like that element; a field of
 * another class takes one object, filled the same way. A handler made
 * without a class only reads func, status and message, and leaves the records to its subclass.
 */
public class ResponseXmlHandler extends DefaultHandler {

    /**
     * Finished top-level records in document order; subclasses can add to it directly.
     */
    protected List datas = new ArrayList();

    /**
     * The last finished top-level record, replaced each time one ends.
     */
    private Object currentData;

    private String func;

    /**
     * 0 when the response element has no status attribute.
     */
    private int status;

    /**
     * Stays "" unless the response element carries a message attribute.
     */
    private String message = "";

    /**
     * When null, only the response attributes are read and every other element is skipped.
     */
    private final Class respClass;

    /** What each open element fills: an object, a list, a field's text, or nothing. */
    private final LinkedList<Object[]> open = new LinkedList<Object[]>();

    /**
     * Characters since the last start or end tag. It is reset at both, so for a leaf element it is
     * exactly that element's text.
     */
    private StringBuilder text = new StringBuilder();

    public ResponseXmlHandler() {
        this(null);
    }

    public ResponseXmlHandler(Class respClass) {
        this.respClass = respClass;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // Any text before a child's start tag is dropped here, so only leaf text reaches a field.
        text = new StringBuilder();
        if (localName.equals("response")) {
            func = attributes.getValue("func");
            String s = attributes.getValue("status");
            // Spaces are trimmed, so " 200 " gives 200; a non-number throws NumberFormatException
            // out of the parse.
            status = s == null ? 0 : Integer.parseInt(s.trim());
            if (attributes.getValue("message") != null) {
                message = attributes.getValue("message");
            }
            // Never pushed, which is why endElement has to skip it as well, to keep the stack
            // balanced.
            return;
        }
        if (respClass == null) {
            return;
        }
        // Entry shapes: {object} is being filled, {null} is ignored, {list, type} is a list field,
        // {null, field, owner} is a scalar field, and {null, null, list} is a String list item.
        Object[] top = open.peek();
        if (top == null) {
            // At top level only "record" builds an object; any other element is ignored, together
            // with all of its children.
            open.push(localName.equals("record") ? newObject(respClass, attributes) : new Object[]{null});
        } else if (top[0] instanceof List) {
            Class type = (Class) top[1];
            // A list child's element name is not checked: every child becomes an item of the
            // list's type, and String items take their text.
            open.push(type == String.class ? new Object[]{null, null, top[0]} : newObject(type, attributes));
        } else if (top[0] != null) {
            // The name is matched case-insensitively against the fields of the owner's class and
            // its superclasses.
            Field field = field(top[0].getClass(), localName);
            if (field == null) {
                open.push(new Object[]{null});
            } else if (List.class.isAssignableFrom(field.getType())) {
                // The empty list is set into the owner at once, so a list element with no children
                // still leaves an empty list, and a repeated list element replaces the earlier
                // one.
                List list = new ArrayList();
                set(top[0], field, list);
                open.push(new Object[]{list, elementType(field, top[0].getClass(), attributes, localName)});
            } else if (convert(field.getType(), "0") == null) {
                Object[] nested = newObject(field.getType(), attributes);
                set(top[0], field, nested[0]);
                open.push(nested);
            } else {
                // Under a scalar field or an ignored element, children are ignored too.
                open.push(new Object[]{null, field, top[0]});
            }
        } else {
            open.push(new Object[]{null});
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Skips the response element, a handler without a class, and stray end tags when the stack
        // is empty.
        if (localName.equals("response") || respClass == null || open.isEmpty()) {
            return;
        }
        Object[] done = open.pop();
        // A three-slot entry is a leaf: its text goes into the field through convert, or is
        // appended to the String list.
        if (done.length == 3) {
            if (done[1] != null) {
                set(done[2], (Field) done[1], convert(((Field) done[1]).getType(), text.toString()));
            } else {
                ((List) done[2]).add(text.toString());
            }
        } else if (done[0] != null && !(done[0] instanceof List)) {
            // An empty stack after the pop means a top-level record has closed. Nested objects
            // were already set into their field at start, so only records and list items are
            // attached here.
            if (open.isEmpty()) {
                setCurrentData(done[0]);
                datas.add(done[0]);
            } else if (open.peek()[0] instanceof List) {
                ((List) open.peek()[0]).add(done[0]);
            }
        }
        // Reset so that text between sibling elements is not handed to the next leaf.
        text = new StringBuilder();
    }

    /**
     * Uses the no-argument constructor even when it is private, then copies each attribute into
     * the field of the same name. Attributes with no matching field, or naming a list field, are
     * ignored. Any failure, such as a missing constructor or a non-number in an int attribute, is
     * rethrown as a SAXException naming the class.
     */
    private Object[] newObject(Class type, Attributes attributes) throws SAXException {
        try {
            java.lang.reflect.Constructor c = type.getDeclaredConstructor();
            c.setAccessible(true);
            Object o = c.newInstance();
            for (int i = 0; i < attributes.getLength(); i++) {
                Field f = field(type, attributes.getLocalName(i));
                if (f != null && !List.class.isAssignableFrom(f.getType())) {
                    set(o, f, convert(f.getType(), attributes.getValue(i)));
                }
            }
            return new Object[]{o};
        } catch (Exception e) {
            throw new SAXException("cannot build " + type.getName(), e);
        }
    }

    /**
     * A declared element type such as List<Student> wins outright. Otherwise, for a raw list, the
     * owner's and its superclasses' nested classes are tried, and the first whose simple name
     * prefixes the element name is used, so "students" picks Student.
     */
    private static Class elementType(Field field, Class owner, Attributes attributes, String name) {
        if (field.getGenericType() instanceof ParameterizedType) {
            Object arg = ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
            // Object, a wildcard or a type variable is not a usable element type, so the search
            // carries on.
            if (arg instanceof Class && arg != Object.class) {
                return (Class) arg;
            }
        }
        // A raw list holds the owner's nested class whose name the list's field name starts with,
        // e.g. "students" holds Student.
        for (Class c = owner; c != null; c = c.getSuperclass()) {
            for (Class nested : c.getDeclaredClasses()) {
                if (name.toLowerCase().startsWith(nested.getSimpleName().toLowerCase())) {
                    return nested;
                }
            }
        }
        // With no match, each child's text becomes a String item.
        return String.class;
    }

    /**
     * Searches the class itself before its superclasses, stops before Object and skips static
     * fields, so a subclass field hides a superclass field of the same name.
     */
    private static Field field(Class type, String name) {
        for (Class c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && f.getName().equalsIgnoreCase(name)) {
                    return f;
                }
            }
        }
        return null;
    }

    private static void set(Object target, Field field, Object value) throws SAXException {
        try {
            field.setAccessible(true);
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new SAXException(e);
        }
    }

    /**
     * Numbers are trimmed and empty text becomes zero, so " 12 " gives 12 and "" gives 0. A
     * boolean is true only for "1" or "true" in any case, so "yes" gives false.
     */
    private static Object convert(Class type, String value) {
        String v = value.trim();
        if (type == String.class) {
            // Strings keep their spaces; only the numeric branches use the trimmed copy.
            return value;
        } else if (type == int.class || type == Integer.class) {
            return v.isEmpty() ? 0 : Integer.parseInt(v);
        } else if (type == long.class || type == Long.class) {
            return v.isEmpty() ? 0L : Long.parseLong(v);
        } else if (type == double.class || type == Double.class) {
            return v.isEmpty() ? 0d : Double.parseDouble(v);
        } else if (type == float.class || type == Float.class) {
            return v.isEmpty() ? 0f : Float.parseFloat(v);
        } else if (type == boolean.class || type == Boolean.class) {
            return v.equals("1") || v.equalsIgnoreCase("true");
        }
        // null marks a type that needs an object rather than a parsed value.
        return null;
    }

    /**
     * The live list, not a copy; later parses with this handler keep adding to it.
     */
    public List getDatas() {
        return datas;
    }

    public void setCurrentData(Object currentData) {
        this.currentData = currentData;
    }

    public Class getRespClass() {
        return respClass;
    }

    public String getFunc() {
        return func;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
