/*
 * Deserializes UserDynamic through the reflective base in annotation-only mode. resetJsonKV
 * flattens the nested "content" object by copying location, q_description, lon, lat,
 * is_show_location and urls to the top level and then removing content, so annotated fields find
 * those keys directly. setListFieldValue then builds three list fields by field name: image URLs
 * as strings, users who liked as User, and comments as CommentWrapper.
 */
package com.lanterel.kaikaifarm.user.gsondeser;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.lanterel.kaikaifarm.user.entity.User;
import com.lanterel.kaikaifarm.user.entity.UserDynamic;
import com.lanterel.kaikaifarm.user.entity.httpentity.UserDynamicDetail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class UserDynamicDeserializer extends EntityJsonDeserializer<UserDynamic> {

    public UserDynamicDeserializer() {
        super(true);
    }

    @Override
    public void resetJsonKV(JsonObject jsonObject) {
        // Copied keys replace any top-level key of the same name; keys in content not listed here
        // are discarded.
        if (jsonObject.has("content") && jsonObject.get("content") != JsonNull.INSTANCE) {
            JsonObject contentObj = jsonObject.getAsJsonObject("content");
            if (contentObj.has("location"))
                jsonObject.add("location", contentObj.get("location"));
            if (contentObj.has("q_description"))
                jsonObject.add("q_description", contentObj.get("q_description"));
            if (contentObj.has("lon"))
                jsonObject.add("lon", contentObj.get("lon"));
            if (contentObj.has("lat"))
                jsonObject.add("lat", contentObj.get("lat"));
            if (contentObj.has("is_show_location"))
                jsonObject.add("is_show_location", contentObj.get("is_show_location"));
            if (contentObj.has("urls"))
                jsonObject.add("urls", contentObj.get("urls"));
            jsonObject.remove("content");
        }
    }

    @Override
    public void setListFieldValue(JsonArray jsonArray, Field field, Object instance) throws IllegalAccessException {
        switch (field.getName()) {
            case "imageUrls":
                List<String> images = new ArrayList<>();
                for (JsonElement element : jsonArray) {
                    // getAsString fails on an object or array element, and the exception reaches
                    // the base class's catch, so the whole list field stays unset.
                    images.add(element.getAsString());
                }
                field.set(instance, images);
                break;
            case "laudPeopleList":
                // A new default Gson maps each element by User's own field names or annotations,
                // not by this reflective deserializer.
                Gson gson = new Gson();
                List<User> laudUsers = new ArrayList<>();
                for (JsonElement jsonElement : jsonArray) {
                    User user = gson.fromJson(jsonElement, User.class);
                    laudUsers.add(user);
                }
                field.set(instance, laudUsers);
                break;
            case "commentList":
                Gson gson2 = new Gson();
                List<UserDynamicDetail.CommentWrapper> commentWrappers = new ArrayList<>();
                for (JsonElement jsonElement : jsonArray) {
                    UserDynamicDetail.CommentWrapper commentWrapper = gson2.fromJson(jsonElement, UserDynamicDetail.CommentWrapper.class);
                    commentWrappers.add(commentWrapper);
                }
                field.set(instance, commentWrappers);
                break;
            // Other List fields are left untouched.
            default:

        }
    }
}
