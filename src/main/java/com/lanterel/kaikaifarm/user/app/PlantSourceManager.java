/*
 * Keeps a cache of Plant records keyed by name, restored from SharedPreferenceManager when the
 * instance is built and refreshed through FarmHttpManager. getPlantSource answers at once when the
 * cache exists; otherwise it queues the callback under the plant name and starts a request. Every
 * outcome of that request ends in responseCallbacks, which answers and clears the whole queue. A
 * successful list is merged into plantMap and saved along with its timestamp, which the next
 * request then sends.
 */
package com.lanterel.kaikaifarm.user.app;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterel.kaikaifarm.user.entity.Plant;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.entity.httpentity.PlantList;
import com.lanterel.kaikaifarm.user.http.FarmHttpManager;
import com.lanterel.kaikaifarm.user.http.simple.OnResuccessListener;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 植物资源缓存
 */
public class PlantSourceManager {

    private static PlantSourceManager mInstance;

    /**
     * True from the start of requestPlantSource until one of its three listener methods runs; it
     * keeps getPlantSource from sending a second request while callbacks wait.
     */
    private boolean isRequesting;
    // 等待资源返回的回调
    private Map<String, List<Callback>> callbackMap = new HashMap<>();
    // 本地缓存资源
    private Map<String, Plant> plantMap;

    /**
     * Milliseconds of the last successful merge, or 0 when nothing was saved.
     */
    private long lastUpdateTime;

    private PlantSourceManager() {
        // getString returns an empty string when the key is missing, so a first run takes the
        // empty branch and leaves plantMap null.
        String sourceJson = SharedPreferenceManager.getString("plant_source_data");
        long updateTime = SharedPreferenceManager.getLong("plant_source_update_time");
        if (TextUtils.isEmpty(sourceJson)) {
            lastUpdateTime = 0;
        } else {
            lastUpdateTime = updateTime;
            plantMap = new Gson().fromJson(sourceJson, new TypeToken<HashMap<String, Plant>>() {
            }.getType());
        }
    }

    /**
     * The first call builds the instance, which also reads the saved cache.
     */
    public static PlantSourceManager getInstance() {
        if (mInstance == null) {
            mInstance = new PlantSourceManager();
        }
        return mInstance;
    }

    /**
     * Refresh entry point for the package; unlike getPlantSource, it sends a request even when one
     * is already running.
     */
    static void updatePlantSource() {
        getInstance().requestPlantSource();
    }

    /**
     * Returns without calling back when plantName is empty or callback is null. Once plantMap
     * exists, a name missing from it is answered with null at once, with no new request.
     */
    public void getPlantSource(String plantName, Callback callback) {
        if (TextUtils.isEmpty(plantName) || callback == null) {
            return;
        }

        if (plantMap == null) {
            List<Callback> callbackList = callbackMap.get(plantName);
            if (callbackList == null) {
                callbackList = new ArrayList<>();
                callbackMap.put(plantName, callbackList);
            }
            callbackList.add(callback);

            if (!isRequesting) {
                requestPlantSource();
            }
        } else {
            callback.onCall(plantMap.get(plantName));
        }
    }

    private void requestPlantSource() {
        isRequesting = true;
        // Milliseconds are divided down to whole seconds before the int cast, so 12,345,678
        // becomes 12,345; the value is 0 when nothing is cached.
        FarmHttpManager.getInstance().getPlantList((int)(lastUpdateTime / 1000), new
                OnResuccessListener() {
                    @Override
                    public void onSucces(HttpEntity result, boolean cached) {
                        isRequesting = false;
                        // Only status code 1 counts as success; on failure the waiting callers are
                        // still answered from whatever plantMap holds.
                        if (result.getStatusCode() != 1) {
                            responseCallbacks();
                            if (AppConfig.isDebug()) {
                                Logger.e("获取植物资源出错");
                            }
                        } else if (result.getD() == null) {
                            responseCallbacks();
                        } else {
                            List<Plant> plantList = ((PlantList) result.getD()).getData();
                            if (plantList == null) {
                                // An empty map is created even when no data came back, so later
                                // lookups answer null at once instead of requesting again; the
                                // timestamp does not move.
                                if (plantMap == null) {
                                    plantMap = new HashMap<>();
                                }
                                responseCallbacks();
                            } else {
                                if (plantMap == null) {
                                    plantMap = new HashMap<>();
                                }
                                for (Plant plant : plantList) {
                                    // Entries are keyed by name, so a plant whose name is already
                                    // cached replaces the old entry.
                                    plantMap.put(plant.getName(), plant);
                                }
                                lastUpdateTime = System.currentTimeMillis();
                                saveSourceToLocal();
                                responseCallbacks();
                            }
                        }
                    }

                    @Override
                    public void onNetDisconnect() {
                        isRequesting = false;
                        responseCallbacks();
                    }

                    @Override
                    public void onError(String error) {
                        isRequesting = false;
                        responseCallbacks();
                    }
                });
    }

    /**
     * Answers each queued name with its cached Plant, or with null while plantMap is null, then
     * clears the queue so that each callback runs once.
     */
    private void responseCallbacks() {
        if (callbackMap.size() == 0) {
            return;
        }
        for (String plantName : callbackMap.keySet()) {
            List<Callback> callbackList = callbackMap.get(plantName);
            Plant plant = plantMap == null ? null : plantMap.get(plantName);
            for (Callback callback : callbackList) {
                callback.onCall(plant);
            }
        }
        callbackMap.clear();
    }

    private void saveSourceToLocal() {
        // The whole merged map is saved; put encodes the JSON outside debug builds, and the
        // constructor's getString decodes it again.
        String plantSource = new Gson().toJson(plantMap);
        SharedPreferenceManager.put("plant_source_data", plantSource);
        SharedPreferenceManager.put("plant_source_update_time", lastUpdateTime);
    }

    public interface Callback {
        void onCall(Plant plant);
    }
}
