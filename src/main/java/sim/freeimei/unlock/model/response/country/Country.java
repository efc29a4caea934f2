/*
 * Country record with its display title and country code.
 */
package sim.freeimei.unlock.model.response.country;

import sim.freeimei.unlock.model.BaseEntity;

public class Country extends BaseEntity{
    public String title;
    public String country_code;
}
