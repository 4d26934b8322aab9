/*
 * Maps a Gson JsonObject onto an entity by reflection, for subclasses that reshape the raw JSON
 * and fill list fields. deserialize first lets resetJsonKV rewrite the object in place, then
 * resolves the target class from the Type's text and creates it with its no-arg constructor. It
 * then collects the JSON keys for each field of that class and its direct superclass, and copies
 * matching values by field type. List fields are handed to setListFieldValue, so each subclass
 * decides the element types. An error in one field is logged and skipped, leaving the other fields
 * filled.
 */
package com.lanterel.kaikaifarm.user.gsondeser;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.orhanobut.logger.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class EntityJsonDeserializer<T> implements JsonDeserializer {


    /**
     * Prefix that Class.toString puts before the class name.
     */
    private static final String TYPE_NAME_PREFIX = "class ";

    /**
     * 表示实体字段是否完全使用SerializedName同服务器的参数名对应；
     * 设定为ture时，实体字段和服务器参数的对应关系完全由SerializedName注释表示；
     * 设定为false时，只有未使用SerializedName的字段和字段名同名的参数对应；
     */
    private boolean ignoreNoSerializedNameField;

    /**
     * @param ignoreNoSerializedNameField 表示实体字段是否完全使用SerializedName同服务器的参数名对应；
     *                                    设定为ture时，实体字段和服务器参数的对应关系完全由SerializedName注释表示；
     *                                    设定为false时，只有未使用SerializedName的字段和字段名同名的参数对应；
     */
    public EntityJsonDeserializer(boolean ignoreNoSerializedNameField) {
        this.ignoreNoSerializedNameField = ignoreNoSerializedNameField;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        T instance = null;
        if (jsonObject != null) {
            // Must run before the key lookup, since subclasses move or convert the values that the
            // field mapping then reads.
            resetJsonKV(jsonObject);
            try {
                Class<?> clazz = getClass(typeOfT);
                // Needs an accessible no-arg constructor; instantiation and reflection failures
                // are printed and null is returned.
                instance = (T) clazz.newInstance();
                //开始处理带有序列化注解的字段
                Map<Field, List<String>> fieldKeyMap = findFieldJsonKeys(clazz);
                // Fields are visited in HashMap order, not declaration order; each one is filled
                // independently from the same JSON object.
                Field[] keys = fieldKeyMap.keySet().toArray(new Field[]{});
                for (Field key : keys) {
                    List<String> jkeys = fieldKeyMap.get(key);
                    setFieldValue(jsonObject, key, instance, jkeys.toArray(new String[jkeys.size()]));
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public String getClassName(Type type) {
        String className;
        if (type == null) {
            className = "";
        } else {
            // e.g. Card.class.toString() gives "class com.lanterel.kaikaifarm.user.entity.Card",
            // and stripping the prefix leaves the name Class.forName expects; text without the
            // prefix passes through unchanged.
            className = type.toString();
            /**
             * type.toString的返回值可能以"class "开头，
             * 因此这里先判断"class "是否存在
             */
            if (className.startsWith(TYPE_NAME_PREFIX)) {
                className = className.substring(TYPE_NAME_PREFIX.length());
            }
        }
        return className;
    }

    /**
     * 根据json类型获得类的对象
     *
     * @param type
     * @return
     * @throws ClassNotFoundException
     */
    public Class<?> getClass(Type type) throws ClassNotFoundException {
        Class<?> clazz;
        String className = getClassName(type);
        // A null type yields an empty name and therefore a null class, not an exception.
        if (className == null || className.isEmpty()) {
            clazz = null;
        } else {
            //根据类名称来创建对象
            clazz = Class.forName(className);
        }
        return clazz;

    }

    /**
     * 根据json类型获取类的实例化对象
     *
     * @param type
     * @return
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    public Object newInstance(Type type) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        Object instance;
        Class<?> clazz = getClass(type);
        if (clazz == null) {
            instance = null;
        } else {
            instance = clazz.newInstance();
        }
        return instance;
    }


    /**
     * 找到某个实体类及其父类中各字段对应的json参数名
     *
     * @param clazz
     * @return
     */
    private Map<Field, List<String>> findFieldJsonKeys(Class<?> clazz) {
        Map<Field, List<String>> fieldKeyMap = new HashMap<Field, List<String>>();
        //fields数组是先父类字段再子类字段的顺序
        Field[] sFields = clazz.getSuperclass().getDeclaredFields();
        Field[] fields = clazz.getDeclaredFields();
        Field[] allFields = new Field[fields.length + sFields.length];
        System.arraycopy(sFields, 0, allFields, 0, sFields.length);
        System.arraycopy(fields, 0, allFields, sFields.length, fields.length);
        for (int j = 0; j < allFields.length; j++) {
            Field field = allFields[j];
            SerializedName annotation = field.getAnnotation(SerializedName.class);
            List<String> jsonKeys = new ArrayList<String>();
            // e.g. with the flag true, @SerializedName(value = "is_default", alternate =
            // {"isDefault"}) yields the keys [is_default, isDefault], while an unannotated field
            // gets an empty list and is never set. With the flag false it is the reverse:
            // annotated fields get no keys and unannotated ones use their own name.
            if (annotation != null && ignoreNoSerializedNameField) {
                //如果字段使用了SerializedName
                jsonKeys.add(annotation.value());
                String[] alternate = annotation.alternate();
                jsonKeys.addAll(Arrays.asList(alternate));
            } else if (annotation == null && !ignoreNoSerializedNameField) {
                //如果字段没有SerializedName，而字段和json参数同名
                jsonKeys.add(field.getName());
            }
            //把字段以及参数名字放入map
            fieldKeyMap.put(field, jsonKeys);
        }
        return fieldKeyMap;
    }

    /**
     * 处理某个类中带有SerializedName注释的成员字段
     *
     * @param json
     * @param field
     * @param instance
     * @param alternate
     * @throws JsonParseException
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void setFieldValue(JsonObject json, Field field, Object instance, String... alternate) throws JsonParseException {
        try {
            // Every key is tried without stopping, so when the JSON has both a primary and an
            // alternate key, the value under the later key in the list wins.
            for (String key : alternate) {
                JsonElement element = json.get(key);
                if (element != null) {
                    field.setAccessible(true);
                    // Only int, String, double, float, long and List are handled, matched by exact
                    // type; boxed types, boolean and other objects keep their constructed values.
                    // A JSON null leaves a scalar field untouched.
                    if (field.getType() == int.class) {
                        if (!element.isJsonNull()) {
                            field.setInt(instance, element.getAsInt());
                        }
                    } else if (field.getType() == String.class) {
                        if (!element.isJsonNull()) {
                            field.set(instance, element.getAsString());
                        }
                    } else if (field.getType() == double.class) {
                        if (!element.isJsonNull()) {
                            field.setDouble(instance, element.getAsDouble());
                        }
                    } else if (field.getType() == float.class) {
                        if (!element.isJsonNull()) {
                            field.setFloat(instance, element.getAsFloat());
                        }
                    } else if (field.getType() == long.class) {
                        if (!element.isJsonNull()) {
                            field.setLong(instance, element.getAsLong());
                        }
                    } else if (field.getType() == List.class) {
                        if (!element.isJsonNull()) {
                            setListFieldValue(element.getAsJsonArray(), field, instance);
                        } else {
                            // A JSON null list becomes an empty ArrayList, whereas a missing key
                            // leaves the field as constructed.
                            field.set(instance, new ArrayList<>());
                        }
                    }
                }
            }

        } catch (Exception e) {
            if (AppConfig.isDebug()) {
                Logger.e(e, "解析" + instance.getClass().getName() + "的" + field.getName() + "字段报错", e);
            }
        }

    }

    /**
     * 子类重写此方法来设置列表字段的值
     *
     * @param jsonArray
     * @param field
     * @param instance
     */
    public abstract void setListFieldValue(JsonArray jsonArray, Field field, Object instance) throws IllegalAccessException;

    /**
     * 后台返回的数据内，有些字段的格式不同，由子类重写此方法做格式化工作
     */
    public abstract void resetJsonKV(JsonObject jsonObject);


}
