package com.lanterel.kaikaifarm.user.entity;

import com.lanterel.kaikaifarm.user.utils.AppUtils;

import java.io.Serializable;

/**
 * Receiver address. The server keeps the detail fields as one JSON string in "address"; it is
 * parsed by AddressDeserializer and sent back by toJson().
 */
public class Address implements Serializable {
    private int id;
    private int uid;
    private int is_default;
    private String address;
    private String province;
    private String city;
    private String district;
    private String edit;
    private String name;
    private String phone;
    private int sex;

    public String toJson() {
        return AppUtils.packAddressToJson(this);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getEdit() {
        return edit;
    }

    public void setEdit(String edit) {
        this.edit = edit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
