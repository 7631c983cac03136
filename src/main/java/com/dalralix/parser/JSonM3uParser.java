/*
 * Turns a JSON playlist stream into a NodoLista tree with Gson's default field mapping, so JSON
 * keys must match the field names. Only an IllegalStateException from Gson is rewrapped as
 * ParserListaException; other failures propagate unchanged.
 */
package com.dalralix.parser;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class JSonM3uParser {
	private InputStream datos;

	public JSonM3uParser(InputStream datos) {
		this.datos = datos;
	}
	
	public NodoLista parse() throws IOException, IllegalStateException, ParserListaException {
		Reader reader = new InputStreamReader(datos);
		Gson gson = new Gson();
		NodoLista lista = null;
		
		try {
			lista = gson.fromJson(reader, NodoLista.class);
		} catch (IllegalStateException ex) {
			// json incorrecto (sólo admite JSON bien formado)
			throw new ParserListaException(ex);
		}
		reader.close();
		return lista;
	}
}
