/*
 * Gson model of a planting log list: the data array becomes ItemInList entries, and each entry
 * turns its raw fields into display text. plant_status is compared with the HARVEST and PLATING
 * constants to choose a status label and a date sentence, and collect_time is read as seconds
 * since the epoch. The plot label can put a farm name, looked up through AppConfig, in front.
 * PlantLogDetail extends ItemInList, so these formatters also serve the detail response.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.app.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PlantLog extends HttpEntity.DataBody {

    /**
     * Values of plant_status: 0 means harvested and 1 means still growing; as compile-time
     * constants they can serve as case labels in the switches below.
     */
    public static final int HARVEST = 0;
    public static final int PLATING = 1;

    @SerializedName("data")
    private List<ItemInList> data;


    public List<ItemInList> getData() {
        return data;
    }

    public void setData(List<ItemInList> data) {
        this.data = data;
    }


    public static class ItemInList extends HttpEntity.DataBody {
        @SerializedName("id")
        private int id;
        @SerializedName("number")
        private int number;
        @SerializedName("farm_id")
        private int farm_id;
        @SerializedName("name")
        private String name;
        @SerializedName("area_name")
        private String area_name;
        @SerializedName("plant_name")
        private String plant_name;
        @SerializedName("plant_maturity")
        private String plant_maturity;
        @SerializedName("collect_time")
        private int collect_time;


        public String getPlantPic() {
            return cPlantPic;
        }

        public void setPlantPic(String plantPic) {
            cPlantPic = plantPic;
        }

        @SerializedName("plant_status")
        private int plant_status;
        /**
         * Not annotated, so Gson fills it only from a key literally named cPlantPic; otherwise it
         * stays null until setPlantPic is called.
         */
        private String cPlantPic;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getFarm_id() {
            return farm_id;
        }

        public void setFarm_id(int farm_id) {
            this.farm_id = farm_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getArea_name() {
            return area_name;
        }

        public void setArea_name(String area_name) {
            this.area_name = area_name;
        }

        public String getPlant_name() {
            return plant_name;
        }

        public void setPlant_name(String plant_name) {
            this.plant_name = plant_name;
        }

        public String getPlant_maturity() {
            return plant_maturity;
        }

        public void setPlant_maturity(String plant_maturity) {
            this.plant_maturity = plant_maturity;
        }

        public int getCollect_time() {
            return collect_time;
        }

        public void setCollect_time(int collect_time) {
            this.collect_time = collect_time;
        }

        public int getPlant_status() {
            return plant_status;
        }

        public void setPlant_status(int plant_status) {
            this.plant_status = plant_status;
        }

        /**
         * Any status other than 0 or 1 falls through the switch to the literal unknown.
         */
        public String getTextOfStatus() {
            switch (getPlant_status()) {
                case HARVEST:
                    return "已收菜";
                case PLATING:
                    return "种植中";
            }
            return "unknown";
        }

        public String getHarvest() {
            switch (getPlant_status()) {
                case HARVEST:
                    // Casting to long before multiplying keeps the milliseconds exact:
                    // collect_time 1,500,000,000 gives 1,500,000,000,000, whereas int arithmetic
                    // would overflow past 2,147,483,647. The Chinese text in the pattern is not
                    // made of ASCII letters, so SimpleDateFormat copies it literally around the
                    // date, which is formatted in the default time zone.
                    return new SimpleDateFormat("已于yyyy/MM/dd完成收菜").format(
                            new Date((long) 1000 * getCollect_time()));
                case PLATING:
                    return new SimpleDateFormat("预计yyyy/MM/dd可收获果实").format(
                            new Date((long) 1000 * getCollect_time()));
            }
            // Unknown statuses yield an empty string here, unlike getTextOfStatus.
            return "";
        }

        /**
         * Example: area_name A, name B, number 3 gives AB地块03号, since %02d pads to two digits; a
         * number of 0 or below drops the number and suffix, giving AB地块.
         */
        public String getUniqueWithoutFarmName() {
            return getNumber() > 0
                    ? String.format("%1$s%2$s地块%3$02d号",
                    getArea_name(), getName(), getNumber())
                    : String.format("%1$s%2$s地块",
                    getArea_name(), getName());
        }

        /**
         * Same label with a farm name in front and 块 instead of 号 after the number;
         * AppConfig.getFarm is called twice per branch, and a null result leaves the farm slot
         * empty.
         */
        public String getUnique() {
            return getNumber() > 0
                    ? String.format("%1$s%2$s%3$s地块%4$02d块",
                    AppConfig.getFarm(getFarm_id()) == null ? "" : AppConfig.getFarm(getFarm_id()).getName(),
                    getArea_name(), getName(), getNumber())
                    : String.format("%1$s%2$s%3$s地块",
                    AppConfig.getFarm(getFarm_id()) == null ? "" : AppConfig.getFarm(getFarm_id()).getName(),
                    getArea_name(), getName());
        }

        /**
         * Plant name followed by the maturity inside 【】 brackets; String.format prints a null
         * field as the text null.
         */
        public String getTitle() {
            return String.format("%1$s【成熟期%2$s】", getPlant_name(), getPlant_maturity());
        }

    }


}
