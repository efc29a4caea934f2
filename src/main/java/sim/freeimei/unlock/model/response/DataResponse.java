/*
 * Combined payload of the data endpoint, holding the product, manufacturer, model, country and
 * network lists plus a settings object on top of the shared status and message. Gson leaves a list
 * null when the body omits its key, so callers must check before iterating.
 */
package sim.freeimei.unlock.model.response;

import java.util.List;

import sim.freeimei.unlock.model.response.country.Country;
import sim.freeimei.unlock.model.response.manufacturer.Manufacturer;
import sim.freeimei.unlock.model.response.network.Network;
import sim.freeimei.unlock.model.response.product.Model;
import sim.freeimei.unlock.model.response.product.Product;
import sim.freeimei.unlock.model.response.product.Setting;

public class DataResponse extends ServiceResponse{
	public List<Product> products;
	public List<Manufacturer> manufacturers;
	public List<Model> models;
	public List<Country> countries;
	public List<Network> networks;
	public Setting settings;

}
