/*
 * Keeps the state of a custom keypad with up to six buttons and turns a tap on one of them into a
 * message sent through the call activity. The value, description, image and type of each button
 * sit in parallel lists that share an index, and callers fill them through the live lists the
 * getters return. The activity registers itself with setActivity and uses this object as the click
 * listener for the pad buttons. onClick maps the tapped view to an index, reads the value and type
 * at that index, and passes the text to sendPrecMessage. The switch button calls switchToNormal
 * instead.
 */
package com.client.talnovex.ivr_v2;

import android.view.View;

import com.client.talnovex.R;

import java.util.ArrayList;

public class CustomPad implements View.OnClickListener {

	/**
	 * Every caller of getInstance gets this one object, but the public constructor can still
	 * create separate instances that share none of this state.
	 */
	private static CustomPad instance;
	/**
	 * Indexes 0 to 5 in these lists match pad buttons 1 to 6.
	 */
	private ArrayList<String> fields_value = new ArrayList<String>();
	private ArrayList<String> fields_description= new ArrayList<String>(); 
	private ArrayList<String> fields_img= new ArrayList<String>();
	private LeafActivityCall tcp;

	public static CustomPad getInstance() {
		if(instance == null){
			instance = new CustomPad();
		}
		return instance;
	}
	
	private ArrayList<String> fields_type=new ArrayList<String>();
	/**
	 * Set on its own, apart from the list sizes; the activity uses it to choose the layout and how
	 * many buttons to fill.
	 */
	private int items_size;
	/**
	 * Null means no DTMF is sent when the call starts.
	 */
	private String dtmf_first;



	@Override
	public String toString() {
		return "CustomPad [fields_value=" + fields_value
				+ ", fields_description=" + fields_description + ", fields_img="	+ fields_img + ", tcp=" + tcp + "]";
	}

	public CustomPad() {
		super();		
	}

	public int getItems_size() {
		return items_size;
	}

	public void setItems_size(int items_size) {
		this.items_size = items_size;
	}

	/**
	 * fields_type is not cleared here.
	 */
	public void resetArray(){
		this.fields_value.clear();
		this.fields_description.clear();
		this.fields_img.clear();
	}

	public void resetValue(){
		fields_value.clear();
	}


	public ArrayList<String> getFields_value() {
		return fields_value;
	}

	public ArrayList<String> getFields_description() {
		return fields_description;
	}

	public ArrayList<String> getFields_type() {
		return fields_type;
	}

	public ArrayList<String> getFields_img() {
		return fields_img;
	}

	/**
	 * Must run before any click, because onClick calls back through tcp.
	 */
	public void setActivity(LeafActivityCall tcp) {
		this.tcp= tcp;
	}

	public void setTcp(LeafActivityCall tcp) {
		this.tcp = tcp;
	}


	public String getDtmf_first() {
		return dtmf_first;
	}

	public void setDtmf_first(String dtmf_first) {
		this.dtmf_first = dtmf_first;
	}

	@Override
	public void onClick(View view) {

		// Stays -1 for the switch button and for unknown views, so no message is sent for them.
		int position = -1;

		switch (view.getId()) {
		case R.id.Button_poste_to_pad:
			tcp.switchToNormal();
			break;
		case R.id.id_custom_pad_1:
			position = 0;
			break;
		case R.id.id_custom_pad_2:
			position = 1;
			break;
		case R.id.id_custom_pad_3:
			position = 2;
			break;
		case R.id.id_custom_pad_4:
			position = 3;
			break;
		case R.id.id_custom_pad_5:
			position = 4;
			break;
		case R.id.id_custom_pad_6:
			position = 5;
			break;

		default:
			break;
		}

		// The index must exist in fields_value and fields_type; a tap on pad_5 (index 4) needs at
		// least five entries in each list.
		if(position>-1){

			String txt_to_send = fields_value.get(position);

			// The type is compared ignoring case: a value of "12" with type "DTMF_FIRST" is sent
			// as "*12".
			if(fields_type.get(position).equalsIgnoreCase("dtmf_first") || fields_type.get(position).equalsIgnoreCase("dtmf_first")){
				txt_to_send = "*"+txt_to_send;
			}

			tcp.sendPrecMessage(txt_to_send);
		
	}

}}
