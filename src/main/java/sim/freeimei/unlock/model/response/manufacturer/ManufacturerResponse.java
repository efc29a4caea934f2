/*
 * Response of the manufacturers call, carrying the manufacturer list beside the shared status
 * fields.
 */
package sim.freeimei.unlock.model.response.manufacturer;

import java.util.List;

import sim.freeimei.unlock.model.response.ServiceResponse;

public class ManufacturerResponse extends ServiceResponse {
    public List<Manufacturer> manufacturers;
}
