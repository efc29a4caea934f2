/*
 * Response of the order-status check, listing the orders the server returns for the posted email.
 */
package sim.freeimei.unlock.model.response.Order;

import java.util.List;

import sim.freeimei.unlock.model.response.ServiceResponse;

public class CheckOrderResponse extends ServiceResponse{
    public List<Order> orders;
}
