/*
 * Builds the list of canned call messages for the language in CommonUtilities.language, adding
 * personal greetings when a caller name is given. getArray trims the name and matches the language
 * ignoring case. It returns three general lines for an empty name, or five lines whose last two
 * include the name. A language it does not handle gives an empty array. getModel indexes into a
 * freshly built array, so which ids are valid depends on both the language and the name.
 */
package com.client.talnovex.util;

import android.util.Log;

/**
 * Class to handle the list of the messages that can be sent or text to speeched.
 * 
 * 
 * 
 *
 */
public final class ListModelli {
	/**
	 * Get the string model.
	 * @param id
	 * @param nome
	 * @return message string model
	 */
	public static String getModel(int id, String nome){
		// Valid ids are 0-2 for a blank name and 0-4 with a name. For example, getModel(3, "  ")
		// trims the name to "", gets three items and throws ArrayIndexOutOfBoundsException. Any id
		// throws for an unsupported language.
		return getArray(nome)[id];
	}
	
	/**
	 * Get the list of message models for the current language.
	 * @param nome
	 * @return message string models
	 */
	public static String[] getArray(String nome){
		// Trimming makes a name of only spaces count as empty, so it gets the three-item list. A
		// padded name is inserted without its outer spaces. A null name throws a
		// NullPointerException here.
		nome=nome.trim();
		// Wraps the trimmed name in dashes so its exact bounds show in the log.
		Log.d("test","-"+nome+"-");
		// Languages are tested in order and each branch returns, so the first match wins. The
		// comparison ignores case, so "IT_it" also selects Italian.
		if(CommonUtilities.language.equalsIgnoreCase("it_IT")){
			// The Italian and English branches test for an empty name first, and the later
			// branches test for a non-empty name first. Every branch still gives three items
			// without a name and five with one.
			if(nome.equalsIgnoreCase("")) {
				String[] stringhe= {
						"Questa telefonata è effettuata tramite Talnovex, un servizio di telefonia per le persone sorde",
						"Questa chiamata proviene da una persona non udente, attraverso un interprete virtuale",
						"Questa telefonata è effettuata da una persona sorda tramite Talnovex"
				};
				// Only the Italian branch logs which list size it returns.
				Log.d("test","ritorno 3");
				return stringhe;
			}else {
				String[] stringhe= {
						"Questa telefonata è effettuata tramite Talnovex, un servizio di telefonia per le persone sorde",
						"Questa chiamata proviene da una persona non udente, attraverso un interprete virtuale",
						"Questa telefonata è effettuata da una persona sorda tramite Talnovex",
						"Buongiorno sono "+nome+". La chiamo con Talnovex, un servizio che leggerà i miei messaggi",
						"Ciao sono "+nome+", ti chiamo con Talnovex, un servizio che leggerà i miei messaggi"
				};
				Log.d("test","ritorno tutto");
				return stringhe;
			}
		}else if(CommonUtilities.language.equalsIgnoreCase("en_GB")||CommonUtilities.language.equalsIgnoreCase("en_US")){
			// The name has already been trimmed, so this test also catches input made only of
			// spaces.
			if(nome.equalsIgnoreCase("")) {
				String[] stringhe= {
						"This call is made via Talnovex, a phone service for deaf people",
						"This call is from a deaf person through an virtual interpreter",
						"This call is made by a deaf person through Talnovex"
				};
				return stringhe;
			}else {
				String[] stringhe= {
						"This call is made via Talnovex, a phone service for deaf people",
						"This call is from a deaf person through an virtual interpreter",
						"This call is made by a deaf person through Talnovex",
						"Good Morning I'm "+nome+". I'm calling you with Talnovex, a service that will read my messages",
						"Hi I'm "+nome+". I'm calling you with Talnovex, a service that will read my messages"
				};
				return stringhe;
			}
		}else if(CommonUtilities.language.equalsIgnoreCase("es_ES")){
			// The name goes into the fourth and fifth greetings exactly as trimmed, with no
			// escaping.
			if (!(nome.equalsIgnoreCase(""))) {
				String[] stringhe= {
						"Esta llamada está siendo realizada a través de Talnovex, un servicio telefónico para personas sordas",
						"Esta llamada es realizada por una persona sorda, a través de un intérprete virtual",
						"Esta llamada está siendo realizada por una persona sorda a través de Talnovex",
						"Hola soy "+nome+". Le llamo con Talnovex, un servicio capaz de leer mis mensajes",
						"Hola, soy "+nome+", Te llamo con Talnovex, un servicio capaz de leer mis mensajes"
				};
				return stringhe;
			}else {
				String[] stringhe= {
						"Esta llamada está siendo realizada a través de Talnovex, un servicio telefónico para personas sordas",
						"Esta llamada es realizada por una persona sorda, a través de un intérprete virtual",
						"Esta llamada está siendo realizada por una persona sorda a través de Talnovex"
				};
				return stringhe;
			}
		}else if(CommonUtilities.language.equalsIgnoreCase("fr_FR")){
			if (!(nome.equalsIgnoreCase(""))) {
				String[] stringhe= {
						"Cet appel est effectué grâce à Talnovex, un service de téléphonie pour les personnes sourdes",
						"Cet appel provient d'une personne sourde grâce à un interprète virtuel",
						"Cet appel est effectué par une personne sourde par l'intermédiaire de Talnovex",
						"Bonjour, je suis "+nome+". Je vous appelle grâce à Talnovex, un service qui lira mes messages",
						"Bonjour, Je suis "+nome+",  je vous appelle par l'intermédiaire de Talnovex, un service qui va lire mes messages"
				};
				return stringhe;
			}else {
				String[] stringhe= {
						"Cet appel est effectué grâce à Talnovex, un service de téléphonie pour les personnes sourdes",
						"Cet appel provient d'une personne sourde grâce à un interprète virtuel",
						"Cet appel est effectué par une personne sourde par l'intermédiaire de Talnovex"
				};
				return stringhe;
			}
		}else if(CommonUtilities.language.equalsIgnoreCase("de_DE")){
			if (!(nome.equalsIgnoreCase(""))) {
				String[] stringhe= {
						"Dieser Anruf erfolgt über Talnovex, einen Telefondienst für gehörlose Menschen",
						"Dies ist ein Anruf einer gehörlosen Person, der durch einen virtuellen Dolmetscher übersetzt wird",
						"Dieser Anruf wird von einer gehörlosen Person über Talnovex getätigt",
						"Guten Morgen. Ich bin "+nome+". Ich rufe über Talnovex an, einen Service, der meine Nachrichten vorliest",
						"Hallo, ich bin "+nome+". Ich rufe über Talnovex an, einen Service, der meine Nachrichten vorliest"
				};
				return stringhe;
			}else {
				String[] stringhe= {
						"Dieser Anruf erfolgt über Talnovex, einen Telefondienst für gehörlose Menschen",
						"Dies ist ein Anruf einer gehörlosen Person, der durch einen virtuellen Dolmetscher übersetzt wird",
						"Dieser Anfruf wird von einer gehörlosen Person über Talnovex getätigt"
				};
				return stringhe;
			}
		}else if(CommonUtilities.language.equalsIgnoreCase("pt_BR")){
			if (!(nome.equalsIgnoreCase(""))) {
				String[] stringhe= {
						"Essa chamada é feita com o uso de Talnovex, um serviço telefônico para pessoas surdas",
						"Essa chamada é feita por uma pessoa surda com o uso de um intérprete virtual",
						"Essa chamada é feita por uma pessoa surda com o uso de Talnovex",
						"Bom dia, me chamo  "+nome+". Estou ligando com o Talnovex, um serviço capaz de ler minhas mensagens",
						"Olá, daqui "+nome+". Estou ligando com o Talnovex, um serviço capaz de ler minhas mensagens"
				};
				return stringhe;
			}else {
				String[] stringhe= {
						"Essa chamada é feita com o uso de Talnovex, um serviço telefônico para pessoas surdas",
						"Essa chamada é feita por uma pessoa surda com o uso de um intérprete virtual",
						"Essa chamada é feita por uma pessoa surda com o uso de Talnovex"
				};
				return stringhe;
			}
		}else if(CommonUtilities.language.equalsIgnoreCase("zh_CN")){
			if (!(nome.equalsIgnoreCase(""))) {
				String[] stringhe= {
						"\u9019\u500b\u96fb\u8a71\u662f\u901a\u904eTalnovex\u64a5\u6253\u7684\uff0cTalnovex\u662f\u4e00\u500b\u5c08\u9580\u70ba\u807d\u969c\u4eba\u58eb\u63d0\u4f9b\u7684\u96fb\u8a71\u670d\u52d9",
						"\u9019\u500b\u96fb\u8a71\u662f\u807d\u969c\u4eba\u58eb\u901a\u904e\u865b\u64ec\u7ffb\u8b6f\u670d\u52d9\u64a5\u6253\u7684",
						"\u9019\u500b\u96fb\u8a71\u662f\u807d\u969c\u4eba\u58eb\u901a\u904eTalnovex\u64a5\u6253\u7684",
						"\u65e9\u6668\uff0c\u6211\u662f"+nome+"\u3002\u6211\u6b63\u5728\u901a\u904eTalnovex\u64a5\u6253\u96fb\u8a71\u7d66\u4f60\uff0cTalnovex\u6703\u8b80\u51fa\u6211\u5beb\u7684\u5167\u5bb9\u3002",
						"\u4f60\u597d\uff0c\u6211\u662f"+nome+"\u3002\u6211\u6b63\u5728\u901a\u904eTalnovex\u64a5\u6253\u96fb\u8a71\u7d66\u4f60\uff0cTalnovex\u6703\u8b80\u51fa\u6211\u5beb\u7684\u5167\u5bb9\u3002"
				};
				return stringhe;
			}else {
				String[] stringhe= {
						"\u8fd9\u4e2a\u7535\u8bdd\u662f\u901a\u8fc7Talnovex\u62e8\u6253\u7684\uff0cTalnovex\u662f\u4e00\u4e2a\u4e13\u4e3a\u542c\u969c\u4eba\u58eb\u8bbe\u8ba1\u7684\u7535\u8bdd\u670d\u52a1",
						"\u8fd9\u4e2a\u7535\u8bdd\u662f\u542c\u969c\u4eba\u58eb\u901a\u8fc7\u865a\u62df\u7ffb\u8bd1\u62e8\u6253\u7684",
						"\u8fd9\u4e2a\u7535\u8bdd\u662f\u542c\u969c\u4eba\u58eb\u901a\u8fc7Talnovex\u62e8\u6253\u7684"
				};
				return stringhe;
			}
		}else if(CommonUtilities.language.equalsIgnoreCase("yu_CN")||CommonUtilities.language.equalsIgnoreCase("zh_HK")){
			if (!(nome.equalsIgnoreCase(""))) {
				String[] stringhe= {
						"\u9019\u500b\u96fb\u8a71\u662f\u901a\u904eTalnovex\u64a5\u6253\u7684\uff0cTalnovex\u662f\u4e00\u500b\u5c08\u9580\u70ba\u807d\u969c\u4eba\u58eb\u63d0\u4f9b\u7684\u96fb\u8a71\u670d\u52d9",
						"\u9019\u500b\u96fb\u8a71\u662f\u807d\u969c\u4eba\u58eb\u901a\u904e\u865b\u64ec\u7ffb\u8b6f\u670d\u52d9\u64a5\u6253\u7684",
						"\u9019\u500b\u96fb\u8a71\u662f\u807d\u969c\u4eba\u58eb\u901a\u904eTalnovex\u64a5\u6253\u7684",
						"\u65e9\u6668\uff0c\u6211\u662f"+nome+"\u3002\u6211\u6b63\u5728\u901a\u904eTalnovex\u64a5\u6253\u96fb\u8a71\u7d66\u4f60\uff0cTalnovex\u6703\u8b80\u51fa\u6211\u5beb\u7684\u5167\u5bb9\u3002",
						"\u4f60\u597d\uff0c\u6211\u662f"+nome+"\u3002\u6211\u6b63\u5728\u901a\u904eTalnovex\u64a5\u6253\u96fb\u8a71\u7d66\u4f60\uff0cTalnovex\u6703\u8b80\u51fa\u6211\u5beb\u7684\u5167\u5bb9\u3002"
				};
				return stringhe;
			}else {
				String[] stringhe= {
						"\u9019\u500b\u96fb\u8a71\u662f\u901a\u904eTalnovex\u64a5\u6253\u7684\uff0cTalnovex\u662f\u4e00\u500b\u5c08\u9580\u70ba\u807d\u969c\u4eba\u58eb\u63d0\u4f9b\u7684\u96fb\u8a71\u670d\u52d9",
						"\u9019\u500b\u96fb\u8a71\u662f\u807d\u969c\u4eba\u58eb\u901a\u904e\u865b\u64ec\u7ffb\u8b6f\u670d\u52d9\u64a5\u6253\u7684",
						"\u9019\u500b\u96fb\u8a71\u662f\u807d\u969c\u4eba\u58eb\u901a\u904eTalnovex\u64a5\u6253\u7684"
				};
				return stringhe;			}
		}
		// Reached for any other code, such as "en_AU" or a plain "it" with no region. Callers get
		// a length of 0, and getModel throws for every id.
		return new String[0];
	}
}
