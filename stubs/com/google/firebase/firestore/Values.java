/*
 * Part of the stand-in for Firebase's Firestore SDK, which no registry here serves: turns the
 * app's values into the ones Firestore stores (whole numbers as Long, other numbers as Double,
 * dates as Timestamp, lists and maps copied, plain objects as maps of their properties), resolves
 * FieldValue sentinels against the stored value, copies values on the way out and orders values
 * the way Firestore queries do.
 */
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Values {

    private Values() {
    }

    /** The fields of a document to write, from a Map or from a plain object's properties. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> parseDocument(Object data) {
        if (data == null) {
            throw new NullPointerException("Provided data must not be null.");
        }
        Object parsed = parse(data);
        if (!(parsed instanceof Map)) {
            throw new IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable POJO object, but it was "
                    + data.getClass().getName());
        }
        return (Map<String, Object>) parsed;
    }

    /** One value as Firestore keeps it; FieldValue sentinels are kept for resolve(). */
    static Object parse(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long
                || value instanceof Double || value instanceof Timestamp || value instanceof FieldValue) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Date) {
            return new Timestamp((Date) value);
        }
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!(entry.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Invalid data. Map keys must be strings");
                }
                map.put((String) entry.getKey(), parse(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                Object parsed = parse(element);
                if (parsed instanceof FieldValue) {
                    throw new IllegalArgumentException("Invalid data. FieldValues are not supported inside arrays");
                }
                // A List inside a List is kept here, while Firestore rejects an array held
                // directly in another array.
                list.add(parsed);
            }
            return list;
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value.getClass().isArray()) {
            throw new IllegalArgumentException("Serializing Arrays is not supported, please use Lists instead");
        }
        return parseObject(value);
    }

    /** A plain object's public getters and fields, named as Firestore's class mapper names them. */
    private static Map<String, Object> parseObject(Object object) {
        Map<String, Object> map = new HashMap<>();
        // Annotations such as @Exclude, @PropertyName and @ServerTimestamp are not read here,
        // though Firestore's class mapper honours them.
        for (Field field : object.getClass().getFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                try {
                    map.put(field.getName(), parse(field.get(object)));
                } catch (IllegalAccessException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        for (Method method : object.getClass().getMethods()) {
            String name = method.getName();
            int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
            if (prefix == 0 || name.length() == prefix || method.getParameterTypes().length != 0
                    || Modifier.isStatic(method.getModifiers()) || method.isBridge() || method.isSynthetic()
                    || method.getDeclaringClass() == Object.class || method.getReturnType() == void.class) {
                continue;
            }
            try {
                map.put(propertyName(name.substring(prefix)), parse(method.invoke(object)));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return map;
    }

    /** "CreatedOn" becomes "createdOn", "URL" becomes "url". */
    private static String propertyName(String withoutPrefix) {
        char[] chars = withoutPrefix.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    /** The stored form of a parsed map written over the given previous map (may be null). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> resolveFields(Map<String, Object> parsed, Map<String, Object> previous, Timestamp now) {
        return (Map<String, Object>) resolve(parsed, previous, now);
    }

    /** The stored form of a parsed value, with sentinels applied to the previous value. */
    static Object resolve(Object parsed, Object previous, Timestamp now) {
        if (parsed instanceof FieldValue) {
            return ((FieldValue) parsed).apply(previous, now);
        }
        if (parsed instanceof Map) {
            Map<?, ?> previousMap = previous instanceof Map ? (Map<?, ?>) previous : null;
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) parsed).entrySet()) {
                map.put((String) entry.getKey(), resolve(entry.getValue(),
                        previousMap == null ? null : previousMap.get(entry.getKey()), now));
            }
            return map;
        }
        return copy(parsed);
    }

    /** A deep copy, so callers never share lists or maps with the store. */
    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put((String) entry.getKey(), copy(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) {
                list.add(copy(element));
            }
            return list;
        }
        return value;
    }

    /** Firestore's type order: null, booleans, numbers, timestamps, strings, arrays, maps. */
    static int typeOrder(Object value) {
        if (value == null) {
            return 0;
        } else if (value instanceof Boolean) {
            return 1;
        } else if (value instanceof Number) {
            return 2;
        } else if (value instanceof Timestamp) {
            return 3;
        } else if (value instanceof String) {
            return 4;
        } else if (value instanceof List) {
            return 5;
        }
        return 6;
    }

    /** Orders two stored values; numbers compare by value whether Long or Double. */
    static int compare(Object a, Object b) {
        int order = Integer.compare(typeOrder(a), typeOrder(b));
        if (order != 0) {
            return order;
        }
        if (a == null) {
            return 0;
        } else if (a instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        } else if (a instanceof Number) {
            if (a instanceof Long && b instanceof Long) {
                return ((Long) a).compareTo((Long) b);
            }
            // Double.compare puts NaN above every number, whereas Firestore orders NaN before all
            // other numbers.
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        } else if (a instanceof Timestamp) {
            return ((Timestamp) a).compareTo((Timestamp) b);
        } else if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        } else if (a instanceof List) {
            List<?> left = (List<?>) a;
            List<?> right = (List<?>) b;
            for (int i = 0; i < left.size() && i < right.size(); i++) {
                int element = compare(left.get(i), right.get(i));
                if (element != 0) {
                    return element;
                }
            }
            return Integer.compare(left.size(), right.size());
        }
        List<Map.Entry<String, Object>> left = new ArrayList<>(sorted(a).entrySet());
        List<Map.Entry<String, Object>> right = new ArrayList<>(sorted(b).entrySet());
        for (int i = 0; i < left.size() && i < right.size(); i++) {
            int key = left.get(i).getKey().compareTo(right.get(i).getKey());
            if (key != 0) {
                return key;
            }
            int value = compare(left.get(i).getValue(), right.get(i).getValue());
            if (value != 0) {
                return value;
            }
        }
        return Integer.compare(left.size(), right.size());
    }

    @SuppressWarnings("unchecked")
    private static TreeMap<String, Object> sorted(Object map) {
        return new TreeMap<>((Map<String, Object>) map);
    }
}
