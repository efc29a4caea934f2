package sim.freeimei.unlock.model.response;

/**
 * Response of the FAQ call, whose content arrives as one string beside the shared status fields.
 */
public class FaqResponse extends ServiceResponse{

	public String faq;
}
