package com.client.talnovex.json;

/**
 * Holds a carrier billing reply. The code is kept as a String, so nothing here parses it or checks
 * its range.
 */
public class CarrierBilling {

	private String result_code;
	private String result_str;

	/**
	 * @return the result_str
	 */
	public String getResult_str() {
		return result_str;
	}

	/**
	 * @param result_str
	 *            the result_str to set
	 */
	public void setResult_str(String result_str) {
		this.result_str = result_str;
	}

	/**
	 * @return the result_code
	 */
	public String getResult_code() {
		return result_code;
	}

	/**
	 * @param result_code
	 *            the result_code to set
	 */
	public void setResult_code(String result_code) {
		this.result_code = result_code;
	}

	@Override
	public String toString() {
		return "CarrierBilling [result_code=" + result_code + ", result_str="
				+ result_str + "]";
	}

	/**
	 * Both values are stored as given, null included.
	 */
	public CarrierBilling(String result_code, String result_str) {
		this.result_code = result_code;
		this.result_str = result_str;
	}

}
