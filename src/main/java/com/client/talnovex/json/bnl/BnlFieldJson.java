/*
 * Plain holder for five text values that the constructor sets together and each getter and setter
 * pair reads or replaces one at a time. No value is checked or converted, so null or empty strings
 * are stored as given.
 */
package com.client.talnovex.json.bnl;

public class BnlFieldJson {
	private String nome;
	private String cognome;
	private String data;
	private String str_cf;
	private String str_card;



	public BnlFieldJson(String nome, String cognome, String data, String str_cf,
			String str_card) {
		super();
		this.nome = nome;
		this.cognome = cognome;
		this.data = data;
		this.str_cf = str_cf;
		this.str_card = str_card;
	}
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	public String getCognome() {
		return cognome;
	}
	public void setCognome(String cognome) {
		this.cognome = cognome;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public String getStr_cf() {
		return str_cf;
	}
	public void setStr_cf(String str_cf) {
		this.str_cf = str_cf;
	}
	public String getStr_card() {
		return str_card;
	}
	public void setStr_card(String str_card) {
		this.str_card = str_card;
	}
	/**
	 * Lists every field as name=value inside brackets; a null field prints as the word null, for
	 * example nome=null.
	 */
	@Override
	public String toString() {
		return "BnlFieldJson [nome=" + nome + ", cognome=" + cognome
				+ ", data=" + data + ", str_cf=" + str_cf + ", str_card="
				+ str_card + "]";
	}
	
	
	

}
