/*
 * Deserializes FarmDynamic through the reflective base in annotation-only mode. resetJsonKV lifts
 * "pics" out of the nested "content" object to the top level and then drops content, so the field
 * mapped to pics can find it, and setListFieldValue fills imageList with each element's string
 * value.
 */
package com.lanterel.kaikaifarm.user.gsondeser;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.lanterel.kaikaifarm.user.entity.FarmDynamic;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FarmDynamicDeserializer extends EntityJsonDeserializer<FarmDynamic> {

    public FarmDynamicDeserializer() {
        super(true);
    }

    @Override
    public void resetJsonKV(JsonObject jsonObject) {
        if (jsonObject.has("content") && jsonObject.get("content") != JsonNull.INSTANCE) {
            JsonObject contentObj = jsonObject.getAsJsonObject("content");
            // Only pics is kept; every other key inside content is lost when content is removed.
            if (contentObj.has("pics")) jsonObject.add("pics", contentObj.get("pics"));
            jsonObject.remove("content");
        }
    }

    @Override
    public void setListFieldValue(JsonArray jsonArray, Field field, Object instance) throws IllegalAccessException {
        // Other List fields have no case and keep their constructed value.
        switch (field.getName()) {
            case "imageList":
                List<String> imageList = new ArrayList<>();
                for (JsonElement element : jsonArray) {
                    if (element.isJsonObject()) {
                        imageList.add(element.getAsString());
                    } else {
                        imageList.add(element.getAsString());
                    }
                }
                field.set(instance, imageList);
                break;
        }
    }
}
