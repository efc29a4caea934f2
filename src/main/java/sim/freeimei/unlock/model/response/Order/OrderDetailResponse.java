/*
 * Response of the order detail call, holding the single order fetched by id.
 */
package sim.freeimei.unlock.model.response.Order;

import sim.freeimei.unlock.model.response.ServiceResponse;

public class OrderDetailResponse extends ServiceResponse{
    public Order order;
}
