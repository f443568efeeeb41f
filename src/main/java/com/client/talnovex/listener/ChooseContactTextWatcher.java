/*
 * Watches the phone-number field and rewrites a typed international prefix. For a listed country
 * it strips the prefix, puts the rest back in the field and sets the country spinner; other
 * two-digit international prefixes mark the country unsupported. Deleting text, or typing into a
 * field that already held text, clears the selected contact name. An empty field resets the
 * default country. Every change ends by recolouring the call button.
 */
package com.client.talnovex.listener;

import android.text.Editable;
import android.text.TextWatcher;

import com.client.talnovex.Choose_contact_superclass;

public class ChooseContactTextWatcher implements TextWatcher {
	private Choose_contact_superclass choose_contact_superclass;

	public ChooseContactTextWatcher(Choose_contact_superclass instance) {
		this.choose_contact_superclass = instance;

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * The three counts are Android's start index, characters removed and characters inserted for
	 * this edit.
	 */
	@Override
	public void onTextChanged(CharSequence charSequence, int start,
			int countBefore, int countAfter) {
		// These parts combine into forms such as 00 plus 39 giving 0039 and + plus 39 giving +39;
		// 011 followed by a country code is the form tied to US users.
		String regexNationalCar = "011";
		String typeCallCar = "00";
		String typeCallCar2 = "+";
		String countryCode = "39";
		String interNationNumberItaly = typeCallCar + countryCode;
		String interNationNumberItaly2 = typeCallCar2 + countryCode;
		String interNationNumberUk = typeCallCar2 + "44";
		String interNationNumberIr = typeCallCar2 + "353";
		String interNationNumberFr = typeCallCar2 + "33";
		String interNationNumberUs = typeCallCar2 + "1";
		String interNationNumberAu = typeCallCar2 + "61";
		String interNationNumberNz = typeCallCar2 + "64";
		String interNationNumberSp = typeCallCar2 + "34";
		String interNationNumberGe = typeCallCar2 + "49";
		String interNationNumberBr = typeCallCar2 + "55";
		String interNationNumberFl = typeCallCar2 + "358";

		// An edit that removes characters and inserts none, that is a deletion, clears the
		// selected contact name.
		if (countBefore > 0 && countAfter == 0) {
			choose_contact_superclass.setContactNameselected("");
		}
		// solo la seconda volta che si pusha un tasto genererebbe una nuova selezione
		if (charSequence.length() > 0 && countBefore == 0 && countAfter > 0
				&& charSequence.length() != countAfter) {
			// Reached when text is inserted into a field that already held something, because the
			// inserted count then differs from the new length. Filling an empty field in one step,
			// for example 12 characters arriving as 12, keeps the name.
			choose_contact_superclass.setContactNameselected("");
		}

		// An empty field resets to the default country and marks it supported; this also happens
		// when a matched prefix is stripped to nothing below.
		if (charSequence.toString().length() == 0) {
			choose_contact_superclass.SetCountryIsSupported();
			choose_contact_superclass.setDefaultCountry();
		}

			 // Because && binds tighter than ||, the US user-country check applies only to the 011
			 // form, and the + and 00 forms match for any user country. The same grouping holds in
			 // every country branch below except USA.
			 if (choose_contact_superclass.getCountryUser().equalsIgnoreCase("US") && (charSequence.toString().startsWith(regexNationalCar + countryCode)) || (charSequence.toString().startsWith(interNationNumberItaly2)) || (charSequence.toString().startsWith(interNationNumberItaly))) {
				// The stripped text is written back with setText, which runs this watcher again on
				// the shorter text. Typing +39 leaves an empty field, so the nested call first
				// resets to the default country, and this call then sets the spinner to IT.
				String out = charSequence.toString().replaceAll("^01139|^0039|\\+39", "");
				choose_contact_superclass.getSelectedNum().setText(out);
				choose_contact_superclass.setSpinnerTo("IT");	
				choose_contact_superclass.SetCountryIsSupported();
			}
			//Regno unito
			 else if (choose_contact_superclass.getCountryUser().equalsIgnoreCase("US") && (charSequence.toString().startsWith(regexNationalCar + 44)) || (charSequence.toString().startsWith(interNationNumberUk)) || (charSequence.toString().startsWith(typeCallCar + 44))) {
				// Numeric codes such as 44 are joined to the prefix strings by string
				// concatenation, so regexNationalCar + 44 is 01144.
				String out = charSequence.toString().replaceAll("^01144|^0044|\\+44", "");
				choose_contact_superclass.getSelectedNum().setText(out);
				choose_contact_superclass.setSpinnerTo("GB");
				choose_contact_superclass.SetCountryIsSupported();
			}
			//Irlanda
			 else if (choose_contact_superclass.getCountryUser().equalsIgnoreCase("US") && (charSequence.toString().startsWith(regexNationalCar + 353)) || (charSequence.toString().startsWith(interNationNumberIr)) || (charSequence.toString().startsWith(typeCallCar + 353))) {
				String out = charSequence.toString().replaceAll("^011353|^00353|\\+353", "");
				choose_contact_superclass.getSelectedNum().setText(out);
				choose_contact_superclass.setSpinnerTo("IE");
				choose_contact_superclass.SetCountryIsSupported();
			}
			//Francia
			else if (choose_contact_superclass.getCountryUser().equalsIgnoreCase("US") && (charSequence.toString().startsWith(regexNationalCar + 33)) || (charSequence.toString().startsWith(interNationNumberFr)) || (charSequence.toString().startsWith(typeCallCar + 33))) {
				String out = charSequence.toString().replaceAll("^01133|^0033|\\+33", "");
				choose_contact_superclass.getSelectedNum().setText(out);
				choose_contact_superclass.setSpinnerTo("FR");	
				choose_contact_superclass.SetCountryIsSupported();
			}
			//Australia
			else if (choose_contact_superclass.getCountryUser().equalsIgnoreCase("US") && (charSequence.toString().startsWith(regexNationalCar + 61)) || (charSequence.toString().startsWith(interNationNumberAu)) || (charSequence.toString().startsWith(typeCallCar + 61))) {
				String out = charSequence.toString().replaceAll("^01161|^0061|\\+61", "");
				choose_contact_superclass.getSelectedNum().setText(out);
				choose_contact_superclass.setSpinnerTo("AU");	
				choose_contact_superclass.SetCountryIsSupported();
			}
			//Nuova Zelanda
			 else if (choose_contact_superclass.getCountryUser().equalsIgnoreCase("US") &&  (charSequence.toString().startsWith(regexNationalCar + 64)) || (charSequence.toString().startsWith(interNationNumberNz)) || (charSequence.toString().startsWith(typeCallCar + 64))) {
				String out = charSequence.toString().replaceAll("^01164|^0064|\\+64", "");
				choose_contact_superclass.getSelectedNum().setText(out);
				choose_contact_superclass.setSpinnerTo("NZ");
				choose_contact_superclass.SetCountryIsSupported();
			}
			//Spagna
			else if (choose_contact_superclass.getCountryUser().equalsIgnoreCase("US") && (charSequence.toString().startsWith(regexNationalCar + 34)) || (charSequence.toString().startsWith(interNationNumberSp)) || (charSequence.toString().startsWith(typeCallCar + 34))) {
				String out = charSequence.toString().replaceAll("^01134|^0034|\\+34", "");
				choose_contact_superclass.getSelectedNum().setText(out);
				choose_contact_superclass.setSpinnerTo("ES");
				choose_contact_superclass.SetCountryIsSupported();
			}
			//USA
			else if (charSequence.toString().startsWith(interNationNumberUs) || (charSequence.toString().startsWith(typeCallCar + "1"))) {
				String out = charSequence.toString().replaceAll("^001|\\+1", "");
				choose_contact_superclass.getSelectedNum().setText(out);
				choose_contact_superclass.setSpinnerTo("US");
				choose_contact_superclass.SetCountryIsSupported();
			}
			//Germania
			else if (choose_contact_superclass.getCountryUser().equalsIgnoreCase("US") && (charSequence.toString().startsWith(regexNationalCar + 49)) || (charSequence.toString().startsWith(interNationNumberGe)) || (charSequence.toString().startsWith(typeCallCar + 49))) {
				String out = charSequence.toString().replaceAll("^01149|^0049|\\+49", "");
				choose_contact_superclass.getSelectedNum().setText(out);
				choose_contact_superclass.setSpinnerTo("DE");
				choose_contact_superclass.SetCountryIsSupported();
			}
			//Brasile
			else if (choose_contact_superclass.getCountryUser().equalsIgnoreCase("US") && (charSequence.toString().startsWith(regexNationalCar + 55)) || (charSequence.toString().startsWith(interNationNumberBr)) || (charSequence.toString().startsWith(typeCallCar + 55))) {
				String out = charSequence.toString().replaceAll("^01155|^0055|\\+55", "");
				choose_contact_superclass.getSelectedNum().setText(out);
				choose_contact_superclass.setSpinnerTo("BR");
				choose_contact_superclass.SetCountryIsSupported();
			}
			//Finland
			else if (choose_contact_superclass.getCountryUser().equalsIgnoreCase("US") &&  (charSequence.toString().startsWith(regexNationalCar + 358)) || (charSequence.toString().startsWith(interNationNumberFl)) || (charSequence.toString().startsWith(typeCallCar + 358))) {
				String out = charSequence.toString().replaceAll("^011358|^00358|\\+358", "");
				choose_contact_superclass.getSelectedNum().setText(out);
				choose_contact_superclass.setSpinnerTo("FI");
				choose_contact_superclass.SetCountryIsSupported();
			}

			//i prefissi internazionali iniziano con +1 per usa e canada
			//altri iniziano con zero due
			//country not supported
			else if (charSequence.toString().matches("\\+\\d\\d.*") || charSequence.toString().matches("00\\d\\d.*")) {
				choose_contact_superclass.SetCountryNotSupported();
				
			}
			//numero senza prefisso internazionale
			else if (!charSequence.toString().matches("\\+\\d\\d.*") && !charSequence.toString().matches("00\\d\\d.*")) {
				choose_contact_superclass.SetCountryIsSupported();
			}

			
			
			//cambiamento colore bottone posizionato alla fine del field
			choose_contact_superclass.changeColorButtonCall();
			
	}

}
