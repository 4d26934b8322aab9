package com.lanterel.kaikaifarm.user.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanterel.kaikaifarm.user.TestSupport;
import com.lanterel.kaikaifarm.user.app.AppConfig;
import com.lanterel.kaikaifarm.user.entity.Address;
import com.lanterel.kaikaifarm.user.entity.httpentity.HttpEntity;
import com.lanterel.kaikaifarm.user.entity.httpentity.LoginResult;
import com.lanterel.kaikaifarm.user.entity.httpentity.VerifyCode;
import com.lanterel.kaikaifarm.user.http.simple.OnResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * A listener that records what a manager call delivers, and waits for the network reply (cached ones come first).
 */
final class Calls implements OnResponseListener {
    static final String PHONE2 = "13800000002"; // the seed's user 2
    final List<Boolean> deliveries = new ArrayList<>();
    HttpEntity entity;
    String error;
    boolean disconnected;

    @Override
    public void onSucces(HttpEntity entity, boolean isCache) {
        deliveries.add(isCache);
        if (!isCache) {
            this.entity = entity;
        }
    }

    @Override
    public void onError(String errorMessage) {
        error = errorMessage;
    }

    @Override
    public void onNetDisconnect() {
        disconnected = true;
    }

    static Calls send(Consumer<OnResponseListener> request) {
        Calls calls = new Calls();
        request.accept(calls);
        TestSupport.waitFor(() -> calls.entity != null || calls.error != null || calls.disconnected);
        return calls;
    }

    static HttpEntity call(Consumer<OnResponseListener> request) {
        Calls calls = send(request);
        assertNull(calls.error);
        return calls.entity;
    }

    /** The parsed `d` of a reply with status 1. */
    @SuppressWarnings("unchecked")
    static <T> T ok(Consumer<OnResponseListener> request) {
        HttpEntity entity = call(request);
        assertEquals(entity.getErrorMessage(), 1, entity.getStatusCode());
        return (T) entity.getD();
    }

    /** The err_str of a refused call. */
    static String fail(Consumer<OnResponseListener> request) {
        HttpEntity entity = call(request);
        assertEquals(-1, entity.getStatusCode());
        return entity.getErrorMessage();
    }

    /** Fields of an entity that has no getters, by their JSON names. */
    static JsonObject json(Object entity) {
        return new Gson().toJsonTree(entity).getAsJsonObject();
    }

    /** Logs in as the seed's user 2 through the SMS code and login calls, keeping the session as UserHelper does. */
    static void login2() {
        UserHttpManager http = UserHttpManager.getInstance();
        VerifyCode code = ok(l -> http.requestVerifyCode(PHONE2, l));
        LoginResult result = ok(l -> http.login(PHONE2, TestSupport.server().lastCode(PHONE2), code.getToken(), null, l));
        AppConfig.setSessionKey(result.getUserinfo().getKey());
        AppConfig.setUser(result.getUserinfo());
    }

    static Address address(String name, String street) {
        Address address = new Address();
        address.setProvince("上海");
        address.setCity("上海市");
        address.setDistrict("浦东新区");
        address.setEdit(street);
        address.setName(name);
        address.setPhone(PHONE2);
        address.setSex(2);
        return address;
    }
}
