package SolroRen.Core.ContentManager.Model;

/**
 * The execute cycle of AddInfo
 *
 */
public enum AddCycleType {
	/**
	 * Execute before content process 
	 */
	Before("Before"),
	/**
	 * Execute after content process 
	 */
	After("After");
	
	/**
	 * Holds the same text as the constant's name; getMethod returns it.
	 */
	private String cycle;

	private AddCycleType(String method) {
		this.cycle = method;
	}

	public String getMethod() {
		return this.cycle;
	}
}
