/*
 * Checked wrapper that carries a parsing or download failure as its cause.
 */
package com.dalralix.parser;

public class ParserListaException extends Exception {
	public ParserListaException(Exception ex){
		super(ex);
	}
}
