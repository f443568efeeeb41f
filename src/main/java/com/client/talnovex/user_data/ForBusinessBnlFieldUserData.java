/*
 * A plain bean holding a client id and a phone number to call, with all_fields_null to test
 * whether neither value has been set.
 */
package com.client.talnovex.user_data;

public class ForBusinessBnlFieldUserData {
	private String client_id;
	private String phone_number_to_call;
	
	public String getClient_id() {
		return client_id;
	}
	public void setClient_id(String client_id) {
		this.client_id = client_id;
	}
	public String getPhone_number_to_call() {
		return phone_number_to_call;
	}
	public void setPhone_number_to_call(String phone_number_to_call) {
		this.phone_number_to_call = phone_number_to_call;
	}	
	
	/**
	 * Returns true only when both fields are null; an empty string counts as set, so ("", null)
	 * gives false.
	 */
	public boolean all_fields_null(){
		if(client_id==null&&phone_number_to_call==null){
			return true;
		}
		else{
			return false;
		}
	}
	
	
	
	public ForBusinessBnlFieldUserData(String client_id,
			String phone_number_to_call) {
		super();
		this.client_id = client_id;
		this.phone_number_to_call = phone_number_to_call;
	}

	public ForBusinessBnlFieldUserData() {
		
	}
}
