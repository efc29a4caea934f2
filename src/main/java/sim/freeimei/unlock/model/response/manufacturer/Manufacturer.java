/*
 * Manufacturer record that adds only a display title to the shared entity fields.
 */
package sim.freeimei.unlock.model.response.manufacturer;

import sim.freeimei.unlock.model.BaseEntity;

public class Manufacturer extends BaseEntity{
    public String title;
}
