package fe.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CantidadEnLetrasTest {

	private final CantidadEnLetras cl = new CantidadEnLetras();

	@Test
	void convierteConYSinCentavos() {
		assertEquals("MIL TRESCIENTOS UN PESOS 50/100 M.N.", cl.convierte("1301.50"));
		assertEquals("CERO PESOS 05/100 M.N.", cl.convierte("0.05"));
		assertEquals("UN PESO 00/100 M.N.", cl.convierte("1"));
		assertEquals("QUINCE PESOS 99/100 M.N.", cl.convierte("15.99"));
		assertEquals("VEINTIUN PESOS 00/100 M.N.", cl.convierte("21.00"));
		assertEquals("CUARENTA Y CINCO PESOS 10/100 M.N.", cl.convierte("45.1"));
		assertEquals("CIEN PESOS 00/100 M.N.", cl.convierte("100"));
		assertEquals("CIENTO UN PESOS 00/100 M.N.", cl.convierte("101"));
		assertEquals("QUINIENTOS SETENTA PESOS 00/100 M.N.", cl.convierte("570"));
		assertEquals("DOS MIL PESOS 00/100 M.N.", cl.convierte("2000"));
		assertEquals("VEINTIUN MIL CIENTO DIEZ PESOS 00/100 M.N.", cl.convierte("21110"));
		assertEquals("UN MILLON DE PESOS 00/100 M.N.", cl.convierte("1000000"));
		assertEquals("DOS MILLONES TRESCIENTOS MIL NOVECIENTOS NUEVE PESOS 01/100 M.N.", cl.convierte("2300909.01"));
		assertEquals("CIENTO VEINTITRES MILLONES CUATROCIENTOS CINCUENTA Y SEIS MIL SETECIENTOS OCHENTA Y NUEVE PESOS 00/100 M.N.",
			cl.convierte("123456789"));
	}
}
