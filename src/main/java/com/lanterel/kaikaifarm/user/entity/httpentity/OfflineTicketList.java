/*
 * Parses the data array of an offline ticket response into Ticket objects exposed by getData.
 */
package com.lanterel.kaikaifarm.user.entity.httpentity;

import com.google.gson.annotations.SerializedName;
import com.lanterel.kaikaifarm.user.entity.Ticket;

import java.util.List;

public class OfflineTicketList extends HttpEntity.DataBody {
    @SerializedName("data")
    private List<Ticket> data;

    public List<Ticket> getData() {
        return data;
    }
}
