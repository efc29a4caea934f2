/*
 * Response of the products call, carrying the product list beside the shared status.
 */
package sim.freeimei.unlock.model.response.product;

import java.util.List;

import sim.freeimei.unlock.model.response.ServiceResponse;

public class ProductResponse extends ServiceResponse {
    public List<Product> products;
}
