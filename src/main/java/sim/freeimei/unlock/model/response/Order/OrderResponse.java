/*
 * Response of posting or paying an order, holding the order the server sent back.
 */
package sim.freeimei.unlock.model.response.Order;

import sim.freeimei.unlock.model.response.ServiceResponse;

public class OrderResponse extends ServiceResponse {
    public Order order;
}
