package com.talnovex.asr;

import java.util.ArrayList;
import java.util.List;

/**
 * One transcript message of a call, as the server sends it over the websocket and getMessages.json:
 * {"id":int,"state":String,"is_final":0|1|2,"alternative":[{"utterance":String,"confidence":double}]}.
 * A state such as "#remotehangup" stands for the call's state instead of text.
 */
public class Talnovex_Message {
	private int id;
	private String state;
	private int is_final;
	private List<Alternative> alternative = new ArrayList<Alternative>();

	public int getId() {
		return id;
	}

	public String getState() {
		return state;
	}

	public int getIs_final() {
		return is_final;
	}

	public List<Alternative> getAlternative() {
		return alternative;
	}

	/**
	 * One hypothesis of the recogniser, with its confidence from 0 to 1.
	 */
	public static class Alternative {
		private String utterance;
		private double confidence;

		public String getUtterance() {
			return utterance;
		}

		public double getConfidence() {
			return confidence;
		}
	}
}
