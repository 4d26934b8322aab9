/*
 * Parses the data array of an order ticket response into OrTicket objects, returned by getData as
 * parsed.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.OrTicket;

import java.util.List;

public class OrTicketList extends HttpEntity.DataBody {
    @SerializedName("data")
    private List<OrTicket> data;

    public List<OrTicket> getData() {
        return data;
    }
}
