/*
 * Plain holder for the name, email, phone, subject and message that the contact call posts as form
 * fields.
 */
package sim.freeimei.unlock.model.request;

public class ContactRequest{

	public String name;
	public String email;
	public String phone;
	public String subject;
	public String message;

}
