/*
 * Response whose d key parses into an OrTicket, with getD overriding the base method to return
 * that narrower type.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.OrTicket;

public class OrTicketD extends HttpEntity {
    @SerializedName("d")
    private OrTicket d;

    @Override
    public OrTicket getD() {
        return d;
    }
}
