/*
 * Response of the countries call, carrying the country list beside the shared status.
 */
package sim.freeimei.unlock.model.response.country;

import java.util.List;

import sim.freeimei.unlock.model.response.ServiceResponse;

public class CountryResponse extends ServiceResponse {
    public List<Country> countries;
}
