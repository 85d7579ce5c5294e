package fe.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CantidadEnLetrasTest {

	private final CantidadEnLetras cl = new CantidadEnLetras();

	@Test
	void convierteConYSinCentavos() {
		// Centavos always take two digits, so "45.1" becomes 10/100. One peso is singular, 100 is
		// "CIEN", and an exact million takes "DE PESOS".
		assertEquals("MIL TRESCIENTOS UN PESOS 50/100 M.N.", cl.convierte("1301.50"));
		assertEquals("CERO PESOS 05/100 M.N.", cl.convierte("0.05"));
		assertEquals("UN PESO 00/100 M.N.", cl.convierte("1"));
		assertEquals("CUARENTA Y CINCO PESOS 10/100 M.N.", cl.convierte("45.1"));
		assertEquals("CIEN PESOS 00/100 M.N.", cl.convierte("100"));
		assertEquals("QUINIENTOS SETENTA PESOS 00/100 M.N.", cl.convierte("570"));
		assertEquals("DOS MIL PESOS 00/100 M.N.", cl.convierte("2000"));
		assertEquals("UN MILLON DE PESOS 00/100 M.N.", cl.convierte("1000000"));
		assertEquals("DOS MILLONES TRESCIENTOS MIL NOVECIENTOS NUEVE PESOS 01/100 M.N.", cl.convierte("2300909.01"));
	}
}
