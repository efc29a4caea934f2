/*
 * Holds two server settings, both kept as strings, which MainActivity stores globally.
 */
package sim.freeimei.unlock.model.response.product;

public class Setting {
    public String unlock_instruction_url;
    public String show_failure_reason;
}
