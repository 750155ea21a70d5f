/*
 * Maps between org.json objects and plain Java objects by reflection over annotated instance
 * fields of the class and its superclasses. Reading goes from toObject to convert, which
 * dispatches on the field's declared generic type and recurses into lists and nested models; the
 * NONE sentinel flows back to mean leave the field alone. Writing goes from toJSONObject to
 * toJsonValue, which recurses into collections and nested objects, while transparent fields are
 * written separately and their keys copied up into the enclosing object.
 */
package com.normetec.library.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * JSON 与模型之间的转换。
 * 只处理带 @JsonField("key") 的字段（含父类的字段）：String、int/long/float/double/boolean 及其包装类、
 * 嵌套的模型、List&lt;X&gt;（X 为以上任一种）、JSONObject/JSONArray。
 * 带 @JsonTransparent 的字段是一个嵌套模型，它的键与外层对象放在同一个JSON对象里。
 * 读取时缺少的键、null 以及类型对不上的值都保持字段的默认值；数字和字符串可以互相转换。
 */
public class JsonHelper {
    /** 表示"没有可用的值"，字段保持默认值 */
    private static final Object NONE = new Object();

    /**
     * Needs a no-argument constructor of any visibility; fields without annotations keep whatever
     * that constructor set. A field carrying both annotations is treated as a JsonField. The
     * hierarchy walk goes from cls upward and stops before Object.
     */
    public static <T> T toObject(JSONObject jsonObject, Class<T> cls) throws JSONException {
        T object = newInstance(cls);
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Object value = NONE;
                JsonField jsonField = field.getAnnotation(JsonField.class);
                if (jsonField != null) {
                    value = convert(jsonObject.opt(jsonField.value()), field.getGenericType());
                } else if (field.isAnnotationPresent(JsonTransparent.class)) {
                    // The nested model reads from the same JSONObject, so it is always created,
                    // even when none of its keys are present.
                    value = toObject(jsonObject, field.getType());
                }
                if (value != NONE) {
                    try {
                        field.setAccessible(true);
                        field.set(object, value);
                    } catch (IllegalAccessException e) {
                        throw new JSONException("cannot set " + c.getName() + "." + field.getName());
                    }
                }
            }
        }
        return object;
    }

    public static <T> List<T> toList(JSONArray jsonArray, Class<T> cls) throws JSONException {
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // Elements that are null or cannot be converted are dropped, so the list may be
            // shorter than the array.
            Object value = convert(jsonArray.opt(i), cls);
            if (value != NONE) {
                list.add(cls.cast(value));
            }
        }
        return list;
    }

    /**
     * 模型转为JSON，值为null的字段不写入；object为null时返回null
     */
    public static JSONObject toJSONObject(Object object) {
        if (object == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                JsonField jsonField = field.getAnnotation(JsonField.class);
                boolean transparent = field.isAnnotationPresent(JsonTransparent.class);
                if (jsonField == null && !transparent) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(object);
                    if (jsonField != null) {
                        // A null value passed to JSONObject.put removes the key, which is how null
                        // fields stay out of the output.
                        jsonObject.put(jsonField.value(), toJsonValue(value));
                    } else if (value != null) {
                        // Inner keys are copied flat; a key already present is overwritten, and
                        // since subclass fields are visited before superclass ones, the later
                        // write wins.
                        JSONObject inner = toJSONObject(value);
                        JSONArray names = inner.names();
                        for (int i = 0; names != null && i < names.length(); i++) {
                            jsonObject.put(names.getString(i), inner.get(names.getString(i)));
                        }
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (JSONException e) {
                    // 只有NaN/无穷大会出错，这样的值不写入
                }
            }
        }
        return jsonObject;
    }

    private static Object toJsonValue(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof JSONObject || value instanceof JSONArray) {
            return value;
        }
        // Character has no JSON counterpart, so it is written as a one-character string.
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        // Anything else, including arrays and maps that are not Collections, is treated as a model
        // and serialized by its annotated fields.
        return toJSONObject(value);
    }

    private static Object convert(Object value, Type type) throws JSONException {
        if (value == null || value == JSONObject.NULL) {
            return NONE;
        }
        Class<?> cls = rawClass(type);
        if (cls == String.class) {
            // Any non-null JSON value becomes its string form, so 12 reads as "12" and a nested
            // object as its JSON text.
            return value.toString();
        }
        if (cls == int.class || cls == Integer.class) {
            // Narrowing uses Number conversions: "3.5" parses as the double 3.5 and intValue gives
            // 3; a long beyond int range wraps.
            Number number = toNumber(value);
            return number == null ? NONE : (Object) number.intValue();
        }
        if (cls == long.class || cls == Long.class) {
            Number number = toNumber(value);
            return number == null ? NONE : (Object) number.longValue();
        }
        if (cls == float.class || cls == Float.class) {
            Number number = toNumber(value);
            return number == null ? NONE : (Object) number.floatValue();
        }
        if (cls == double.class || cls == Double.class) {
            Number number = toNumber(value);
            return number == null ? NONE : (Object) number.doubleValue();
        }
        if (cls == boolean.class || cls == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            // "TRUE" or "false" text in any case is parsed; other values go through toNumber,
            // where any non-zero number is true, e.g. 2 gives true and "0" false, while "yes"
            // yields NONE.
            if ("true".equalsIgnoreCase(value.toString()) || "false".equalsIgnoreCase(value.toString())) {
                return Boolean.valueOf(value.toString());
            }
            Number number = toNumber(value);
            return number == null ? NONE : (Object) (number.doubleValue() != 0);
        }
        if (cls == JSONObject.class || cls == JSONArray.class) {
            return cls.isInstance(value) ? value : NONE;
        }
        if (List.class.isAssignableFrom(cls)) {
            if (!(value instanceof JSONArray)) {
                return NONE;
            }
            // A raw List without a type argument reads its items as strings.
            Type itemType = type instanceof ParameterizedType
                    ? ((ParameterizedType) type).getActualTypeArguments()[0] : String.class;
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                Object item = convert(array.opt(i), itemType);
                if (item != NONE) {
                    list.add(item);
                }
            }
            return list;
        }
        // Reached for Object and other declared types: rawClass maps wildcards and type variables
        // to Object, so such items pass through as the raw JSON value.
        if (cls.isInstance(value)) {
            return value;
        }
        // Interfaces and abstract classes cannot be instantiated, so JSONObjects for them give
        // NONE.
        if (value instanceof JSONObject && !Modifier.isAbstract(cls.getModifiers())) {
            return toObject((JSONObject) value, cls);
        }
        return NONE;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return Object.class;
    }

    /**
     * 数字、数字字符串（如 "12"、"3.5"）和布尔值转为数字，其它返回null
     */
    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        String text = value.toString().trim();
        try {
            // Long is tried first so integral text keeps full precision; "12" becomes 12L and
            // "3.5" falls through to Double. trim() lets " 7 " parse.
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            try {
                return Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }

    private static <T> T newInstance(Class<T> cls) throws JSONException {
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            // Any reflective failure, such as a missing no-argument constructor or an abstract
            // class, is reported as a JSONException.
            throw new JSONException("cannot create " + cls.getName() + ": " + e);
        }
    }
}
