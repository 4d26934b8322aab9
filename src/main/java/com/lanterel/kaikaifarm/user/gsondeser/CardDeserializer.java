/*
 * Deserializes a Card through the reflective base class, in annotation-only mode. Before field
 * mapping, resetJsonKV replaces the detail_img and card_attr values, which arrive as strings
 * holding JSON arrays, with real Gson arrays. The base class then finds those keys on List fields
 * and calls setListFieldValue, which turns each element into an Image or a ProductExtra, chosen by
 * field name.
 */
package com.lanterel.kaikaifarm.user.gsondeser;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.lanterel.kaikaifarm.user.entity.Card;
import com.lanterel.kaikaifarm.user.entity.Image;
import com.lanterel.kaikaifarm.user.entity.ProductExtra;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardDeserializer extends EntityJsonDeserializer<Card> {

    public CardDeserializer() {
        // true makes only fields with @SerializedName, through their value and alternates, take
        // part in mapping.
        super(true);
    }

    @Override
    public void resetJsonKV(JsonObject jsonObject) {
        try {
            // Both conversions share one try, so a malformed detail_img string also stops
            // card_attr from being converted; a value left as a string then fails the base class's
            // getAsJsonArray, and that field is left unset.
            if (jsonObject.has("detail_img") && jsonObject.get("detail_img") != JsonNull.INSTANCE) {
                String detail = jsonObject.getAsJsonPrimitive("detail_img").getAsString();
                JSONArray jsonArray = new JSONArray(detail);
                JsonArray detailImgArray = new JsonArray();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject imageObj = jsonArray.getJSONObject(i);
                    JsonObject object = new JsonObject();
                    // Only type, url and video_url are copied for each image; any other key in the
                    // element is dropped.
                    if (imageObj.has("type")){
                        object.addProperty("type", imageObj.getInt("type"));
                    }
                    if (imageObj.has("url")){
                        object.addProperty("url", imageObj.getString("url"));
                    }
                    if (imageObj.has("video_url")){
                        object.addProperty("video_url", imageObj.getString("video_url"));
                    }
                    detailImgArray.add(object);
                }
                // remove then add swaps the string for the array under the same key, e.g. the text
                // [{"type":1,"url":"a"}] becomes a Gson array holding one object with type 1 and
                // url "a".
                jsonObject.remove("detail_img");
                jsonObject.add("detail_img", detailImgArray);
            }

            if (jsonObject.has("card_attr") && jsonObject.get("card_attr") != JsonNull.INSTANCE) {
                String extra = jsonObject.getAsJsonPrimitive("card_attr").getAsString();
                JSONArray jsonArray = new JSONArray(extra);
                JsonArray extraArray = new JsonArray();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject extraObj = jsonArray.getJSONObject(i);
                    JsonObject object = new JsonObject();
                    // Only k and v are kept, both read as strings.
                    if (extraObj.has("k")){
                        object.addProperty("k", extraObj.getString("k"));
                    }
                    if (extraObj.has("v")){
                        object.addProperty("v", extraObj.getString("v"));
                    }

                    extraArray.add(object);
                }
                jsonObject.remove("card_attr");
                jsonObject.add("card_attr", extraArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListFieldValue(JsonArray jsonArray, Field field, Object instance) throws IllegalAccessException {
        // Dispatch is on the Java field name, not the JSON key, so renaming either field stops its
        // list from being filled; any other List field falls to default and stays untouched.
        switch (field.getName()) {
            case "detailImages":
                List<Image> imageList = new ArrayList<>();
                // A new Gson with default settings maps each element, so Image is read by its own
                // field names or annotations, not by this deserializer.
                Gson gson = new Gson();
                for (JsonElement element : jsonArray) {
                    Image image = gson.fromJson(element, Image.class);
                    imageList.add(image);
                }
                field.set(instance, imageList);
                break;
            case "extras":
                List<ProductExtra> extraList = new ArrayList<>();
                Gson gson2 = new Gson();
                for (JsonElement element : jsonArray) {
                    ProductExtra extra = gson2.fromJson(element, ProductExtra.class);
                    extraList.add(extra);
                }
                field.set(instance, extraList);
                break;
            default:
                break;
        }
    }
}
