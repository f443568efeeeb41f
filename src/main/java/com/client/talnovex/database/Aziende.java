package com.client.talnovex.database;

/**
 * A company of the legacy services list: its name, the drawable of its logo, its address and its
 * number.
 */
public class Aziende {
	private String denominazione;
	private String img;
	private String indirizzo;
	private String numero;

	public String getDenominazione() {
		return denominazione;
	}

	public String getImg() {
		return img;
	}

	public String getIndirizzo() {
		return indirizzo;
	}

	public String getNumero() {
		return numero;
	}
}
