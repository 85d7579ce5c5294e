package fe.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** Limites del SAT para el importe de un impuesto y de un concepto. */
class SatValidatorTest {

	@Test
	void mainImprimeLimites() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream antes = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			SatValidator.main(new String[0]);
		} finally {
			System.setOut(antes);
		}
		String s = out.toString();
		assertTrue(s.contains("Limite inferior (impuesto): 0.17\nLimite superior (impuesto): 0.18\n"), s);
		assertTrue(s.contains("Limite inferior (concepto): 193.28\nLimite superior (concepto): 193.57\n"), s);
	}

	@Test
	void limitesYNegativos() {
		SatValidator.Limites imp = new SatValidator().getLimitesImporteImpuesto(100, 0.16);
		assertEquals(15.99, imp.getLimiteInferior());
		assertEquals(16.01, imp.getLimiteSuperior());
		// With 4 decimals, 1.5 × 10.25 = 15.375, and the bounds sit 0.0006 on each side.
		SatValidator.Limites con = new SatValidator(4).getLimitesImporteConcepto(1.5, 10.25);
		assertEquals(15.3744, con.getLimiteInferior(), 1e-9);
		assertEquals(15.3756, con.getLimiteSuperior(), 1e-9);
		// Negative decimals, amounts and unit values are rejected, not clamped.
		assertThrows(IllegalArgumentException.class, () -> new SatValidator(-1));
		assertThrows(IllegalArgumentException.class, () -> new SatValidator().setDecimales(-2));
		assertThrows(IllegalArgumentException.class, () -> new SatValidator().getLimitesImporteImpuesto(-1, 0.16));
		assertThrows(IllegalArgumentException.class, () -> new SatValidator().getLimitesImporteConcepto(1, -0.5));
	}

	@Test
	void importesGrandes() {
		SatValidator sv = new SatValidator();
		// 1000 × 50000 = 50000000 gives bounds 255 below and 255.01 above. The bounds are compared
		// with no tolerance, so they must already be rounded to 2 decimals at this size.
		SatValidator.Limites lim = sv.getLimitesImporteConcepto(1000, 50000);
		assertEquals(49999745.0, lim.getLimiteInferior());
		assertEquals(50000255.01, lim.getLimiteSuperior());
		lim = sv.getLimitesImporteImpuesto(200000000, 0.16);
		assertEquals(31999999.99, lim.getLimiteInferior());
		assertEquals(32000000.01, lim.getLimiteSuperior());
	}
}
