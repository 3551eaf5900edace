package ae.cydetia.xml.stream.events;

/* Makes the XMLEvent character data accessible.
 */
public interface Characters extends XMLEvent {
	
	/**
	 * The only member added to XMLEvent, and it returns its value as a String.
	 */
	String 難經本義();
}
