package com.dalralix.parser;

import java.io.Serializable;

/**
 * Mirrors the JSON playlist. Groups nest to any depth and stations are leaves. Flags are strings
 * holding "true". Field names must match the JSON keys Gson fills.
 */
public class NodoLista implements Serializable {
	
	public class NodoCategoria implements Serializable {
		//lista de hojas
		public NodoHoja[] stations;

		//lista de categorías
		public NodoCategoria[] groups;
		
		//Nombre de la categoría
		public String name;
		
		//Url de la categoría
		public String url;
		
		//control parental ("true" para activarlo)
		public String parental;
		
		//imagen de la categoría
		public String image;
	}

	//nodo hoja (estación)
	public class NodoHoja implements Serializable {
		// url de la estación
		public String url;

		// "true" si es embebido
		public String embed;

		// nombre de la estación
		public String name;

		// imagen de la estación
		public String image;

		// referer
		public String referer;

		// useragent
		public String userAgent;

		// tipo de reproductor
		public String playerType;

		// "true" si es un host
		public String isHost;

		// tipo de webview
		public String webviewType;

		// Reproducir con reproductor nativo
		public String playInNatPlayer;

		// no visible
		public String noVisible;
	}

	//versión de la lista
	public String version;
	
	//nombre de la lista
	public String name;
	
	//autor de la lista
	public String author;
	
	//lista de categorías
	public NodoCategoria[] groups;
	
	//Url de la lista
	public String url;
	
	//imagen a mostrar como "logo" de la lista
	public String image;
	
	/**
	 * Copied onto every station item when the list is persisted.
	 */
	public String urlType;
}
