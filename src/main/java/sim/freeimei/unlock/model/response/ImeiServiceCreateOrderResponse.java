/*
 * Response of the IMEI service order call, carrying the created order beside the shared status.
 */
package sim.freeimei.unlock.model.response;

import sim.freeimei.unlock.model.response.Order.Order;

public class ImeiServiceCreateOrderResponse extends ServiceResponse {
	public Order order;
}
