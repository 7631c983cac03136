package com.dalralix.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses an #EXTM3U playlist into lists of nodes keyed by group, kept in first-seen order by the
 * LinkedHashMap.
 */
public class ExtM3uParser {
	
	private final static String TAG_IPTV = "#EXTM3U";
	private final static String TAG_GROUP_TITLE = "group-title";
	private final static String TAG_GROUP_URL_IMAGEN = "tvg-logo";
	private final static String TAG_CATEGORY_URL_IMAGEN = "cat-logo";
	private final static String TAG_GROUP_URL_TYPE = "urlType";
	private final static String TAG_GROUP_VACIO = "vacío";

	private InputStream datos;

	public ExtM3uParser(InputStream datos) {
		this.datos = datos;
	}
	
	public Map<String,List<NodoM3U>> parse() throws IOException {
		Map<String,List<NodoM3U>> resultado = new LinkedHashMap<String,List<NodoM3U>>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(datos));
		
		//Sólo se verificará que esté en el formato que maneja ésta clase
		// Lines are read until the stream ends, however slowly its data arrives. Only the first
		// line is checked, and an empty stream has none.
		String headerFirstLine = reader.readLine();
		if(headerFirstLine != null && !headerFirstLine.startsWith(TAG_IPTV))
			throw new RuntimeException("Los datos no tienen el header "+TAG_IPTV);

		// Inicio a leer la información del M3u
		String categoriaLine;
		while((categoriaLine = reader.readLine()) != null){
			// Each entry is an #EXTINF line and the next line that is neither blank nor a tag. Other
			// lines are skipped; a last entry without link keeps it null.
			if(!categoriaLine.startsWith("#EXTINF"))
				continue;
			String link = reader.readLine();
			while(link != null && (link.trim().isEmpty() || link.startsWith("#")))
				link = reader.readLine();
			NodoM3U nuevoElemento = constructNodo(link, categoriaLine);
			List<NodoM3U> listado = resultado.get(nuevoElemento.getGroup() == null ? TAG_GROUP_VACIO : nuevoElemento.getGroup());
			
			// The first node of a group creates its list, so map order follows each group's first
			// appearance.
			if(listado == null){
				listado = new ArrayList<NodoM3U>();
				resultado.put((nuevoElemento.getGroup() == null ? TAG_GROUP_VACIO : nuevoElemento.getGroup()), listado);
			}
			
			listado.add(nuevoElemento);
		}

		return resultado;
	}

	/**
	 * A line with fewer than two comma-separated parts gives a node with only its URL set.
	 */
	private NodoM3U constructNodo(String link, String categoriaLine){
		NodoM3U nuevoElemento = new NodoM3U();
		nuevoElemento.setUrl(link);
		// Only the first comma ends the attributes, so a name may hold commas.
		String[] partes = categoriaLine.split(",", 2);
		
		if(partes.length < 2)
			partes = categoriaLine.split(",");

		if(partes.length >= 2){
			nuevoElemento.setName(partes[1].trim());
			// Attributes are split at a quote followed by a space. For each piece, the value is
			// everything after the first '=' with quotes removed.
			String[] atributos = partes[0].split("\" ");
			for (String atributo : atributos) {
        if (atributo.contains(TAG_GROUP_TITLE)) {
          nuevoElemento.setGroup(atributo.substring(atributo.indexOf("=") + 1, atributo.length()).replaceAll("\"", ""));
        }
        if (atributo.contains(TAG_GROUP_URL_IMAGEN)) {
          String logo = atributo.substring(atributo.indexOf("=") + 1, atributo.length()).replaceAll("\"", "");
          // A logo is kept only when it starts with "http", which also covers https. Other values
          // are ignored.
          if (logo.startsWith("http") || logo.startsWith("https"))
            nuevoElemento.setUrlImagen(logo);
        }
        if (atributo.contains(TAG_GROUP_URL_TYPE)) {
          nuevoElemento.setUrlType(atributo.substring(atributo.indexOf("=") + 1, atributo.length()).replaceAll("\"", ""));
        }
        if (atributo.contains(TAG_CATEGORY_URL_IMAGEN)) {
          String logo = atributo.substring(atributo.indexOf("=") + 1, atributo.length()).replaceAll("\"", "");
          if (logo.startsWith("http") || logo.startsWith("https"))
            nuevoElemento.setUrlImageCat(logo);
        }
      }

			// A missing or blank group-title falls back to TAG_GROUP_VACIO.
			if(nuevoElemento.getGroup() == null || nuevoElemento.getGroup().trim().isEmpty()) {
				nuevoElemento.setGroup(TAG_GROUP_VACIO);
      }
		}

		return nuevoElemento;
	}
}
