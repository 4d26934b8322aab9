/*
 * Builds an Address from a Gson object by copying the numeric id, uid and is_default keys, then
 * reading the "address" value, which holds its own JSON text, and unpacking it with org.json into
 * province, city, district, edit, name, phone and sex. deserialize drives the whole flow and calls
 * setAddress only after the raw address string is stored, so the entity keeps both the raw text
 * and the parts split out of it.
 */
package com.lanterel.kaikaifarm.user.gsondeser;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.lanterel.kaikaifarm.user.entity.Address;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressDeserializer implements JsonDeserializer<Address> {
    @Override
    public Address deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject aJson = json.getAsJsonObject();
        Address address = new Address();

        // Each key is read only when present; a missing key keeps whatever value a new Address
        // starts with.
        if (aJson.has("id")) {
            address.setId(aJson.get("id").getAsInt());
        }

        if (aJson.has("uid")) {
            address.setUid(aJson.get("uid").getAsInt());
        }

        if (aJson.has("is_default")){
            address.setIs_default(aJson.get("is_default").getAsInt());
        }

        // A JSON null is skipped so getAsString is not called on it; setAddress below runs only
        // when the stored text is non-empty.
        if (aJson.has("address") && !aJson.get("address").isJsonNull()){
            address.setAddress(aJson.get("address").getAsString());
        }
        if (!TextUtils.isEmpty(address.getAddress())){
               setAddress(address,address.getAddress());
        }

        return address;
    }

    public void setAddress(Address address, String json){
        // isNull is true both for a missing key and for a JSON null, so each empty branch leaves
        // that property as it was. If the text is not valid JSON, or a value cannot be read as
        // requested, the exception is only printed and every property from that point on stays
        // unset.
        JSONObject aJson = null;
        try {
            aJson = new JSONObject(json);
            if (aJson.isNull("province")){
            }else {
                address.setProvince(aJson.getString("province"));
            }
            if (aJson.isNull("city")){
            }else {
                address.setCity(aJson.getString("city"));
            }
            if (aJson.isNull("district")){
            }else {
                address.setDistrict(aJson.getString("district"));
            }
            if (aJson.isNull("edit")){
            }else {
                address.setEdit(aJson.getString("edit"));
            }
            if (aJson.isNull("name")){
            }else {
                address.setName(aJson.getString("name"));
            }
            if (aJson.isNull("phone")){
            }else {
                address.setPhone(aJson.getString("phone"));
            }
            if (aJson.isNull("sex")){
            }else {
                address.setSex(aJson.getInt("sex"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
